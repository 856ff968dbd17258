package com.raldador.tar.game;

import com.raldador.tar.data.BlitFrame;
import com.raldador.tar.data.UiLayout;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;

import java.util.ArrayList;

/**
 * The elimination notice at the right edge: an icon when another car drops out, a bar when the
 * player does, and the rank as a digit (frames holds the glyphs '0' to '7'). setRankPanel sets
 * timer, and the panel hides itself when it runs out.
 */
public final class SidePanel extends WidgetGroup {
	ImageSprite icon;
	ImageSprite bar;
	ImageSprite digits;
	ArrayList frames = new ArrayList();
	/**
	 * -1 means no countdown is running; any value of 0 or more counts down to hiding.
	 */
	float timer = -1f;

	public SidePanel() {
		// Frames 501 and 502 sit just past the right edge, so the panel is shifted in by their
		// width.
		super(-241, 0);
		Texture texture = TextureManager.getInstance().getTexture("game_ui.png");
		icon = new ImageSprite(UiLayout.getSprite(501), texture);
		addChild(icon);
		bar = new ImageSprite(UiLayout.getSprite(502), texture);
		addChild(bar);
		for (int i = 0; i < 8; i++) {
			// Glyphs '0' to '7' in order, so frames index i holds digit i.
			frames.add(UiLayout.bisaiDigits13.get('0' + i));
		}
		digits = new ImageSprite((BlitFrame) frames.get(0), texture);
		digits.setPosition(UiLayout.getSprite(501).pivotX + 180, 140);
		addChild(digits);
	}

	@Override
	public final boolean update(float timeDelta) {
		boolean updated = super.update(timeDelta);
		if (timer >= 0f) {
			timer -= timeDelta;
			if (timer < 0f) {
				// Back to -1 so the panel is hidden once and then stops counting.
				timer = -1f;
				setVisible(false);
			}
		}
		return updated;
	}
}
