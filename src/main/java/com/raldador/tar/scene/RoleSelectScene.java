/*
 * Builds and drives the role screen, where the player browses owned roles, picks one as vice
 * driver or swaps it with the main driver, and spends gold to raise a role's level up to 3.
 * reset() builds the whole sprite tree from GameState and RoleData. Button presses reach onEvent,
 * which changes selectedIndex, GameState and the level array, and show() then re-derives every
 * label and control visibility from that state. selectedIndex is a slot in ownedIndexes, not a
 * role id; with fewer than 16 owned roles, one extra slot after the last owned role holds the
 * locked placeholder.
 */
package com.raldador.tar.scene;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import app.anim.FrameSprite;
import app.anim.ImageSprite;
import app.anim.LinearTween;
import app.anim.ScrollNumberSprite;
import app.anim.SceneNode;
import app.anim.SpriteListener;
import app.anim.TextLabel;
import app.anim.ValueTween;
import app.sprite.AnimatedSprite;
import app.sprite.SpriteSheet;
import app.ui.Component;
import app.ui.scroll.Button2;
import app.ui.scroll.ButtonManager;
import app.ui.scroll.BitmapCache;
import app.ui.scroll.EventListener;
import app.ui.scroll.GraphicsUtil;
import app.ui.scroll.Notification;
import app.ui.scroll.TouchEvent;
import com.raldador.core.GameFlags;
import com.raldador.core.ScreenManager;
import com.raldador.tar.data.GameState;
import com.raldador.tar.data.RoleData;
import com.raldador.tar.data.RoleInfo;

/**
 * Listens to its own select, strengthen and arrow buttons and to the end of the max-level
 * animation; star button presses, and strengthen presses without enough gold, go to the outer
 * listener instead.
 */
public final class RoleSelectScene extends SceneNode implements Component, EventListener, SpriteListener {
	/**
	 * Receives the events this scene passes on; set once by the constructor.
	 */
	EventListener listener = null;
	public ButtonManager buttons;

	/**
	 * selectButton, selectedMark and starButton share one position, and show() leaves at most one
	 * of the three visible.
	 */
	Button2 rightArrowButton, starButton, selectedMark, selectButton, leftArrowButton, strengthenButton;

	float screenWidth, screenHeight;
	/**
	 * ownedCount counts roles whose owned flag is 1; selectedIndex runs from 0 to ownedCount - 1,
	 * or up to ownedCount when the locked slot exists.
	 */
	int initState, ownedCount, selectedIndex;
	/**
	 * True when 16 or more roles are owned; then no locked slot is added and the arrows wrap over
	 * owned slots only.
	 */
	boolean hasFullRoster;
	/**
	 * Indexed by role id and sized from RoleData's role count; refilled from GameState by reset().
	 */
	int[] ownedFlags = new int[RoleData.getInstance().getRoleCount()];
	/**
	 * Level per role id, from 0 to 3; the screen shows level + 1 and swaps in the max image at 3.
	 */
	int[] levels = new int[RoleData.getInstance().getRoleCount()];

	/**
	 * One portrait per slot; only the selected one is visible.
	 */
	ImageSprite[] roleImages;
	ImageSprite mainBg, willStartImage, skillIcon1, skillIcon2, specialIcon, driverImage, maxImage, costIcon;
	ScrollNumberSprite levelNumber;
	TextLabel handlingLabel, handlingValue, attackLabel, attackValue, costValue;
	FrameSprite glowAnim, levelGlowAnim, strengthenAnim, buyAnim;
	private FrameSprite maxAnim, leftArrowAnim, rightArrowAnim;
	/**
	 * Indexed by a role's upgradeTypeA to name its first upgrade attribute.
	 */
	String[] speedLabels = { "最高速", "弯道速度", "加速度" };
	/**
	 * Indexed by a role's upgradeTypeB to name its second upgrade attribute.
	 */
	String[] skillLabels = { "最高速度加成", "弯道速度加成", "加速度加成", "不消耗飞弹", "撞击无敌", "金币收益加成", "落雷伤害效果", "极速前进时间", "加速板效果",
			"磁铁获得几率", "飞弹获得概率" };
	/**
	 * Gold needed to go from level i to i + 1; onEvent charges the same amounts, computed as
	 * (level + 1) * 40000.
	 */
	int[] upgradeCosts = { 40000, 80000, 120000 };
	/**
	 * Owned count at the last reset(); refreshOwned() compares against it to detect a change.
	 */
	int lastOwnedCount;
	/**
	 * Maps each slot to a role id, in ascending role id order.
	 */
	int[] ownedIndexes;

