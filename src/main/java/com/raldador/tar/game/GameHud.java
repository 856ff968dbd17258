/*
 * Builds and runs the in-race heads-up display. The constructor loads the HUD textures into jPCT's
 * TextureManager, creates the sprites and labels from layout frames, and picks which readouts
 * appear from a per-level bit mask. Top-level widgets sit in two lists: draw walks widgets in
 * order, and update advances animatedWidgets after counting down the timers that slide cut-ins,
 * side hints and the boost readout back out. Game code pushes data in through updateRaceInfo,
 * updateBoostDigits, showCombo and the other setters, which only change text, frames, visibility
 * and tweens. Touches go through clickRegions: hitTest turns a point into a region key, and
 * showClickRegion and hideClickRegions switch the pressed look.
 */
package com.raldador.tar.game;

import android.util.SparseArray;

import com.raldador.core.GameFlags;
import com.raldador.core.ScreenManager;
import com.raldador.tar.effect.MotionTween;
import com.raldador.tar.data.BlitDataCache;
import com.raldador.tar.data.BlitFrame;
import com.raldador.tar.data.PlayerSettings;
import com.raldador.tar.data.Rect2;
import com.raldador.tar.data.RoleData;
import com.raldador.tar.data.LevelInfo;
import com.raldador.tar.data.GameState;
import com.raldador.tar.data.UiLayout;
import com.raldador.tar.ai2.GameUtils;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;
import com.threed.jpct.util.MemoryHelper;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 游戏平视显示器
 *
 */
public final class GameHud {
	/**
	 * Single-bit masks tested against featureFlags by hasFlag. Each readout is shown only when its
	 * bit is set in the mask that the constructor chooses from the level type.
	 */
	private static final int FLAG_RANK = 1;
	private static final int FLAG_REWARD = 2;
	private static final int FLAG_LAPS = 4;
	private static final int FLAG_REPLAY = 8;
	private static final int FLAG_DONE = 16;
	private static final int FLAG_MINIMAP = 64;
	private static final int FLAG_BOOST = 256;
	private static final int FLAG_SPEED = 512;
	private static final int FLAG_COMBO = 1024;

	/**
	 * Sprite ids passed to UiLayout.getSprite, which returns the frame's source rectangle and
	 * pivot. Some ids are used as bases: MID_BOOST_DIGIT_BASE + d and MID_MODE_SPEED_ICON + style
	 * select neighbouring frames.
	 */
	private static final int MID_GAME_START_GO = 203;
	private static final int MID_GAME_START_RANK = 204;
	private static final int MID_GAME_START_PROGRESS = 205;
	private static final int MID_GAME_START_MINIMAP = 206;
	private static final int MID_GAME_START_MILEAGE = 207;
	private static final int MID_GAME_START_COMBO = 208;

	private static final int MID_MINIMAP_FRAME = 301;
	private static final int MID_MINIMAP_MASK = 302;

	private static final int MID_WIN_1ST = 401;
	private static final int MID_WIN_2ND = 402;
	private static final int MID_WIN_3RD = 403;

	private static final int MID_WIN_BANNER_C_1 = 601;
	private static final int MID_WIN_BANNER_C_2 = 602;
	private static final int MID_WIN_BANNER_R_1 = 603;
	private static final int MID_WIN_BANNER_C_3 = 604;
	private static final int MID_WIN_BANNER_L_2 = 605;
	private static final int MID_WIN_BANNER_C_4 = 606;
	private static final int MID_FAIL_BANNER_1 = 607;
	private static final int MID_FAIL_BANNER_2 = 608;
	private static final int MID_FAIL_BANNER_3 = 609;
	private static final int MID_FAIL_BANNER_R_2 = 610;

	private static final int MID_TRACKS_L_BG = 720;
	private static final int MID_TRACKS_L_ICON = 721;
	private static final int MID_TRACKS_R_ICON = 723;

	private static final int MID_PHYSDRIFT_FRAME = 1105;
	private static final int MID_PHYSDRIFT_PAUSE = 1106; // 暂停按钮
	private static final int MID_PHYSDRIFT_BACK = 1107; // 返回按钮
	private static final int MID_PHYSDRIFT_SETTINGS = 1109; // 设置按钮

	private static final int MID_PAUSE_TITLE = 1111;
	private static final int MID_PAUSE_LAPS = 1112;
	private static final int MID_PAUSE_BG = 1113;
	private static final int MID_PAUSE_RESUME = 1110;
	private static final int MID_PAUSE_HELP = 1108;
	private static final int MID_PAUSE_PAPERBALL = 1114;

	private static final int MID_BONUS_TITLE = 717;
	private static final int MID_BONUS_BG = 718;
	private static final int MID_BONUS_FX = 722;
	private static final int MID_BONUS_STAR = 719;

	private static final int MID_BOOST_TITLE = 700;
	private static final int MID_BOOST_UNIT = 701;
	private static final int MID_BOOST_DIGIT_BASE = 702;

	private static final int MID_COMBO_UI_L = 1201;
	private static final int MID_COMBO_UI_R = 1200;
	private static final int MID_COMBO_UI_NUM = 1202;

	private static final int MID_MODE_SPEED_ICON = 712;

	private static final int MID_INSTANT_RANK = 1300;

	private static final String FONT_UI = "game_ui.png";

	private static final String TEX_UI = "game_ui.png";
	private static final String TEX_START = "game_start.png";
	private static final String TEX_COMPLETE = "end_win.png";
	private static final String TEX_FAIL = "end_fail.png";
	private static final String TEX_GOLD = "game_gold.png";
	private static final String TEX_DRIFT = "ui_game_drift.png";

	/**
	 * Start times for the two minimap fades, on the same clock as updateRaceInfo's elapsedMillis.
	 * A value of 0 or less means no fade is running; callers set a positive time to start one.
	 */
	public long pulseStartTime = -1L;
	public long lightStartTime = -1L;

	private long lastTickTime = 0;
	private int lastKey;
	/**
	 * Countdowns in seconds, decremented by update. -1 means idle; a value of 0 or more is
	 * running, and when it drops below zero the matching hide animation starts and the timer goes
	 * back to -1.
	 */
	private float hideTimer = -1f;
	private float dismissTimer = -1f; // 提速消失计时器
	private String leftMapTextureName = null;
	private String leftMapBgTextureName = null;
	private String rightMapTextureName = null;
	private String rightMapBgTextureName = null;
	private float leftPanelTimer = -1f;
	private float rightPanelTimer = -1f;

	/**
	 * Bit mask of FLAG_ values for the current level, set once in the constructor and read through
	 * hasFlag.
	 */
	private int featureFlags = 0;

	private WidgetGroup rootGroup;

	private WidgetGroup scoreGroup;
	private ImageSprite rankIcon;
	private TextLabel rankValue;

	private ImageSprite speedIcon;
	private TextLabel timeValue;

	private ImageSprite distanceIcon;
	private TextLabel distanceValue;

	private TextLabel speedValue;

	private WidgetGroup minimapGroup;
	private ImageSprite minimapFrame;
	private TextLabel minimapTime;
	private TextLabel minimapSpeed;
	private ImageSprite minimapRoute;
	private ImageSprite minimapMark;
	private ImageSprite minimapBg;
	private ImageSprite minimapPulse;
	private ImageSprite minimapLight;

	private WidgetGroup timerGroup;
	private ImageSprite bestTimeLabel;
	private TextLabel totalTimeLabel;
	private ImageSprite lapLabel;
	private TextLabel lapCountLabel;

	private ImageSprite finishBanner;
	private TextLabel finishTime;
	private WidgetGroup resultGroup;
	private ImageSprite resultIcon;
	private TextLabel resultScore;

	private ImageSprite bonusIcon;
	private ImageSprite bonusBg;
	private ImageSprite bonusStar;
	private ImageSprite bonusFx;

	private WidgetGroup boostGroup;
	private ImageSprite boostIcon;
	private ImageSprite boostUnit;
	private ImageSprite boostDigit1;
	private ImageSprite boostDigit2;
	private ImageSprite boostDigit3;
	private ImageSprite boostDigit4;

	/**
	 * Touch regions keyed by sprite id. Each value is {Rect2 in design coordinates, ImageSprite to
	 * highlight}; hitTest scales the Rect2 to the screen, and the sprite is what showClickRegion
	 * and hideClickRegions change.
	 */
	private SparseArray<Object[]> clickRegions;
	/**
	 * Top-level widgets in draw order. Sprites added to a group with addChild are not put into
	 * this list themselves.
	 */
	private ArrayList<Widget> widgets;
	/**
	 * Widgets advanced each frame by update. It holds almost the same entries as widgets;
	 * finishTime is in widgets but not in this list.
	 */
	private ArrayList<Widget> animatedWidgets;

