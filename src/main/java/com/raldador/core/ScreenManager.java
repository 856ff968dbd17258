/*
 * Keeps screen geometry in a lazily created shared instance: a fixed 854x480 working size, the
 * device's measured size, and bounds and centre derived from the working size. Callers set the
 * original size and then call computeLayout; centre and right read 0 until computeLayout runs.
 */
package com.raldador.core;

public final class ScreenManager {
	public static ScreenManager getInstance() {
		if(instance == null) {
			instance = new ScreenManager();
		}
		return instance;
	}

	public ScreenManager() {
		left = 0;
		right = 0;
		top = 0;
		bottom = 0;
		width = 854;
		height = 480;
		orgWidth = 0;
		orgHeight = 0;
		centerX = 0;
		centerY = 0;
	}

	public final void setOriginalSize(float w, float h) {
		orgWidth = w;
		orgHeight = h;
		// Both sides must be under 855 to count as small: 800x480 is small, while 1280x720 is not.
		if(w < 855 && h < 855) {
			GameFlags.isSmallScreen = true;
		}
		else {
			GameFlags.isSmallScreen = false;
		}
	}

	public final void computeLayout() {
		// With the default 854x480 this gives centre (427, 240) and right 854; the original size
		// plays no part.
		centerX = width * 0.5F;
		centerY = height * 0.5F;
		left = 0;
		top = 0;
		right = width;
		bottom = height;
	}

	public final float getWidth() {
		return (float) width;
	}

	public final float getHeight() {
		return (float) height;
	}

	public final float getOrgWidth() {
		return (float) orgWidth;
	}

	public final float getOrgHeight() {
		return (float) orgHeight;
	}

	public final float getCenterX() {
		return (float) centerX;
	}

	public final float getCenterY() {
		return (float) centerY;
	}

	public final float getRight() {
		return (float) right;
	}

	@Override
	public final String toString() {
		return "ScreenManager [m_left=" +
			this.left +
			", m_right=" +
			this.right +
			", m_top=" +
			this.top +
			", m_bottom=" +
			this.bottom +
			", m_width=" +
			this.width +
			", m_height=" +
			this.height +
			", m_org_width=" +
			this.orgWidth +
			", m_org_height=" +
			this.orgHeight +
			", m_center_x=" +
			this.centerX +
			", m_center_y=" +
			this.centerY +
			"]";
	}

	private static ScreenManager instance = null;
	private float left;
	private float right;
	private float top;
	private float bottom;
	private float width;
	private float height;
	private float orgWidth;
	private float orgHeight;
	private float centerX;
	private float centerY;
}