	/**
	 * The screen size is read before reset() because every position set there is derived from it.
	 */
	public RoleSelectScene(EventListener listener) {
		this.screenWidth = ScreenManager.getInstance().getWidth();
		this.screenHeight = ScreenManager.getInstance().getHeight();
		this.listener = listener;
		reset();
	}

	/**
	 * Moves the visible portrait to another slot and does nothing if that slot is already
	 * selected. For example, on a 400-wide screen an owned slot goes to (102, 29) and the locked
	 * slot goes to (175, 54).
	 */
	private void selectRole(int index) {
		float x = 0;
		float y = 0;
		if (index != selectedIndex) {
			// Hides the previous portrait first, so only one is shown.
			roleImages[selectedIndex].setVisible(false);
			roleImages[index].setPivot(0.0f, 0.0f);
			x = screenWidth / 2 - 25 - 73;
			y = 29;
			if (index == ownedCount) {
				x = screenWidth / 2 - 25;
				y = 54;
			}
			roleImages[index].setPosition(x, y);
			roleImages[index].setVisible(true);
			// Callers read selectedIndex right after this call to choose the name image.
			selectedIndex = index;

		}
	}

	/**
	 * Recounts owned roles from GameState; show() calls it each time it runs.
	 */
	private void refreshOwned() {
		ownedCount = 0;
		for (int i = 0; i < ownedFlags.length; i++) {
			ownedFlags[i] = GameState.getInstance().roles[i].owned;
			if (ownedFlags[i] == 1) {
				ownedCount++;
			}
		}
		// A changed count makes the slot table and portraits stale, so the whole tree is rebuilt.
		if (lastOwnedCount != ownedCount) {
			hide();
			reset();
		}
	}