	/**
	 * Needs the level type plus the two counts used for the initial "n/n" texts. It throws
	 * IOException from asset loading for the core textures, while failures on the four cut-in
	 * textures are caught and only logged.
	 */
	public GameHud(LevelInfo level, int rankCount, int racerCount) throws IOException {
		// Worked masks: 0x5CB = RANK|REWARD|REPLAY|MINIMAP|BOOST|COMBO plus bit 128; 0x171 =
		// RANK|DONE|MINIMAP|BOOST plus bit 32; 0x230 = DONE|SPEED plus bit 32; 0x134 =
		// LAPS|DONE|BOOST plus bit 32. Any other level type leaves the mask at 0, so every
		// flag-gated readout stays hidden.
		switch (level.levelType) {
		case 1:
			featureFlags = 0x5CB;
			break;
		case 2:
			featureFlags = 0x171;
			break;
		case 3:
			featureFlags = 0x230;
			break;
		case 5:
			featureFlags = 0x134;
			break;
		}
		// Cut-in texture names are built only for drivers whose id is 0 or more. The later null
		// checks on these names decide whether the left and right cut-in sprites are created at
		// all.
		GameState ts = GameState.getInstance();
		if (ts.viceDriverId >= 0) {
			leftMapBgTextureName = "UI/" + "cutin_bg_left.png";
			leftMapTextureName = "UI/" + RoleData.getInstance().getBodyImage(ts.viceDriverId);
		}
		if (ts.mainDriverId >= 0) {
			rightMapBgTextureName = "UI/" + "cutin_bg_right.png";
			rightMapTextureName = "UI/" + RoleData.getInstance().getBodyImage(ts.mainDriverId);
		}
		TextureManager manager = TextureManager.getInstance();
		// Each texture is loaded only if the manager does not already hold its name, so building a
		// second HUD reuses the textures that are already registered.
		if (!manager.containsTexture(TEX_UI)) {
			Texture texture = new Texture(GameUtils.openAsset(TEX_UI), true);
			texture.enable4bpp(false);
			manager.addTexture(TEX_UI, texture);
		}
		if (!manager.containsTexture(TEX_START)) {
			Texture texture = new Texture(GameUtils.openAsset(TEX_START), true);
			texture.enable4bpp(true);
			manager.addTexture(TEX_START, texture);
		}
		if (!manager.containsTexture(TEX_COMPLETE)) {
			Texture texture = new Texture(GameUtils.openAsset(TEX_COMPLETE), true);
			texture.enable4bpp(true);
			manager.addTexture(TEX_COMPLETE, texture);
		}
		if (!manager.containsTexture(TEX_FAIL)) {
			Texture texture = new Texture(GameUtils.openAsset(TEX_FAIL), true);
			texture.enable4bpp(false);
			manager.addTexture(TEX_FAIL, texture);
		}
		if (!manager.containsTexture(TEX_GOLD)) {
			Texture texture = new Texture(GameUtils.openAsset(TEX_GOLD), true);
			texture.enable4bpp(false);
			// Mipmapping is turned off for the gold sheet only; the other sheets keep the default
			// set by the Texture constructor.
			texture.setMipmap(false);
			manager.addTexture(TEX_GOLD, texture);
		}
		// Compress and compact run once after the core sheets and again after the optional cut-in
		// and drift sheets, so each batch is compacted right after it loads.
		manager.compress();
		MemoryHelper.compact();
		// Cut-in images are optional: any exception while loading one is swallowed and logged, and
		// construction goes on.
		if (leftMapBgTextureName != null && !manager.containsTexture(leftMapBgTextureName)) {
			try {
				Texture texture = new Texture(GameUtils.openAsset(leftMapBgTextureName), true);
				texture.enable4bpp(false);
				manager.addTexture(leftMapBgTextureName, texture);
			} catch (Exception e) {
				e.getMessage();
				GameFlags.debugLog();
			}
		}
		if (leftMapTextureName != null && !manager.containsTexture(leftMapTextureName)) {
			try {
				Texture texture = new Texture(GameUtils.openAsset(leftMapTextureName), true);
				texture.enable4bpp(false);
				manager.addTexture(leftMapTextureName, texture);
			} catch (Exception e) {
				e.getMessage();
				GameFlags.debugLog();
			}
		}
		if (rightMapBgTextureName != null && !manager.containsTexture(rightMapBgTextureName)) {
			try {
				Texture texture = new Texture(GameUtils.openAsset(rightMapBgTextureName), true);
				texture.enable4bpp(false);
				manager.addTexture(rightMapBgTextureName, texture);
			} catch (Exception e) {
				e.getMessage();
				GameFlags.debugLog();
			}
		}
		if (rightMapTextureName != null && !manager.containsTexture(rightMapTextureName)) {
			try {
				Texture texture = new Texture(GameUtils.openAsset(rightMapTextureName), true);
				texture.enable4bpp(false);
				manager.addTexture(rightMapTextureName, texture);
			} catch (Exception e) {
				e.getMessage();
				GameFlags.debugLog();
			}
		}
		if (!manager.containsTexture(TEX_DRIFT)) {
			Texture texture = new Texture(GameUtils.openAsset(TEX_DRIFT), true);
			texture.enable4bpp(true);
			manager.addTexture(TEX_DRIFT, texture);
		}
		manager.compress();
		MemoryHelper.compact();
		// Handles are fetched after all loading. TEX_UI is fetched twice, once as the UI sheet and
		// once as the sheet for the digit labels.
		Texture texGameUI = manager.getTexture(TEX_UI);
		Texture texStart = manager.getTexture(TEX_START);
		Texture texUiFont = manager.getTexture(TEX_UI);
		Texture texComplete = manager.getTexture(TEX_COMPLETE);
		Texture texFail = manager.getTexture(TEX_FAIL);
		Texture texGold = manager.getTexture(TEX_GOLD);
		Texture texLeftBg = null;
		Texture texRightBg = null;
		Texture texLeftMap = null;
		Texture texRightMap = null;
		// The portrait texture is fetched under the same null check as its background, because
		// both names are set together in the driver-id branches above.
		if (leftMapBgTextureName != null) {
			texLeftBg = manager.getTexture(leftMapBgTextureName);
			texLeftMap = manager.getTexture(leftMapTextureName);
		}
		if (rightMapBgTextureName != null) {
			texRightBg = manager.getTexture(rightMapBgTextureName);
			texRightMap = manager.getTexture(rightMapTextureName);
		}
		Texture texDrift = manager.getTexture(TEX_DRIFT);
		// 初始化控件列表
		widgets = new ArrayList<Widget>();
		animatedWidgets = new ArrayList<Widget>();
		// 顶部界面根节点
		rootGroup = new WidgetGroup(0, 0);
		// Groups are added to both lists before their children are created. Their position in
		// widgets fixes their place in the draw order.
		widgets.add(rootGroup);
		animatedWidgets.add(rootGroup);
		// 顶部分数/图标分组
		scoreGroup = new WidgetGroup(0, 0);
		widgets.add(scoreGroup);
		animatedWidgets.add(scoreGroup);
		// 计时相关分组
		timerGroup = new WidgetGroup(0, 0);
		widgets.add(timerGroup);
		animatedWidgets.add(timerGroup);

		// 连击飞行UI初始化
		{
			// The combo cut-in group starts hidden at (580, 400). showCombo later moves it along x
			// and shows it only while FLAG_COMBO is set.
			cutinGroup = new WidgetGroup(580, 400);
			widgets.add(cutinGroup);
			animatedWidgets.add(cutinGroup);
			cutinGroup.setVisible(false);
			cutinLeft = createGoldSprite(MID_COMBO_UI_L, texGold);
			cutinLeft.setVisible(true);
			cutinGroup.addChild(cutinLeft);
			cutinRight = createGoldSprite(MID_COMBO_UI_R, texGold);
			cutinRight.setVisible(true);
			cutinGroup.addChild(cutinRight);
			cutinCount = createGoldLabel(MID_COMBO_UI_NUM, "-99", texGold, 201, UiLayout.distanceDigits);
			cutinCount.setVisible(true);
			cutinGroup.addChild(cutinCount);
		}
		// 初始化计时相关
		{
			bestTimeLabel = createGoldSprite(MID_PAUSE_TITLE, texGold);
			bestTimeLabel.setVisible(false);
			rootGroup.addChild(bestTimeLabel);
			// These four timing labels are set hidden here, but the flag checks at the end of the
			// constructor set their final visibility.
			totalTimeLabel = createGoldLabel(MID_PAUSE_BG, "00'00\"00", texGold, 201, UiLayout.bisaiDigits17);
			totalTimeLabel.setVisible(false);
			rootGroup.addChild(totalTimeLabel);

			lapLabel = createGoldSprite(MID_PAUSE_LAPS, texGold);
			lapLabel.setVisible(false);
			rootGroup.addChild(lapLabel);
			lapCountLabel = createGoldLabel(MID_PAUSE_PAPERBALL, "0", texUiFont, 201, UiLayout.bisaiDigits11);
			lapCountLabel.setVisible(false);
			rootGroup.addChild(lapCountLabel);
		}
		// 初始化左右面板
		{
			// The side panel and the two slide hints are top-level widgets so they can be tweened
			// on their own; they start hidden until animateLeftPanel or animateSidePanels shows
			// them.
			leftPanel = createGoldSprite(MID_TRACKS_L_BG, texGold);
			leftPanel.setVisible(false);
			widgets.add(leftPanel);
			animatedWidgets.add(leftPanel);

			leftSlide = createGoldSprite(MID_TRACKS_L_ICON, texGold);
			leftSlide.setVisible(false);
			widgets.add(leftSlide);
			animatedWidgets.add(leftSlide);

			rightSlide = createGoldSprite(MID_TRACKS_R_ICON, texGold);
			rightSlide.setVisible(false);
			widgets.add(rightSlide);
			animatedWidgets.add(rightSlide);
		}
		// 初始化距离图标
		{
			distanceIcon = createGoldSprite(MID_GAME_START_GO, texGameUI);
			rootGroup.addChild(distanceIcon);
			// The initial text repeats rankCount on both sides, for example "8/8". updateRaceInfo
			// replaces it with "rank/total".
			distanceValue = createGoldLabel(MID_GAME_START_RANK, "" + rankCount + "/" + rankCount, texUiFont, 201,
					UiLayout.bisaiDigits11);
			rootGroup.addChild(distanceValue);
		}
		// 初始化速度图标
		{
			speedIcon = createGoldSprite(MID_GAME_START_PROGRESS, texGameUI);
			rootGroup.addChild(speedIcon);
			timeValue = createGoldLabel(MID_GAME_START_MINIMAP, "00:00.00", texUiFont, 201, UiLayout.bisaiDigits10);
			rootGroup.addChild(timeValue);
		}
		// 初始化速度读数
		{
			scoreGroup.addChild(createGoldSprite(MID_GAME_START_COMBO, texStart));
			speedValue = createGoldLabel(MID_GAME_START_MILEAGE, "0", texUiFont, 202, UiLayout.bisaiDigits16);
			scoreGroup.addChild(speedValue);
		}
		// 初始化加分图标
		{
			bonusIcon = createGoldSprite(MID_BONUS_TITLE, texGold);
			scoreGroup.addChild(bonusIcon);

			bonusBg = createGoldSprite(MID_BONUS_BG, texGold);
			bonusBg.setVisible(false);
			scoreGroup.addChild(bonusBg);

			bonusStar = createGoldSprite(MID_BONUS_STAR, texGold);
			bonusStar.setVisible(false);
			scoreGroup.addChild(bonusStar);

			bonusFx = createGoldSprite(MID_BONUS_FX, texGold);
			bonusFx.setVisible(false);
			scoreGroup.addChild(bonusFx);
		}
		// 初始化暂停
		{
			pauseButton = createGoldSprite(MID_PHYSDRIFT_PAUSE, texGameUI);
			widgets.add(pauseButton);
			animatedWidgets.add(pauseButton);
		}
		// 初始化返回
		{
			menuButton = createGoldSprite(MID_PHYSDRIFT_BACK, texGameUI);
			widgets.add(menuButton);
			animatedWidgets.add(menuButton);
		}
		// 初始化设置
		{
			settingsButton = createGoldSprite(MID_PHYSDRIFT_SETTINGS, texGameUI);
			// The settings button starts hidden when the player setting index is 0.
			// setSettingsVisible later shows either it or the back button.
			if (PlayerSettings.getInstance().getCurrentIndex() == 0) {
				settingsButton.setVisible(false);
			}
			widgets.add(settingsButton);
			animatedWidgets.add(settingsButton);
		}
		// 初始化排名图标
		{
			rankIcon = createGoldSprite(232, texGameUI);
			scoreGroup.addChild(rankIcon);
			// This label starts as "1/racerCount" but is filled with the lap text
			// "round/roundTotal" in updateRaceInfo.
			rankValue = createGoldLabel(233, "" + 1 + "/" + racerCount, texStart, 201, UiLayout.bisaiDigits13);
			scoreGroup.addChild(rankValue);
		}
		// 初始化帮助
		{
			helpButton = createGoldSprite(MID_PAUSE_HELP, texGameUI);
			widgets.add(helpButton);
			animatedWidgets.add(helpButton);
		}
		// 初始化恢复
		{
			resumeButton = createGoldSprite(MID_PAUSE_RESUME, texGameUI);
			resumeButton.setVisible(false);
			widgets.add(resumeButton);
			animatedWidgets.add(resumeButton);
		}
		// 初始化迷你地图
		{
			// The minimap frame, the background and both count labels follow FLAG_MINIMAP. The
			// pulse and light overlays start hidden and are shown by the fades in updateRaceInfo.
			minimapGroup = new WidgetGroup(0, 0);
			widgets.add(minimapGroup);
			animatedWidgets.add(minimapGroup);

			minimapFrame = createGoldSprite(MID_PHYSDRIFT_FRAME, texGameUI);
			minimapGroup.addChild(minimapFrame);
			minimapLight = createGoldSprite(507, texGameUI);
			minimapLight.setVisible(false);
			minimapGroup.addChild(minimapLight);
			minimapTime = createGoldLabel(209, "00", texUiFont, 202, UiLayout.scoreDigits);
			minimapGroup.addChild(minimapTime);
			minimapBg = createGoldSprite(1104, texGameUI);
			minimapGroup.addChild(minimapBg);
			minimapPulse = createGoldSprite(508, texGameUI);
			minimapPulse.setVisible(false);
			minimapGroup.addChild(minimapPulse);
			minimapSpeed = createGoldLabel(210, "00", texUiFont, 202, UiLayout.scoreDigits);
			minimapGroup.addChild(minimapSpeed);
		}
		// 左侧切入图
		{
			// Cut-in sprites exist only when the texture lookup above ran. update, reset and
			// onKeyPressed null-check leftTrackIcon and rightTrackIcon before using them.
			if (texLeftBg != null) {
				leftTrackIcon = createGoldSprite(504, texLeftBg);
				widgets.add(leftTrackIcon);
				animatedWidgets.add(leftTrackIcon);
				leftTrackBar = createGoldSprite(512, texLeftMap);
				// The portrait is drawn at 54% scale. Its source rectangle is taken from layout
				// frame 512, so it shows the same sub-rectangle whichever portrait image was
				// loaded.
				leftTrackBar.setScale(0.54f);
				widgets.add(leftTrackBar);
				animatedWidgets.add(leftTrackBar);
				BlitFrame frameBg = UiLayout.getSprite(504);
				leftTrackIcon.setSourceRect(frameBg.x, frameBg.y, frameBg.width, frameBg.height);
				BlitFrame frameMap = UiLayout.getSprite(512);
				leftTrackBar.setSourceRect(frameMap.x, frameMap.y, frameMap.width, frameMap.height);
			}
		}
		// 右侧切入图
		{
			if (texRightBg != null) {
				rightTrackIcon = createGoldSprite(505, texRightBg);
				widgets.add(rightTrackIcon);
				animatedWidgets.add(rightTrackIcon);
				rightTrackBar = createGoldSprite(513, texRightMap);
				rightTrackBar.setScale(0.54f);
				widgets.add(rightTrackBar);
				animatedWidgets.add(rightTrackBar);
				BlitFrame frameBg = UiLayout.getSprite(505);
				rightTrackIcon.setSourceRect(frameBg.x, frameBg.y, frameBg.width, frameBg.height);
				BlitFrame frameMap = UiLayout.getSprite(513);
				rightTrackBar.setSourceRect(frameMap.x, frameMap.y, frameMap.width, frameMap.height);
			}
		}
		// 初始化底部按钮
		{
			minimapRoute = createGoldSprite(1102, texGameUI);
			widgets.add(minimapRoute);
			animatedWidgets.add(minimapRoute);
			minimapMark = createGoldSprite(1101, texGameUI);
			widgets.add(minimapMark);
			animatedWidgets.add(minimapMark);
		}
		// 初始化完成组件
		{
			// The finish group is placed at the pivot of MID_MINIMAP_FRAME by reset and slid by
			// animateFinishGroup.
			finishGroup = new WidgetGroup(0, 0);
			widgets.add(finishGroup);
			animatedWidgets.add(finishGroup);
			finishGroup.addChild(createGoldSprite(MID_MINIMAP_MASK, texStart));
			finishBanner = createGoldSprite(MID_WIN_3RD, texStart);
			widgets.add(finishBanner);
			animatedWidgets.add(finishBanner);
			finishTime = createGoldLabel(506, "00/00/00", texUiFont, 202, UiLayout.bisaiDigits11);
			// finishTime goes into widgets only, so it is drawn but never updated through update,
			// and its alignment is switched off before first use.
			finishTime.disableAutoAlign();
			widgets.add(finishTime);
		}
		// 初始化过关动画
		{
			// The ten result banners are top-level widgets. reset hides them, and showWinBanners
			// or showFailBanners reveals and tweens one set. Some sprites named failBanner come
			// from the win sheet list and vice versa, so go by which show method uses each one.
			winBanner1 = createGoldSprite(MID_WIN_BANNER_C_1, texComplete);
			widgets.add(winBanner1);
			animatedWidgets.add(winBanner1);
			winBanner2 = createGoldSprite(MID_WIN_BANNER_C_2, texComplete);
			widgets.add(winBanner2);
			animatedWidgets.add(winBanner2);
			failBanner1 = createGoldSprite(MID_WIN_BANNER_L_2, texFail);
			widgets.add(failBanner1);
			animatedWidgets.add(failBanner1);
			winBanner3 = createGoldSprite(MID_WIN_BANNER_C_4, texComplete);
			widgets.add(winBanner3);
			animatedWidgets.add(winBanner3);
			winBanner4 = createGoldSprite(MID_WIN_BANNER_R_1, texComplete);
			widgets.add(winBanner4);
			animatedWidgets.add(winBanner4);
			failBanner2 = createGoldSprite(MID_FAIL_BANNER_1, texFail);
			widgets.add(failBanner2);
			animatedWidgets.add(failBanner2);
			failBanner3 = createGoldSprite(MID_FAIL_BANNER_2, texFail);
			widgets.add(failBanner3);
			animatedWidgets.add(failBanner3);
			failBanner4 = createGoldSprite(MID_FAIL_BANNER_3, texFail);
			widgets.add(failBanner4);
			animatedWidgets.add(failBanner4);
			failBanner5 = createGoldSprite(MID_FAIL_BANNER_R_2, texFail);
			widgets.add(failBanner5);
			animatedWidgets.add(failBanner5);
			failBanner6 = createGoldSprite(MID_WIN_BANNER_C_3, texFail);
			widgets.add(failBanner6);
			animatedWidgets.add(failBanner6);
		}
		// 初始化结算图标
		{
			// The result popup starts hidden. showResultIcon shows it and adds click region
			// MID_INSTANT_RANK, and hideResult removes both.
			resultGroup = new PopupGroup();
			resultGroup.setVisible(false);
			widgets.add(resultGroup);
			animatedWidgets.add(resultGroup);
			resultIcon = createGoldSprite(514, texGold);
			resultGroup.addChild(resultIcon);
			resultScore = createGoldLabel(515, "00", texUiFont, 202, UiLayout.scoreDigits);
			resultGroup.addChild(resultScore);
		}
		// 初始化进度控件
		{
			// The countdown panel is built hidden at (359, 65). setProgress later fills in its
			// seconds and the task, then makes it visible.
			progressBar = new CountdownPanel();
			progressBar.showCountdown();
			progressBar.setPosition(359, 65);
			progressBar.setVisible(false);
			widgets.add(progressBar);
			animatedWidgets.add(progressBar);
		}
		// 初始化排名动画
		{
			rankPanel = new SidePanel();
			rankPanel.setVisible(false);
			widgets.add(rankPanel);
			animatedWidgets.add(rankPanel);
		}
		// 初始化加速
		{
			boostGroup = new WidgetGroup(0, 0);
			widgets.add(boostGroup);
			animatedWidgets.add(boostGroup);
			boostIcon = createGoldSprite(MID_BOOST_TITLE, texDrift);
			boostGroup.addChild(boostIcon);
			boostUnit = createGoldSprite(MID_BOOST_UNIT, texDrift);
			boostGroup.addChild(boostUnit);
			// All four digit sprites start on frame MID_BOOST_DIGIT_BASE. updateBoostDigits sets
			// each one's source rectangle and position from the current value.
			boostDigit1 = createGoldSprite(MID_BOOST_DIGIT_BASE, texDrift);
			boostGroup.addChild(boostDigit1);
			boostDigit2 = createGoldSprite(MID_BOOST_DIGIT_BASE, texDrift);
			boostGroup.addChild(boostDigit2);
			boostDigit3 = createGoldSprite(MID_BOOST_DIGIT_BASE, texDrift);
			boostGroup.addChild(boostDigit3);
			boostDigit4 = createGoldSprite(MID_BOOST_DIGIT_BASE, texDrift);
			boostGroup.addChild(boostDigit4);
		}
		// 初始化速度模式图标
		{
			speedGroup = new WidgetGroup(0, 0);
			widgets.add(speedGroup);
			animatedWidgets.add(speedGroup);
			speedIcon2 = createGoldSprite(MID_MODE_SPEED_ICON, texDrift);
			speedGroup.addChild(speedIcon2);
		}
		// 初始化计速
		{

			// The dash panel is built from named frames in FONT_UI, not from numeric layout ids,
			// so its offsets here are relative to the group origin (0, 94).
			dashGroup = new WidgetGroup(0, 94);
			ImageSprite dashIcon = new ImageSprite("game_drift.png", FONT_UI);
			ImageSprite dashFrame1 = new ImageSprite("game_bg.png", FONT_UI);
			dashFrame1.setScale(0.6f);
			dashFrame1.setPosition(-50, -9);
			dashIcon.setPosition(15, 1);
			dashGroup.addChild(dashFrame1);
			dashGroup.addChild(dashIcon);

			// Glyph map for the large speed digits, keyed by the character code of '0' + i so that
			// TextLabel can look up each character of its text.
			SparseArray<BlitFrame> bitmapFontChars = new SparseArray<BlitFrame>();
			for (int i = 0; i < 10; i++) {
				String symbol = "drift_num_" + i + ".png";
				BlitFrame frame = BlitDataCache.getFrame(symbol);
				// Each digit frame's sourceWidth is set to 34, so every digit gets the same width
				// value in this label.
				frame.sourceWidth = 34;
				bitmapFontChars.append(48 + i, frame);
			}
			ImageSprite speedFrame = new ImageSprite("game_bg.png", FONT_UI);
			ImageSprite speedUnit = new ImageSprite("game_M.png", FONT_UI);
			// Large label for the current value shown by setTargetAndCurrent. A second glyph map
			// with width 18 is built below for the four-digit target label.
			speedDigits = new TextLabel("0", 43, 31, 201, texGold, bitmapFontChars, 100);
			speedFrame.setPosition(0, 30);
			speedDigits.setPosition(43, 31);
			speedUnit.setPosition(179, 40);
			speedFrame.setScaleX(1.2f);
			dashGroup.addChild(speedFrame);
			dashGroup.addChild(speedDigits);
			dashGroup.addChild(speedUnit);

			ImageSprite lapFrame1 = new ImageSprite("game_bg.png", FONT_UI);
			ImageSprite lapIcon = new ImageSprite("game_target.png", FONT_UI);
			lapFrame1.setScale(0.6f);
			lapFrame1.setPosition(-50, 76);
			lapIcon.setPosition(15, 86);
			dashGroup.addChild(lapFrame1);
			dashGroup.addChild(lapIcon);

			bitmapFontChars = new SparseArray<BlitFrame>();
			for (int i = 0; i < 10; i++) {
				String symbol = "drift_num_s" + i + ".png";
				BlitFrame frame = BlitDataCache.getFrame(symbol);
				frame.sourceWidth = 18;
				bitmapFontChars.append(48 + i, frame);
			}
			lapDigitsFast = new TextLabel("0000", 43, 116, 201, texGameUI, bitmapFontChars, 100);
			ImageSprite lapFrame2 = new ImageSprite("game_M.png", FONT_UI);
			ImageSprite lapUnit = new ImageSprite("game_bg.png", FONT_UI);
			lapUnit.setScale(0.6f);
			lapUnit.setScaleX(1.0f);
			lapUnit.setPosition(-50, 106);
			lapFrame2.setScale(0.7f);
			lapFrame2.setPosition(113, 113);
			dashGroup.addChild(lapUnit);
			dashGroup.addChild(lapDigitsFast);
			dashGroup.addChild(lapFrame2);
			
			widgets.add(dashGroup);
			animatedWidgets.add(dashGroup);

		}
		// 初始化点击区域
		{
			// The screen size is read once here, so the minimap, route and mark regions are
			// anchored to the size the screen had at construction.
			int screenWidth = (int) ScreenManager.getInstance().getWidth();
			int screenHeight = (int) ScreenManager.getInstance().getHeight();
			clickRegions = new SparseArray<Object[]>();
			// 距离
			distanceIcon.setVisible(hasFlag(FLAG_RANK));
			distanceValue.setVisible(hasFlag(FLAG_RANK));
			// 速度
			speedIcon.setVisible(hasFlag(FLAG_REPLAY));
			timeValue.setVisible(hasFlag(FLAG_REPLAY));
			// 排名
			rankIcon.setVisible(hasFlag(FLAG_REWARD));
			rankValue.setVisible(hasFlag(FLAG_REWARD));
			// 迷你地图
			minimapFrame.setVisible(hasFlag(FLAG_MINIMAP));
			minimapTime.setVisible(hasFlag(FLAG_MINIMAP));
			minimapBg.setVisible(hasFlag(FLAG_MINIMAP));
			minimapSpeed.setVisible(hasFlag(FLAG_MINIMAP));
			// 计时
			bestTimeLabel.setVisible(hasFlag(FLAG_DONE));
			totalTimeLabel.setVisible(hasFlag(FLAG_DONE));
			lapLabel.setVisible(hasFlag(FLAG_LAPS));
			lapCountLabel.setVisible(hasFlag(FLAG_LAPS));
			// 漂移面板
			dashGroup.setVisible(hasFlag(FLAG_SPEED));

			if (hasFlag(FLAG_MINIMAP)) {
				// Minimap regions are registered only when FLAG_MINIMAP is set, so hitTest never
				// returns their keys on levels without it.
				clickRegions.put(MID_PHYSDRIFT_FRAME, new Object[] { new Rect2(screenWidth - 120 - 5, screenHeight - 230 - 5, 135, 91), minimapFrame });
				clickRegions.put(1104, new Object[] { new Rect2(0 + 45, screenHeight - 250 - 5, 135, 91), minimapBg });
			}
			// Fixed rectangles in 854x480 design space; hitTest scales them to the real screen at
			// test time.
			clickRegions.put(MID_PHYSDRIFT_PAUSE, new Object[] { new Rect2(15, 5, 67, 66), pauseButton });
			clickRegions.put(MID_PHYSDRIFT_BACK, new Object[] { new Rect2(754, -3, 67, 66), menuButton });
			clickRegions.put(MID_PAUSE_HELP, new Object[] { new Rect2(704, -3, 67, 66), helpButton });
			clickRegions.put(1102, new Object[] { new Rect2(0, screenHeight - 150 - 5, 190, 190), minimapRoute });
			clickRegions.put(1101, new Object[] { new Rect2(screenWidth - 175 - 5, screenHeight - 150 - 5, 190, 190), minimapMark });
		}
	}

