package com.raldador.tar.game.scene;

import app.anim.ImageSprite;
import app.anim.LinearTween;
import app.anim.RectSprite;
import app.ui.scroll.BitmapCache;
import app.anim.SceneNode;
import com.raldador.core.ScreenManager;

/**
 * Tutorial step 9, the elimination race: the last car drops out every 15 seconds. Any tap closes
 * it (GameActivity screenState 9).
 */
public final class ExtraTeachScene extends SceneNode {
	public ExtraTeachScene() {
	reset();
	}

	@Override
	public final void reset(){
		super.reset();
		// Covers the whole screen at alpha 0.7 behind the tip.
		RectSprite overlay = new RectSprite(0,0,(int) ScreenManager.getInstance().getWidth(), (int) ScreenManager.getInstance().getHeight());
		overlay.setAlpha(0.7f);
		addChild(overlay);
		ImageSprite sprite = new ImageSprite("UI/teach_ingame_14.png");
		// Starts above the screen at y -240 and slides in to y 240 over 0.3 seconds, as step 5
		// does.
		sprite.setPosition(427f, -240f);
		addChild(sprite);
		sprite.startAnimation(new LinearTween(0.3f, sprite.getX(),-sprite.getY()));
	}

	@Override
	public final void hide() {
		super.hide();
		// Drops the tip image from the bitmap cache once the tip closes. reset is what shows the
		// tip again.
		BitmapCache.getInstance().remove("UI/teach_ingame_14.png");
	}
}