	/**
	 * Rebuilds all state and sprites from GameState and ends by starting the fade-in. The level
	 * labels index ownedIndexes[selectedIndex], so at least one owned role is needed.
	 */
	@Override
	public void reset() {
		super.reset();
		hasFullRoster = false;
		for (int i = 0; i < ownedFlags.length; i++) {
			ownedFlags[i] = GameState.getInstance().roles[i].owned;
		}
		ownedCount = 0;
		for (int i = 0; i < ownedFlags.length; i++) {
			ownedFlags[i] = GameState.getInstance().roles[i].owned;
			levels[i] = GameState.getInstance().roles[i].level;
			if (ownedFlags[i] == 1) {
				ownedCount++;
			}
		}
		if (ownedCount >= 16) {
			hasFullRoster = true;
		}
		lastOwnedCount = ownedCount;
		ownedIndexes = new int[ownedCount];
		int j = 0;
		// Builds the slot table and selects the slot that holds the current vice driver; if no
		// owned role matches, selectedIndex keeps its previous value.
		for (int i = 0; i < ownedFlags.length; i++) {
			if (ownedFlags[i] == 1) {
				ownedIndexes[j] = i;
				if (i == GameState.getInstance().viceDriverId) {
					selectedIndex = j;
				}
				j++;
			}
		}
		this.initState = 1;

		// Mirrored horizontally and centred 30 px below the screen centre; later x positions are
		// taken from its width.
		this.mainBg = new ImageSprite("UI/juese_main_bg.png");
		this.mainBg.setScaleX(-1.0f);
		this.mainBg.setPosition(screenWidth / 2, screenHeight / 2 + 30);
		addChild(this.mainBg);

		this.skillIcon1 = new ImageSprite("UI/juese_skill.png");
		// The left column x is 45% of the background width left of centre, plus 50; the icons
		// stack 60 px apart, starting a third of the way down the screen.
		float f = screenWidth / 2 - (mainBg.getWidth() / 100 * 45) + 50;
		float f2 = screenHeight / 3 - 12;
		skillIcon1.setPosition(f, f2);
		addChild(skillIcon1);
		skillIcon2 = new ImageSprite("UI/juese_skill.png");
		f2 += 60;
		skillIcon2.setPosition(f, f2);
		addChild(skillIcon2);
		specialIcon = new ImageSprite("UI/juese_specials.png");
		f2 = screenHeight / 3 - 12 + 120;
		specialIcon.setPosition(f, f2);
		addChild(specialIcon);

		attackLabel = new TextLabel("+", 18);
		attackLabel.setPivotX(0.0f);
		f = screenWidth / 2 - (mainBg.getWidth() / 100 * 45);
		f2 = screenHeight / 3 - 15 + 30;
		f2 -= attackLabel.getHeight() / 3 * 2;
		attackLabel.setPosition(f, f2);
		addChild(attackLabel);
		attackValue = new TextLabel("+", 18);
		attackValue.setX(1.0f);
		attackValue.setTextColor(0xfaa921);
		attackValue.setPosition(f + attackLabel.getWidth(), f2);
		addChild(attackValue);
		handlingLabel = new TextLabel("+", 18);
		handlingLabel.setPivotX(0.0f);
		f2 = screenHeight / 3 - 15 + 90;
		f2 -= handlingLabel.getHeight() / 2;
		handlingLabel.setPosition(f, f2);
		addChild(handlingLabel);
		// The initial text is level * 5 percent; show() overwrites it with the computed attribute
		// value.
		handlingValue = new TextLabel((levels[ownedIndexes[selectedIndex]] * 5) + "%", 18);
		handlingValue.setPivotX(1.0f);
		handlingValue.setTextColor(0xfaa921);
		handlingValue.setPosition(f + handlingLabel.getWidth(), f2);
		addChild(handlingValue);
		willStartImage = new ImageSprite("UI/juese_willstart.png");
		willStartImage.setPivotX(0.0f);
		f2 = screenHeight / 3 - 15 + 150 + willStartImage.getHeight() / 2;
		willStartImage.setPosition(f, f2);
		addChild(willStartImage);

		// Role portraits; with an incomplete roster a locked slot is appended at the end
		if (ownedCount >= 16) {
			this.roleImages = new ImageSprite[ownedCount];
			for (int i = 0; i < this.roleImages.length; i++) {
				this.roleImages[i] = new ImageSprite(
						"UI/" + ((RoleInfo) RoleData.getInstance().roles.get(ownedIndexes[i])).figureImage);
				this.addChild(this.roleImages[i]);
				this.roleImages[i].setVisible(false);
			}
		} else {
			this.roleImages = new ImageSprite[ownedCount + 1];
			for (int i = 0; i < this.roleImages.length; i++) {
				if (i < this.roleImages.length - 1) {
					this.roleImages[i] = new ImageSprite(
							"UI/" + ((RoleInfo) RoleData.getInstance().roles.get(ownedIndexes[i])).figureImage);
				} else {
					this.roleImages[i] = new ImageSprite("UI/role0.png");
				}
				this.addChild(this.roleImages[i]);
				this.roleImages[i].setVisible(false);
			}
		}

		// Shows the selected portrait directly, because selectRole would do nothing here: the
		// index already equals selectedIndex.
		roleImages[selectedIndex].setPivot(0.0f, 0.0f);
		f = screenWidth / 2 - 25 - 73;
		f2 = 20 - 1;
		roleImages[selectedIndex].setPosition(f, f2);
		roleImages[selectedIndex].setVisible(true);
		ImageSprite image = new ImageSprite("UI/juese_vice_driver.png");
		f = screenWidth / 6 * 5 + 30;
		f2 = screenHeight / 4 + 5;
		image.setPosition(f, f2);
		addChild(image);
		Bitmap[] frames = { BitmapCache.getInstance().getBitmap("UI/anim/guangxiao2.png") };
		SpriteSheet sheet = new SpriteSheet();
		sheet.load("UI/anim/guangxiao2.am");
		this.glowAnim = new FrameSprite(sheet, frames);
		glowAnim.setPosition(f, f2);
		glowAnim.setScaleX(-1);
		addChild(glowAnim);
		glowAnim.getAnimation().playAnimation(0);

		// Shows the vice driver's name image, or the main driver's when no vice driver is set
		// (-1).
		if (GameState.getInstance().viceDriverId == -1) {
			driverImage = new ImageSprite("UI/" + ((RoleInfo) RoleData.getInstance().roles.get(GameState.getInstance().mainDriverId)).nameImage);
		} else {
			driverImage = new ImageSprite("UI/" + ((RoleInfo) RoleData.getInstance().roles.get(GameState.getInstance().viceDriverId)).nameImage);
		}
		driverImage.setScale(0.7f);
		f = screenWidth / 6 * 5 + 5;
		f2 = screenHeight / 4 + 43;
		driverImage.setPosition(f, f2);
		addChild(driverImage);
		buttons = new ButtonManager();
		Bitmap[] anims = new Bitmap[3];
		anims[0] = BitmapCache.getInstance().getBitmap("UI/juese_getstar0.png");
		// The star button sends its events to the outer listener with tag 4106; show() makes it
		// visible only on the locked slot.
		this.starButton = Button2.create(anims);
		this.starButton.reset();
		addChild(this.starButton, 1);
		buttons.add(starButton);
		this.starButton.setListener(listener);
		this.starButton.tag = 4106;
		f = screenWidth / 3 * 2 - this.starButton.getWidth() / 2 + 20;
		f2 = screenHeight / 5 * 4;
		this.starButton.setPosition(f, f2);

		anims = new Bitmap[3];
		anims[0] = BitmapCache.getInstance().getBitmap("UI/selectbtn0.png");
		// Reuses the star button's f and f2, so the select button sits exactly on top of it.
		this.selectButton = Button2.create(anims);
		this.selectButton.reset();
		this.selectButton.setAlpha(0.95f);
		addChild(this.selectButton, 1);
		buttons.add(selectButton);
		this.selectButton.setListener(this);
		this.selectButton.setPosition(f, f2);

		// Half transparent and without a listener; it marks the slot that is already the vice
		// driver.
		this.selectedMark = Button2.create("UI/selectbtn2.png");
		this.selectedMark.reset();
		this.selectedMark.setAlpha(0.5f);
		addChild(this.selectedMark, 1);
		buttons.add(selectedMark);
		this.selectedMark.setPosition(f, f2);

		Bitmap[] frames2 = { BitmapCache.getInstance().getBitmap("UI/anim/goumai.png") };
		SpriteSheet sheet2 = new SpriteSheet();
		sheet2.load("UI/anim/goumai.am");
		// Centred on the star button and shown together with either the star or the select button.
		this.buyAnim = new FrameSprite(sheet2, frames2);
		buyAnim.setPosition(f + this.starButton.getWidth() / 2, f2 + this.starButton.getHeight() / 2);
		this.addChild(buyAnim);
		buyAnim.getAnimation().playAnimation(0);

		anims = new Bitmap[3];
		anims[0] = BitmapCache.getInstance().getBitmap("UI/juese_strengthen_btn0.png");
		this.strengthenButton = Button2.create(anims);
		this.strengthenButton.reset();
		addChild(this.strengthenButton, 1);
		buttons.add(strengthenButton);
		this.strengthenButton.setListener(this);
		this.strengthenButton.tag = 4110;
		// Placed relative to half the screen width; the cost icon and value below are laid out
		// from the same expression.
		f = screenWidth / 5 * 3 - 30 + this.strengthenButton.getWidth() / 2 - screenWidth / 2;
		f2 = screenHeight / 5 * 4 - 3;
		this.strengthenButton.setPosition(f, f2);
		Bitmap[] frames3 = { BitmapCache.getInstance().getBitmap("UI/anim/button2.png") };
		SpriteSheet sheet3 = new SpriteSheet();
		sheet3.load("UI/anim/button2.am");
		this.strengthenAnim = new FrameSprite(sheet3, frames3);
		this.strengthenAnim.setPosition(f + this.strengthenButton.getWidth() / 2,
				f2 + this.strengthenButton.getHeight() / 2);
		this.addChild(this.strengthenAnim);
		this.strengthenAnim.setVisible(false);
		this.strengthenAnim.getAnimation().playAnimation(0);

		this.costIcon = new ImageSprite("UI/juese_cost.png");
		this.addChild(this.costIcon);
		f = screenWidth / 5 * 3 + this.strengthenButton.getWidth() / 2 - screenWidth / 2 + 10;
		f2 = screenHeight / 5 * 4 - 20;
		this.costIcon.setPosition(f, f2);
		this.costValue = new TextLabel("0", 22);
		this.addChild(this.costValue);
		// Places the cost text right of the icon, spaced by half of each one's width plus 10 px.
		f = screenWidth / 5 * 3 + this.strengthenButton.getWidth() / 2 - screenWidth / 2 + this.costIcon.getWidth() / 2
				+ this.costValue.getWidth() / 2 + 10;
		f2 = screenHeight / 5 * 4 - 20 - this.costIcon.getHeight() / 2;
		this.costValue.setPosition(f, f2);

		// The arrow buttons use fully transparent images and are given an overridden size; the
		// visible arrows are the two select_zuoyou animations created below.
		ImageSprite image3 = new ImageSprite();
		ImageSprite image4 = new ImageSprite();
		image3.setAlpha(0.0f);
		image4.setAlpha(0.0f);

		image4.setScaleX(-1);

		this.leftArrowButton = Button2.create(image3);
		this.leftArrowButton.setListener(this);
		this.addChild(this.leftArrowButton);
		buttons.add(leftArrowButton);
		f = screenWidth / 4 * 3 - this.starButton.getWidth() / 8 * 7 - 30 + 20;
		f2 = screenHeight / 5 * 3 - 10;
		this.leftArrowButton.setPosition(f, f2);
		this.leftArrowButton.setOverrideSize((int) (f - 30), (int) (f2 - 40));

		this.rightArrowButton = Button2.create(image4);
		this.rightArrowButton.setListener(this);
		this.addChild(this.rightArrowButton);
		buttons.add(rightArrowButton);
		f = screenWidth / 4 * 3 + this.starButton.getWidth() / 3 * 2 - 60 + 20;
		this.rightArrowButton.setPosition(f, f2);
		this.rightArrowButton.setOverrideSize((int) (f - 30), (int) (f2 - 40));

		SpriteSheet sheet4 = new SpriteSheet();
		sheet4.load("UI/anim/select_zuoyou.am");
		Bitmap[] frames4 = { BitmapCache.getInstance().getBitmap("UI/anim/select_zuoyou.png") };
		AnimatedSprite sprite4 = new AnimatedSprite(sheet4, frames4);
		// Both arrow animations wrap the same AnimatedSprite; the right one is mirrored with
		// scaleX -1.
		this.leftArrowAnim = new FrameSprite(sprite4);
		this.addChild(this.leftArrowAnim);
		this.leftArrowAnim.getAnimation().playAnimation(0);
		f = screenWidth / 4 * 3 - this.starButton.getWidth() / 8 * 7 - 60 + 20;
		this.leftArrowAnim.setPosition(f, f2);
		this.addChild(this.leftArrowAnim);
		this.rightArrowAnim = new FrameSprite(sprite4);
		this.addChild(this.rightArrowAnim);
		this.rightArrowAnim.setScaleX(-1);
		this.rightArrowAnim.getAnimation().playAnimation(0);
		f = screenWidth / 4 * 3 + this.starButton.getWidth() / 3 * 2 - 60 + 20;
		this.rightArrowAnim.setPosition(f, f2);

		ImageSprite image5 = new ImageSprite("UI/juese_level.png");
		f = screenWidth / 2 - mainBg.getWidth() / 2 + image5.getWidth() / 2 + 10;
		f2 = screenHeight / 5;
		image5.setPosition(f, f2);
		this.addChild(image5);
		Bitmap[] frames5 = { BitmapCache.getInstance().getBitmap("UI/anim/guangxiao1.png") };
		SpriteSheet sheet5 = new SpriteSheet();
		sheet5.load("UI/anim/guangxiao1.am");
		this.levelGlowAnim = new FrameSprite(sheet5, frames5);
		this.levelGlowAnim.setPosition(f + 30, f2);
		this.addChild(this.levelGlowAnim);
		this.levelGlowAnim.getAnimation().playAnimation(0);

		// Displays level + 1, so stored levels 0 to 2 read as 1 to 3.
		this.levelNumber = new ScrollNumberSprite(levels[ownedIndexes[selectedIndex]] + 1,
				BitmapCache.getInstance().getBitmap("UI/juese_num.png"));
		f = screenWidth / 2 - mainBg.getWidth() / 2 + this.levelNumber.getWidth() + image5.getWidth() + 10;
		f2 = screenHeight / 5 - 10;
		this.levelNumber.setPosition(f, f2);
		this.addChild(this.levelNumber);

		// Takes the number's place once a role reaches level 3; hidden at start.
		maxImage = new ImageSprite("UI/juese_max.png");
		f = screenWidth / 2 - mainBg.getWidth() / 2 + this.levelNumber.getWidth() + image5.getWidth()
				+ maxImage.getWidth() / 2;
		f2 = screenHeight / 5;
		this.maxImage.setPosition(f, f2);
		this.maxImage.setVisible(false);
		this.addChild(this.maxImage);

		SpriteSheet sheet6 = new SpriteSheet();
		sheet6.load("UI/anim/carport_manjishan.am");
		Bitmap[] frames6 = { BitmapCache.getInstance().getBitmap("UI/anim/carport_manjishan.png"),
				BitmapCache.getInstance().getBitmap("UI/juese_strengthen_btn0.png") };
		AnimatedSprite sprite6 = new AnimatedSprite(sheet6, frames6);
		// Drawn on layer 3 above the buttons; animation 2 is its resting loop and animation 1 is
		// the one-shot burst played on reaching the max level.
		this.maxAnim = new FrameSprite(sprite6);
		this.maxAnim.setPosition(this.strengthenButton.getX() + this.strengthenButton.getWidth() / 2,
				this.strengthenButton.getY() + this.strengthenButton.getHeight() / 2 - 15);
		this.addChild(this.maxAnim, 3);
		this.maxAnim.setListener(this);
		this.maxAnim.getAnimation().playAnimation(2);
		// The scene starts fully transparent and a ValueTween is started on it.
		this.setAlpha(0);
		this.startAnimation(new ValueTween(0.4f, 1.0f));
	}