	/**
	 * Places a label at the pivot of layout frame type and uses that frame's sourceHeight as the
	 * last constructor argument. The default text is shown until the first setText.
	 */
	private static TextLabel createGoldLabel(int type, String defaultValue, Texture texture, int anchor,
			SparseArray<BlitFrame> letters) {
		BlitFrame frame = UiLayout.getSprite(type);
		return new TextLabel(defaultValue, frame.pivotX, frame.pivotY, anchor, texture, letters, frame.sourceHeight);
	}

	/**
	 * Wraps layout frame type on the given texture. Callers that need a different sub-rectangle
	 * call setSourceRect afterwards.
	 */
	private static ImageSprite createGoldSprite(int type, Texture texture) {
		BlitFrame frame = UiLayout.getSprite(type);
		return new ImageSprite(frame, texture);
	}

	/**
	 * Fields assigned in the constructor and used by the methods below. The cut-in track fields
	 * stay null when the matching driver id was negative.
	 */
	private ImageSprite leftPanel;
	private ImageSprite leftSlide;
	private ImageSprite rightSlide;

	private WidgetGroup cutinGroup;
	private ImageSprite pauseButton;
	private ImageSprite helpButton;
	private ImageSprite menuButton;
	private ImageSprite settingsButton;
	private ImageSprite resumeButton;

