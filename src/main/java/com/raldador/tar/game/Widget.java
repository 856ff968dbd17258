/*
 * Base of the screen widgets. It holds a position relative to an optional parent, plus visibility,
 * color, alpha, filter flag and scale, and drives an optional MotionTween. Subclasses call update
 * to move the widget along the tween, then read its scale and frame through the protected getters
 * when drawing. The base draw draws nothing.
 */
package com.raldador.tar.game;

import com.raldador.tar.effect.MotionTween;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.RGBColor;
import com.threed.jpct.SimpleVector;

public class Widget
{
	protected Widget parent;
	protected boolean visible = true;
	// Animation Tween
	private MotionTween animator = null;
	private boolean hideOnFinish = false;
	
	protected RGBColor color = new RGBColor(255, 255, 255, 0);
	protected boolean filtered = false;
	protected int alpha = 255;
	
	protected float scaleX = 1.0f;
	protected float scaleY = 1.0f;
	
	protected Widget(int x, int y)
	{
		posX = x;
		posY = y;
	}

	protected int posX;
	protected int posY;

	public final int getPosX()
	{
		return posX;
	}

	public void setPosition(int x, int y)
	{
		posX = x;
		posY = y;
	}

	public void setColor(int r, int g, int b, int a)
	{
		color.setTo(r, g, b, a);
	}

	/**
	 * Maps 0 to 1 onto 0 to 255, so 0.5 becomes 128.
	 */
	public final void setAlpha(float alpha)
	{
		this.alpha = Math.round(alpha * 255);
	}

	public final void setParent(Widget parent)
	{
		this.parent = parent;
	}

	public void draw(FrameBuffer frameBuffer)
	{
		if (!visible) return;
	}

	public final void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	public boolean update(float timeDelta)
	{
		boolean updated = false;
		if (visible) {
			if (animator != null) {
				updated = true;
				// When advance returns false the tween has ended; it is then dropped and, if
				// requested, the widget is hidden.
				boolean finished = animator.advance(timeDelta) ? false : true;
				// The tween position replaces posX and posY, rounded to whole pixels.
				if (animator.isPositionActive()) {
					SimpleVector position = animator.getPosition();
					posX = Math.round(position.x);
					posY = Math.round(position.y);
				}
				if (finished) {
					animator = null;
					if (hideOnFinish)
						visible = false;
				}
			}
		}
		return updated;
	}

	public final int getPosY()
	{
		return posY;
	}

	public final MotionTween getAnimator(boolean hideOnFinish)
	{
		// A running tween is reused and only the hide flag changes; a new one is created only when
		// none exists.
		this.hideOnFinish = hideOnFinish;
		if (animator == null)
			animator = new MotionTween();
		return animator;
	}

	public final void setScale(float scale)
	{
		scaleY = scaleX = scale;
	}

	/**
	 * Adds only the direct parent's posX, not the parent's own absolute position.
	 */
	public final int getAbsoluteX()
	{
		int x = posX;
		if (parent != null)
			x += parent.posX;
		return x;
	}

	public final void setScaleX(float scaleX)
	{
		this.scaleX = scaleX;
	}

	public final int getAbsoluteY()
	{
		int y = posY;
		if (parent != null)
			y += parent.posY;
		return y;
	}

	public final boolean isVisible()
	{
		return visible;
	}

	protected final float getAnimScaleX()
	{
		float anim_scale = 1.0F;
		if (animator != null)
			if (animator.isScaleActive())
				anim_scale = animator.getScaleX();
		return anim_scale;
	}

	protected final float getAnimScaleY()
	{
		float anim_scale = 1.0F;
		if (animator != null)
			if (animator.isScaleActive())
				anim_scale = animator.getScaleY();
		return anim_scale;
	}

	/**
	 * Returns -1 unless a scale tween is active.
	 */
	protected final int getAnimFrame()
	{
		int result = -1;
		if (animator != null)
			if (animator.isScaleActive())
				result = animator.getScaleId();
		return result;
	}
}
