// Stand-in for jPCT-AE's Config: the renderer settings the game assigns. A plain stand-in: nothing
// is drawn, so they are only kept.
package com.threed.jpct;

public class Config {
	public static int maxPolysVisible;
	public static float farPlane;
	public static float glTransparencyMul;
	public static float glTransparencyOffset;
	public static boolean useVBO;
	public static float collideOffset;
}
