/*
 * Draws a 70% dim overlay with two hand images at fixed screen points, the left one mirrored from
 * the same bitmap. Above each hand is a hint group at y 240 that runs a down-then-up tween
 * sequence. hide() drops the bitmaps from BitmapCache.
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

/**
 * 左右手指头
 * 
 *
 */
public final class TutorialBothHint extends SceneNode {

	public TutorialBothHint() {
		reset();
	}
	
	@Override
	public final void reset() {
		super.reset();
		
		RectSprite rect = new RectSprite(0, 0, (int)ScreenManager.getInstance().getWidth(), (int)ScreenManager.getInstance().getHeight());
		addChild(rect);
		rect.setAlpha(0.7f);
		
		ImageSprite leftSprite = new ImageSprite("UI/Right_1.png");
		leftSprite.setPosition(91, 382);
		// A negative x scale mirrors the right-hand bitmap to make the left hand.
		leftSprite.setScaleX(-1f);
		addChild(leftSprite);
		
		ImageSprite rightSprite = new ImageSprite("UI/Right_1.png");
		rightSprite.setPosition(761, 382);
		addChild(rightSprite);
		
		// Both hint groups share this y so they bob level with each other.
		float hintY = 240;
		
		//左边
		SceneNode leftGroup = new SceneNode();
		leftGroup.reset();
		leftGroup.setPosition(96, hintY);
		addChild(leftGroup);
		
		ImageSprite leftFrameSprite = new ImageSprite("UI/teach_ingame_3.png");
		// Mirrored so the left frame faces the opposite way to the right one.
		leftFrameSprite.setScaleX(-1);
		leftGroup.addChild(leftFrameSprite);
		
		ImageSprite leftHandSprite = new ImageSprite("UI/teach_ingame_9.png");
		leftHandSprite.setPosition(2, -12);
		leftGroup.addChild(leftHandSprite);
		
		//右边
		SceneNode rightGroup = new SceneNode();
		rightGroup.reset();
		rightGroup.setPosition(762, hintY);
		addChild(rightGroup);
		
		ImageSprite rightFrameSprite = new ImageSprite("UI/teach_ingame_3.png");
		rightGroup.addChild(rightFrameSprite);
		
		ImageSprite rightHandSprite = new ImageSprite("UI/teach_ingame_8.png");
		rightHandSprite.setPosition(2, -12);
		rightGroup.addChild(rightHandSprite);
		
		// The two tweens take opposite values, 10 and -10, so each down-then-up pass nets to zero.
		// Each group gets its own tween instances rather than sharing one sequence.
		ReusableTween down1 = new ReusableTween(0.5f, 0, 10);
		ReusableTween up1 = new ReusableTween(0.5f, 0, -10);
		SequenceMotion sequence1 = new SequenceMotion(down1, up1);
		WrappedMotion leftMove = new WrappedMotion(sequence1);
		leftGroup.startAnimation(leftMove);
		
		ReusableTween down2 = new ReusableTween(0.5f, 0, 10);
		ReusableTween up2 = new ReusableTween(0.5f, 0, -10);
		SequenceMotion sequence2 = new SequenceMotion(down2, up2);
		WrappedMotion rightMove = new WrappedMotion(sequence2);
		rightGroup.startAnimation(rightMove);
		
	}
	
	@Override
	public final void hide() {
		super.hide();
		// Cached bitmaps are released only after the node has been hidden.
		BitmapCache.getInstance().remove("UI/Right_1.png");
		BitmapCache.getInstance().remove("UI/teach_ingame_3.png");
		BitmapCache.getInstance().remove("UI/teach_ingame_3.png");
	}
	
}