	@Override
	public void onEvent(Notification notification) {
		Object source = notification.getSource();
		if (source == strengthenButton) {
			// Levels stop at 3. For example, level 1 costs (1 + 1) * 40000 = 80000.
			if (levels[ownedIndexes[selectedIndex]] < 3) {
				int consume = (levels[ownedIndexes[selectedIndex]] + 1) * 40000;
				// Not enough gold: stores CoinShopDialog.updateWorldX() in extraCount and hands
				// the event to the outer listener.
				if (GameState.getInstance().getGold() < consume) {
					GameState state = GameState.getInstance();
					GameState.getInstance().getGold();
					state.extraCount = CoinShopDialog.updateWorldX();
					listener.onEvent(notification);
				} else {
					GameState.getInstance().peopleCarSetupCount++;
					// The level is raised before charging, so newLevel * 40000 equals consume. For
					// example, level 1 → 2 charges 2 * 40000 = 80000.
					levels[ownedIndexes[selectedIndex]]++;
					GameState.getInstance().roles[ownedIndexes[selectedIndex]].level = levels[ownedIndexes[selectedIndex]];
					GameState.getInstance().addGold(-levels[ownedIndexes[selectedIndex]] * 40000);
					GameState.getInstance().saveAllRoles(false).savePeopleCarSetupCount().saveGold(true);
					this.addChild(new UpgradeRewardLayer(1));
					// On reaching level 3 the burst plays once while tweening to 15 px above the
					// button centre; onAnimationEnd then returns to loop 2.
					if (levels[ownedIndexes[selectedIndex]] == 3) {
						this.maxAnim.setPosition(
								strengthenButton.getX() + strengthenButton.getWidth() / 2,
								strengthenButton.getY() + strengthenButton.getHeight() / 2);
						this.maxAnim.getAnimation().playAnimation(1, false);
						maxAnim.startAnimation(new LinearTween(0.3f,
								strengthenButton.getX() + strengthenButton.getWidth() / 2, strengthenButton.getY() + strengthenButton.getHeight() / 2 - 15));
					}
					// Reports the role id and new level, for example "uRole(3,2)".
					GameFlags.reportEmigrate(
							"uRole(" + ownedIndexes[selectedIndex] + "," + (GameState.getInstance().roles[ownedIndexes[selectedIndex]].level) + ")");
				}

			}
		} else if (source == leftArrowButton) {
			// Full roster: slot 0 wraps to the last owned slot.
			if (hasFullRoster) {
				if (selectedIndex == 0) {
					selectRole(ownedCount - 1);
				} else {
					selectRole(selectedIndex - 1);
				}
				this.driverImage.setBitmap(BitmapCache.getInstance().getBitmap(
						"UI/" + ((RoleInfo) RoleData.getInstance().roles.get(ownedIndexes[selectedIndex])).nameImage));
			} else {
				// Otherwise the locked slot ownedCount sits between the last owned slot and slot
				// 0. For example, with 5 owned roles, left from 0 goes to 5 and right from 5 goes
				// to 0.
				if (selectedIndex == 0) {
					selectRole(ownedCount);
				} else {
					selectRole(selectedIndex - 1);
				}

				// The locked slot has no role, so the name image keeps its bitmap; show() hides it
				// on that slot.
				if (selectedIndex != ownedCount) {
					this.driverImage.setBitmap(BitmapCache.getInstance().getBitmap(
							"UI/" + ((RoleInfo) RoleData.getInstance().roles.get(ownedIndexes[selectedIndex])).nameImage));
				}
			}

		} else if (source == rightArrowButton) {
			if (hasFullRoster) {
				if (selectedIndex == ownedCount - 1) {
					selectRole(0);
				} else {
					selectRole(selectedIndex + 1);
				}
				this.driverImage.setBitmap(BitmapCache.getInstance().getBitmap(
						"UI/" + ((RoleInfo) RoleData.getInstance().roles.get(ownedIndexes[selectedIndex])).nameImage));
			}else {
				if (selectedIndex == ownedCount) {
					selectRole(0);
				} else {
					selectRole(selectedIndex + 1);
				}
				if (selectedIndex != ownedCount) {
					this.driverImage.setBitmap(BitmapCache.getInstance().getBitmap(
							"UI/" + ((RoleInfo) RoleData.getInstance().roles.get(ownedIndexes[selectedIndex])).nameImage));
				}
			}

		} else if (source == this.selectButton) {
			// A role that is not the main driver becomes the vice driver.
			if (ownedIndexes[selectedIndex] != (GameState.getInstance().mainDriverId)) {
				GameState.getInstance().viceDriverId = ownedIndexes[selectedIndex];
				GameState.getInstance().saveViceDriver();
			} else if (GameState.getInstance().viceDriverId != -1) {
				int temp = GameState.getInstance().viceDriverId;
				GameState.getInstance().viceDriverId = ownedIndexes[selectedIndex];
				GameState.getInstance().mainDriverId = temp;
				GameState.getInstance().saveMainDriver(false).saveViceDriver();
			}
		}
	}

