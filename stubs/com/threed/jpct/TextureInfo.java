// Stand-in for jPCT-AE's TextureInfo: a texture id with the texture coordinates of a triangle's
// three corners.
package com.threed.jpct;

public class TextureInfo {
	final int texture;
	final float[] u;
	final float[] v;

	public TextureInfo(int texture, float u0, float v0, float u1, float v1, float u2, float v2) {
		this.texture = texture;
		u = new float[] { u0, u1, u2 };
		v = new float[] { v0, v1, v2 };
	}
}
