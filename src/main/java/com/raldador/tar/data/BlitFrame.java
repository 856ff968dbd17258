/*
 * Describes one sprite region: its rectangle in an atlas, an offset, source sizes and a pivot.
 * Every public constructor passes its values to the private one, which also sets trim to 0, alpha
 * to 255 and visibility off.
 */
package com.raldador.tar.data;

public final class BlitFrame {
	public int x, y;
	public boolean rotated;
	public int offsetX;
	public int offsetY;
	public int width, height;
	public int trimX, trimY;
	public int sourceWidth;
	public int pivotX;
	public int pivotY;
	public int sourceHeight;
	public int alpha;
	public boolean visible;

	/**
	 * A zero-sized frame that carries only a horizontal pivot, with pivotY 50 and sourceHeight -1.
	 */
	public BlitFrame(int pivotX0) {
		this(0, 0, false, 0, 0, 0, 0, 0, pivotX0, 50, -1);
	}

	public BlitFrame(int pivotX0, int pivotY0, int sourceHeight0) {
		this(0, 0, false, 0, 0, 0, 0, 0, pivotX0, pivotY0, sourceHeight0);
	}

	/**
	 * The fifth argument becomes sourceWidth, and the pivot stays at 0, 0.
	 */
	public BlitFrame(int x0, int y0, int frameWidth, int frameHeight,
			int sourceWidth) {
		this(x0, y0, false, 0, 0, frameWidth, frameHeight, sourceWidth, 0, 0,
				-1);
	}

	public BlitFrame(int x0, int y0, int frameWidth, int frameHeight,
			int pivotX0, int pivotY0) {
		this(x0, y0, false, 0, 0, frameWidth, frameHeight, 0, pivotX0, pivotY0,
				-1);
	}

	private BlitFrame(int x0, int y0, boolean rotated0, int offsetX0,
			int offsetY0, int frameWidth, int frameHeight, int width0,
			int pivotX0, int pivotY0, int height0) {
		this.x = x0;
		this.y = y0;
		this.rotated = rotated0;
		this.offsetX = offsetX0;
		this.offsetY = offsetY0;
		this.width = frameWidth;
		this.height = frameHeight;
		this.trimX = 0;
		this.trimY = 0;
		this.sourceWidth = width0;
		this.pivotX = pivotX0;
		this.pivotY = pivotY0;
		this.sourceHeight = height0;
		this.alpha = 255;
		this.visible = false;
	}

	/**
	 * Takes the rectangle from atlasFrame and the offset from globalFrame's x and y, and marks the
	 * frame as rotated.
	 */
	public BlitFrame(BlitFrame atlasFrame, BlitFrame globalFrame, int pivotX0,
			int pivotY0) {
		this(atlasFrame.x, atlasFrame.y, true, globalFrame.x, globalFrame.y,
				atlasFrame.width, atlasFrame.height, 0, pivotX0, pivotY0, -1);
	}

	/**
	 * Returns this, so the call can be chained after a constructor.
	 */
	public final BlitFrame setPivot(int pivotX0, int pivotY0) {
		this.pivotX = pivotX0;
		this.pivotY = pivotY0;
		return this;
	}
}