	private ImageSprite cutinLeft;
	private ImageSprite cutinRight;
	private TextLabel cutinCount;

	private TextLabel speedDigits;
	private TextLabel lapDigitsFast;
	private ImageSprite speedIcon2;
	private WidgetGroup dashGroup;
	private WidgetGroup speedGroup;

	private WidgetGroup finishGroup;
	private ImageSprite winBanner1;
	private ImageSprite winBanner2;
	private ImageSprite failBanner1;
	private ImageSprite winBanner3;
	private ImageSprite winBanner4;
	private ImageSprite failBanner2;
	private ImageSprite failBanner3;
	private ImageSprite failBanner4;
	private ImageSprite failBanner5;
	private ImageSprite failBanner6;
	private ImageSprite leftTrackIcon;
	private ImageSprite rightTrackIcon;
	private ImageSprite leftTrackBar;
	private ImageSprite rightTrackBar;
	private CountdownPanel progressBar;
	private SidePanel rankPanel;

	/**
	 * Works only on speedGroup: sets its visibility, swaps the icon frame when style is 0 or more,
	 * and optionally starts a scale pulse.
	 */
	private void updateSpeedGroup(boolean display, int style, boolean blink) {
		if (speedGroup != null) {
			boolean visible = speedGroup.isVisible();
			speedGroup.setVisible(display);
			if (style >= 0) {
				// Worked example: style 2 selects layout frame 712 + 2 = 714.
				BlitFrame frame = UiLayout.getSprite(MID_MODE_SPEED_ICON + style);
				speedIcon2.setSourceRect(frame.x, frame.y, frame.width, frame.height);
			}
			// The icon is reset to 0.75 scale only when the group changes from hidden to shown, so
			// repeated calls while it is visible keep the current scale.
			if (display && !visible) {
				speedIcon2.setScale(0.75f);
			}
			if (blink) {
				speedIcon2.getAnimator(false).tweenScaleAt(0.1f, 1f, 0.3f, 5, 768);
			}
		}
	}

