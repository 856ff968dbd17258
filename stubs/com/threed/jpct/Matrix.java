// Stand-in for jPCT-AE's Matrix: a plain 4x4 float matrix, row-major, used with row vectors
// (v' = v * M, translation in row 3). The game sets texture matrices with it; Object3D and Camera
// use it for their rotations.
package com.threed.jpct;

import java.io.Serializable;

public class Matrix implements Serializable {
	private static final long serialVersionUID = 1L;

	final float[][] m = new float[4][4];

	/** An identity matrix. */
	public Matrix() {
		for (int i = 0; i < 4; i++) {
			m[i][i] = 1f;
		}
	}

	public void set(int row, int col, float value) {
		m[row][col] = value;
	}

	public void setRow(int row, float a, float b, float c, float d) {
		m[row][0] = a;
		m[row][1] = b;
		m[row][2] = c;
		m[row][3] = d;
	}

	public void translate(float x, float y, float z) {
		m[3][0] += x;
		m[3][1] += y;
		m[3][2] += z;
	}

	/**
	 * A right-handed rotation by angle about axis 0 (x), 1 (y) or 2 (z). For example about y it
	 * takes (0,0,1) to (sin a, 0, cos a): the callers turn a model facing +z onto the road heading
	 * with rotateY(pi/2 - heading).
	 */
	static Matrix rotation(int axis, float angle) {
		Matrix r = new Matrix();
		int a = (axis + 1) % 3, b = (axis + 2) % 3;
		float c = (float) Math.cos(angle), s = (float) Math.sin(angle);
		r.m[a][a] = c;
		r.m[a][b] = s;
		r.m[b][a] = -s;
		r.m[b][b] = c;
		return r;
	}

	/** Returns this * o (first this, then o, for row vectors). */
	Matrix mul(Matrix o) {
		Matrix r = new Matrix();
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				float sum = 0f;
				for (int k = 0; k < 4; k++) {
					sum += m[i][k] * o.m[k][j];
				}
				r.m[i][j] = sum;
			}
		}
		return r;
	}

	/** Returns v turned by the 3x3 rotation part: v * M. */
	SimpleVector rotate(SimpleVector v) {
		return new SimpleVector(v.x * m[0][0] + v.y * m[1][0] + v.z * m[2][0],
				v.x * m[0][1] + v.y * m[1][1] + v.z * m[2][1],
				v.x * m[0][2] + v.y * m[1][2] + v.z * m[2][2]);
	}

	SimpleVector row(int i) {
		return new SimpleVector(m[i][0], m[i][1], m[i][2]);
	}
}
