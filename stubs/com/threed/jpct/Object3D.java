// Stand-in for jPCT-AE's Object3D: a plain stand-in for a renderer's object. Its math is real: a
// mesh, a rotation and scale about the rotation pivot, a translation, parents, and
// getTransformedCenter (the mesh centre taken through its own and its parents' transforms), which
// the race's pickups and camera use. Drawing settings are accepted and do nothing.
package com.threed.jpct;

import java.io.Serializable;
import java.util.ArrayList;

public class Object3D implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final int TRANSPARENCY_MODE_DEFAULT = 0;
	public static final int TRANSPARENCY_MODE_ADD = 1;
	public static final boolean CULLING_DISABLED = false;
	public static final int COLLISION_CHECK_OTHERS = 1;
	/** What calcMinDistance gives when the ray hits nothing. */
	public static final float COLLISION_NONE = Float.MAX_VALUE;

	private static int count = 0;

	private String name = "object" + (count++);
	private Mesh mesh;
	private SimpleVector center = new SimpleVector();
	private SimpleVector pivot = new SimpleVector();
	private Matrix rotation = new Matrix();
	private SimpleVector translation = new SimpleVector();
	private float scale = 1f;
	private ArrayList<Object3D> parents = new ArrayList<Object3D>();
	private boolean visible = true;
	private String texture;

	/** An empty object with room for maxTriangles triangles. */
	public Object3D(int maxTriangles) {
		mesh = new Mesh();
		mesh.vertices.ensureCapacity(maxTriangles * 3);
	}

	/** A new object sharing obj's mesh, centre, pivot and texture, without its transforms. */
	public Object3D(Object3D obj) {
		mesh = obj.mesh;
		center.set(obj.center);
		pivot.set(obj.pivot);
		texture = obj.texture;
	}

	/** An object without triangles, used as a parent for others. */
	public static Object3D createDummyObj() {
		return new Object3D(0);
	}

	/** One object holding the triangles of all the given objects, as they are in their own space. */
	public static Object3D mergeAll(Object3D[] objs) {
		Object3D merged = new Object3D(0);
		for (Object3D o : objs) {
			for (int i = 0; i < o.mesh.vertices.size(); i++) {
				merged.mesh.vertices.add(new SimpleVector(o.mesh.vertices.get(i)));
				merged.mesh.uvs.add(new SimpleVector(o.mesh.uvs.get(i)));
			}
			merged.mesh.textures.addAll(o.mesh.textures);
		}
		return merged;
	}

	/** A copy sharing the mesh, with the same transforms. */
	public Object3D cloneObject() {
		Object3D c = new Object3D(this);
		c.rotation = rotation.mul(new Matrix()); // a copy
		c.translation.set(translation);
		c.scale = scale;
		return c;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void addTriangle(SimpleVector v1, float u1, float w1, SimpleVector v2, float u2, float w2,
			SimpleVector v3, float u3, float w3) {
		mesh.vertices.add(new SimpleVector(v1));
		mesh.vertices.add(new SimpleVector(v2));
		mesh.vertices.add(new SimpleVector(v3));
		mesh.uvs.add(new SimpleVector(u1, w1, 0f));
		mesh.uvs.add(new SimpleVector(u2, w2, 0f));
		mesh.uvs.add(new SimpleVector(u3, w3, 0f));
		mesh.textures.add(0);
	}

	public PolygonManager getPolygonManager() {
		return new PolygonManager(mesh);
	}

	public Mesh getMesh() {
		return mesh;
	}

	/** Sets the centre (middle of the mesh's bounding box) and makes it the rotation pivot. */
	public void build() {
		if (mesh.vertices.isEmpty()) {
			return;
		}
		SimpleVector min = new SimpleVector(mesh.vertices.get(0)), max = new SimpleVector(min);
		for (SimpleVector v : mesh.vertices) {
			min.set(Math.min(min.x, v.x), Math.min(min.y, v.y), Math.min(min.z, v.z));
			max.set(Math.max(max.x, v.x), Math.max(max.y, v.y), Math.max(max.z, v.z));
		}
		center = min.calcAdd(max);
		center.scalarMul(0.5f);
		pivot.set(center);
	}

	/** Removes all triangles. */
	public void clearObject() {
		mesh = new Mesh();
	}

	public void translate(SimpleVector v) {
		translation.add(v);
	}

	public void translate(float x, float y, float z) {
		translation.add(new SimpleVector(x, y, z));
	}

	public void clearTranslation() {
		translation.set(0f, 0f, 0f);
	}

	/** Fills v with the translation and returns it. */
	public SimpleVector getTranslation(SimpleVector v) {
		v.set(translation);
		return v;
	}

	/** Each rotation comes after the earlier ones, about the axes of the parent's space. */
	public void rotateX(float angle) {
		rotation = rotation.mul(Matrix.rotation(0, angle));
	}

	public void rotateY(float angle) {
		rotation = rotation.mul(Matrix.rotation(1, angle));
	}

	public void rotateZ(float angle) {
		rotation = rotation.mul(Matrix.rotation(2, angle));
	}

	public void clearRotation() {
		rotation = new Matrix();
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public float getScale() {
		return scale;
	}

	public SimpleVector getRotationPivot() {
		return new SimpleVector(pivot);
	}

	public void setRotationPivot(SimpleVector pivot) {
		this.pivot.set(pivot);
	}

	public void addChild(Object3D child) {
		child.parents.add(this);
	}

	public void removeChild(Object3D child) {
		child.parents.remove(this);
	}

	public void removeParent(Object3D parent) {
		parents.remove(parent);
	}

	public Object3D[] getParents() {
		return parents.toArray(new Object3D[parents.size()]);
	}

	/** The centre of the mesh in world space. */
	public SimpleVector getTransformedCenter() {
		return toWorld(center);
	}

	/**
	 * The distance from org along the direction dir to the nearest triangle of this object in world
	 * space, or COLLISION_NONE if no triangle lies within maxDistance.
	 */
	public float calcMinDistance(SimpleVector org, SimpleVector dir, float maxDistance) {
		SimpleVector d = dir.normalize();
		float best = COLLISION_NONE;
		for (int i = 0; i + 2 < mesh.vertices.size(); i += 3) {
			SimpleVector a = toWorld(mesh.vertices.get(i));
			SimpleVector e1 = toWorld(mesh.vertices.get(i + 1)).calcSub(a);
			SimpleVector e2 = toWorld(mesh.vertices.get(i + 2)).calcSub(a);
			// Moller-Trumbore: solve org + t*d = a + s*e1 + r*e2.
			SimpleVector p = cross(d, e2);
			float det = dot(e1, p);
			if (Math.abs(det) < 1e-9f) {
				continue;
			}
			SimpleVector o = org.calcSub(a);
			float s = dot(o, p) / det;
			SimpleVector q = cross(o, e1);
			float r = dot(d, q) / det;
			float t = dot(e2, q) / det;
			if (s >= 0f && r >= 0f && s + r <= 1f && t >= 0f && t <= maxDistance && t < best) {
				best = t;
			}
		}
		return best;
	}

	private static SimpleVector cross(SimpleVector a, SimpleVector b) {
		return new SimpleVector(a.y * b.z - a.z * b.y, a.z * b.x - a.x * b.z, a.x * b.y - a.y * b.x);
	}

	private static float dot(SimpleVector a, SimpleVector b) {
		return a.x * b.x + a.y * b.y + a.z * b.z;
	}

	/**
	 * Takes a point of this object's own space to world space: rotated and scaled about the pivot,
	 * translated, then through each parent in turn.
	 */
	SimpleVector toWorld(SimpleVector v) {
		SimpleVector p = rotation.rotate(v.calcSub(pivot));
		p.scalarMul(scale);
		p.add(pivot);
		p.add(translation);
		for (Object3D parent : parents) {
			p = parent.toWorld(p);
		}
		return p;
	}

	/** The rotation from this object's own space to world space. */
	Matrix worldRotation() {
		Matrix r = rotation;
		for (Object3D parent : parents) {
			r = r.mul(parent.worldRotation());
		}
		return r;
	}

	public void setVisibility(boolean visible) {
		this.visible = visible;
	}

	public boolean getVisibility() {
		return visible;
	}

	public void setTexture(String name) {
		texture = name;
	}

	// Drawing settings: nothing is drawn, so these change nothing.

	public void setTransparency(int transparency) {
	}

	public void setTransparencyMode(int mode) {
	}

	public void setCulling(boolean culling) {
	}

	public void setBillboarding(boolean billboarding) {
	}

	public void setTextureMatrix(Matrix matrix) {
	}

	public void setSpecularLighting(boolean specular) {
	}

	public void setCollisionMode(int mode) {
	}

	public void compile() {
	}

	public void strip() {
	}
}
