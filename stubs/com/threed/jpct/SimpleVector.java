// Stand-in for jPCT-AE's SimpleVector: a plain 3D vector (y points down, as in jPCT). The math is
// real, because race positions, pickups and distances are computed with it. It is stored in the
// serialized map files, so it stays Serializable with serialVersionUID 1L.
package com.threed.jpct;

import java.io.Serializable;

public class SimpleVector implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final SimpleVector ORIGIN = new SimpleVector();

	public float x;
	public float y;
	public float z;

	public SimpleVector() {
	}

	public SimpleVector(float x, float y, float z) {
		set(x, y, z);
	}

	public SimpleVector(double x, double y, double z) {
		set((float) x, (float) y, (float) z);
	}

	public SimpleVector(SimpleVector v) {
		set(v);
	}

	public static SimpleVector create() {
		return new SimpleVector();
	}

	public void set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void set(SimpleVector v) {
		set(v.x, v.y, v.z);
	}

	/** Adds v to this vector. */
	public void add(SimpleVector v) {
		set(x + v.x, y + v.y, z + v.z);
	}

	public void scalarMul(float f) {
		set(x * f, y * f, z * f);
	}

	/** Turns this vector about the y axis: x' = x cos - z sin, z' = x sin + z cos. */
	public void rotateY(float angle) {
		float c = (float) Math.cos(angle), s = (float) Math.sin(angle);
		set(x * c - z * s, y, x * s + z * c);
	}

	/** Returns this + v as a new vector. */
	public SimpleVector calcAdd(SimpleVector v) {
		return new SimpleVector(x + v.x, y + v.y, z + v.z);
	}

	/** Returns this - v as a new vector. */
	public SimpleVector calcSub(SimpleVector v) {
		return new SimpleVector(x - v.x, y - v.y, z - v.z);
	}

	/** Returns a new vector of length 1 in this direction (a zero vector stays zero); this one is unchanged. */
	public SimpleVector normalize() {
		float len = length();
		return len == 0f ? new SimpleVector(this) : new SimpleVector(x / len, y / len, z / len);
	}

	public float length() {
		return (float) Math.sqrt(x * x + y * y + z * z);
	}

	public float distance(SimpleVector v) {
		return calcSub(v).length();
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof SimpleVector)) {
			return false;
		}
		SimpleVector v = (SimpleVector) o;
		return x == v.x && y == v.y && z == v.z;
	}

	@Override
	public int hashCode() {
		return (Float.floatToIntBits(x) * 31 + Float.floatToIntBits(y)) * 31 + Float.floatToIntBits(z);
	}

	@Override
	public String toString() {
		return "(" + x + "," + y + "," + z + ")";
	}
}
