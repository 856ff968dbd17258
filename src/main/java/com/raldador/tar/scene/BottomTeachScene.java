/*
 * Builds a tutorial hint overlay from three translucent rectangles and a hint image that bobs
 * through a wrapped two-step tween, and drops that image from the bitmap cache on hide.
 */
package com.raldador.tar.scene;

import app.anim.ImageSprite;
import app.anim.RectSprite;
import app.anim.ReusableTween;
import app.anim.SceneNode;
import app.anim.SequenceMotion;
import app.anim.WrappedMotion;
import app.ui.scroll.BitmapCache;

public final class BottomTeachScene extends SceneNode {
	public BottomTeachScene() {
	reset();
	}

	@Override
	public final void reset(){
		super.reset();
		// Read as x, y, width and height, the three rectangles tile an 854 by 480 screen except
		// the block x 0–296, y 73–255, which stays undimmed.
		RectSprite temp = new RectSprite(0,0,854, 73);
		temp.setAlpha(0.7f);
		addChild(temp);
		temp = new RectSprite(296,73,558, 182);
		temp.setAlpha(0.7f);
		addChild(temp);
		temp = new RectSprite(0,255,854, 225);
		temp.setAlpha(0.7f);
		addChild(temp);
		ImageSprite sprite =  new ImageSprite("UI/teach_ingame_15.png");
		sprite.setPosition(20+sprite.getWidth()/2, 337);
		addChild(sprite);
		SequenceMotion motions = new SequenceMotion(new ReusableTween(0.5f, 0, 10),
				new ReusableTween(0.5f, 0, -10));
		WrappedMotion wrapper = new WrappedMotion(motions);
		sprite.startAnimation(wrapper);
	}

	@Override
	public final void hide() {
		super.hide();
		BitmapCache.getInstance().remove("UI/teach_ingame_15.png");
	}

}
