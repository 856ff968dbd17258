/*
 * Tutorial overlay that dims everything but a strip at the bottom centre and bobs a hint image
 * above it; hide evicts that image.
 */
package com.raldador.tar.scene;

import app.anim.ImageSprite;
import app.anim.RectSprite;
import app.anim.ReusableTween;
import app.anim.SceneNode;
import app.anim.SequenceMotion;
import app.anim.WrappedMotion;
import app.ui.scroll.BitmapCache;

public final class Teach16Scene extends SceneNode {
	public Teach16Scene() {
	reset();
	}

	@Override
	public final void reset(){
		super.reset();
		// Read as x, y, width and height, the three rectangles cover 854 by 480 except the strip x
		// 254–565, y 427–480.
		RectSprite temp = new RectSprite(0,0,254, 480);
		temp.setAlpha(0.7f);
		addChild(temp);
		temp = new RectSprite(254,0,311, 427);
		temp.setAlpha(0.7f);
		addChild(temp);
		temp = new RectSprite(565,0,289, 480);
		temp.setAlpha(0.7f);
		addChild(temp);
		ImageSprite sprite = new ImageSprite("UI/teach_ingame_16.png");
		sprite.setPosition(427,340);
		addChild(sprite);
		SequenceMotion motions = new SequenceMotion(new ReusableTween(0.5f, 0, 10),
				new ReusableTween(0.5f, 0, -10));
		WrappedMotion wrapper = new WrappedMotion(motions);
		sprite.startAnimation(wrapper);
	}

	@Override
	public final void hide() {
		super.hide();
		BitmapCache.getInstance().remove("UI/teach_ingame_16.png");
	}
}
