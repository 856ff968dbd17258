/*
 * Plays a one-off reward animation centred over a half-dim overlay, together with the "jiangli"
 * sound. The animation is built from a sprite-sheet file and two cached bitmaps. When this
 * animation reports its end, the sprite is detached and the whole layer removes itself from its
 * parent. Until then, draw2 advances the sprite on every draw.
 */
package com.raldador.tar.scene;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.anim.FrameSprite;
import app.anim.RectSprite;
import app.anim.SceneNode;
import app.anim.SpriteListener;
import app.sprite.AnimatedSprite;
import app.sprite.SpriteSheet;
import app.ui.scroll.BitmapCache;
import com.raldador.core.ScreenManager;
import com.raldador.tar.ai2.SoundManager;

public final class UpgradeRewardLayer extends SceneNode implements SpriteListener {

	private FrameSprite carportAnim;
	private int level;

	public UpgradeRewardLayer(int level) {
		this.level = level;
		reset();
	}
	
	@Override
	public final void reset() {
		super.reset();
		
		RectSprite overlay = new RectSprite(
				0, 
				0, 
				(int) ScreenManager.getInstance().getWidth(),
				(int) ScreenManager.getInstance().getHeight());
		addChild(overlay);
		overlay.setAlpha(0.5f);

		SpriteSheet spriteSheet = new SpriteSheet();
		spriteSheet.load("UI/anim/carport_qianghua.am");
		
		Bitmap[] bitmaps = new Bitmap[]{BitmapCache.getInstance().getBitmap("UI/anim/carport_shengji.png"), BitmapCache.getInstance().getBitmap("UI/anim/carport_shengji1.png")};
		AnimatedSprite aniSprite = new AnimatedSprite(spriteSheet, bitmaps);
		carportAnim = new FrameSprite(aniSprite);
		carportAnim.setPosition(ScreenManager.getInstance().getCenterX(), ScreenManager.getInstance().getCenterY());
		addChild(carportAnim);
					
		
		carportAnim.setListener(this);
		// Starts animation 0; closing the layer depends on onAnimationEnd being called for this
		// sprite.
		carportAnim.getAnimation().playAnimation(0, false);
		
		
		/******************播放动画 结束***********************/
		
		SoundManager.getInstance().playSound("jiangli");
	}

	@Override
	public final void onAnimationEnd(FrameSprite source) {
		// Other sources are ignored, so only the end of this animation closes the layer.
		if (source == carportAnim) {
			removeChild(carportAnim);
			// Cleared so that draw2 stops driving the detached sprite.
			carportAnim = null;
			
			removeFromParent();
		}
	}
	
	@Override
	public final void draw2(Canvas canvas, Paint paint) {
		super.draw2(canvas, paint);
		// The null check covers draws after the end callback has cleared the field.
		if (carportAnim != null) {
			carportAnim.show();
		}
	}
}
