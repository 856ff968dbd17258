/*
 * Drives a car-selection screen: it shows the current car with its grade badge and name, cycles
 * through cars with prev and next buttons, and lets the player buy a locked car with gold or pick
 * an owned one. reset builds every child node and puts the scene in the selecting state. The state
 * becomes normal only when the turntable tween on the shown car finishes, and button and touch
 * input is acted on only in the normal state. setVisible locks the scene, and the next show call
 * fades it back in and returns it to normal. Ownership, the selected index and gold live in
 * GameState, while the car list, grades and prices come from GameDataManager.
 */
package com.raldador.tar.scene;

import android.graphics.Bitmap;
import android.os.Message;

import com.raldador.core.GameFlags;
import com.raldador.core.MessageDispatcher;
import com.raldador.core.ScreenManager;
import com.raldador.tar.ai2.GameUtils;
import com.raldador.tar.ai2.SoundManager;
import com.raldador.tar.data.CarInfo;
import com.raldador.tar.data.GameDataManager;
import com.raldador.tar.data.GameState;

import app.anim.FrameSprite;
import app.anim.ImageSprite;
import app.anim.LinearTween;
import app.anim.Motion;
import app.anim.MotionListener;
import app.anim.SceneNode;
import app.anim.SpriteListener;
import app.anim.Tween;
import app.anim.ValueTween;
import app.sprite.AnimatedSprite;
import app.sprite.SpriteSheet;
import app.ui.Component;
import app.ui.scroll.BitmapCache;
import app.ui.scroll.Button2;
import app.ui.scroll.ButtonManager;
import app.ui.scroll.EventListener;
import app.ui.scroll.Notification;
import app.ui.scroll.TouchEvent;

import java.util.ArrayList;

