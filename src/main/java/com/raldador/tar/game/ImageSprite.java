/*
 * Draws a rectangular region of a texture as a widget, converting its layout position and size
 * from an 854 by 480 coordinate space to the real screen. The constructors, setRegion and
 * setSourceRect fix the source rectangle and its scaled drawing size. update steps an optional
 * frame animation whose frameIndex picks a source position from frames. draw then chooses the
 * source origin, applies the size factor and the inherited tween scale through GameUtils.makeRect,
 * and blits. A negative float field or a -1 index field means that feature is off.
 */
package com.raldador.tar.game;

import com.raldador.tar.ai2.GameUtils;
import com.raldador.tar.data.BlitDataCache;
import com.raldador.tar.data.BlitFrame;
import com.raldador.tar.data.Rect2;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;

import java.util.ArrayList;

public final class ImageSprite extends Widget {
	/**
	 * Source rectangle in texel coordinates; drawWidth and drawHeight hold the same size after
	 * screen scaling.
	 */
	private int srcX;
	private int srcY;
	private int width;
	private int height;
	private int drawWidth;
	private int drawHeight;
	private Texture texture;

	/**
	 * Alternative source origin, used by draw only when useOverrideSource is set and both values
	 * are non-negative.
	 */
	private int overrideX = -1;
	private int overrideY = -1;
	private boolean useOverrideSource;
	private ArrayList frames = null;
	private int loopMode;
	private float frameDuration;
	/**
	 * A negative timer means no frame animation runs; update advances frameIndex only while it is
	 * non-negative.
	 */
	private float frameTimer = -1.0F;
	private int frameIndex = -1;
	private int animationFrame = -1;
	private float screenScaleX = -1.0F;
	private float screenScaleY = -1.0F;
	private float sizeFactor = -1.0F;

	private ImageSprite(int sx, int sy, int sw, int sh, int x, int y, int dw, int dh, Texture texture) {
		super(x, y);
		srcX = sx;
		srcY = sy;
		width = sw;
		height = sh;
		drawWidth = dw;
		drawHeight = dh;
		this.texture = texture;
		// Scale from layout units to screen pixels. On a 1708 by 960 screen both factors are 2.0,
		// so a 100 by 50 region draws at 200 by 100.
		float screenScaleX = (float) GameUtils.getScreenWidth() / 854f;
		float screenScaleY = (float) GameUtils.getScreenHeight() / 480f;
		applyScale(screenScaleX, screenScaleY);
	}

	public ImageSprite(int sx, int sy, int sw, int sh, int x, int y, Texture texture) {
		this(sx, sy, sw, sh, x, y, sw, sh, texture);
	}

	public ImageSprite(BlitFrame frame, Texture texture) {
		// The frame's pivot becomes the widget position. A rotated frame only stores its offset as
		// the override origin, and draw ignores it until setUseOverrideSource(true).
		this(frame.x, frame.y, frame.width, frame.height, frame.pivotX, frame.pivotY, texture);
		if (frame.rotated)
			setOverrideSource(frame.offsetX, frame.offsetY);
	}

	public ImageSprite(String frameName, String texturePath) {
		this(BlitDataCache.getFrame(frameName), TextureManager.getInstance().getTexture(texturePath));
	}

	private void applyScale(float x, float y) {
		screenScaleX = x;
		screenScaleY = y;
		drawWidth = Math.round((float) width * x);
		drawHeight = Math.round((float) height * y);
	}

	public final void setRegion(BlitFrame frame) {
		srcX = frame.x;
		srcY = frame.y;
		width = frame.width;
		height = frame.height;
		// applyScale below replaces these unscaled sizes with screen-scaled ones.
		drawWidth = frame.width;
		drawHeight = frame.height;
		float screenScaleX = (float) GameUtils.getScreenWidth() / 854f;
		float screenScaleY = (float) GameUtils.getScreenHeight() / 480f;
		applyScale(screenScaleX, screenScaleY);
	}

