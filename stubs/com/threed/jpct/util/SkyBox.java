// Stand-in for jPCT-AE's SkyBox: a plain stand-in for a renderer's sky box (six texture names and
// a size); nothing is drawn, so rendering and disposing do nothing.
package com.threed.jpct.util;

import com.threed.jpct.FrameBuffer;
import com.threed.jpct.World;

public class SkyBox {
	public SkyBox(String left, String front, String right, String back, String up, String down, float size) {
	}

	public void render(World world, FrameBuffer buffer) {
	}

	public void dispose() {
	}
}
