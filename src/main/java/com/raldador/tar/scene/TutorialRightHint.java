/*
 * Mirror image of the left hint, anchored 76 px in from the screen's right edge and 15 px below
 * its centre. It places a flipped marker there with 900 px and 100 px frames from one stretched
 * bitmap on each side. Above sits a flipped frame and finger group that plays a down-then-up tween
 * sequence. hide() drops the four bitmaps from BitmapCache.
 */
package com.raldador.tar.scene;

import app.anim.ImageSprite;
import app.anim.ReusableTween;
import app.anim.SceneNode;
import app.anim.SequenceMotion;
import app.anim.WrappedMotion;
import app.ui.scroll.BitmapCache;
import com.raldador.core.ScreenManager;

/**
 * 教程提示： 右边手指头
 * 
 *
 */
public final class TutorialRightHint extends SceneNode {
	
	private SceneNode hintGroup = null;
	
	public TutorialRightHint() {
		reset();
	}
	
	@Override
	public final void reset() {
		super.reset();
		
		ScreenManager sm = ScreenManager.getInstance();
		
		// Unlike the left hint, every x below is relative to this anchor, so the layout follows
		// the screen width.
		float cx = sm.getRight() - 76; 
		float cy = sm.getCenterY() + 15;
		
		/**
		 * 对齐点
		 */
		ImageSprite align = new ImageSprite("UI/teach_ingame_1.png");
		align.setPosition(cx, cy);
		// Flipped so the marker faces the opposite way to the left hint's.
		align.setScaleX(-1);
		addChild(align);
		float alignW2 = align.getWidth()/2.0f;

		/***********  左边的框 ****************************************************************/
		float x = cx - 449.5f;
		float w = 900;
		
		ImageSprite leftRect = new ImageSprite("UI/teach_ingame_2.png");
		// The x scale is target width over bitmap width, so the one bitmap serves both frame
		// widths.
		leftRect.setScaleX(w/(float)leftRect.getWidth());
		leftRect.setPosition(x - alignW2, align.getY());
		addChild(leftRect);
		
		
		/***********  右边的框 ****************************************************************/
		x  = 49.75f + cx;
		w =  100;
		
		ImageSprite rightRect = new ImageSprite("UI/teach_ingame_2.png");
		rightRect.setScaleX(w/(float)rightRect.getWidth());
		rightRect.setPosition(x + alignW2, align.getY());
		addChild(rightRect);
		
		hintGroup = new SceneNode();
		hintGroup.reset();
		
		ImageSprite hintMoveSprite = new ImageSprite("UI/teach_ingame_3.png");
		hintMoveSprite.setScaleX(-1);
		hintGroup.addChild(hintMoveSprite);
		
		ImageSprite leftHintSprite = new ImageSprite("UI/teach_ingame_4.png");
		leftHintSprite.setPosition(2, -12);
		hintGroup.addChild(leftHintSprite);
	
		hintGroup.setSize(hintMoveSprite.getWidth(), hintMoveSprite.getHeight());
		// Sits 10 px left of the anchor, and half the frame height plus 50 px above it.
		hintGroup.setPosition(cx-10, cy-hintMoveSprite.getHeight()/2 - 50);
		addChild(hintGroup);
		
		// Opposite values, 10 and -10, so each pass of the sequence nets to zero.
		ReusableTween moveDown = new ReusableTween(0.5f, 0, 10);
		ReusableTween moveUp = new ReusableTween(0.5f, 0, -10);
		SequenceMotion seqence = new SequenceMotion(moveDown, moveUp);
		WrappedMotion move = new WrappedMotion(seqence);
		hintGroup.startAnimation(move);
	}
	
	@Override
	public final void hide() {
		super.hide();
		BitmapCache.getInstance().remove("UI/teach_ingame_1.png");
		BitmapCache.getInstance().remove("UI/teach_ingame_2.png");
		BitmapCache.getInstance().remove("UI/teach_ingame_3.png");
		BitmapCache.getInstance().remove("UI/teach_ingame_4.png");
	}
	
}
