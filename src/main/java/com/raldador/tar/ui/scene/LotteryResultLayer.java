/*
 * Shows a popup that reveals the role won from a lottery. reset() builds the layout and a looping
 * reward animation, then starts a two-step pop-in motion on the background. When that motion ends,
 * onMotionFinished starts motions on the glow and name banner and plays a sound. reset() also
 * writes progress to GameState: it marks a guide step and puts the reward in the first empty
 * driver slot. Pressing the button may set a further guide step, stops the dimming overlay and
 * passes the notification on to the listener given to the constructor.
 */
package com.raldador.tar.ui.scene;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import app.anim.FloatTween;
import app.anim.FrameSprite;
import app.anim.ImageSprite;
import app.anim.LinearTween;
import app.anim.Motion;
import app.anim.MotionListener;
import app.anim.PositionTween;
import app.anim.SceneNode;
import app.anim.SequenceMotion;
import app.anim.WrappedMotion;
import app.sprite.AnimatedSprite;
import app.sprite.SpriteSheet;
import app.ui.Component;
import app.ui.scroll.BitmapCache;
import app.ui.scroll.Button2;
import app.ui.scroll.ButtonManager;
import app.ui.scroll.EventListener;
import app.ui.scroll.GraphicsUtil;
import app.ui.scroll.Notification;
import app.ui.scroll.TouchEvent;
import app.ui.scroll.TouchTracker;
import com.raldador.core.GameFlags;
import com.raldador.core.ScreenManager;
import com.raldador.tar.ai2.SoundManager;
import com.raldador.tar.data.GameState;
import com.raldador.tar.data.RoleData;
import com.raldador.tar.data.RoleInfo;

