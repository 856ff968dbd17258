/*
 * Builds the left-side tutorial hint. It draws an alignment marker at x 70, 15 px below the screen
 * centre, and two frames from one bitmap stretched to 100 and 900 px wide on either side of it.
 * Above sits a group of frame and finger sprites that plays a down-then-up tween sequence. hide()
 * releases the four bitmaps used.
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
 * 教程提示：左边手指头
 * 
 *
 */
public final class TutorialLeftHint extends SceneNode {

	private SceneNode hintGroup = null;

	public TutorialLeftHint() {
		reset();
	}
	
	@Override
	public final void reset() {
		super.reset();
		
		float cy = ScreenManager.getInstance().getCenterY() + 15;
		
		
		/**
		 * 对齐点
		 */
		ImageSprite align = new ImageSprite("UI/teach_ingame_1.png");
		align.setPosition(70, cy);
		addChild(align);
		// Half the marker width, used to push each frame outward from the marker.
		float alignW2 = align.getWidth()/2.0f;
		
		/***********  左边的框 ****************************************************************/
		float x = 20.5f;
		float w = 100;
		
		ImageSprite leftRect = new ImageSprite("UI/teach_ingame_2.png");
		// The x scale is target width over bitmap width; a 50 px bitmap, for example, scales by 2
		// to become 100 px wide.
		leftRect.setScaleX(w/(float)leftRect.getWidth());
		// Here x is an absolute screen value, not an offset from the marker.
		leftRect.setPosition(x - alignW2, align.getY());
		addChild(leftRect);
		
		
		/***********  右边的框 ****************************************************************/
		x  = 520;
		w = 900;
		
		ImageSprite rightRect = new ImageSprite("UI/teach_ingame_2.png");
		rightRect.setScaleX(w/(float)rightRect.getWidth());
		rightRect.setPosition(x + alignW2, align.getY());
		addChild(rightRect);
		
		hintGroup = new SceneNode();
		hintGroup.reset();
		
		
		ImageSprite hintMoveSprite = new ImageSprite("UI/teach_ingame_3.png");
		hintGroup.addChild(hintMoveSprite);
		ImageSprite leftHintSprite = new ImageSprite("UI/teach_ingame_5.png");
		leftHintSprite.setPosition(-2, -12);
		hintGroup.addChild(leftHintSprite);
		
		// The group takes the frame sprite's size.
		hintGroup.setSize(hintMoveSprite.getWidth(), hintMoveSprite.getHeight());
		// Placed half the frame height plus 50 px above the marker's y.
		hintGroup.setPosition(80, cy-hintMoveSprite.getHeight()/2 - 50);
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
		BitmapCache.getInstance().remove("UI/teach_ingame_5.png");
	}
}
