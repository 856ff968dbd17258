/*
 * Shows a daily sign-in reward panel over the current scene: a dimmed backdrop, a centred panel
 * holding seven day cells, an obtain button and, for players with no VIP level, a VIP button. The
 * stage field decides which button group gets touches: the panel scales in, the obtain tap reveals
 * that day's reward popup, and the popup closes on a full-screen tap or after a 2 s delay. When
 * the fade-out finishes, the owning listener gets notification 4137.
 */
package com.raldador.tar.scene;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import app.anim.BitmapFontText;
import app.anim.DelayMotion;
import app.anim.ImageSprite;
import app.anim.Motion;
import app.anim.MotionListener;
import app.anim.PositionTween;
import app.anim.RectSprite;
import app.anim.SceneNode;
import app.anim.Tween;
import app.ui.scroll.BitmapCache;
import app.ui.scroll.Button2;
import app.ui.scroll.ButtonManager;
import app.ui.scroll.EventListener;
import app.ui.scroll.Notification;
import app.ui.scroll.TouchEvent;
import app.ui.Component;
import com.raldador.core.ScreenManager;
import com.raldador.tar.ai2.SoundManager;
import com.raldador.tar.data.GameState;

public final class DailyRewardLayer extends SceneNode implements Component,
		EventListener, MotionListener {
	/**
	 * Used directly as an index into dayItems, str and icons, each of length 7, so it must lie in
	 * 0..6.
	 */
	private int day;
	private DailyRewardCell[] dayItems;
	/**
	 * Order of stages: STAGE_INIT while the panel scales in, STAGE_MAIN for the obtain/VIP taps,
	 * STAGE_REWARD while the popup animates, then STAGE_RESULT for the close tap.
	 */
	private final int STAGE_MAIN = 0, STAGE_INIT = 1, STAGE_RESULT = 2,
			STAGE_REWARD = 3;
	private EventListener listener;
	private ButtonManager mainGroup;
	private ButtonManager resultGroup;
	private Button2 obtainButton;
	private Button2 closeButton;
	private Button2 vipButton;
	private Tween fadeOut, fadeIn, fadeInResult;
	private int stage;
	private SceneNode contentLayer;
	private Motion delayAction;
	/**
	 * Ensures the closing fade-out starts only once, whether the close tap or the 2 s delay comes
	 * first.
	 */
	private boolean rewardShown = false;

	public DailyRewardLayer(EventListener listener, int day) {
		this.day = day;
		this.listener = listener;
		reset();
	}

	@Override
	public final void reset() {
		super.reset();

		// 绘制半透明背景
		RectSprite background = new RectSprite(0,0,(int)ScreenManager.getInstance().getWidth(),(int)ScreenManager.getInstance().getHeight());
		// Full-screen rectangle at 75% alpha dims whatever lies behind the layer.
		addChild(background);
		background.setAlpha(0.75f);

		this.mainGroup = new ButtonManager();
		int screenWidth = (int) ScreenManager.getInstance().getWidth();
		int screenHeight = (int) ScreenManager.getInstance().getHeight();

		contentLayer = new SceneNode();
		contentLayer.reset();
		// The panel's children are placed relative to this centre point, so negative offsets put
		// them left of or above the middle of the screen.
		contentLayer.setPosition(screenWidth >> 1, screenHeight / 2);

		this.addChild(contentLayer);

		mainGroup = new ButtonManager();
		// The VIP button is a child of this layer rather than contentLayer, so it does not take
		// part in the panel's scale-in.
		if (GameState.getInstance().getVipLevel() <= 0) {
			vipButton = Button2
					.create(
							new Bitmap[] { BitmapCache.getInstance().getBitmap(
									"UI/vip_djck.png") }
					);
			vipButton.setPosition(674, 402);
			this.addChild(vipButton);
			vipButton.setListener(this);
			mainGroup.add(vipButton);
		}

		ImageSprite vipSprite = new ImageSprite("UI/vip_meiri.png");
		vipSprite.setPosition(740, 381);
		this.addChild(vipSprite);

		ImageSprite bg = new ImageSprite("UI/daily_bg.png");
		bg.reset();
		bg.setPosition(0, 0);
		contentLayer.addChild(bg);

		// 格子
		dayItems = new DailyRewardCell[7];
		// Cells 0-3 form the top row and 4-6 the bottom row with 10 px gaps; with a 100 px wide
		// cell, the top x values are -165, -55, 55, 165 and the bottom ones are -100, 10, 120.
		for (int i = 0; i < dayItems.length; i++) {
			dayItems[i] = new DailyRewardCell(i, day);
			bg.addChild(dayItems[i]);
			if (i < 4)
				dayItems[i].setPosition(-dayItems[i].getWidth() * 3 / 2
						+ dayItems[i].getWidth() * i + (i) * 10 - 15,
						-dayItems[i].getHeight() / 2 - 20);
			else
				dayItems[i].setPosition(-dayItems[i].getWidth() - 10 + (i - 4)
						* dayItems[i].getWidth() + (i - 4) * 10 + 10,
						dayItems[i].getHeight() / 2 + 10);
		}

		// 领取
		Bitmap[] bitmaps = new Bitmap[3];
		bitmaps[0] = BitmapCache.getInstance().getBitmap(
				"UI/daily_obtain_n.png");
		obtainButton = Button2.create(bitmaps);
		obtainButton.reset();
		obtainButton.setListener(this);
		contentLayer.addChild(obtainButton);
		mainGroup.add(obtainButton);
		obtainButton.setPosition(-obtainButton.getWidth() / 2, 110);
		// Adds half the screen size to the button's panel-relative position, which turns its
		// offset from the centred panel into screen coordinates.
		obtainButton.setOverrideSize((int) (screenWidth / 2 + obtainButton
				.getX()), (int) (screenHeight / 2 + obtainButton.getY()));

		// 动画
		contentLayer.setScale(0);
		fadeIn = new PositionTween(0.3f, 1);
		fadeIn.setListener(this);
		contentLayer.startAnimation(fadeIn);
		stage = this.STAGE_INIT;

	}

	@Override
	public final void onEvent(Notification event) {
		Object source = event.getSource();
		// The obtain tap counts only in STAGE_MAIN, so it cannot fire twice once the stage has
		// moved on to STAGE_REWARD.
		if (source == obtainButton && stage == STAGE_MAIN) {
			dayItems[day].show();
			resultGroup = new ButtonManager();

			RectSprite background = new RectSprite(0,0,(int)ScreenManager.getInstance().getWidth(),(int)ScreenManager.getInstance().getHeight());
			addChild(background);
			background.setAlpha(0.55f);
			
			
			ImageSprite getSprite = new ImageSprite("UI/daily_get.png");
			getSprite.setPosition(ScreenManager.getInstance().getCenterX(),
					ScreenManager.getInstance().getCenterY());
			this.addChild(getSprite);
			getSprite.setScaleY(0);
			fadeInResult = new PositionTween(0.2f, 1);
			fadeInResult.setListener(this);
			getSprite.startAnimation(fadeInResult);
			// The close button covers the whole screen, so a tap anywhere dismisses the popup once
			// it is in STAGE_RESULT.
			closeButton = Button2.create(
					0, 0, (int) ScreenManager.getInstance().getWidth(),
					(int) ScreenManager.getInstance().getHeight());
			closeButton.reset();
			closeButton.setListener(this);
			closeButton.updateWorldY();
			this.addChild(closeButton);
			resultGroup.add(closeButton);
            
			// VIP players get double amounts; day 0 shows ":1200" normally and ":2400" with VIP.
			int rate;
			if(GameState.getInstance().getVipLevel()>0){
				rate=2;
			}else{
				rate=1;
			}
			
			String str[] = new String[] { ":" + 1200 * rate, ":" + 3 * rate + "个",
					":" + 5000 * rate, ":" + 8000 * rate, ":" + 15000 * rate,
					":" + 2 * rate + "个",":" + 35000 * rate, };
			String[] icons = new String[] { "UI/daily_coin_1.png",
					"UI/daily_missle.png", "UI/daily_coin_1.png",
					"UI/daily_coin_3.png", "UI/daily_coin_2.png",
					"UI/daily_gallop.png", "UI/daily_coin_2.png" };
			ImageSprite icon = new ImageSprite(icons[day]);
			icon.setPosition(-icon.getWidth() / 2, 5);
			getSprite.addChild(icon);

			BitmapFontText text = new BitmapFontText(
					"UI/daily_num_1.png", str[day], 11);
			text.setPosition(text.getWidth() / 2 + 2, 7);
			getSprite.addChild(text);
			// Closes the popup on its own 2 s after it opens if the player has not tapped.
			delayAction = new DelayMotion(2f);
			delayAction.setListener(this);
			this.startAnimation(delayAction);
			SoundManager.getInstance().playSound("jiangli");

			// Touches are ignored in STAGE_REWARD until fadeInResult ends and sets STAGE_RESULT.
			stage = this.STAGE_REWARD;
		} else if (source == closeButton) {
			if (rewardShown == false) {
				fadeOut = new PositionTween(0.3f, 0);
				fadeOut.setListener(this);
				contentLayer.startAnimation(fadeOut);
				rewardShown = true;
			}
		} else if (source == vipButton && stage == STAGE_MAIN) {
			listener.onEvent(new Notification(4157));
		}
	}

	@Override
	public final void onTouch(TouchEvent event) {

		// Only the group for the current stage receives touches; during STAGE_INIT and
		// STAGE_REWARD no button reacts.
		if (stage == STAGE_MAIN)
			mainGroup.handleTouch(event);
		if (stage == STAGE_RESULT)
			resultGroup.handleTouch(event);

	}

	@Override
	public final void onMotionFinished(Motion action) {
		if (action == fadeIn) {
			stage = this.STAGE_MAIN;
		}
		if (action == fadeInResult) {
			stage = this.STAGE_RESULT;
		}

		// fadeOut can come from either the close tap or the delay, and both end in this single
		// notification to the owner.
		if (action == fadeOut) {
			listener.onEvent(new Notification(4137));
		} else if (action == delayAction) {
			if (rewardShown == false) {
				fadeOut = new PositionTween(0.3f, 0);
				fadeOut.setListener(this);
				contentLayer.startAnimation(fadeOut);
				rewardShown = true;
			}
		}

	}

	@Override
	public final void draw2(Canvas g, Paint p) {
		super.draw2(g, p);
	}

	@Override
	public final void show() {
		// Refreshes only the buttons that can react in the current stage.
		if (stage == STAGE_MAIN)
			mainGroup.updateAll();
		if (stage == STAGE_RESULT)
			resultGroup.updateAll();
	}

	@Override
	public final void hide() {
		super.hide();
		// Frees the panel background bitmap from the shared cache once the layer is hidden.
		String[] s = new String[] { "UI/daily_bg.png" };
		for (int i = 0; i < s.length; i++) {
			BitmapCache.getInstance().remove(s[i]);
		}
	}

	/**
	 * Hides the VIP button if one was created, which happens only for players with no VIP level.
	 */
	public final void updateWorldX() {
		if (vipButton != null)
			vipButton.setVisible(false);
	}

}
