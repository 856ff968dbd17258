/*
 * Dims the screen and slides a hint image down from above. Hiding it marks guide entry 7 as
 * watched and saves the guide flags.
 */
package com.raldador.tar.scene;

import app.anim.ImageSprite;
import app.anim.LinearTween;
import app.anim.RectSprite;
import app.anim.SceneNode;
import com.raldador.core.ScreenManager;
import com.raldador.tar.data.GameState;

public final class Teach11Scene extends SceneNode {
	public Teach11Scene() {
	reset();
	}
	RectSprite overlay = null;
	@Override
	public final void reset(){
		super.reset();
		overlay = new RectSprite(0,0,(int) ScreenManager.getInstance().getWidth(), (int) ScreenManager.getInstance().getHeight());
		overlay.setAlpha(0.7f);
		addChild(overlay);
		ImageSprite sprite = new ImageSprite("UI/teach_ingame_11.png");
		sprite.setPosition(427f, -240f);
		addChild(sprite);
		// The target y is the negated start, 240, so in 0.3 s the image moves from 240 above the
		// top down to y 240.
		sprite.startAnimation(new LinearTween(0.3f, sprite.getX(),-sprite.getY()));
	}

	@Override
	public final void hide() {
		super.hide();
		GameState.getInstance().tarGuide[3+4] = 1;//1 means the section is watched
		GameState.getInstance().saveTarGuide(true);
	}
}
