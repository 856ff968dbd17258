// Stand-in for jPCT-AE's PolygonManager: reads and sets the texture coordinates and texture id of
// each triangle of an object's mesh (nothing is drawn with them).
package com.threed.jpct;

public class PolygonManager {
	private final Mesh mesh;

	PolygonManager(Mesh mesh) {
		this.mesh = mesh;
	}

	/** The number of triangles; ids run from 0 to this - 1. */
	public int getMaxPolygonID() {
		return mesh.textures.size();
	}

	/** The texture coordinates (u, v, 0) of corner vertex (0..2) of the triangle. */
	public SimpleVector getTextureUV(int polygon, int vertex) {
		return new SimpleVector(mesh.uvs.get(polygon * 3 + vertex));
	}

	public int getPolygonTexture(int polygon) {
		return mesh.textures.get(polygon);
	}

	public void setPolygonTexture(int polygon, TextureInfo info) {
		mesh.textures.set(polygon, info.texture);
		for (int i = 0; i < 3; i++) {
			mesh.uvs.get(polygon * 3 + i).set(info.u[i], info.v[i], 0f);
		}
	}
}