public final class CarSelectScene extends SceneNode implements Component,
		EventListener, SpriteListener, MotionListener {
	// ================================
	// 定义的变量
	// ================================
	float carSlideOffset;
	/**
	 * Despite its name, this holds the screen's centre Y, so doubling it gives the full height
	 * used to place the bottom buttons.
	 */
	float screenHeight;
	private Button2 prevButton, nextButton, buyButton, selectButton;
	private ButtonManager buttonGroup;
	private ImageSprite carBadgeImage, carNameImage, selectLockIcon;
	private FrameSprite leftArrowAnim, rightArrowAnim, unlockAnim;

	/**
	 * carTurntable is the tween started on the car being brought into view, and it is the only
	 * motion whose finish unlocks input. carHiddenPose is started on the car being switched away
	 * from.
	 */
	private Tween carTurntable, carHiddenPose;
	/**
	 * Holds one of modeNormal, modeSelecting or modeLocked.
	 */
	private int state;
	private CarportScreen[] cars;

	private int currentIndex;
	private ArrayList carInfos;
	private final int modeNormal = 0, modeSelecting = 1, modeLocked = 2;
	private EventListener listener;
	/**
	 * One Message object is reused for every CarView3D_TOUCH dispatch, with only its obj replaced
	 * each time.
	 */
	private Message touchMessage = new Message();
	/**
	 * touchingCarView records whether the last touch fell in the car-view rectangle, so that
	 * leaving it sends exactly one empty event. carsHidden stays true until GameState.updateCar
	 * becomes true.
	 */
	private boolean touchingCarView = false, carsHidden = false;

	// ================================
	// 核心函数
	// ================================
	public CarSelectScene(EventListener l) {
		super();
		this.listener = l;
		reset();
	}

	// ================================
	// 逻辑处理
	// ================================
	private void switchCar(int move) {
		// The outgoing car gets the hidden pose before the index changes, and the incoming car
		// gets the turntable after.
		cars[currentIndex].startAnimation(carHiddenPose);
		currentIndex += move;
		// The wrap only handles a move of -1 or +1. With 5 cars, stepping back from 0 gives -1,
		// which becomes 4, and stepping forward from 4 gives 5, which becomes 0.
		if (currentIndex == -1)
			currentIndex = carInfos.size() - 1;
		if (currentIndex == carInfos.size())
			currentIndex = 0;
		cars[currentIndex].startAnimation(carTurntable);

		// The ones digit of level picks the badge: 0, 1, 2 and 3 map to the c, b, a and s images.
		// A level of 23 gives 3, so the s badge is used.
		int level = (((CarInfo) GameDataManager.getInstance().cars
				.get(currentIndex)).level % 10);
		String url = "";
		if (level == 0) {
			url = "UI/carport_c.png";
		} else if (level == 1) {
			url = "UI/carport_b.png";
		} else if (level == 2) {
			url = "UI/carport_a.png";
		} else if (level == 3) {
			url = "UI/carport_s.png";
		}
		Bitmap b = BitmapCache.getInstance().getBitmap(url);
		carBadgeImage.setBitmap(b);
		b = BitmapCache.getInstance().getBitmap(
				"UI/"
						+ ((CarInfo) GameDataManager.getInstance().cars
								.get(currentIndex)).carName);
		carNameImage.setBitmap(b);

		// Restarts the lock animation at clip 0 for the new car. Whether it is shown is decided by
		// refreshButtons.
		unlockAnim.getAnimation().playAnimation(0);

		refreshButtons();
	}

	private void refreshButtons() {
		// A carId of 0 marks an unowned car, which gets the buy button and lock animation. An
		// owned car that is already selected gets only the lock icon. Any other owned car gets the
		// select button.
		if (GameState.getInstance().cars[currentIndex].carId == 0) {
			buyButton.setVisible(true);
			unlockAnim.setVisible(true);
			selectButton.setVisible(false);
			selectLockIcon.setVisible(false);
		} else if (GameState.getInstance().carIndex == currentIndex) {
			selectLockIcon.setVisible(true);
			buyButton.setVisible(false);
			unlockAnim.setVisible(false);
			selectButton.setVisible(false);
		} else {
			selectLockIcon.setVisible(false);
			buyButton.setVisible(false);
			unlockAnim.setVisible(false);
			selectButton.setVisible(true);
		}
	}

	// ================================
	// 父类函数
	// ================================
	@Override
	public final void reset() {
		super.reset();
		// Cars are created at this x offset and later moved by their tweens.
		carSlideOffset = ScreenManager.getInstance().getCenterX();
		screenHeight = ScreenManager.getInstance().getCenterY();
		currentIndex = GameState.getInstance().carIndex;

		carInfos = GameDataManager.getInstance().cars;

		String url;
		buttonGroup = new ButtonManager();
		// nextButton is positioned from prevButton's y, so prevButton must be placed first.
		prevButton = Button2.create(30, (int) (screenHeight), 100, 100);
		prevButton.reset();
		prevButton.tag = 3200;
		prevButton.setListener(this);
		prevButton.setPosition(35, screenHeight + 15);
		addChild(prevButton);
		buttonGroup.add(prevButton);

		nextButton = Button2.create(
				(int) ScreenManager.getInstance().getWidth() - 300,
				(int) screenHeight + 15, 150, 100);
		nextButton.reset();
		nextButton.tag = 3201;
		nextButton.setListener(this);
		nextButton.setPosition(
				ScreenManager.getInstance().getWidth() - 480,
				(int) prevButton.getY() - 20);
		addChild(nextButton);
		buttonGroup.add(nextButton);
		
		// Uses the same ones-digit badge mapping as switchCar.
		int level = (((CarInfo) GameDataManager.getInstance().cars.get(currentIndex)).level % 10);
		url = "";
		if (level == 0) {
			url = "UI/carport_c.png";
		} else if (level == 1) {
			url = "UI/carport_b.png";
		} else if (level == 2) {
			url = "UI/carport_a.png";
		} else if (level == 3) {
			url = "UI/carport_s.png";
		}
		carBadgeImage = new ImageSprite(url);
		carBadgeImage.setPosition(
				carBadgeImage.getWidth() / 2 + 5, 115);
		addChild(carBadgeImage);

		ImageSprite nameBg = new ImageSprite("UI/carport_name_bg.png");
		nameBg.setPosition(
				carBadgeImage.getWidth() + nameBg.getWidth() / 2 - 27, 117);
		addChild(nameBg);
		carNameImage = new ImageSprite("UI/"
				+ (((CarInfo) GameDataManager.getInstance().cars.get(currentIndex)).carName));
		carNameImage.setPosition(0, 0);
		nameBg.addChild(carNameImage);

		SpriteSheet ss = new SpriteSheet();
		ss.load("UI/anim/select_zuoyou.am");
		
		// Both arrows share one AnimatedSprite, and the right arrow is mirrored with scaleX -1.
		AnimatedSprite as = new AnimatedSprite(ss, new Bitmap[] { BitmapCache
				.getInstance().getBitmap("UI/anim/select_zuoyou.png") });
		leftArrowAnim = new FrameSprite(as);
		leftArrowAnim.setPosition(55, screenHeight + 30);
		addChild((SceneNode) leftArrowAnim);
		leftArrowAnim.getAnimation().playAnimation(0);
		rightArrowAnim = new FrameSprite(as);
		rightArrowAnim.setPosition(ScreenManager.getInstance().getWidth() - 370, screenHeight + 30);
		addChild((SceneNode) rightArrowAnim);
		rightArrowAnim.setScaleX(-1);
		rightArrowAnim.getAnimation().playAnimation(0);

		carTurntable = new LinearTween(0, 0, 0);
		carTurntable.setListener(this);
		carHiddenPose = new LinearTween(0, carSlideOffset, 0);
		if (!GameState.getInstance().updateCar) {
			// 暂不显示车图
			carsHidden = true;
		}
		// One CarportScreen is built per entry in GameDataManager.cars. currentIndex, taken from
		// GameState.carIndex, must fall within that list.
		cars = new CarportScreen[carInfos.size()];
		for (int i = 0; i < cars.length; i++) {
			cars[i] = new CarportScreen(i, listener);
			cars[i].setPosition(carSlideOffset, 0);
			addChild(cars[i], 2);
			if (carsHidden) {
				cars[i].updateWorldY();
			}
		}
		cars[currentIndex].startAnimation(carTurntable); // setup 1st

		// 添加底部的购买按钮
		buyButton = Button2.create(new Bitmap[] { BitmapCache
				.getInstance().getBitmap("UI/carport_goumai.png"), null, null });
		buyButton.setListener(this);
		buyButton.tag = 4110;
		// Centres the buy button between x 55 and the right arrow's x. On an 800-wide screen the
		// right arrow sits at 430, so the midpoint is (430-55)/2+55 = 242.5, minus half the button
		// width. The y is 100 above the bottom edge.
		buyButton.setPosition(
				(rightArrowAnim.getX() - 55) / 2
						+ 55 - buyButton.getWidth() / 2, screenHeight * 2 - 100);
		addChild(buyButton);
		buttonGroup.add(buyButton);

		selectButton = Button2.create(new Bitmap[] { BitmapCache
				.getInstance().getBitmap("UI/selectbtn0.png"), null, null });
		selectButton.setListener(this);
		// The select button takes the buy button's spot; refreshButtons shows only one of them at
		// a time.
		selectButton.setPosition(buyButton.getX(), buyButton.getY());
		addChild(selectButton);
		buttonGroup.add(selectButton);
		selectLockIcon = new ImageSprite("UI/selectbtn2.png");
		selectLockIcon.setPosition(selectButton.getX()
				+ selectLockIcon.getWidth() / 2, selectButton.getY()
				+ selectLockIcon.getHeight() / 2);
		addChild(selectLockIcon);

		ss = new SpriteSheet();
		ss.load("UI/anim/carport_jiesuo.am");
		unlockAnim = new FrameSprite(ss, new Bitmap[] { BitmapCache.getInstance()
				.getBitmap("UI/carport_suo.png") });
		unlockAnim.setListener(this);
		unlockAnim.getAnimation().playAnimation(0);
		unlockAnim.setPosition(buyButton.getX() + buyButton.getWidth() / 2,
				rightArrowAnim.getY());
		addChild((SceneNode) unlockAnim);
		
		// TarGuide
		if (GameState.getInstance().tarGuide[4] == 0) {
			cars[currentIndex].checkAutoUpgrade();
			GameState.getInstance().tarGuide[4] = 2;
			GameState.getInstance().saveTarGuide(true);
		}
		refreshButtons();
		// Input stays ignored until the initial turntable tween ends.
		state = modeSelecting;
	}

	@Override
	public final void onEvent(Notification n) {
		Object o = n.getSource();
		Notification n2 = n;
		// Notifications are ignored while a car is switching or the scene is locked. Setting
		// modeSelecting before switchCar blocks further presses until the new turntable finishes.
		if (state == modeNormal) {
			if (o == prevButton) {
				state = modeSelecting;
				listener.onEvent(n2);
				switchCar(-1);
			}
			if (o == nextButton) {
				state = modeSelecting;
				listener.onEvent(n2);
				switchCar(1);
			}
			if (o == buyButton && buyButton.isVisible()) {
				// The tens digit of level is the car class. Class 2 cars cannot be bought with
				// gold here; a 4151 notification is sent to the listener instead.
				int carClass = ((CarInfo) GameDataManager.getInstance().cars
						.get(currentIndex)).level / 10;
				if (carClass == 2) {
					n2 = new Notification(4151);
					listener.onEvent(n2);
					return;
				}
				// 判断，如果金币足够，选择购买就可以
				if (GameState.getInstance().getGold() >= ((CarInfo) carInfos
						.get(currentIndex)).slot) {
					GameState.getInstance().addGold(
							-((CarInfo) carInfos.get(currentIndex)).slot);
					GameState.getInstance().cars[currentIndex].carId = 1;
					GameState.getInstance().carIndex = currentIndex;
					GameState.getInstance().saveCarIndex(false).saveCarInfo(
							false, currentIndex).saveGold(true);
					refreshButtons();
					GameFlags.reportEmigrate("car(" + currentIndex + ")");
					unlockAnim.setVisible(true);
					// Plays unlock clip 1, and onAnimationEnd then chains clip 2.
					unlockAnim.getAnimation().playAnimation(1, false);
					SoundManager.getInstance().playSound("car_unlock");
					cars[currentIndex].updateWorldX();
				} else {
					int needSlot = ((CarInfo) carInfos.get(currentIndex)).slot
							- GameState.getInstance().getGold();
					GameState.getInstance().extraCount = CoinShopDialog
							.updateWorldX();
					listener.onEvent(n2);
				}
			}
			if (o == selectButton && selectButton.isVisible()) {
				GameState.getInstance().carIndex = currentIndex;
				GameState.getInstance().saveCarIndex(true);
				refreshButtons();
			}
		}
	}

	@Override
	public final void onTouch(TouchEvent touch) {
		// Buttons and the car's own touch handling respond only in the normal state. The car-view
		// forwarding below runs in every state.
		if (state == modeNormal) {
			buttonGroup.handleTouch(touch);
			cars[currentIndex].onTouch(touch);
		}
		if (GameUtils.inRect((int) touch.getX(), (int) touch.getY(), 80, 147,
				400, 240)) {
			touchingCarView = true;
			touchMessage.obj = touch;
			MessageDispatcher.getInstance().dispatch(
					"CarView3D_TOUCH", touchMessage);
		} else {
			// When a touch moves out of the rectangle, one empty TouchEvent with the same time is
			// sent, then the flag is cleared so it is not sent again.
			if (touchingCarView) {
				TouchEvent touchEmpty = new TouchEvent(touch.getTime());
				touchingCarView = false;
				touchMessage.obj = touchEmpty;
				MessageDispatcher.getInstance().dispatch(
						"CarView3D_TOUCH", touchMessage);
			}
		}
	}

	@Override
	public final void onAnimationEnd(FrameSprite fs) {
		if (fs == unlockAnim) {
			// After unlock clip 1 ends, clip 2 plays once, along with the reward sound.
			if (unlockAnim.getAnimation().animationId == 1) {
				unlockAnim.getAnimation().playAnimation(2, false);
				SoundManager.getInstance().playSound("jiangli");
			}
		}
	}

	@Override
	public final void onMotionFinished(Motion m) {
		if (m == carTurntable) {
			state = modeNormal;
		}
	}

	@Override
	public final void setVisible(boolean v) {
		super.setVisible(v);
		// Any visibility change locks input until the next show call.
		state = modeLocked;
	}

	@Override
	public final void show() {
		// Coming out of the locked state, both the scene and the current car restart from alpha 0
		// with a ValueTween. The state becomes normal within the same call, so the block below
		// also runs.
		if (state == modeLocked) {
			setAlpha(0f);
			ValueTween valueTween = new ValueTween(0.5f, 1f);
			this.startAnimation(valueTween);
			CarportScreen selectedCar = cars[currentIndex];
			selectedCar.setAlpha(0f);
			valueTween = new ValueTween(0.5f, 1f);
			selectedCar.startAnimation(valueTween);
			state = modeNormal;
		}
		if (state == modeNormal) {
			buttonGroup.updateAll();
			cars[currentIndex].show();
		}
		if (leftArrowAnim != null) {
			leftArrowAnim.show();
		}
		if (unlockAnim != null) {
			unlockAnim.show();
		}

		// Once GameState.updateCar turns true, flashButton is called on every car, and the flag is
		// cleared so this happens only once.
		if (carsHidden) {
			// ready to show car
			if (GameState.getInstance().updateCar) {
				for (int i = 0; i < cars.length; i++) {
					cars[i].flashButton();
				}
				carsHidden = false;
			}
		}
	}

	/**
	 * Unlocks and selects the last car without deducting gold, then saves in the same order as a
	 * purchase. refreshButtons still reads currentIndex, not the unlocked index.
	 */
	public final void unlockLastCar() {
		// 直接解锁并选中最后一辆车
		int index = GameState.getInstance().cars.length - 1;
		GameState.getInstance().cars[index].carId = 1;
		GameState.getInstance().carIndex = index;
		GameState.getInstance().saveCarIndex(false)
				.saveCarInfo(false, index).saveGold(true);
		refreshButtons();
		GameFlags.reportEmigrate("car(" + index + ")");
		unlockAnim.setVisible(true);
		unlockAnim.getAnimation().playAnimation(1, false);
		SoundManager.getInstance().playSound("car_unlock");
		cars[index].updateWorldX();
	}

	/**
	 * Re-reads the selected index from GameState, then refreshes the badge, the name and the
	 * buttons. Every car is reset to the starting x before the turntable is started again on the
	 * selected car.
	 */
	public final void reloadSelection() {
		currentIndex = GameState.getInstance().carIndex;
		int level = ((CarInfo) GameDataManager.getInstance().cars
				.get(currentIndex)).level % 10;
		String url = null;
		if (level == 0) {
			url = "UI/carport_c.png";
		} else if (level == 1) {
			url = "UI/carport_b.png";
		} else if (level == 2) {
			url = "UI/carport_a.png";
		} else if (level == 3) {
			url = "UI/carport_s.png";
		}
		Bitmap b = BitmapCache.getInstance().getBitmap(url);
		carBadgeImage.setBitmap(b);
		b = BitmapCache.getInstance().getBitmap(
				"UI/"
						+ ((CarInfo) GameDataManager.getInstance().cars
								.get(currentIndex)).carName);
		carNameImage.setBitmap(b);
		refreshButtons();
		for (int i = 0; i < cars.length; i++) {
			cars[i].reset();
			cars[i].setPosition(carSlideOffset, 0);
		}
		cars[currentIndex].startAnimation(carTurntable); // setup 1st
	}
}