	/**
	 * 更新各计时器与控件动画
	 * 
	 * @param dt
	 */
	public final void update(float dt) {
		// 切入图显示计时
		if (hideTimer >= 0) {
			// Each running timer counts down by dt before the widgets are updated, so a hide
			// started here is advanced in this same frame by the loop at the end.
			hideTimer -= dt;
			if (hideTimer < 0) {
				hideTimer = -1f;
				// 隐藏切入图
				if (leftTrackIcon != null && GameState.getInstance().viceDriverId >= 0) {
					animateLeftTrack(false);
				}
				if (rightTrackIcon != null && GameState.getInstance().mainDriverId >= 0) {
					animateRightTrack(false);
				}
			}
		}
		// 左面板显示计时
		if (leftPanelTimer >= 0) {
			leftPanelTimer -= dt;
			if (leftPanelTimer < 0) {
				leftPanelTimer = -1f;
				// 隐藏左面板
				if (leftPanel != null) {
					animateLeftPanel(false);
				}
			}
		}
		// 侧边提示显示计时
		if (rightPanelTimer >= 0) {
			rightPanelTimer -= dt;
			if (rightPanelTimer < 0) {
				rightPanelTimer = -1f;
				// 隐藏侧边提示
				if (leftSlide != null) {
					// Passing (false, 0) makes animateSidePanels hide both hints at once and tween
					// them toward x = 854.
					animateSidePanels(false, 0);
				}
			}
		}
		// 提示消失计时
		if (dismissTimer >= 0) {
			// After the boost readout is released, this timer hides both the boost group and the
			// speed-mode icon once it runs out.
			dismissTimer -= dt;
			if (dismissTimer < 0) {
				dismissTimer = -1f;
				GameFlags.debugMark();
				setBoostVisible(false);
				// 隐藏速度模式图标
				updateSpeedGroup(false, -1, false);
			}
		}
		// Only widgets in animatedWidgets advance their tweens here; draw uses the separate
		// widgets list.
		for (Widget wigdet : animatedWidgets) {
			wigdet.update(dt);
		}
	}

	/**
	 * 设置漂移面板的目标值与当前值
	 * 
	 * @param target
	 *            目标值
	 * @param current
	 *            当前值
	 */
	public final void setTargetAndCurrent(float target, float current) {
		// Visibility is set again on each call, so the dash panel stays hidden on levels without
		// FLAG_SPEED.
		dashGroup.setVisible(hasFlag(FLAG_SPEED));
		// The target is cut to an int and zero-padded to four digits, for example 37.9 becomes
		// "0037", while current is cut without padding, so 12.6 becomes "12".
		lapDigitsFast.setText(String.format("%04d", (int) target));
		speedDigits.setText(String.format("%d", (int) current));
		String message = "target:" + target + " current:" + current;
		GameFlags.debugLog();
	}

	/**
	 * 设置倒计时控件
	 * 
	 * @param countdown
	 *            倒计时起始秒数
	 * @param task
	 *            到达零后执行的回调
	 */
	public final void setProgress(float countdown, GameView task) {
		((CountdownPanel) progressBar).countdown = countdown;
		((CountdownPanel) progressBar).pendingTask = task;
		// The panel fields are written before it becomes visible, so the panel's first update
		// already sees the new countdown and task.
		progressBar.setVisible(true);
	}

	/**
	 * 显示排名标志
	 * 
	 * @param rank
	 *            名次
	 */
	public final void showRank(int rank) {
		// Ranks 0 to 3 map to frames 400 to 403. Any other value, such as the -1 used by reset,
		// leaves frame null and hides the banner.
		BlitFrame frame = null;
		if (rank == 3) {
			frame = UiLayout.getSprite(MID_WIN_3RD);
		} else if (rank == 2) {
			frame = UiLayout.getSprite(MID_WIN_2ND);
		} else if (rank == 1) {
			frame = UiLayout.getSprite(MID_WIN_1ST);
		} else if (rank == 0) {
			frame = UiLayout.getSprite(400);
		}
		if (frame != null) {
			finishBanner.setPosition(frame.pivotX, frame.pivotY);
			finishBanner.setSourceRect(frame.x, frame.y, frame.width, frame.height);
			MotionTween anim = finishBanner.getAnimator(false);
			// Rank 0 shrinks from 3x to normal size. Ranks 1 to 3 grow from 0.1x and rise from 100
			// pixels below their pivot over 0.5 s.
			if (rank == 0) {
				anim.tweenScaleAt(3f, 1f, 0.3f, 1, 256);
			} else {
				anim.tweenScaleAt(0.1f, 1f, 0.3f, 5, 256);
				anim.tweenPosition(new SimpleVector(frame.pivotX, frame.pivotY + 100, 0), new SimpleVector(frame.pivotX, frame.pivotY, 0), 0.5f, 5);
			}
			finishBanner.setVisible(true);
		} else {
			finishBanner.setVisible(false);
		}
	}

	/**
	 * 显示连击
	 * 
	 * @param combo
	 *            连击次数
	 * @param progress
	 *            UI滑动进度
	 */
	public final void showCombo(int combo, float progress) {
		// Does nothing unless FLAG_COMBO is set. Counts from 1 to 98 show the cut-in, and 0,
		// negative values or 99 and above hide it.
		if (hasFlag(FLAG_COMBO)) {
			if (combo < 99 && combo > 0) {
				cutinGroup.setVisible(true);
				// x moves linearly from 160 at progress 0 to 580 at progress 1; progress 0.5 gives
				// 160 + 210 = 370.
				cutinGroup.setPosition((int) (160 + 420 * progress), 400);
				cutinCount.setText("-" + combo);
			} else {
				cutinGroup.setVisible(false);
			}
		}
	}

	/**
	 * Returns the key of the first region containing (x, y), or 0 when none does. Regions are
	 * tested in SparseArray key order, so the lower key wins where regions overlap.
	 */
	public final int hitTest(int x, int y) {
		int result = 0;
		// Converts design space to the screen. On a 1708x960 screen both scales are 2, so the
		// pause rect (15, 5, 67, 66) becomes (30, 10, 134, 132).
		float wScale = GameUtils.getScreenWidth() / 854f;
		float hScale = GameUtils.getScreenHeight() / 480f;
		for (int i = 0; i < clickRegions.size(); i++) {
			Rect2 itemRegion = (Rect2) clickRegions.valueAt(i)[0];
			int rx = Math.round(itemRegion.x * wScale);
			int ry = Math.round(itemRegion.y * hScale);
			int rw = Math.round(itemRegion.width * wScale);
			int rh = Math.round(itemRegion.height * hScale);
			if (GameUtils.inRect(x, y, rx, ry, rw, rh)) {
				result = clickRegions.keyAt(i);
				break;
			}
		}
		return result;
	}

	/**
	 * Only target ranks above 2 change the panel. show picks the bar, and otherwise the icon and
	 * digits are shown instead.
	 */
	public final void setRankPanel(int targetRank, boolean show) {
		SidePanel currentPanel = (SidePanel) rankPanel;
		if (targetRank > 2) {
			currentPanel.icon.setVisible(!show);
			currentPanel.bar.setVisible(show);
			// The digit frame is chosen by targetRank % 8, so rank 9 uses frames entry 1. The
			// 2-second timer is set on the panel itself.
			currentPanel.digits.setRegion((BlitFrame) currentPanel.frames.get(targetRank % 8));
			currentPanel.digits.setVisible(!show);
			currentPanel.timer = 2f;
			rankPanel.setVisible(true);
		}
	}

	/**
	 * 更新比赛中的时间、名次、圈数与速度显示
	 * 
	 * @param elapsedMillis
	 *            比赛已用毫秒数
	 * @param racer
	 *            玩家赛车
	 * @param racerTotal
	 *            名次总数
	 * @param counter
	 *            计数显示值
	 * @param roundTotal
	 *            圈数总数
	 * @param shownSeconds
	 *            另一计时显示的秒数
	 */
	public final void updateRaceInfo(long elapsedMillis, RoadCar racer, int racerTotal, int counter, int roundTotal,
			float shownSeconds) {
		// Negative seconds are floored at 0 and the value is passed through clampFloat with bounds
		// 0 and 600 before it is turned into minutes, seconds and hundredths.
		float seconds = Math.max(0.0f, shownSeconds);
		int totalMillis = (int) (GameUtils.clampFloat(0.0f, 600.0f, seconds) * 1000.0f);
		// Worked example: 75.456 s gives 75456 ms, hundredths (456 / 10) = 45, 75 s, 1 min, so the
		// text is 01'15"45.
		int hundredths = (totalMillis - totalMillis / 1000 * 1000) / 10;
		int totalSeconds = totalMillis / 1000;
		int minutes = totalSeconds / 60;
		totalTimeLabel.setText(String.format("%02d'%02d\"%02d", minutes, totalSeconds - minutes * 60, hundredths));
		lapCountLabel.setText(String.valueOf(counter));
		// elapsedMillis is turned into seconds with the same 600-second bound and then back to
		// milliseconds, so race times past ten minutes show as 10:00.00.
		int raceMillis = (int) (GameUtils.clampFloat(0.0f, 600.0f, elapsedMillis * 0.001f) * 1000.0f);
		int raceHundredths = (raceMillis - raceMillis / 1000 * 1000) / 10;
		int raceSeconds = raceMillis / 1000;
		int raceMinutes = raceSeconds / 60;
		timeValue.setText(String.format("%02d:%02d.%02d", raceMinutes, raceSeconds - raceMinutes * 60,
				raceHundredths));
		// 淡出闪烁提示
		if (pulseStartTime > 0L) {
			// The pulse fades linearly over 3000 ms: 1500 ms after start gives alpha 0.5. When the
			// time is up the start time goes back to -1 and the fade stops.
			long passed = elapsedMillis - pulseStartTime;
			if (passed >= 3000L) {
				pulseStartTime = -1L;
			} else {
				minimapPulse.setVisible(true);
				float alpha = GameUtils.clampFloat(0.0f, 1.0f, (3000L - passed) / 3000.0f);
				minimapPulse.setAlpha(alpha);
			}
		}
		if (lightStartTime > 0L) {
			// Same fade as the pulse, but over 7000 ms, so 3500 ms after start gives alpha 0.5.
			long passed = elapsedMillis - lightStartTime;
			if (passed >= 7000L) {
				lightStartTime = -1L;
			} else {
				minimapLight.setVisible(true);
				float alpha = GameUtils.clampFloat(0.0f, 1.0f, (7000L - passed) / 7000.0f);
				minimapLight.setAlpha(alpha);
			}
		}
		// distanceValue carries the racer's rank and rankValue carries the lap; the lap is capped,
		// so lapCount 3 with 3 rounds shows 3/3 instead of 4/3.
		distanceValue.setText(racer.rank + "/" + racerTotal);
		int round = Math.min(racer.lapCount + 1, roundTotal);
		rankValue.setText(round + "/" + roundTotal);
		// The shown speed is racer.speed x 0.7 x 3600, rounded: a speed of 0.05 gives 0.035 x 3600
		// = 126. vehicleSpeed is kept alongside it without further use.
		float speed = racer.speed * 0.7f;
		float vehicleSpeed = racer.speed;
		int shownSpeed = Math.max(0, Math.round(speed * 3600.0f));
		long currentTimeMillis = System.currentTimeMillis();
		// 每隔100毫秒给速度读数加入少量随机波动
		if (currentTimeMillis - lastTickTime >= 100L) {
			// At most once every 100 ms of wall-clock time the reading is jittered by up to 1%:
			// 126 with a factor of 0.005 gives int(126.63) = 126. Negative results are clamped to
			// 0.
			shownSpeed = (int) (shownSpeed * GameUtils.randomFloat(-0.01f, 0.01f) + shownSpeed);
			if (shownSpeed <= 0) {
				shownSpeed = 0;
			}
			lastTickTime = currentTimeMillis;
		}
		// Zero-padded to three digits, so 7 shows as "007".
		speedValue.setText(String.format("%03d", shownSpeed));
	}

