// Stand-in for jPCT-AE's Mesh: the triangles of an Object3D, kept as three corners each with their
// texture coordinates (u, v, 0), and a texture id per triangle. A plain stand-in for a renderer's
// mesh: nothing is drawn.
package com.threed.jpct;

import java.io.Serializable;
import java.util.ArrayList;

public class Mesh implements Serializable {
	private static final long serialVersionUID = 1L;

	final ArrayList<SimpleVector> vertices = new ArrayList<SimpleVector>();
	final ArrayList<SimpleVector> uvs = new ArrayList<SimpleVector>();
	final ArrayList<Integer> textures = new ArrayList<Integer>();

	/** Frees the unused room in the lists. */
	public void compress() {
		vertices.trimToSize();
		uvs.trimToSize();
		textures.trimToSize();
	}
}