public final class LotteryResultLayer extends SceneNode implements Component,
		EventListener, MotionListener {
	private EventListener listener;
	private Button2 rewardButton;
	private ImageSprite background;
	private ImageSprite glowSprite;
	private ImageSprite nameSprite;
	private SequenceMotion popAction;
	private ButtonManager buttonGroup;

	private FrameSprite rewardAnim;
	private SceneNode infoPanel;
	/**
	 * Index into RoleData roles. It picks the figure and name images and is stored as a driver id.
	 */
	private int rewardIndex;
	/**
	 * Set to 0 by reset and to 1 when the button is pressed. draw2 dims the screen only while it
	 * is 0.
	 */
	private int resultState;
	
	public LotteryResultLayer(EventListener listener, int rewardIndex) {
		this.listener = listener;
		this.rewardIndex = rewardIndex;

		// reset reads rewardIndex, so the field must be assigned before this call.
		reset();
	}

	@Override
	public void reset() {
		super.reset();

		float centerX = ScreenManager.getInstance().getCenterX();
		float centerY = ScreenManager.getInstance().getCenterY();

		background = new ImageSprite("UI/lottery_tankuang_bg.png");
		background.setPosition(centerX, centerY);
		this.addChild(background);

		// component region
		buttonGroup = new ButtonManager();

		// lottery button
		Bitmap[] nbitmaps = new Bitmap[1];
		// This check runs before the slot assignment further down, so it sees the slots as they
		// were before this reward. The first image is used while either slot is still empty, and
		// the second once both are filled.
		if (GameState.getInstance().mainDriverId == -1
				|| GameState.getInstance().viceDriverId == -1) {
			nbitmaps[0] = BitmapCache.getInstance().getBitmap(
					"UI/lottery_ljxy_btn.png");
		} else {
			nbitmaps[0] = BitmapCache.getInstance().getBitmap(
					"UI/lottery_qd1_btn.png");
		}
		rewardButton = Button2.create(nbitmaps);
		rewardButton.reset();
		rewardButton.setListener(this);
		rewardButton.tag = 4122;
		rewardButton.setPosition(-rewardButton.getWidth() / 2, 165);
		// Adds the screen centre to the button's local offset, which gives the same point in
		// screen coordinates because the background sits at the centre.
		rewardButton.setOverrideSize((int) (centerX - rewardButton.getWidth() / 2),
				(int) (centerY + 165));
		background.addChild(rewardButton);
		buttonGroup.add(rewardButton);

		glowSprite = new ImageSprite("UI/lottery_guang.png");
		background.addChild(glowSprite);

		// Stays at scale zero until onMotionFinished starts its motion on the glow after the
		// pop-in.
		glowSprite.setScale(0);

		FloatTween wrapped = new FloatTween(4.5f, 360.0f);
		WrappedMotion action2 = new WrappedMotion(wrapped);
		glowSprite.startAnimation(action2);

		infoPanel = new SceneNode();
		infoPanel.reset();
		background.addChild(infoPanel);
		// The rectangle is in infoPanel's local coordinates, so the figure and banner show only
		// inside it.
		infoPanel.setClip(new Rect(-155, (int) -centerY, 152, 160));

		ImageSprite figureSprite = new ImageSprite("UI/"
				+ ((RoleInfo) RoleData.getInstance().roles.get(rewardIndex)).figureImage);
		figureSprite.setPivot(0.5f, 0.0f);
		figureSprite.setPosition(0, -205);
		infoPanel.addChild(figureSprite);

		ImageSprite darkBgSprite = new ImageSprite("UI/lottery_hei_bg.png");
		darkBgSprite.setPosition(0,
				157 - (darkBgSprite.getHeight() / 2));
		infoPanel.addChild(darkBgSprite);

		nameSprite = new ImageSprite("UI/lottery_ming.png");
		// Starts three banner widths to the right, and onMotionFinished moves it to half a width
		// at the same Y. With a width of 100, it moves from x=300 to x=50.
		nameSprite.setPosition(nameSprite.getWidth() * 3, darkBgSprite.getY()
				- nameSprite.getHeight() / 2);
		infoPanel.addChild(nameSprite);

		ImageSprite nameTextSprite = new ImageSprite("UI/"
				+ ((RoleInfo) RoleData.getInstance().roles.get(rewardIndex)).nameImage);
		nameSprite.addChild(nameTextSprite);

		// reward loading
		SpriteSheet rSheet = new SpriteSheet();
		rSheet.load("UI/anim/huode.am");

		Bitmap[] rBitmaps = new Bitmap[1];
		rBitmaps[0] = BitmapCache.getInstance().getBitmap("UI/anim/huode.png");

		AnimatedSprite rSprite = new AnimatedSprite(rSheet, rBitmaps);
		rewardAnim = new FrameSprite(rSprite);
		rewardAnim.setPosition(0,-168);
		background.addChild(rewardAnim);
		rewardAnim.getAnimation().playAnimation(0);

		PositionTween popIn = new PositionTween(0.2f, 1.1f);
		PositionTween popOut = new PositionTween(0.1f, 1.0f);

		// The background is hidden at scale zero until popAction runs.
		background.setScale(0);
		popAction = new SequenceMotion(popIn, popOut);
		// Registering this layer makes onMotionFinished fire when the sequence ends.
		popAction.setListener(this);

		background.startAnimation(popAction);

		// Guide step 3 is written and saved only the first time.
		if (GameState.getInstance().tarGuide[3] == 0) {
			GameState.getInstance().tarGuide[3] = 1;
			GameState.getInstance().saveTarGuide(true);
		}

		// The main slot is filled before the vice slot. If both are already set, nothing is
		// stored.
		if (GameState.getInstance().mainDriverId == -1) {
			GameState.getInstance().mainDriverId = rewardIndex;
			GameState.getInstance().saveMainDriver(true);
		} else if (GameState.getInstance().viceDriverId == -1) {
			GameState.getInstance().viceDriverId = rewardIndex;
			GameState.getInstance().saveViceDriver();
		}
		
		resultState = 0;
	}

	@Override
	public void onEvent(Notification notification) {
		int i = 0;
		if (notification.getSource() == rewardButton) {
			int count = 0;
			// Counts the roles whose owned flag is 1. With flags 1,1,0,1 the count is 3.
			for (i = 0; i < GameState.getInstance().roles.length; i++) {
				if (GameState.getInstance().roles[i].owned == 1) {
					count++;
				}
				GameFlags.reset();
			}

			// Guide step 6 is set when exactly three roles are owned.
			if (count == 3) {
				GameState.getInstance().tarGuide[6] = 1;
				GameState.getInstance().saveTarGuide(true);
				GameFlags.reset();
			}

			// Clearing the state first removes the overlay before the listener handles the press.
			resultState = 1;
			listener.onEvent(notification);
			return;
		}
	}

	@Override
	public void onTouch(TouchEvent event) {
		// Only the button group receives touches.
		buttonGroup.handleTouch(event);
	}

	@Override
	public void onMotionFinished(Motion motion) {
		// Only the end of the pop-in sequence starts the glow and banner motions and the sound.
		if (motion == popAction) {
			PositionTween popInTween1 = new PositionTween(0.2f, 1.0f);
			glowSprite.startAnimation(popInTween1);
			LinearTween move = new LinearTween(0.2f,
					nameSprite.getWidth() / 2,
					nameSprite.getY());
			nameSprite.startAnimation(move);
			SoundManager.getInstance().playSound("jiangli");
		}
	}

	@Override
	public void draw2(Canvas canvas, Paint paint) {
		// Children draw first, so the overlay painted afterwards covers them.
		super.draw2(canvas, paint);
		if (resultState == 0) {
			// dark translucent overlay until the button is pressed
			GraphicsUtil.fillRect(canvas, 0, 0, TouchTracker.screenWidth, 
									TouchTracker.screenHeight, 0xFF000000, 0.4f);
		}
	}

	@Override
	public void show() {
		buttonGroup.updateAll();
		// Checks rewardAnim for null before calling show() on it.
		if (rewardAnim != null) rewardAnim.show();
	}
	
	@Override
	public void hide() {
		super.hide();
		// Only these two bitmaps are evicted from the cache. The other images loaded in reset stay
		// cached.
		BitmapCache.getInstance().remove("UI/lottery_tankuang_bg.png");
		BitmapCache.getInstance().remove("UI/lottery_guang.png");
	}
}