	/**
	 * 重置UI不可见控件
	 */
	public final void reset() {
		// Puts the HUD back to its pre-race look: it refreshes the counters, hides the rank
		// banner, the finish group, the cut-ins and the banners, and stops the cut-in and boost
		// timers.
		refreshStats();
		showRank(-1);
		// The finish group goes back to its layout pivot, which animateFinishGroup uses as the
		// resting position.
		BlitFrame frame = UiLayout.getSprite(MID_MINIMAP_FRAME);
		finishGroup.setPosition(frame.pivotX, frame.pivotY);
		finishGroup.setVisible(false);
		hideTimer = -1f;
		if (leftTrackIcon != null) {
			leftTrackIcon.setVisible(false);
			leftTrackBar.setVisible(false);
		}
		if (rightTrackIcon != null) {
			rightTrackIcon.setVisible(false);
			rightTrackBar.setVisible(false);
		}
		finishTime.setVisible(false);
		winBanner1.setVisible(false);
		winBanner2.setVisible(false);
		failBanner1.setVisible(false);
		winBanner3.setVisible(false);
		winBanner4.setVisible(false);
		failBanner2.setVisible(false);
		failBanner3.setVisible(false);
		failBanner4.setVisible(false);
		failBanner5.setVisible(false);
		failBanner6.setVisible(false);
		boostGroup.setVisible(false);
		speedGroup.setVisible(false);
		dismissTimer = -1f;
	}

	/**
	 * 显示或隐藏侧边提示
	 * 
	 * @param leftHint 是否显示
	 * @param dt 决定显示哪一个提示的数值
	 */
	public final void animateSidePanels(boolean leftHint, float dt) {
		// The left hint needs leftHint and dt of at least 140 (dt / 70 >= 2). The right hint is
		// shown only when the left is not and dt is above 70, even if leftHint is false. For
		// example, dt 100 shows only the right hint.
		boolean leftVisible = leftHint && dt / 70 >= 2;
		boolean rightVisible = leftVisible ? false : dt > 70;
		leftSlide.setVisible(leftVisible);
		rightSlide.setVisible(rightVisible);
		if (leftHint) {
			// Showing starts a 2-second timer, after which update calls this method with (false,
			// 0) to slide both hints out.
			rightPanelTimer = 2f;
			BlitFrame frame = UiLayout.getSprite(MID_TRACKS_L_ICON);
			MotionTween anim = leftSlide.getAnimator(false);
			if (anim != null) {
				// Both hints slide in from x = 854 to their layout pivot over 0.3 s. On hide they
				// slide back to 854 over 0.2 s.
				anim.tweenPosition(new SimpleVector(854, frame.pivotY, 0), new SimpleVector(frame.pivotX, frame.pivotY, 0), 0.3f, 1);
			}
			frame = UiLayout.getSprite(MID_TRACKS_R_ICON);
			anim = rightSlide.getAnimator(false);
			if (anim != null) {
				anim.tweenPosition(new SimpleVector(854, frame.pivotY, 0), new SimpleVector(frame.pivotX, frame.pivotY, 0), 0.3f, 1);
			}
		} else {
			BlitFrame frame = UiLayout.getSprite(MID_TRACKS_L_ICON);
			MotionTween anim = leftSlide.getAnimator(false);
			if (anim != null) {
				anim.tweenPosition(new SimpleVector(frame.pivotX, frame.pivotY, 0), new SimpleVector(854, frame.pivotY, 0), 0.2f, 0);
			}
			frame = UiLayout.getSprite(MID_TRACKS_R_ICON);
			anim = rightSlide.getAnimator(false);
			if (anim != null) {
				anim.tweenPosition(new SimpleVector(frame.pivotX, frame.pivotY, 0), new SimpleVector(854, frame.pivotY, 0), 0.2f, 0);
			}
		}
	}

	/**
	 * 显示或隐藏左侧面板
	 */
	public final void animateLeftPanel(boolean visible) {
		// The visibility flag is set first. Showing starts the 2-second auto-hide in
		// leftPanelTimer, and both directions tween between the pivot and x = 854.
		leftPanel.setVisible(visible);
		BlitFrame frame = UiLayout.getSprite(MID_TRACKS_L_BG);
		if (visible) {
			leftPanelTimer = 2f;
			MotionTween anim = leftPanel.getAnimator(false);
			anim.tweenPosition(new SimpleVector(854, frame.pivotY, 0), new SimpleVector(frame.pivotX, frame.pivotY, 0), 0.3f, 1);
		} else {
			MotionTween anim = leftPanel.getAnimator(false);
			anim.tweenPosition(new SimpleVector(frame.pivotX, frame.pivotY, 0), new SimpleVector(854, frame.pivotY, 0), 0.2f, 0);
		}
	}

