/*
 * Shows a modal layer over a dimmed screen with a live countdown to the next local midnight, a
 * back button and an obtain button. The background pops in and only then accepts touches. show()
 * redraws the countdown at most once per second through updateWorldX(). If the remaining time
 * reaches zero, the gold ticket count is reset to 1 and saved. Both that reset and the back button
 * go through updateWorldY(), whose exit animation ends by sending notification 30001 to
 * eventListener. The obtain button sends 4142 to rewardListener and then 30002 to eventListener.
 */
package com.raldador.tar.scene;

import android.graphics.Bitmap;

import app.anim.BitmapFontText;
import app.anim.ImageSprite;
import app.anim.Motion;
import app.anim.MotionListener;
import app.anim.PositionTween;
import app.anim.RectSprite;
import app.anim.SceneNode;
import app.anim.SequenceMotion;
import app.anim.Tween;
import app.ui.Component;
import app.ui.scroll.BitmapCache;
import app.ui.scroll.Button2;
import app.ui.scroll.ButtonManager;
import app.ui.scroll.EventListener;
import app.ui.scroll.Notification;
import app.ui.scroll.TouchEvent;
import com.raldador.core.ScreenManager;
import com.raldador.tar.data.GameState;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public final class CountdownPropLayer extends SceneNode implements
		Component, EventListener, MotionListener {
	
	//背景
	private ImageSprite background;
	/**
	 * Each is compared by identity in onMotionFinished to tell the end of the pop-in from the end
	 * of the close.
	 */
	private Tween enterAnim, exitAnim;
	
	private BitmapFontText timeLabel;
	
	//返回
	private Button2 leftButton;	
	//获取
	private Button2 rightButton;

	private ButtonManager buttonGroup;

	private EventListener eventListener;
	/**
	 * Stays false until the pop-in finishes, and goes false again when the close starts, so
	 * buttons ignore touches during either animation.
	 */
	private boolean canTouch = false;
	
	private EventListener rewardListener;

	/**
	 * Zero means no tick has been taken yet; the first show() call only records the time.
	 */
	private long lastTickTime = 0;
	
	

	public CountdownPropLayer(EventListener eventListener, EventListener rewardListener) {
		this.eventListener = eventListener;
		this.rewardListener = rewardListener;
		reset();
	}
	
	// 距次日零点的剩余时间
	private String updateWorldX() {
		long curTime = System.currentTimeMillis();
				
		Calendar cal = Calendar.getInstance();
		// Calendar is lenient by default, so day+1 rolls over a month or year end, e.g. 31 Dec
		// becomes 1 Jan of the next year at 00:00:00.
		cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)+1, 0, 0, 0);
		
		long fixedTime = cal.getTimeInMillis();
		
		
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        // The millisecond difference is formatted as a time of day in GMT, so 3,723,000 ms prints
        // as "01:03:43" whatever the device zone is.
        format.setTimeZone(TimeZone.getTimeZone("Etc/GMT0"));
        
		Calendar curCal = Calendar.getInstance();
		curCal.set(0, 0, 0, 0, 0, 0);
		// The remaining duration is treated as an instant after the epoch so that the formatter
		// above can print it.
		curCal.setTimeInMillis(fixedTime-curTime);
		
		// When the remaining time is zero or less, the ticket count is reset and saved, and the
		// layer starts closing.
		if (fixedTime - curTime <= 0) {//数据刷新
			GameState.getInstance().goldTicketNum = 1;
			GameState.getInstance().saveGoldTicketNum(true);
			
			updateWorldY();
		}
		
		return format.format(curCal.getTime());
	}

	private void updateWorldY() {
		// Touches are blocked before the exit tween starts, so the buttons cannot fire again
		// during the close.
		canTouch = false;
		exitAnim = new PositionTween(0.2f, 0);
		exitAnim.setListener(this);
		background.startAnimation(exitAnim);
	}
	
	@Override
	public final void reset() {
		super.reset();		
		
		// Full-screen rectangle at 75% alpha that dims everything beneath the layer.
		RectSprite rect = new RectSprite(0, 0, (int)ScreenManager.getInstance().getWidth(), (int)ScreenManager.getInstance().getHeight());
		addChild(rect);
		rect.setAlpha(0.75f);
		
		float cx = ScreenManager.getInstance().getCenterX();
		float cy = ScreenManager.getInstance().getCenterY();
		
		//背景
		background = new ImageSprite("UI/prop_bg.png");
		background.setPosition(cx, cy);
		addChild(background);
		
		buttonGroup = new ButtonManager();
		
		//返回按钮
		Bitmap[] backBitmaps = new Bitmap[3];
		backBitmaps[0] = BitmapCache.getInstance().getBitmap("UI/select_back.png");
		leftButton = Button2.create(backBitmaps);
		leftButton.setListener(this);
		leftButton.setPosition(-leftButton.getWidth() - 25, background.getHeight() / 4 - 5);
		// The button's offset inside the background plus the screen centre (where the background
		// sits) gives its screen position.
		leftButton.setOverrideSize((int) (leftButton.getX() + cx), (int) (leftButton.getY() + cy));
		background.addChild(leftButton);
		buttonGroup.add(leftButton);
		
		//获取按钮
		Bitmap[] obtainBitmaps = new Bitmap[3];
		obtainBitmaps[0] = BitmapCache.getInstance().getBitmap("UI/select_huoqu.png");
		rightButton = Button2.create(obtainBitmaps);
		rightButton.setListener(this);
		// Shares the back button's y so both sit on one row.
		rightButton.setPosition(28, leftButton.getY());
		rightButton.setOverrideSize((int) (cx + rightButton.getX()), (int) (cy + rightButton.getY()));
		background.addChild(rightButton);
		buttonGroup.add(rightButton);
		
		ImageSprite timeTitle = new ImageSprite("UI/select_shijian1.png");
		timeTitle.setPosition(0, -timeTitle.getHeight());
		background.addChild(timeTitle);
		
		ImageSprite timeIcon = new ImageSprite("UI/select_shijian.png");
		timeIcon.setPosition(-timeIcon.getWidth() / 2 + 13, timeIcon.getHeight() / 2 + 5);
		background.addChild(timeIcon);
		
		timeLabel = new BitmapFontText("UI/select_shuzi1.png", updateWorldX(), 11);
		// Label x is the icon x plus half the icon width, a 15 px gap and half the label width,
		// which places the label beside the icon on the same row.
		timeLabel.setPosition(timeIcon.getX() + timeIcon.getWidth() / 2 + 15.0f + timeLabel.getWidth() / 2, timeIcon.getY());
		background.addChild(timeLabel);
		
		
		//出现
		background.setScale(0f);
		PositionTween popUp = new PositionTween(0.2f, 1.1f);
		enterAnim = new PositionTween(0.1f, 1.0f);
		enterAnim.setListener(this);
		SequenceMotion sequence = new SequenceMotion(popUp, enterAnim);
		background.startAnimation(sequence);
	}

	@Override
	public final void onEvent(Notification event) {
		Object source = event.getSource();
		if (source == leftButton) {
			// The back button takes the same close path as the countdown expiry.
			updateWorldY();
		} else if (source == rightButton) {
			// The reward notification is sent before 30002; this handler does not close the layer
			// itself.
			rewardListener.onEvent(new Notification(4142));
			eventListener.onEvent(new Notification(30002));
		}
	}

	@Override
	public final void onTouch(TouchEvent event) {
		
		if (canTouch) {
			buttonGroup.handleTouch(event);
		}
	}

	@Override
	public final void onMotionFinished(Motion motion) {
		if (motion == enterAnim) {
			canTouch = true;
		} else if (motion == exitAnim) {
			eventListener.onEvent(new Notification(30001));
		} 
	}

	
	@Override
	public final void show() {
		if (canTouch) {
			buttonGroup.updateAll();
		}
		
		if (lastTickTime == 0) {
			lastTickTime = System.currentTimeMillis();
		} else {
			long curTime = System.currentTimeMillis();
			// With show() running every frame, the label changes only when a full second has
			// passed since the last update.
			if ((curTime-lastTickTime) >= 1000) {
				lastTickTime = curTime;
				
				timeLabel.setText(updateWorldX());
			}
		}
	}
}