	@Override
	public final void draw(FrameBuffer frameBuffer) {
		if (visible) {
			int srcX = this.srcX;
			int srcY = this.srcY;
			int rectWidth = width;
			int rectHeight = height;
			// Source origin priority is the current animation frame first, then the override
			// origin; the source size stays width by height either way.
			if (frameIndex >= 0) {
				Rect2 rect = (Rect2) frames.get(frameIndex);
				srcX = rect.x;
				srcY = rect.y;
			} else if (useOverrideSource && overrideX >= 0 && overrideY >= 0) {
				srcX = overrideX;
				srcY = overrideY;
			}
			// The size factor crops the source width and shrinks the drawn width by the same
			// ratio, so 0.5 on a 200 wide region shows its left 100 texels at half the drawn
			// width.
			if (sizeFactor >= 0.0f)
				rectWidth = Math.round((float) width * sizeFactor);

			int screenX = super.getAbsoluteX();
			int screenY = super.getAbsoluteY();
			if (screenScaleX > 0.0f)
				screenX = Math.round((float) screenX * screenScaleX);

			if (screenScaleY > 0.0f)
				screenY = Math.round((float) screenY * screenScaleY);

			int globalSrcWidth = drawWidth;
			int globalSrcHeight = drawHeight;
			if (sizeFactor >= 0.0f)
				globalSrcWidth = Math.round((float) globalSrcWidth * sizeFactor);

			// Two rectangles are built so the horizontal and vertical tween scales apply
			// separately; x and width come from the first, y and height from the second.
			Rect2 rectX = GameUtils.makeRect(screenX, screenY, globalSrcWidth, globalSrcHeight, scaleX * super.getAnimScaleX(), animationFrame);
			Rect2 rectY = GameUtils.makeRect(screenX, screenY, globalSrcWidth, globalSrcHeight, scaleY * super.getAnimScaleY(), animationFrame);
			int destX = rectX.x;
			int destWidth = rectX.width;
			int destY = rectY.y;
			int destHeight = rectY.height;
			frameBuffer.blit(texture, srcX, srcY, destX, destY, rectWidth, rectHeight, destWidth, destHeight, alpha, filtered, color);
		}
	}

	@Override
	public final boolean update(float deltaTime) {
		boolean result = false;
		if (visible) {
			boolean baseUpdated = super.update(deltaTime);
			boolean finished = false;
			if (frameTimer >= 0.0F) {
				frameTimer += deltaTime;
				if (frameTimer >= frameDuration) {
					frameTimer = 0.0F;
					++frameIndex;
					// Loop mode 0x200 wraps the index, so with 4 frames index 4 becomes 0; any
					// other mode clamps it to the last frame.
					if (loopMode == 0x200)
						frameIndex %= frames.size();
					else {
						frameIndex = GameUtils.clampInt(0, frames.size() - 1, frameIndex);
						if (frameIndex >= frames.size())
							finished = true;
					}
				}

				// While frame animation runs, the sprite reports itself as updated even if no
				// tween changed.
				result = true;
			} else {
				result = baseUpdated;
			}

			if (finished) {
				frameTimer = -1.0F;
				frameIndex = -1;
			} else {
				animationFrame = super.getAnimFrame();
			}
		}
		return result;
	}

	public final void setOverrideSource(int x, int y) {
		overrideX = x;
		overrideY = y;
	}

	public final void setSourceRect(int x, int y, int w, int h) {
		srcX = x;
		srcY = y;
		width = w;
		height = h;
		// Reuses the screen scale chosen at construction, so the new region draws at the same
		// ratio.
		drawWidth = Math.round((float) w * screenScaleX);
		drawHeight = Math.round((float) h * screenScaleY);
	}

	public final void setUseOverrideSource(boolean b) {
		useOverrideSource = b;
	}

	public final void setSizeFactor(float f) {
		sizeFactor = f;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}
}