	/**
	 * 更新加速控件
	 * 
	 * @param display
	 *            是否显示
	 * @param boost
	 *            加速数值
	 * @param nitrous
	 *            速度模式图标序号，小于0时隐藏
	 * @param totalNitrous
	 *            是否播放图标闪烁动画
	 */
	public final void updateBoostDigits(boolean display, float boost, int nitrous, boolean totalNitrous) {
		// Does nothing unless FLAG_BOOST is set. Digits are laid out only while the group is
		// already visible, so the first call with display true shows the group but leaves the
		// digits as they were.
		if (hasFlag(FLAG_BOOST)) {
			int boostInt = Math.round(boost);
			if (boostGroup.isVisible()) {
				int baseX = boostIcon.getPosX();
				int baseY = boostIcon.getPosY();
				boostIcon.setScale(0.9f);
				boostUnit.setScale(0.9f);
				// The value is split into digit frames MID_BOOST_DIGIT_BASE + d. For 1234 these
				// are 703, 704, 705 and 706. Smaller values hide the leading digit sprites, so the
				// visible digits always start right after the icon.
				if (boostInt >= 1000) {
					boostDigit1.setVisible(true);
					boostDigit1.setScale(0.9f);
					boostDigit2.setVisible(true);
					boostDigit2.setScale(0.9f);
					boostDigit3.setVisible(true);
					boostDigit3.setScale(0.9f);
					boostDigit4.setVisible(true);
					boostDigit4.setScale(0.9f);
					BlitFrame frame = UiLayout.getSprite(MID_BOOST_DIGIT_BASE + boostInt / 1000);
					boostDigit1.setSourceRect(frame.x, frame.y, frame.width, frame.height);
					// The first digit starts 2 px after the 0.9-scaled icon. Each next digit is
					// placed 2 px closer than the previous scaled width, and the unit follows the
					// last digit with a 2 px gap.
					int lastX = baseX + Math.round(boostIcon.getWidth() * 0.9f) + 2;
					// y lines up each sprite's bottom with the icon: baseY + round((iconHeight -
					// digitHeight) x 0.9). A digit 10 px shorter than the icon sits 9 px lower.
					int offset = Math.round((boostIcon.getHeight() - boostDigit1.getHeight()) * 0.9f);
					int lastY = baseY + offset;
					boostDigit1.setPosition(lastX, lastY);
					frame = UiLayout.getSprite(MID_BOOST_DIGIT_BASE + boostInt % 1000 / 100);
					boostDigit2.setSourceRect(frame.x, frame.y, frame.width, frame.height);
					lastX += Math.round(boostDigit1.getWidth() * 0.9f) - 2;
					offset = Math.round((boostIcon.getHeight() - boostDigit2.getHeight()) * 0.9f);
					lastY = baseY + offset;
					boostDigit2.setPosition(lastX, lastY);
					frame = UiLayout.getSprite(MID_BOOST_DIGIT_BASE + boostInt % 100 / 10);
					boostDigit3.setSourceRect(frame.x, frame.y, frame.width, frame.height);
					lastX += Math.round(boostDigit2.getWidth() * 0.9f) - 2;
					offset = Math.round((boostIcon.getHeight() - boostDigit3.getHeight()) * 0.9f);
					lastY = baseY + offset;
					boostDigit3.setPosition(lastX, lastY);
					frame = UiLayout.getSprite(MID_BOOST_DIGIT_BASE + boostInt % 10);
					boostDigit4.setSourceRect(frame.x, frame.y, frame.width, frame.height);
					lastX += Math.round(boostDigit3.getWidth() * 0.9f) - 2;
					offset = Math.round((boostIcon.getHeight() - boostDigit4.getHeight()) * 0.9f);
					lastY = baseY + offset;
					boostDigit4.setPosition(lastX, lastY);
					lastX += Math.round(boostDigit4.getWidth() * 0.9f) + 2;
					offset = Math.round((boostIcon.getHeight() - boostUnit.getHeight()) * 0.9f);
					lastY = baseY + offset;
					boostUnit.setPosition(lastX, lastY);
				} else if (boostInt >= 100) {
					boostDigit1.setVisible(false);
					boostDigit2.setVisible(true);
					boostDigit2.setScale(0.9f);
					boostDigit3.setVisible(true);
					boostDigit3.setScale(0.9f);
					boostDigit4.setVisible(true);
					boostDigit4.setScale(0.9f);
					BlitFrame frame = UiLayout.getSprite(MID_BOOST_DIGIT_BASE + boostInt / 100);
					boostDigit2.setSourceRect(frame.x, frame.y, frame.width, frame.height);
					int lastX = baseX + Math.round(boostIcon.getWidth() * 0.9f) + 2;
					int offset = Math.round((boostIcon.getHeight() - boostDigit2.getHeight()) * 0.9f);
					int lastY = baseY + offset;
					boostDigit2.setPosition(lastX, lastY);
					frame = UiLayout.getSprite(MID_BOOST_DIGIT_BASE + boostInt % 100 / 10);
					boostDigit3.setSourceRect(frame.x, frame.y, frame.width, frame.height);
					lastX += Math.round(boostDigit2.getWidth() * 0.9f) - 2;
					offset = Math.round((boostIcon.getHeight() - boostDigit3.getHeight()) * 0.9f);
					lastY = baseY + offset;
					boostDigit3.setPosition(lastX, lastY);
					frame = UiLayout.getSprite(MID_BOOST_DIGIT_BASE + boostInt % 10);
					boostDigit4.setSourceRect(frame.x, frame.y, frame.width, frame.height);
					lastX += Math.round(boostDigit3.getWidth() * 0.9f) - 2;
					offset = Math.round((boostIcon.getHeight() - boostDigit4.getHeight()) * 0.9f);
					lastY = baseY + offset;
					boostDigit4.setPosition(lastX, lastY);
					lastX += Math.round(boostDigit4.getWidth() * 0.9f) + 2;
					offset = Math.round((boostIcon.getHeight() - boostUnit.getHeight()) * 0.9f);
					lastY = baseY + offset;
					boostUnit.setPosition(lastX, lastY);
				} else if (boostInt >= 10) {
					boostDigit1.setVisible(false);
					boostDigit2.setVisible(false);
					boostDigit3.setVisible(true);
					boostDigit3.setScale(0.9f);
					boostDigit4.setVisible(true);
					boostDigit4.setScale(0.9f);
					BlitFrame frame = UiLayout.getSprite(MID_BOOST_DIGIT_BASE + boostInt / 10);
					boostDigit3.setSourceRect(frame.x, frame.y, frame.width, frame.height);
					int lastX = baseX + Math.round(boostIcon.getWidth() * 0.9f) + 2;
					int offset = Math.round((boostIcon.getHeight() - boostDigit3.getHeight()) * 0.9f);
					int lastY = baseY + offset;
					boostDigit3.setPosition(lastX, lastY);
					frame = UiLayout.getSprite(MID_BOOST_DIGIT_BASE + boostInt % 10);
					boostDigit4.setSourceRect(frame.x, frame.y, frame.width, frame.height);
					lastX += Math.round(boostDigit3.getWidth() * 0.9f) - 2;
					offset = Math.round((boostIcon.getHeight() - boostDigit4.getHeight()) * 0.9f);
					lastY = baseY + offset;
					boostDigit4.setPosition(lastX, lastY);
					lastX += Math.round(boostDigit4.getWidth() * 0.9f) + 2;
					offset = Math.round((boostIcon.getHeight() - boostUnit.getHeight()) * 0.9f);
					lastY = baseY + offset;
					boostUnit.setPosition(lastX, lastY);
				} else {
					boostDigit1.setVisible(false);
					boostDigit2.setVisible(false);
					boostDigit3.setVisible(false);
					boostDigit4.setVisible(true);
					boostDigit4.setScale(0.9f);
					// In the single-digit branch a value of 0 is drawn with the frame for index 1.
					int index = boostInt == 0 ? 1 : boostInt;
					BlitFrame frame = UiLayout.getSprite(MID_BOOST_DIGIT_BASE + index);
					boostDigit4.setSourceRect(frame.x, frame.y, frame.width, frame.height);
					int lastX = baseX + Math.round(boostIcon.getWidth() * 0.9f) + 2;
					int offset = Math.round((boostIcon.getHeight() - boostDigit4.getHeight()) * 0.9f);
					int lastY = baseY + offset;
					boostDigit4.setPosition(lastX, lastY);
					lastX += Math.round(boostDigit4.getWidth() * 0.9f) + 2;
					offset = Math.round((boostIcon.getHeight() - boostUnit.getHeight()) * 0.9f);
					lastY = baseY + offset;
					boostUnit.setPosition(lastX, lastY);
				}
			}
			// display true cancels any pending hide and shows the group. false leaves it on screen
			// and starts a 1-second dismissTimer that update uses to hide it.
			if (display) {
				dismissTimer = -1f;
				setBoostVisible(true);
			} else {
				dismissTimer = 1f;
			}
			// A nitrous value of 0 or more shows the speed-mode icon with that frame offset. A
			// negative value hides the icon at once.
			if (nitrous >= 0) {
				updateSpeedGroup(true, nitrous, totalNitrous);
			} else {
				updateSpeedGroup(false, -1, false);
			}
		}
	}

	/**
	 * 显示或隐藏加速控件
	 * 
	 * @param displayLabels
	 *            是否显示
	 */
	private void setBoostVisible(boolean displayLabels) {
		// Slides the group in from x = -80 to 0 at y = 30 over 0.5 s, but only on a change from
		// hidden to shown, so repeated calls do not restart the slide.
		if (boostGroup != null) {
			boolean displayed = boostGroup.isVisible();
			boostGroup.setVisible(displayLabels);
			if (displayLabels && !displayed) {
				boostGroup.setPosition(-80, 30);
				MotionTween anim = boostGroup.getAnimator(false);
				anim.tweenPosition(new SimpleVector(-80f, 30f, 0f), new SimpleVector(0, 30f, 0f), 0.5f, 5);
			}
		}
	}

	/**
	 * 左侧切入图的滑入或滑出
	 * 
	 * @param displayLabels
	 */
	private void animateLeftTrack(boolean displayLabels) {
		BlitFrame frame = UiLayout.getSprite(504);
		// The entrance x is minus the frame width, which places the sprite fully left of x = 0.
		// Background frame 504 and portrait frame 512 each use their own width and pivot.
		int entranceX = -frame.width;
		int targetX = frame.pivotX;
		int targetY = frame.pivotY;
		frame = UiLayout.getSprite(512);
		int entranceX2 = -frame.width;
		int targetX2 = frame.pivotX;
		int targetY2 = frame.pivotY;
		// Both sprites are made visible in either direction, because hiding is done by tweening
		// them off screen, not by setVisible(false).
		leftTrackIcon.setVisible(true);
		leftTrackBar.setVisible(true);
		if (displayLabels) {
			leftTrackIcon.setPosition(entranceX, targetY);
			MotionTween scrollIn = leftTrackIcon.getAnimator(false);
			scrollIn.tweenPosition(new SimpleVector(entranceX, targetY, 0), new SimpleVector(targetX, targetY, 0), 0.3f,
					1);
			leftTrackBar.setPosition(entranceX2, targetY2);
			scrollIn = leftTrackBar.getAnimator(false);
			scrollIn.tweenPosition(new SimpleVector(entranceX2, targetY2, 0), new SimpleVector(targetX2, targetY2, 0),
					0.3f, 1);
		} else {
			leftTrackIcon.setPosition(targetX, targetY);
			// On slide-out the background's animator is fetched with true and tweened over 0.2 s,
			// while the portrait uses false and 0.3 s.
			MotionTween scrollOut = leftTrackIcon.getAnimator(true);
			scrollOut.tweenPosition(new SimpleVector(targetX, targetY, 0), new SimpleVector(entranceX, targetY, 0),
					0.2f, 0);
			leftTrackBar.setPosition(targetX2, targetY2);
			scrollOut = leftTrackBar.getAnimator(false);
			scrollOut.tweenPosition(new SimpleVector(targetX2, targetY2, 0), new SimpleVector(entranceX2, targetY2, 0),
					0.3f, 1);
		}
	}

	/**
	 * 右侧切入图的滑入或滑出
	 * 
	 * @param displayLabels
	 */
	private void animateRightTrack(boolean displayLabels) {
		BlitFrame frame = UiLayout.getSprite(505);
		// The right cut-in enters from and leaves toward x = 854, the right edge of the design
		// width, instead of a width-based offset.
		int entranceX = 854;
		int targetX = frame.pivotX;
		int targetY = frame.pivotY;
		frame = UiLayout.getSprite(513);
		int entranceX2 = 854;
		int targetX2 = frame.pivotX;
		int targetY2 = frame.pivotY;
		rightTrackIcon.setVisible(true);
		rightTrackBar.setVisible(true);
		if (displayLabels) {
			rightTrackIcon.setPosition(entranceX, targetY);
			MotionTween scrollIn = rightTrackIcon.getAnimator(false);
			scrollIn.tweenPosition(new SimpleVector(entranceX, targetY, 0), new SimpleVector(targetX, targetY, 0), 0.3f, 1);
			rightTrackBar.setPosition(entranceX2, targetY2);
			scrollIn = rightTrackBar.getAnimator(false);
			scrollIn.tweenPosition(new SimpleVector(entranceX2, targetY2, 0), new SimpleVector(targetX2, targetY2, 0),
					0.3f, 1);
		} else {
			rightTrackIcon.setPosition(targetX, targetY);
			MotionTween scrollOut = rightTrackIcon.getAnimator(true);
			scrollOut.tweenPosition(new SimpleVector(targetX, targetY, 0), new SimpleVector(entranceX, targetY, 0), 0.2f, 0);
			rightTrackBar.setPosition(targetX2, targetY2);
			scrollOut = rightTrackBar.getAnimator(false);
			scrollOut.tweenPosition(new SimpleVector(targetX2, targetY2, 0), new SimpleVector(entranceX2, targetY2, 0),
					0.3f, 1);
		}
	}

	private boolean hasFlag(int flag) {
		// True when any bit of flag is set in featureFlags; for the single-bit FLAG_ constants
		// this is a plain membership test.
		return (featureFlags & flag) > 0;
	}

	/**
	 * 更新迷你地图与结算图标上的数字
	 */

	public final void refreshStats() {
		GameState temp = GameState.getInstance();
		// Copies three GameState counters into their labels. reset calls this, so the labels match
		// the state at the start of each race.
		minimapTime.setText(Integer.toString(temp.getRacingCount()));
		minimapSpeed.setText(Integer.toString(temp.getMissileCount()));
		resultScore.setText(Integer.toString(temp.getShieldCount()));
	}

