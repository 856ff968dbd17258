// Stand-in for jPCT-AE's TextureManager: the one store of textures by name. Unloading from the GPU
// and compressing do nothing, since nothing is drawn.
package com.threed.jpct;

import java.util.HashMap;

public class TextureManager {
	private static final TextureManager instance = new TextureManager();

	private final HashMap<String, Texture> textures = new HashMap<String, Texture>();

	public static TextureManager getInstance() {
		return instance;
	}

	/**
	 * Duplicates silently replace here; jPCT-AE reports them as errors.
	 */
	public synchronized void addTexture(String name, Texture texture) {
		textures.put(name, texture);
	}

	public synchronized void replaceTexture(String name, Texture texture) {
		textures.put(name, texture);
	}

	public synchronized boolean containsTexture(String name) {
		return textures.containsKey(name);
	}

	public synchronized Texture getTexture(String name) {
		return textures.get(name);
	}

	public synchronized void removeTexture(String name) {
		textures.remove(name);
	}

	public void unloadTexture(FrameBuffer buffer, Texture texture) {
	}

	public void compress() {
	}
}
