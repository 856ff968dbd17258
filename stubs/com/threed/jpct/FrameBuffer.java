// Stand-in for jPCT-AE's FrameBuffer: a plain stand-in for a renderer's output; clearing, blitting
// and showing it draw nothing.
package com.threed.jpct;

import javax.microedition.khronos.opengles.GL10;

public class FrameBuffer {
	public FrameBuffer(GL10 gl, int width, int height) {
	}

	public void clear(RGBColor color) {
	}

	public void blit(Texture src, int srcX, int srcY, int destX, int destY, int srcWidth, int srcHeight,
			int destWidth, int destHeight, int transValue, boolean additive) {
	}

	public void blit(Texture src, int srcX, int srcY, int destX, int destY, int srcWidth, int srcHeight,
			int destWidth, int destHeight, int transValue, boolean additive, RGBColor addColor) {
	}

	public void display() {
	}

	public void dispose() {
	}
}
