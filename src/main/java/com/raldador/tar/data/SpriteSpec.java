package com.raldador.tar.data;

/**
 * A HUD sprite laid out for 854x480; UiLayout scales it to the screen. An x or y of -9100 aligns
 * it to the right or bottom edge (less right or bottom), -9101 centres it.
 */
public final class SpriteSpec {
	/**
	 * x and y are in 854x480 units, or one of the markers -9100 and -9101.
	 */
	public int x;
	public int y;
	public int right;
	public int bottom;
	public int width;
	public int height;
	public int scale;
	public boolean keepAspect;
}
