/*
 * Builds a tutorial overlay around a mirrored hint image on the left. Dimming rectangles sit on
 * either side of the hint, an image near the screen centre runs a two-step value tween, and a
 * bobbing group of two more images sits above the hint. hide evicts all four bitmaps.
 */
package com.raldador.tar.scene;

import app.anim.ImageSprite;
import app.anim.RectSprite;
import app.anim.ReusableTween;
import app.anim.SceneNode;
import app.anim.SequenceMotion;
import app.anim.ValueTween;
import app.anim.WrappedMotion;
import app.ui.scroll.BitmapCache;
import com.raldador.core.ScreenManager;

public final class JingshiTeachScene extends SceneNode {
	public JingshiTeachScene() {
	reset();
	}

	@Override
	public final void reset(){
		super.reset();
		ImageSprite sprite = new ImageSprite("UI/teach_ingame_13.png");
		// The centre x is 303 - width/2, so the right edge lands at 303 whatever the image width;
		// for example, width 200 gives x 203 and a left edge of 103.
		sprite.setPosition(-(sprite.getWidth()/2-303), 307f);
		sprite.setScaleX(-1);
		addChild(sprite);
		RectSprite temp = null;
		// This is the hint's left edge, rounded to the nearest int. The first rectangle dims
		// everything left of it, and the second dims everything from the right edge (303) onward,
		// so the hint's column stays clear.
		int d = (int) (sprite.getX()-sprite.getWidth()/2f+0.5f);
		int zero = 0;
		temp = new RectSprite(0,0,d+zero, (int) ScreenManager.getInstance().getHeight());
		addChild(temp);
		temp.setAlpha(0.7f);
		temp = new RectSprite((int)(sprite.getX()+sprite.getWidth()/2f),0,(int) ScreenManager.getInstance().getWidth(), 480);
		addChild(temp);
		temp.setAlpha(0.7f);
		ImageSprite jingshi = new ImageSprite("UI/jingshi.png");
		jingshi.setPosition(427f,jingshi.getHeight()/2+160);
		addChild(jingshi);
		SequenceMotion motions = new SequenceMotion(new ValueTween(0.3f, 0f),
				new ValueTween(0.3f,1f));
		WrappedMotion wrapper = new WrappedMotion(motions);
		jingshi.startAnimation(wrapper);
		// Children are placed relative to this group, so the tween started on the group moves both
		// images together, with the second offset (2, -12) from the first.
		SceneNode des = new SceneNode();
		des.reset();
		des.setPosition(sprite.getX(), 160f);
		addChild(des);
		sprite = new ImageSprite("UI/teach_ingame_3.png");
		des.addChild(sprite);
		sprite = new ImageSprite("UI/teach_ingame_12.png");
		sprite.setPosition(2, -12);
		des.addChild(sprite);
		motions = new SequenceMotion(new ReusableTween(0.5f, 0, 10),
				new ReusableTween(0.5f, 0, -10));
		wrapper = new WrappedMotion(motions);
		des.startAnimation(wrapper);
		
	}

	@Override
	public final void hide() {
		super.hide();
		BitmapCache.getInstance().remove("UI/jingshi.png");
		BitmapCache.getInstance().remove("UI/teach_ingame_13.png");
		BitmapCache.getInstance().remove("UI/teach_ingame_3.png");
		BitmapCache.getInstance().remove("UI/teach_ingame_12.png");
	}
}
