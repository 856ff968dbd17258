/*
 * Builds and runs the role selection screen. reset() reads each role's owned flag and level from
 * GameState, maps page positions to role ids, and adds every sprite, button and animation as a
 * child. currentIndex is a page position. When fewer than 16 roles are owned, one extra page at
 * index unlockedCount shows a dark placeholder with a buy button instead of a role. Touches go
 * through buttonGroup. The buy button, and a strengthen tap without enough gold, go to the outer
 * listener; every other button reports to onEvent here. show() sets texts, level and button
 * visibility for the current page, then calls refreshOwnedRoles(), which rebuilds the layer when
 * the owned count has changed.
 */
package com.raldador.tar.scene;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import app.anim.FrameSprite;
import app.anim.ImageSprite;
import app.anim.LinearTween;
import app.anim.OverlayLayer;
import app.anim.ScrollNumberSprite;
import app.anim.SceneNode;
import app.anim.SpriteListener;
import app.anim.TextLabel;
import app.anim.ValueTween;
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
import com.raldador.core.ScreenManager;
import com.raldador.core.GameFlags;
import com.raldador.tar.data.GameState;
import com.raldador.tar.data.RoleData;
import com.raldador.tar.data.RoleInfo;

/**
 * Implements EventListener so the buttons it creates can report to onEvent, and SpriteListener so
 * maxAnim's end can be caught in onAnimationEnd.
 */