	/**
	 * 绘制
	 * 
	 * @param buffer
	 *            缓冲区
	 */
	public final void draw(FrameBuffer buffer) {
		// Draws each top-level widget in the order it was added in the constructor; group children
		// are not in this list.
		for (Widget ui : widgets) {
			ui.draw(buffer);
		}
	}

	/**
	 * 触发切入图显示
	 * 
	 * @param press
	 */
	public final void onKeyPressed(int press) {
		lastKey = press;
		// Only key 119 starts the cut-in slide-in, but every call restarts the 2-second hideTimer,
		// so any key also sets the time at which update slides the cut-ins out.
		if (press == 119) {
			if (leftTrackIcon != null) {
				animateLeftTrack(true);
			}
			if (rightTrackIcon != null) {
				animateRightTrack(true);
			}
		}
		hideTimer = 2f;
	}

	/**
	 * 切换返回按钮与设置按钮的显示
	 * 
	 * @param visible
	 */
	public final void setSettingsVisible(boolean visible) {
		// Keeps the back and settings buttons exclusive: one is visible exactly when the other is
		// hidden.
		menuButton.setVisible(!visible);
		settingsButton.setVisible(visible);
	}

	/**
	 * 激活或隐藏完成图层
	 * 
	 * @param display
	 *            是否激活
	 */
	public final void animateFinishGroup(boolean display) {
		BlitFrame frame = UiLayout.getSprite(MID_MINIMAP_FRAME);
		int targetX = frame.pivotX;
		// The finish group slides between its pivot and 650 px to its left: a pivot x of 700 gives
		// an entrance x of 700 - 854 + 204 = 50.
		int entranceX = targetX - 854 + 204;
		int targetY = frame.pivotY;
		finishGroup.setVisible(true);
		if (display) {
			finishGroup.setPosition(targetX, targetY);
			MotionTween anim = finishGroup.getAnimator(false);
			// display true moves the group from its pivot to entranceX over 0.5 s, and false moves
			// it back to the pivot over 0.3 s. The group is set visible in both cases.
			anim.tweenPosition(new SimpleVector(targetX, targetY, 0), new SimpleVector(entranceX, targetY, 0), 0.5f, 5);
		} else {
			finishGroup.setPosition(entranceX, targetY);
			MotionTween anim = finishGroup.getAnimator(true);
			anim.tweenPosition(new SimpleVector(entranceX, targetY, 0), new SimpleVector(targetX, targetY, 0), 0.3f, 0);
		}
	}

	public final void updateBonusFx(boolean bonus, float bonusFxValue) {
		// All three overlays share alpha bonusFxValue / 210, so 105 gives 0.5 and values above 210
		// give alpha above 1.
		float lightScale = bonusFxValue / 210f;
		// The effect sprite shows only when bonus is false and the value is above 70. The star
		// shows when bonus is true or the value reaches 210, and the background shows exactly when
		// the star does not. Example: 140 with no bonus shows the effect and the background.
		boolean displayBonusFx = bonus ? true : bonusFxValue > 70;
		displayBonusFx = bonus ? false : displayBonusFx;
		boolean displayStar = bonus || bonusFxValue - 210f >= 0;
		bonusStar.setVisible(displayStar);
		bonusBg.setVisible(!displayStar);
		bonusFx.setVisible(displayBonusFx);
		bonusStar.setAlpha(lightScale);
		bonusFx.setAlpha(lightScale);
		bonusBg.setAlpha(lightScale);
	}

	/**
	 * 显示即时结果图标
	 */
	public final void showResultIcon() {
		// Runs only while the popup is hidden, so the pop-in scale and the click region are set up
		// once per show.
		if (!resultGroup.visible) {
			resultGroup.setVisible(true);
			resultIcon.getAnimator(false).tweenScaleAt(0f, 1f, 0.3f, 5, 768);
			ScreenManager.getInstance().getWidth();
			Rect2 baseRegion = new Rect2(167, 237, 130, 130);
			// Adds the popup's rectangle under MID_INSTANT_RANK so hitTest can return it;
			// hideResult removes that same key.
			clickRegions.put(MID_INSTANT_RANK, new Object[] { baseRegion, resultIcon });
		}
	}

	/**
	 * 隐藏即时结果图标
	 */
	public final void hideResult() {
		// The popup is hidden and its click region removed, so hitTest stops returning
		// MID_INSTANT_RANK.
		resultGroup.setVisible(false);
		clickRegions.remove(MID_INSTANT_RANK);
	}

	/**
	 * 切换所有控件的可见性
	 */
	public final void refreshVisibility() {
		for (Widget ui : this.widgets) {
			// Flips each top-level widget's visible flag, so calling this twice restores the
			// previous state. Children inside groups keep their own flags.
			ui.setVisible(!ui.visible);
		}
	}

	/**
	 * 切换底部按钮、帮助按钮与恢复按钮的显示
	 * 
	 * @param mode
	 *            为2时只显示恢复按钮
	 */
	public final void setMinimapMode(int mode) {
		// Mode 2 shows only the resume button among these four. Any other mode shows route, mark
		// and help and hides resume.
		if (mode == 2) {
			minimapRoute.setVisible(false);
			minimapMark.setVisible(false);
			resumeButton.setVisible(true);
			helpButton.setVisible(false);
		} else {
			minimapRoute.setVisible(true);
			minimapMark.setVisible(true);
			resumeButton.setVisible(false);
			helpButton.setVisible(true);
		}
	}

	/**
	 * 显示胜利横幅的动画
	 */
	public final void showWinBanners() {
		// The finish time and boost readouts are hidden first so they do not overlap the banners.
		finishTime.setVisible(false);
		boostGroup.setVisible(false);
		speedGroup.setVisible(false);
		winBanner1.setVisible(true);
		// Four banners slide in from alternating sides (-854 or +854 on x) to their current
		// positions; the fifth grows in by scale over 0.8 s.
		winBanner1.getAnimator(false).startPosition(new SimpleVector(-854, winBanner1.getPosY(), 0),
				new SimpleVector(winBanner1.getPosX(), winBanner1.getPosY(), 0.6f), .8f, 1, 256,
				SimpleVector.ORIGIN, 0.5f);
		winBanner2.setVisible(true);
		winBanner2.getAnimator(false).startPosition(new SimpleVector(854, winBanner2.getPosY(), 0),
				new SimpleVector(winBanner2.getPosX(), winBanner2.getPosY(), 0.6f), .8f, 1, 256,
				SimpleVector.ORIGIN, 0.5f);
		failBanner1.setVisible(true);
		failBanner1.getAnimator(false).startPosition(new SimpleVector(-854, failBanner1.getPosY(), 0),
				new SimpleVector(failBanner1.getPosX(), failBanner1.getPosY(), 0.6f), 1.0f, 1, 256,
				SimpleVector.ORIGIN, 0.5f);
		winBanner3.setVisible(true);
		winBanner3.getAnimator(false).startPosition(new SimpleVector(854, winBanner3.getPosY(), 0),
				new SimpleVector(winBanner3.getPosX(), winBanner3.getPosY(), 0.6f), 1.0f, 1, 256,
				SimpleVector.ORIGIN, 0.5f);
		winBanner4.setVisible(true);
		winBanner4.getAnimator(false).tweenScaleAt(0f, 1f, 0.8f, 3, 768);
	}

	/**
	 * 显示失败横幅的动画
	 */
	public final void showFailBanners() {
		finishTime.setVisible(false);
		boostGroup.setVisible(false);
		speedGroup.setVisible(false);
		failBanner2.setVisible(true);
		// failBanner2 starts at fixed (-854, 65) and ends at y 45 instead of its current y, while
		// the others keep their y and slide in from +854 or -427.
		failBanner2.getAnimator(false).startPosition(new SimpleVector(-854, 65, 0),
				new SimpleVector(failBanner2.getPosX(), 45, 0.6f), .5f, 1, 256, SimpleVector.ORIGIN, 0.1f);
		failBanner3.setVisible(true);
		failBanner3.getAnimator(false).startPosition(new SimpleVector(854, failBanner3.getPosY(), 0),
				new SimpleVector(failBanner3.getPosX(), failBanner3.getPosY(), 0.6f), .5f, 1, 256,
				SimpleVector.ORIGIN, 0.1f);
		failBanner4.setVisible(true);
		failBanner4.getAnimator(false).startPosition(new SimpleVector(854, failBanner4.getPosY(), 0),
				new SimpleVector(failBanner4.getPosX(), failBanner4.getPosY(), 0.6f), .8f, 1, 256,
				SimpleVector.ORIGIN, 0.1f);
		failBanner5.setVisible(true);
		failBanner5.getAnimator(false).startPosition(new SimpleVector(-427, failBanner5.getPosY(), 0),
				new SimpleVector(failBanner5.getPosX(), failBanner5.getPosY(), 0.6f), .8f, 1, 256,
				SimpleVector.ORIGIN, 0.1f);
		failBanner6.setVisible(true);
		// failBanner6 moves vertically only, from y 30 down to its current position.
		failBanner6.getAnimator(false).startPosition(new SimpleVector(failBanner6.getPosX(), 30, 0),
				new SimpleVector(failBanner6.getPosX(), failBanner6.getPosY(), 0.6f), .5f, 1, 256,
				SimpleVector.ORIGIN, 0.1f);
	}

	/**
	 * 显示点击区域的按下状态
	 * 
	 * @param clickRegion
	 *            键值
	 */
	public final void showClickRegion(int clickRegion) {
		Object[] data = clickRegions.get(clickRegion);
		// Unknown keys and entries without a sprite are ignored, so passing hitTest's 0 result
		// does nothing.
		if (data != null && data[1] != null) {
			((ImageSprite) data[1]).setUseOverrideSource(true);
		}
	}

	/**
	 * 取消所有按钮的按下状态
	 */
	public final void hideClickRegions() {
		for (int i = 0; i < clickRegions.size(); i++) {
			// Clears the pressed look on the sprite of every registered region, including the
			// result icon while it is registered.
			Object[] data = clickRegions.valueAt(i);
			((ImageSprite) data[1]).setUseOverrideSource(false);
		}
	}
}
