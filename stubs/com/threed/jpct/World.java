// Stand-in for jPCT-AE's World: a plain stand-in for a renderer's scene. It keeps its objects and
// its camera; lighting and drawing calls do nothing.
package com.threed.jpct;

import java.util.ArrayList;

public class World {
	private final ArrayList<Object3D> objects = new ArrayList<Object3D>();
	private final Camera camera = new Camera();

	public void addObject(Object3D obj) {
		objects.add(obj);
	}

	public void removeObject(Object3D obj) {
		objects.remove(obj);
	}

	public void removeAll() {
		objects.clear();
	}

	public Camera getCamera() {
		return camera;
	}

	public void setAmbientLight(int r, int g, int b) {
	}

	public void compileAllObjects() {
	}

	public void renderScene(FrameBuffer buffer) {
	}

	public void draw(FrameBuffer buffer) {
	}
}