public final class RoleSelectLayer extends SceneNode implements Component,
		EventListener, SpriteListener {

	// 角色图片
	ImageSprite[] roleIcons;
	// 当前角色名字图片
	ImageSprite roleName;
	// 升级按钮
	Button2 strengthenButton;
	// 购买按钮
	Button2 buyButton;
	// 选择按钮
	Button2 selectButton;
	// 当前角色已选择按钮
	Button2 selectedButton;
	/**
	 * Holds every button created in reset(); onTouch passes all touches to it, and show() calls
	 * updateAll on it.
	 */
	public ButtonManager buttonGroup;
	// 翻页按钮
	Button2 leftArrow, rightArrow;
	/**
	 * Both arrow animations wrap the same AnimatedSprite instance. The right one is mirrored with
	 * a negative X scale.
	 */
	private FrameSprite leftArrowAnim, rightArrowAnim;
	/**
	 * A page position, not a role id: the role id is unlockedIndexes[currentIndex]. The value
	 * unlockedCount means the placeholder page.
	 */
	int currentIndex;
	/**
	 * Receives buy-button taps and strengthen taps made while gold is short.
	 */
	EventListener listener = null; // 事件接受者

	FrameSprite strengthenAnim, buyAnim;
	/**
	 * Shown instead of the strengthen button once a role reaches stored level 3. It plays
	 * animation 1 once on reaching that level and loops animation 2 otherwise.
	 */
	private FrameSprite maxAnim;
	// 技能数值显示。
	TextLabel skillText1, skillValue1, skillText2, skillValue2;
	ImageSprite skillIcon1, skillIcon2, specialIcon;
	ImageSprite willStartIcon, costIcon;
	TextLabel costText;
	// 技能名称，写死。
	String[] skillNames1 = { "最高速", "弯道速度", "加速度" };
	/**
	 * Indexed by RoleInfo.upgradeTypeB in show().
	 */
	String[] skillNames2 = { "最高速度加成", "弯道速度加成", "加速度加成", "不消耗飞弹", "撞击无敌",
			"金币收益加成", "落雷伤害效果", "极速前进时间", "加速版效果", "磁铁获得几率",	"飞弹获得概率" };
	/**
	 * Cost to raise a role from stored level i, for i in 0..2. It matches the (level + 1) * 40000
	 * used by onEvent; for example, stored level 1 costs 80000.
	 */
	int[] levelCosts = { 40000, 80000, 120000 };
	// 等级显示
	ScrollNumberSprite levelNumber;
	ImageSprite maxSign;
	// 当前拥有角色表1/0
	int[] ownedFlags = new int[RoleData.getInstance().getRoleCount()];
	/**
	 * Stored levels run from 0 to 3; the screen shows the stored level plus one, and 3 is the
	 * maximum.
	 */
	int[] roleLevels = new int[RoleData.getInstance().getRoleCount()];
	int[] tempCounts = new int[3];
	/**
	 * Number of roles whose owned flag is 1, recounted by reset() and refreshOwnedRoles().
	 */
	int unlockedCount;
	/**
	 * Snapshot of unlockedCount taken in reset(). refreshOwnedRoles() compares against it to
	 * decide on a rebuild.
	 */
	int prevUnlockedCount;
	/**
	 * True when at least 16 roles are owned. Paging then wraps within the owned roles and no
	 * placeholder page exists.
	 */
	boolean canWrap;
	/**
	 * Maps page position to role id, in ascending role-id order; for example, owned ids 0, 3 and 7
	 * give {0, 3, 7}.
	 */
	int[] unlockedIndexes;
	int stage;
	OverlayLayer pendingEffect = null;
	float screenWidth = ScreenManager.getInstance().getWidth();
	float screenHeight = ScreenManager.getInstance().getHeight();

	public RoleSelectLayer(EventListener listener) {
		this.listener = listener;

		reset();
	}

	/**
	 * Hides the current page's figure and shows the one at whichIndex with a top-left pivot; does
	 * nothing if the index is unchanged. Callers must refresh roleName themselves.
	 */
	private void selectRole(int whichIndex) {
		if (whichIndex != currentIndex) {
			roleIcons[currentIndex].setVisible(false);
			roleIcons[whichIndex].setPivot(0, 0);
			float roleX = screenWidth / 2 - 366 + 20 - 73;
			float roleY = 19;
			// 未拥有角色的占位图位置不同
			if (whichIndex == unlockedCount) {
				// The placeholder sits 73 pixels further right and 35 pixels lower than an owned
				// role's figure.
				roleX = screenWidth / 2 - 366 + 20;
				roleY = 54;
			}
			roleIcons[whichIndex].setPosition(roleX, roleY);
			roleIcons[whichIndex].setVisible(true);
			currentIndex = whichIndex;
		}
	}

	// 拥有角色数量变化时重建界面
	private void refreshOwnedRoles() {
		// Recounts owned roles from GameState without touching levels or sprites. Only a change in
		// the count, not in which roles are owned, triggers hide() and a full reset().
		unlockedCount = 0;
		for (int i = 0; i < ownedFlags.length; i++) {
			ownedFlags[i] = GameState.getInstance().roles[i].owned;
			if (ownedFlags[i] == 1) {
				unlockedCount++;
			}
		}
		if (prevUnlockedCount != unlockedCount) {
			hide();
			reset();
		}
	}

	/**
	 * Rebuilds the whole screen from GameState. currentIndex is moved to the main driver's page
	 * only if that role is owned; otherwise it keeps its previous value. The code after the
	 * figures are built indexes roleLevels through unlockedIndexes[currentIndex], so it needs
	 * currentIndex below unlockedCount.
	 */
	@Override
	public final void reset() {
		super.reset();

		canWrap = false;

		for (int i = 0; i < ownedFlags.length; i++) {
			ownedFlags[i] = GameState.getInstance().roles[i].owned;
		}

		unlockedCount = 0;
		for (int i = 0; i < ownedFlags.length; i++) {
			ownedFlags[i] = GameState.getInstance().roles[i].owned;
			roleLevels[i] = GameState.getInstance().roles[i].level;

			if (ownedFlags[i] == 1) {
				unlockedCount++;
			}
		}

		// This threshold must match the one that chooses the roleIcons layout further down, since
		// canWrap decides whether the placeholder page can be reached.
		if (unlockedCount >= 16) {
			canWrap = true;
		}

		prevUnlockedCount = unlockedCount;

		// Fills unlockedIndexes in role-id order and, in the same pass, finds the main driver's
		// page position.
		unlockedIndexes = new int[unlockedCount];
		int p = 0;
		for (int i = 0; i < ownedFlags.length; i++) {
			if (ownedFlags[i] == 1) {
				unlockedIndexes[p] = i;

				if (i == GameState.getInstance().mainDriverId) {
					currentIndex = p;
				}

				p += 1;
			}
		}

		stage = 1;

		ImageSprite bg = new ImageSprite("UI/juese_main_bg.png");
		bg.setPosition(screenWidth / 2, screenHeight / 2 + 30);
		addChild(bg);

		// 显示技能数值

		skillIcon1 = new ImageSprite("UI/juese_skill.png");
		// The skill icons share column x1 and are spaced 60 pixels apart vertically, starting at a
		// third of the screen height minus 12.
		float x1 = screenWidth / 5 * 3 + 50;
		float y1 = screenHeight / 3 - 12;
		skillIcon1.setPosition(x1, y1);
		addChild(skillIcon1);

		skillIcon2 = new ImageSprite("UI/juese_skill.png");
		y1 = screenHeight / 3 - 12 + 60;
		skillIcon2.setPosition(x1, y1);
		addChild(skillIcon2);

		specialIcon = new ImageSprite("UI/juese_specials.png");
		y1 = screenHeight / 3 - 12 + 120;
		specialIcon.setPosition(x1, y1);
		addChild(specialIcon);

		skillText1 = new TextLabel("+", 18);
		skillText1.setPivotX(0);
		float x2 = screenWidth / 5 * 3;
		float y2 = screenHeight / 3 - 15 + 30 - skillText1.getHeight() / 3 * 2;
		skillText1.setPosition(x2, y2);
		addChild(skillText1);
		skillValue1 = new TextLabel("+", 18);
		skillValue1.setTextColor(0xfaa921);
		skillValue1.setX(1);
		skillValue1.setPosition(x2 + skillText1.getWidth() + 5, y2);
		addChild(skillValue1);
		skillText2 = new TextLabel("+", 18);
		skillText2.setPivotX(0);
		y2 = screenHeight / 3 - 15 + 90 - skillText1.getHeight() / 2;
		skillText2.setPosition(x2, y2);
		addChild(skillText2);
		skillValue2 = new TextLabel("+", 18);
		skillValue2.setTextColor(0xfaa921);
		skillValue2.setPivotX(1);
		skillValue2.setPosition(x2 + skillText2.getWidth() + 5, y2);
		addChild(skillValue2);
		willStartIcon = new ImageSprite("UI/juese_willstart.png");
		willStartIcon.setPivotX(0);
		y2 = screenHeight / 3 - 15 + 150 + willStartIcon.getHeight() / 2;
		willStartIcon.setPosition(x2, y2);
		addChild(willStartIcon);

		// 至少16个角色时可循环翻页，不再显示未拥有占位
		if (unlockedCount >= 16) {
			// One figure per owned role, all hidden; only the current one is made visible below.
			roleIcons = new ImageSprite[unlockedCount];
			for (int i = 0; i < roleIcons.length; i++) {
				roleIcons[i] = new ImageSprite("UI/"
						+ ((RoleInfo) RoleData.getInstance().roles.get(unlockedIndexes[i])).figureImage);
				addChild(roleIcons[i]);
				roleIcons[i].setVisible(false);
			}
		} else {
			// One extra slot at the end holds the placeholder, so the placeholder's index equals
			// unlockedCount.
			roleIcons = new ImageSprite[unlockedCount + 1];
			for (int i = 0; i < roleIcons.length; i++) {
				if (i < roleIcons.length - 1) {
					roleIcons[i] = new ImageSprite("UI/"
							+ ((RoleInfo) RoleData.getInstance().roles.get(unlockedIndexes[i])).figureImage);
				} else {
					// 黑暗
					roleIcons[i] = new ImageSprite("UI/role0.png");
				}
				addChild(roleIcons[i]);
				roleIcons[i].setVisible(false);
			}
		}

		// 锚点设为左上
		roleIcons[currentIndex].setPivot(0, 0);
		// Same spot selectRole uses for an owned role's figure.
		float x = screenWidth / 2 - 366 + 20 - 73;
		float y = 19;
		roleIcons[currentIndex].setPosition(x, y);
		roleIcons[currentIndex].setVisible(true);

		ImageSprite mainDriver = new ImageSprite("UI/juese_main_driver.png");
		float x3 = screenWidth / 6 - 30;
		float y3 = screenHeight / 4 + 5;
		mainDriver.setPosition(x3, y3);
		addChild(mainDriver);

		Bitmap[] imgSpotlight = new Bitmap[1];
		imgSpotlight[0] = BitmapCache.getInstance().getBitmap(
				"UI/anim/guangxiao2.png");
		SpriteSheet sheetSpotlight = new SpriteSheet();
		sheetSpotlight.load("UI/anim/guangxiao2.am");
		glowAnim1 = new FrameSprite(sheetSpotlight, imgSpotlight);
		glowAnim1.setPosition(x3, y3);
		glowAnim1.setScaleX(-1);// 翻转过来
		addChild(glowAnim1);
		glowAnim1.getAnimation().playAnimation(0);

		// A mainDriverId of -1 leaves the name sprite without a bitmap.
		if (GameState.getInstance().mainDriverId == -1) {
			roleName = new ImageSprite();
		} else {
			roleName = new ImageSprite("UI/"
					+ ((RoleInfo) RoleData.getInstance().roles.get(GameState.getInstance().mainDriverId)).nameImage);
		}
		roleName.setScale(0.7f);
		x3 = screenWidth / 6 - 15;
		y3 = screenHeight / 4 + 43;
		roleName.setPosition(x3, y3);
		addChild(roleName);

		// 按钮 购买
		buttonGroup = new ButtonManager();
		Bitmap[] imgBuy = new Bitmap[3];
		imgBuy[0] = BitmapCache.getInstance().getBitmap(
				"UI/juese_getstar0.png");
		buyButton = Button2.create(imgBuy);
		buyButton.reset();
		addChild(buyButton, 1);
		buttonGroup.add(buyButton);
		// Buy taps go straight to the outer listener, not to this layer's onEvent.
		buyButton.setListener(listener);
		buyButton.tag = 4106;
		x = screenWidth / 3 - buyButton.getWidth() / 2 - 20;
		y = screenHeight / 5 * 4;
		buyButton.setPosition(x, y);

		// 按钮 选择
		Bitmap[] imgSelect = new Bitmap[3];
		imgSelect[0] = BitmapCache.getInstance().getBitmap(
				"UI/selectbtn0.png");
		selectButton = Button2.create(imgSelect);
		selectButton.reset();
		selectButton.setAlpha(0.95f);
		addChild(selectButton, 1);
		buttonGroup.add(selectButton);
		// The select button reports here; onEvent sets or swaps the driver ids.
		selectButton.setListener(this);
		selectButton.setPosition(x, y);
		// Drawn at the same spot as selectButton with no listener; show() makes exactly one of the
		// two visible on an owned role's page.
		selectedButton = Button2.create("UI/selectbtn2.png");
		selectedButton.reset();
		selectedButton.setAlpha(0.5f);
		addChild(selectedButton, 1);
		buttonGroup.add(selectedButton);
		selectedButton.setPosition(x, y);
		// 兑换
		Bitmap[] imgAnim1 = new Bitmap[1];
		imgAnim1[0] = BitmapCache.getInstance().getBitmap(
				"UI/anim/goumai.png");
		SpriteSheet sheet1 = new SpriteSheet();
		sheet1.load("UI/anim/goumai.am");
		buyAnim = new FrameSprite(sheet1, imgAnim1);
		// Centered on the buy button, which shares its position with the select buttons.
		buyAnim.setPosition(x + buyButton.getWidth() / 2, y + buyButton.getHeight() / 2);
		addChild(buyAnim);
		buyAnim.getAnimation().playAnimation(0);

		// 按钮 升级
		Bitmap[] imgStrengthen = new Bitmap[3];
		imgStrengthen[0] = BitmapCache.getInstance().getBitmap(
				"UI/juese_strengthen_btn0.png");
		strengthenButton = Button2.create(imgStrengthen);
		strengthenButton.reset();
		addChild(strengthenButton, 1);
		buttonGroup.add(strengthenButton);
		strengthenButton.setListener(this);
		strengthenButton.tag = 4110;
		float x6 = screenWidth / 5 * 3 - 45 + strengthenButton.getWidth() / 2;
		float y6 = screenHeight / 5 * 4 - 3;
		strengthenButton.setPosition(x6, y6);

		Bitmap[] imgAnim2 = new Bitmap[1];
		imgAnim2[0] = BitmapCache.getInstance().getBitmap(
				"UI/anim/button2.png");
		SpriteSheet sheet2 = new SpriteSheet();
		sheet2.load("UI/anim/button2.am");
		strengthenAnim = new FrameSprite(sheet2, imgAnim2);
		strengthenAnim.setPosition(x6 + strengthenButton.getWidth() / 2, y6 + strengthenButton.getHeight() / 2);
		// Created hidden and playing; nothing in this layer makes it visible again.
		strengthenAnim.setVisible(false);
		addChild(strengthenAnim);
		strengthenAnim.getAnimation().playAnimation(0);
		costIcon = new ImageSprite("UI/juese_cost.png");
		addChild(costIcon);
		float x7 = screenWidth / 5 * 3 + strengthenButton.getWidth() / 2 - 5;
		float y7 = screenHeight / 5 * 4 - 20;
		costIcon.setPosition(x7, y7);
		// Its X depends on its own width at the initial "0" text, so longer costs set later keep
		// this position.
		costText = new TextLabel("0", 22);
		addChild(costText);
		x7 = screenWidth / 5 * 3 + strengthenButton.getWidth() / 2
				+ costIcon.getWidth() / 2 + costText.getWidth() / 2 - 5;
		y7 = screenHeight / 5 * 4 - 20 - costIcon.getHeight() / 2;
		costText.setPosition(x7, y7);

		// 翻页按钮
		ImageSprite arrowIcon1 = new ImageSprite();
		ImageSprite arrowIcon2 = new ImageSprite();
		// The arrow buttons use fully transparent images; the visible arrows are the separate
		// animations added below at the same coordinates.
		arrowIcon1.setAlpha(0f);
		arrowIcon2.setAlpha(0f);
		arrowIcon2.setScaleX(-1);
		leftArrow = Button2.create(arrowIcon1);
		leftArrow.setListener(this);
		addChild(leftArrow);
		buttonGroup.add(leftArrow);
		float x4 = screenWidth / 3 - buyButton.getWidth() / 8 * 7;
		float y4 = screenHeight / 5 * 3;
		leftArrow.setPosition(x4, y4);
		leftArrow.setOverrideSize((int) (x4 - 30), (int) (y4 - 40)); // 扩大一点范围
		rightArrow = Button2.create(arrowIcon2);
		rightArrow.setListener(this);
		addChild(rightArrow);
		buttonGroup.add(rightArrow);
		float x5 = screenWidth / 3 + buyButton.getWidth() / 3 * 2;
		rightArrow.setPosition(x5, y4);
		rightArrow.setOverrideSize((int) (x5 - 30), (int) (y4 - 40)); // 扩大一点范围

		SpriteSheet arrowSheet = new SpriteSheet();
		arrowSheet.load("UI/anim/select_zuoyou.am");
		Bitmap[] arrowImgs = new Bitmap[1];
		arrowImgs[0] = BitmapCache.getInstance().getBitmap(
				"UI/anim/select_zuoyou.png");
		AnimatedSprite arrowsprite = new AnimatedSprite(arrowSheet, arrowImgs);
		// Built from the shared arrowsprite so the left and right arrows play the same frames.
		leftArrowAnim = new FrameSprite(arrowsprite);
		addChild(leftArrowAnim);
		leftArrowAnim.getAnimation().playAnimation(0);
		float x8 = screenWidth / 3 - buyButton.getWidth() / 8 * 7;
		float y8 = screenHeight / 5 * 3;
		leftArrowAnim.setPosition(x8, y8);
		rightArrowAnim = new FrameSprite(arrowsprite);
		addChild(rightArrowAnim);
		// 反向
		rightArrowAnim.setScaleX(-1);
		rightArrowAnim.getAnimation().playAnimation(0);
		float x9 = screenWidth / 3 + buyButton.getWidth() / 3 * 2;
		rightArrowAnim.setPosition(x9, y8);

		// Starts at the current role's stored level plus one, matching show()'s display; this
		// reads unlockedIndexes[currentIndex] and so needs an owned role on the current page.
		levelNumber = new ScrollNumberSprite(
				roleLevels[unlockedIndexes[currentIndex]] + 1, BitmapCache
						.getInstance().getBitmap("UI/juese_num.png"));
		// Right-aligns the number 40 pixels inside the background's right edge.
		float x10 = screenWidth / 2 + bg.getWidth() / 2
				- levelNumber.getWidth() - 40;
		float y10 = screenHeight / 5 - 10;
		levelNumber.setPosition(x10, y10);
		addChild(levelNumber);
		ImageSprite levelIcon = new ImageSprite("UI/juese_level.png");
		float x11 = screenWidth / 2 + bg.getWidth() / 2 - levelNumber.getWidth()
				- levelIcon.getWidth() - 20;
		float y11 = screenHeight / 5;
		levelIcon.setPosition(x11, y11);
		addChild(levelIcon);
		Bitmap[] imgSpotlight2 = new Bitmap[1];
		imgSpotlight2[0] = BitmapCache.getInstance().getBitmap(
				"UI/anim/guangxiao1.png");
		SpriteSheet sheetSpotlight2 = new SpriteSheet();
		sheetSpotlight2.load("UI/anim/guangxiao1.am");
		glowAnim2 = new FrameSprite(sheetSpotlight2, imgSpotlight2);
		glowAnim2.setPosition(x11 + 30, y11);
		addChild(glowAnim2);
		glowAnim2.getAnimation().playAnimation(0);

		maxSign = new ImageSprite("UI/juese_max.png");
		float x12 = screenWidth / 2 + bg.getWidth() / 2
				- levelNumber.getWidth() - 32;
		float y12 = screenHeight / 5;
		maxSign.setPosition(x12, y12);
		maxSign.setVisible(false);
		addChild(maxSign);

		SpriteSheet maxsheet = new SpriteSheet();
		maxsheet.load("UI/anim/carport_manjishan.am");
		Bitmap[] maximgs = new Bitmap[2];
		maximgs[0] = BitmapCache.getInstance().getBitmap(
				"UI/anim/carport_manjishan.png");
		maximgs[1] = BitmapCache.getInstance().getBitmap(
				"UI/juese_strengthen_btn0.png");
		AnimatedSprite maxanimSprite = new AnimatedSprite(maxsheet, maximgs);
		maxAnim = new FrameSprite(maxanimSprite);
		// Rests 15 pixels above the strengthen button's center. onEvent moves it to the exact
		// center and tweens it back to this spot.
		maxAnim.setPosition(strengthenButton.getX() + strengthenButton.getWidth()
				/ 2, strengthenButton.getY() + strengthenButton.getHeight() / 2
				- 15);
		addChild(maxAnim, 3);
		maxAnim.setListener(this);
		// Starts in animation 2. onAnimationEnd returns it there after the one-shot animation 1.
		maxAnim.getAnimation().playAnimation(2);

		// 淡入
		setAlpha(0);
		startAnimation(new ValueTween(0.4f, 1f));
	}

	/**
	 * Dispatches on which child sent the notification. Strengthening, paging and driver selection
	 * all change shared fields; show() later turns those fields into visibility and texts.
	 */
	@Override
	public final void onEvent(Notification notification) {
		Object source = notification.getSource();
		if (source == strengthenButton) {
			// Only stored levels 0 to 2 can be raised; taps at level 3 do nothing.
			if (roleLevels[unlockedIndexes[currentIndex]] < 3) {
				// The price of the next level. For example, stored level 2 gives (2 + 1) * 40000 =
				// 120000, the same as levelCosts[2].
				int singleRoleExps = (roleLevels[unlockedIndexes[currentIndex]] + 1) * 40000;

				if (GameState.getInstance().getGold() < singleRoleExps) {
					// 金币不足，交给外部处理
					GameState state = GameState.getInstance();
					GameState.getInstance().getGold();
					// Records CoinShopDialog.updateWorldX() in extraCount before forwarding the
					// same notification to the outer listener.
					state.extraCount = CoinShopDialog.updateWorldX();

					listener.onEvent(notification);
				} else {
					// The level is raised in both the local array and GameState before gold is
					// charged, so the charge below uses the new level.
					GameState.getInstance().peopleCarSetupCount += 1;
					roleLevels[unlockedIndexes[currentIndex]] += 1;
					GameState.getInstance().roles[unlockedIndexes[currentIndex]].level = roleLevels[unlockedIndexes[currentIndex]];

					// Because the level was already incremented, new level * 40000 equals the
					// price checked above; for example, going from 0 to 1 charges 40000.
					GameState.getInstance().addGold(
							-(roleLevels[unlockedIndexes[currentIndex]] * 40000));

					GameState.getInstance().saveAllRoles(false).savePeopleCarSetupCount().saveGold(true);

					// Adds an UpgradeRewardLayer(1) as a child of this layer on every successful
					// upgrade.
					this.addChild(new UpgradeRewardLayer(1));
					// On reaching the maximum, maxAnim jumps to the button center, plays animation
					// 1 once, and tweens up to its resting spot over 0.3.
					if (roleLevels[unlockedIndexes[currentIndex]] == 3) {
						maxAnim.setPosition(strengthenButton.getX()
								+ strengthenButton.getWidth() / 2,
								strengthenButton.getY()
										+ strengthenButton.getHeight() / 2);
						maxAnim.getAnimation().playAnimation(1, false);
						maxAnim
								.startAnimation(new LinearTween(
										0.3f,
										strengthenButton.getX()
												+ strengthenButton
														.getWidth() / 2,
										strengthenButton.getY()
												+ strengthenButton
														.getHeight() / 2
												- 15));
					}

					// Reports the role id and its new stored level in the form uRole(id,level),
					// for example uRole(4,2).
					GameFlags.reportEmigrate("uRole("
							+ unlockedIndexes[currentIndex]
							+ ","
							+ GameState.getInstance().roles[unlockedIndexes[currentIndex]].level
							+ ")");
				}
			}

		} else if (source == leftArrow) {
			// Wrapping pages cycle through 0..unlockedCount-1; from page 0, left goes to the last
			// owned role.
			if (canWrap) {
				if (currentIndex == 0) {
					selectRole(unlockedCount - 1);
				} else {
					selectRole(currentIndex - 1);
				}

				roleName.setBitmap(BitmapCache.getInstance().getBitmap(
						"UI/" + ((RoleInfo) RoleData.getInstance().roles.get(unlockedIndexes[currentIndex])).nameImage));
			} else {
				// Without wrapping, the placeholder at unlockedCount is part of the cycle, so left
				// from page 0 lands on it.
				if (currentIndex == 0) {
					selectRole(unlockedCount);
				} else {
					selectRole(currentIndex - 1);
				}
				// The placeholder has no role id to look up; roleName keeps its old bitmap, and
				// show() hides it on that page.
				if (currentIndex != unlockedCount) {
					roleName.setBitmap(BitmapCache.getInstance().getBitmap(
							"UI/" + ((RoleInfo) RoleData.getInstance().roles.get(unlockedIndexes[currentIndex])).nameImage));
				}
			}

		} else if (source == rightArrow) {
			if (canWrap) {
				if (currentIndex == unlockedCount - 1) {
					selectRole(0);
				} else {
					selectRole(currentIndex + 1);
				}

				roleName.setBitmap(BitmapCache.getInstance().getBitmap(
						"UI/" + ((RoleInfo) RoleData.getInstance().roles.get(unlockedIndexes[currentIndex])).nameImage));
			} else {
				if (currentIndex == unlockedCount) {
					selectRole(0);
				} else {
					selectRole(currentIndex + 1);
				}
				if (currentIndex != unlockedCount) {
					roleName.setBitmap(BitmapCache.getInstance().getBitmap(
							"UI/" + ((RoleInfo) RoleData.getInstance().roles.get(unlockedIndexes[currentIndex])).nameImage));
				}
			}

		} else if (source == selectButton) {
			// Picking a role that is not the vice driver only replaces the main driver.
			if (unlockedIndexes[currentIndex] != GameState.getInstance().viceDriverId) {
				GameState.getInstance().mainDriverId = unlockedIndexes[currentIndex];
				
				// 存
				GameState.getInstance().saveMainDriver(true);

			} else {
				// 两次存储交换
				int lastMainCar = GameState.getInstance().mainDriverId;

				// Picking the current vice driver swaps the two. For example, main 2 and vice 5,
				// with role 5 picked, become main 5 and vice 2.
				GameState.getInstance().mainDriverId = unlockedIndexes[currentIndex];
				GameState.getInstance().viceDriverId = lastMainCar;

				// 存
				GameState.getInstance().saveMainDriver(false).saveViceDriver();

			}
		}
	}

	@Override
	public final void onTouch(TouchEvent event) {
		// All touch handling is delegated to buttonGroup, which reports to the listeners set on
		// each button.
		buttonGroup.handleTouch(event);
	}

	@Override
	public final void onAnimationEnd(FrameSprite sprite) {
		// Only the end of the one-shot animation 1 switches maxAnim to animation 2.
		if (sprite == maxAnim) {
			if (maxAnim.getAnimation().animationId == 1) {
				maxAnim.getAnimation().playAnimation(2);
			}
		}
	}

	@Override
	public final void draw2(Canvas g, Paint p) {
		super.draw2(g, p);

		// Fills the full screen with black at 0.4 alpha after the children have been drawn.
		GraphicsUtil.fillRect(g, 0, 0, screenWidth, screenHeight, Color.BLACK,
				0.4f);
	}

	/**
	 * Spotlight animations created in reset(), next to the driver label and the level icon.
	 */
	FrameSprite glowAnim1, glowAnim2;

	@Override
	public final void setVisible(boolean flag) {
		super.setVisible(flag);

		// Making the layer visible runs hide() and a full reset(), so it always reopens from fresh
		// GameState data.
		if (flag) {
			hide();
			reset();
		}
	}

	@Override
	public final void show() {
		// Refreshes all buttons and calls show() on each looping animation before the
		// page-specific updates below.
		buttonGroup.updateAll();

		strengthenAnim.show();
		buyAnim.show();
		glowAnim1.show();
		glowAnim2.show();
		maxAnim.show();

		leftArrowAnim.show();

		// An owned role's page gets level, skill texts and cost; the placeholder page gets "????"
		// and hides the numbers.
		if (currentIndex != unlockedCount) {
			if (roleLevels[unlockedIndexes[currentIndex]] < 3) {
				levelNumber.setVisible(true);
				maxSign.setVisible(false);
				// Stored levels 0 to 2 display as 1 to 3; stored level 3 shows maxSign instead.
				levelNumber.setValue(roleLevels[unlockedIndexes[currentIndex]] + 1);

			} else {
				levelNumber.setVisible(false);
				maxSign.setVisible(true);
			}

			// The skill name comes from the role's upgrade type and is followed by "+".
			skillText1.setText(skillNames1[((RoleInfo) RoleData.getInstance()
					.roles.get(unlockedIndexes[currentIndex])).upgradeTypeA]
					+ "+");
			skillText2.setText(skillNames2[((RoleInfo) RoleData.getInstance()
					.roles.get(unlockedIndexes[currentIndex])).upgradeTypeB]
					+ "+");
			// The attribute is shown as a percentage with one decimal; for example, 0.125 becomes
			// "12.5%".
			skillValue1.setText(String.format(
					"%.1f%%",
					RoleData.getInstance().getUpgrade(
							unlockedIndexes[currentIndex],
							roleLevels[unlockedIndexes[currentIndex]]).getAttribute(
							((RoleInfo) RoleData.getInstance().roles.get(
									unlockedIndexes[currentIndex])).upgradeTypeA) * 100));
			skillValue2.setText(String.format(
					"%.1f%%",
					RoleData.getInstance().getUpgrade(
							unlockedIndexes[currentIndex],
							roleLevels[unlockedIndexes[currentIndex]]).getAttribute(
							((RoleInfo) RoleData.getInstance().roles.get(
									unlockedIndexes[currentIndex])).upgradeTypeB) * 100));

			// 消耗
			if (roleLevels[unlockedIndexes[currentIndex]] <= 2) {
				// levelCosts is indexed by the current stored level, so the text shows the price
				// of the next upgrade; for example, stored 0 gives "40000".
				costText.setText(levelCosts[roleLevels[unlockedIndexes[currentIndex]]]
						+ "");
				costText.setVisible(true);
			} else {
				costText.setVisible(false);
			}

			skillValue1.setVisible(true);
			skillValue2.setVisible(true);
			// Values are re-placed after the names change so each value follows its name with a
			// 5-pixel gap.
			skillValue1.setX(screenWidth / 5 * 3 + skillText1.getWidth() + 5);
			skillValue2.setX(screenWidth / 5 * 3 + skillText2.getWidth() + 5);
		} else {
			// The placeholder page stands for an unowned role, so no stats or cost are shown.
			skillText1.setText("????");
			skillText2.setText("????");
			skillValue1.setVisible(false);
			skillValue2.setVisible(false);
			costText.setVisible(false);
			levelNumber.setVisible(false);
			maxSign.setVisible(false);
		}

		// On the placeholder page, only the buy button and its animation are shown among the
		// buttons.
		if (currentIndex == unlockedCount) {
			selectedButton.setVisible(false);
			selectButton.setVisible(false);
			buyButton.setVisible(true);
			buyAnim.setVisible(true);
			strengthenButton.setVisible(false);
			roleName.setVisible(false);
			costIcon.setVisible(false);
			maxAnim.setVisible(false);
		} else {
			costIcon.setVisible(true);
			// Below the maximum, the strengthen button and cost icon show; at level 3, maxAnim
			// takes their place.
			if (roleLevels[unlockedIndexes[currentIndex]] <= 2) {
				strengthenButton.setVisible(true);
				costIcon.setVisible(true);
				maxAnim.setVisible(false);
			} else {
				strengthenButton.setVisible(false);
				costIcon.setVisible(false);
				maxAnim.setVisible(true);
			}
			buyButton.setVisible(false);
			roleName.setVisible(true);

			// The main driver's page shows the dimmed selectedButton; other owned roles show the
			// selectable button.
			if (unlockedIndexes[currentIndex] == GameState.getInstance().mainDriverId) {
				selectedButton.setVisible(true);
				selectButton.setVisible(false);
				buyAnim.setVisible(false);
			} else {
				selectedButton.setVisible(false);
				selectButton.setVisible(true);
				buyAnim.setVisible(true);
			}
		}

		// Each show() re-reads ownership, so a role bought through the outer listener rebuilds the
		// layer on the next call.
		refreshOwnedRoles();
	}

}
