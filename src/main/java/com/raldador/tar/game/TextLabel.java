/*
 * Draws a string in a bitmap font, blitting each character's glyph frame from one texture. Output
 * is scaled from 854 by 480 layout coordinates and by a percent glyph scale. The alignment becomes
 * a horizontal offset by measuring the text with the same scaling draw uses, and setText repeats
 * that measurement.
 */
package com.raldador.tar.game;

import android.util.Log;
import android.util.SparseArray;

import com.raldador.tar.ai2.GameUtils;
import com.raldador.tar.data.BlitFrame;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Texture;

public final class TextLabel extends Widget
{
	private Texture fontTexture;
	/**
	 * Glyph frames keyed by character code.
	 */
	private SparseArray glyphs;
	private int offsetX;
	private float screenScaleX = -1.0F;
	private float screenScaleY = -1.0F;
	private boolean autoAlign = true;
	private String text;
	private float glyphScale;
	private int alignment;

	public TextLabel(String text, int posX, int posY, int alignment, Texture texture, SparseArray glyph_data, int scale_percent)
	{
		super(posX, posY);
		this.text = text;
		fontTexture = texture;
		glyphs = glyph_data;
		// Percent value, so 150 gives a glyph scale of 1.5.
		glyphScale = ((float)scale_percent * 0.01F);
		this.alignment = alignment;
		float width = (float)GameUtils.getScreenWidth();
		float screenScaleX = width / 854.0F;
		float height = (float) GameUtils.getScreenHeight();
		float screenScaleY = height / 480.0F;
		this.screenScaleX = screenScaleX;
		this.screenScaleY = screenScaleY;
		computeOffset();
	}

	private void computeOffset()
	{
		// Alignment 202 centers the text on its position and 203 ends it there; any other value
		// starts it there.
		if (alignment == 202)
		{
			int length = measureText();
			float extraHalf = length;
			float halfLength = extraHalf * 0.5F;
			length = Math.round(halfLength);
			offsetX = -length;
		}
		else if (alignment == 203)
		{
			int length = measureText();
			int ex = -length;
			offsetX = ex;
		}
		else
		{
			offsetX = 0;
		}
	}

	private int measureText() {
		int totalWidth = 0;
		// Each glyph adds its advance sourceWidth, but the last one counts its own width instead.
		// For example, "ab" with advances 10 and 12 and a last width of 9 measures 19.
		for (int i = 0; i < text.length(); ++i) {
			Character c = Character.valueOf(text.charAt(i));
			BlitFrame glyph = (BlitFrame) glyphs.get(c);
			totalWidth += glyph.sourceWidth;
			if (i == text.length() - 1)
				totalWidth = (int) (totalWidth - glyph.sourceWidth + glyph.width);
		}
		// Once the screen scale is set, the width is scaled by it and by the glyph scale, as in
		// draw.
		if (screenScaleX > 0.0f)
			totalWidth = Math.round((float) totalWidth * screenScaleX * glyphScale);
		return totalWidth;
	}

	@Override
	public final void draw(FrameBuffer frameBuffer)
	{
		if (visible) {
			int x = super.getAbsoluteX();
			int y = super.getAbsoluteY();
			if (screenScaleX > 0.0f)
				x = Math.round((float) x * screenScaleX);
			if (screenScaleY > 0.0f)
				y = Math.round((float) y * screenScaleY);
			// Glyphs are placed left to right from the aligned start, each shifted by its scaled
			// trim offset.
			int currentX = x + offsetX;
			for (int index = 0; index < text.length(); ++index) {
				Character c = Character.valueOf(text.charAt(index));
				BlitFrame glyph = (BlitFrame) glyphs.get(c);
				if (glyph != null) {
					int drawWidth = glyph.width;
					int drawHeight = glyph.height;
					int offsetX = glyph.trimX;
					int offsetY = glyph.trimY;
					int spacing = glyph.sourceWidth;
					if (screenScaleX > 0.0f)
						drawWidth = Math.round((float) drawWidth * screenScaleX * glyphScale);
					if (screenScaleY > 0.0f)
						drawHeight = Math.round((float) drawHeight * screenScaleY * glyphScale);
					if (screenScaleX > 0.0f)
						offsetX = Math.round((float) offsetX * screenScaleX * glyphScale);
					if (screenScaleY > 0.0f)
						offsetY = Math.round((float) offsetY * screenScaleY * glyphScale);
					if (screenScaleX > 0.0f)
						spacing = Math.round((float) spacing * screenScaleX * glyphScale);
					// The source rect stays unscaled; only the destination size, trim offset and
					// advance are scaled.
					frameBuffer.blit(fontTexture, glyph.x, glyph.y, currentX + offsetX, offsetY + y, glyph.width, glyph.height, drawWidth, drawHeight, alpha, filtered, color);
					currentX += spacing;
				} else {
					// A missing glyph is logged and skipped without advancing, so the next glyph
					// takes its place.
					Log.e("SAnimLabel", "Character missing: " + c, new IllegalArgumentException());
				}
			}
		}
	}

	public final void setText(String newText) {
		text = newText;
		// With alignment 201 or auto align off, the offset computed at construction is kept for
		// the new text.
		if (autoAlign && alignment != 201)
			computeOffset();
	}

	public final void disableAutoAlign() {
		autoAlign = false;
	}
}
