/*
 * Draws the title banner for one city: a title image with the city name as its child, plus two
 * flowing-light sprites built from the same AnimatedSprite object. startAnimation() fades the
 * title in over the next 20 show() calls, plays light animation 0 once and hides the second sprite
 * for a random delay. When the delay finishes, onMotionFinished() shows that sprite and plays
 * animation 1 once; when that play ends, onAnimationEnd() schedules a new delay, so the glint
 * repeats.
 */
package com.raldador.tar.scene;

import android.graphics.Bitmap;

import app.anim.DelayMotion;
import app.anim.FrameSprite;
import app.anim.ImageSprite;
import app.anim.Motion;
import app.anim.MotionListener;
import app.anim.SceneNode;
import app.anim.SpriteListener;
import app.anim.Tween;
import app.sprite.AnimatedSprite;
import app.sprite.SpriteSheet;
import app.ui.Component;
import app.ui.scroll.BitmapCache;
import app.ui.scroll.TouchEvent;
import com.raldador.core.ScreenManager;

/**
 * City title
 */
public final class CityTitleView extends SceneNode implements Component, SpriteListener, MotionListener {

	private int phase = 0;

	// city index
	private int cityIndex = 0;

	// The title scroll
	private ImageSprite titleImage;

	// Light flash
	FrameSprite glowLight;

	FrameSprite glowButton;
	Tween delayAction;
	private float animTime;
	private int animState;

	public CityTitleView(int index) {
		this.cityIndex = index;
		reset();
	}

	@Override
	public void reset() {
		super.reset();

		int index = cityIndex;
		float centerX = ScreenManager.getInstance().getCenterX();

		titleImage = new ImageSprite("UI/select_citytitle_" + index + ".png");
		titleImage.setPosition(centerX, 90);
		addChild(titleImage);

		// City name
		ImageSprite cityName = new ImageSprite("UI/select_cityname_" + index + ".png");
		// cityName is a child of titleImage, so the parent's position is subtracted: relative to
		// titleImage at (centerX, 90) the name lands at x = half its width + 60 and y = 93 (an
		// offset of 3).
		cityName.setPosition(cityName.getWidth() / 2 + 60 - centerX, 93 - titleImage.getY());
		titleImage.addChild(cityName);

		// Flowing light animation
		SpriteSheet aS = new SpriteSheet();
		aS.load("UI/anim/select_liuguang.am");

		Bitmap[] bm = { BitmapCache.getInstance().getBitmap("UI/anim/select_guang1.png"), BitmapCache.getInstance().getBitmap("UI/anim/select_liudong.png"), };

		AnimatedSprite a0 = new AnimatedSprite(aS, bm);

		glowLight = new FrameSprite(a0);
		glowLight.setPosition(centerX, 96);
		addChild(glowLight);

		glowButton = new FrameSprite(a0);
		glowButton.setListener(this);
		glowButton.setPosition(centerX, 96);
		addChild(glowButton);
	}

	public void startAnimation(int index) {
		// Integer halving, e.g. 5 gives 2.
		this.cityIndex = index / 2;

		// Fade effect
		titleImage.setAlpha(0);

		glowLight.getAnimation().playAnimation(0, false);

		glowButton.setVisible(false);

		// random time
		float randDelay = (float) (Math.random() * 5 + 3);
		delayAction = new DelayMotion(randDelay);
		delayAction.setListener(this);

		startAnimation(delayAction);

		animTime = 0;
		animState = 1;
	}

	@Override
	public void onTouch(TouchEvent arg) {
	}

	@Override
	public void onAnimationEnd(FrameSprite arg) {
		// phase is 0 only after onMotionFinished() has started a play, so each finished play
		// schedules at most one new delay.
		if (arg == glowButton && phase == 0) {
			phase = 1;

			// random time
			float randDelay = (float) (Math.random() * 5 + 3);
			delayAction = new DelayMotion(randDelay);
			delayAction.setListener(this);

			startAnimation(delayAction);
		}
	}

	@Override
	public void onMotionFinished(Motion arg) {
		// A later startAnimation() replaces delayAction, so an older pending delay no longer
		// matches here and is ignored.
		if (arg == delayAction) {
			glowButton.setVisible(true);
			glowButton.getAnimation().playAnimation(1, false);

			phase = 0;
		}
	}

	@Override
	public void show() {

		if (glowLight != null) {
			glowLight.show();
		}

		if (glowButton != null) {
			glowButton.show();
		}

		// Fade effect
		if (animTime < 20) {
			animTime++;
			// animTime is a float, so the division does not truncate: 0.05 on the first call, 1.0
			// on the twentieth, after which the guard stops changing alpha.
			titleImage.setAlpha(animTime / 20);
		}
	}
}
