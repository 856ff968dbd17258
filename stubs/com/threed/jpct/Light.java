// Stand-in for jPCT-AE's Light: a plain stand-in for a renderer's light; nothing is drawn, so it
// does nothing.
package com.threed.jpct;

public class Light {
	public Light(World world) {
	}

	public void setIntensity(float r, float g, float b) {
	}
}