	@Override
	public void onTouch(TouchEvent event) {
		this.buttons.handleTouch(event);
	}

	@Override
	public void onAnimationEnd(FrameSprite sprite) {
		if (sprite == this.maxAnim) {
			if (this.maxAnim.getAnimation().animationId == 1) {
				this.maxAnim.getAnimation().playAnimation(2);
			}
		}
	}

	@Override
	public void draw2(Canvas canvas, Paint paint) {
		super.draw2(canvas, paint);
		GraphicsUtil.fillRect(canvas, 0, 0, screenWidth, screenHeight, 0xff000000, 0.4f);
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			this.hide();
			this.reset();
		} else {
			if (!this.levelNumber.isVisible()) {
				this.selectedIndex = 0;
			}
		}

	}

	@Override
	public void show() {
		this.buttons.updateAll();
		this.strengthenAnim.show();
		this.buyAnim.show();
		this.glowAnim.show();
		this.levelGlowAnim.show();
		this.maxAnim.show();
		this.leftArrowAnim.show();
		// Owned slot: shows the level number, or the max image at level 3, and the attribute rows.
		if (selectedIndex != ownedCount) {
			if (this.levels[ownedIndexes[this.selectedIndex]] < 3) {
				this.levelNumber.setVisible(true);
				this.maxImage.setVisible(false);
				this.levelNumber.setValue(this.levels[ownedIndexes[this.selectedIndex]] + 1);
			} else {
				this.levelNumber.setVisible(false);
				this.maxImage.setVisible(true);
			}

			this.attackLabel.setText(
					speedLabels[((RoleInfo) RoleData.getInstance().roles.get(ownedIndexes[selectedIndex])).upgradeTypeA] + "+");
			this.handlingLabel.setText(
					skillLabels[((RoleInfo) RoleData.getInstance().roles.get(ownedIndexes[selectedIndex])).upgradeTypeB] + "+");
			this.attackValue.setVisible(true);
			// Shows the percent with one decimal; an attribute of 0.05 becomes "5.0%".
			this.attackValue.setText(String.format("%.1f%%", RoleData.getInstance()
					.getUpgrade(ownedIndexes[selectedIndex], levels[ownedIndexes[selectedIndex]])
					.getAttribute(((RoleInfo) RoleData.getInstance().roles.get(ownedIndexes[selectedIndex])).upgradeTypeA) * 100f));
			this.handlingValue.setVisible(true);
			this.handlingValue.setText(String.format("%.1f%%", RoleData.getInstance()
					.getUpgrade(ownedIndexes[selectedIndex], levels[ownedIndexes[selectedIndex]])
					.getAttribute(((RoleInfo) RoleData.getInstance().roles.get(ownedIndexes[selectedIndex])).upgradeTypeB) * 100f));
			// Cost comes from upgradeCosts for levels 0 to 2; for example, level 2 shows 120000.
			if (levels[ownedIndexes[this.selectedIndex]] <= 2) {
				costValue.setText(upgradeCosts[levels[ownedIndexes[this.selectedIndex]]] + "");
				costValue.setVisible(true);
			} else {
				costValue.setVisible(false);
			}
			// Each value is placed 5 px past the end of its label, because the label text length
			// changes with the role.
			this.attackValue.setX(
					screenWidth / 2 - (mainBg.getWidth() / 100 * 45) + this.attackLabel.getWidth() + 5);
			this.handlingValue.setX(
					screenWidth / 2 - (mainBg.getWidth() / 100 * 45) + this.handlingLabel.getWidth() + 5);
		} else {
			this.attackLabel.setText("????");
			this.handlingLabel.setText("????");
			this.attackValue.setVisible(false);
			this.handlingValue.setVisible(false);
			this.costValue.setVisible(false);
			this.levelNumber.setVisible(false);
			this.maxImage.setVisible(false);
		}

		// Locked slot: only the star button and the buy animation remain.
		if (selectedIndex == ownedCount) {
			this.selectedMark.setVisible(false);
			this.selectButton.setVisible(false);
			this.starButton.setVisible(true);
			this.buyAnim.setVisible(true);
			this.strengthenButton.setVisible(false);
			this.driverImage.setVisible(false);
			this.costIcon.setVisible(false);
			this.maxAnim.setVisible(false);
		} else {
			// Below level 3 the strengthen button and cost icon are shown; at level 3 the max
			// animation replaces them.
			if (this.levels[ownedIndexes[this.selectedIndex]] <= 2) {
				this.strengthenButton.setVisible(true);
				this.costIcon.setVisible(true);
				this.maxAnim.setVisible(false);
			} else {

				this.strengthenButton.setVisible(false);
				this.costIcon.setVisible(false);
				this.maxAnim.setVisible(true);
			}
			this.starButton.setVisible(false);
			this.driverImage.setVisible(true);

			// The current vice driver gets the mark instead of the select button.
			if (ownedIndexes[selectedIndex] == GameState.getInstance().viceDriverId) {
				this.selectedMark.setVisible(true);
				this.buyAnim.setVisible(false);
				this.selectButton.setVisible(false);
			} else {

				this.selectedMark.setVisible(false);
				this.selectButton.setVisible(true);
				this.buyAnim.setVisible(true);
				
			}
		}

		// With at most one owned role, the select button and buy animation are hidden whatever
		// slot is shown.
		if (this.ownedCount <= 1) {
			this.buyAnim.setVisible(false);
			this.selectButton.setVisible(false);
		}
		// Runs last, so a rebuild caused by a changed owned count replaces everything set above.
		refreshOwned();
	}
}
