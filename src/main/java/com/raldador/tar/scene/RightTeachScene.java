/*
 * Dims the whole screen and shows a hint image near the bottom right, with a bobbing group of two
 * images above it. hide evicts the cached bitmaps.
 */
package com.raldador.tar.scene;

import app.anim.ImageSprite;
import app.anim.RectSprite;
import app.anim.ReusableTween;
import app.anim.SceneNode;
import app.anim.SequenceMotion;
import app.anim.WrappedMotion;
import app.ui.scroll.BitmapCache;
import com.raldador.core.ScreenManager;

public final class RightTeachScene extends SceneNode {
	public RightTeachScene() {
	reset();
	}

	/**
	 * Holds the bobbing group, rebuilt on every reset call.
	 */
	private SceneNode des = null;
	@Override
	public final void reset(){
		super.reset();
		ImageSprite sprite = null;
		RectSprite temp = new RectSprite(0,0,(int) ScreenManager.getInstance().getWidth(), (int) ScreenManager.getInstance().getHeight());
		addChild(temp);
		temp.setAlpha(0.7f);
		sprite = new ImageSprite("UI/Right_1.png");
		sprite.setPosition(761,382);
		addChild(sprite);
		// Both images are children of this group, so the single tween on the group moves them
		// together; the second image is offset (2, -12) from the first.
		des = new SceneNode();
		des.reset();
		des.setPosition(762, 240);
		addChild(des);
		sprite = new ImageSprite("UI/teach_ingame_3.png");
		des.addChild(sprite);
		sprite = new ImageSprite("UI/teach_ingame_7.png");
		sprite.setPosition(2, -12);
		des.addChild(sprite);
		SequenceMotion motions = new SequenceMotion(new ReusableTween(0.5f, 0, 10),
				new ReusableTween(0.5f, 0, -10));
		WrappedMotion wrapper = new WrappedMotion(motions);
		des.startAnimation(wrapper);
	}

	@Override
	public final void hide() {
		super.hide();
		BitmapCache.getInstance().remove("UI/teach_ingame_10.png");
		BitmapCache.getInstance().remove("UI/Right_1.png");
		BitmapCache.getInstance().remove("UI/teach_ingame_3.png");
		BitmapCache.getInstance().remove("UI/teach_ingame_7.png");
	}

}
