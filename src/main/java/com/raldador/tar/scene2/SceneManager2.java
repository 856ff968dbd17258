/*
 * Runs the game's menu screens outside a race. It keeps a small scene tree (topLayer holding
 * baseLayer and ten Snowflake nodes), builds one whole screen per state code, and opens or closes
 * popups on notification codes sent by those screens. reset must run before anything else, since
 * it creates both layers and the hud and then calls setState. onEvent turns codes into state
 * changes or popups and passes any code it does not handle to the GameEventListener. onTouch sends
 * each touch to one visible popup by a fixed priority, or else to every visible base panel. show
 * updates the panels and draw2 paints the tree; progress such as gold, roles, cars and login days
 * is read from and written to the GameState singleton.
 */
package com.raldador.tar.scene2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.Log;

import com.raldador.core.GameFlags;
import com.raldador.tar.ai2.GameUtils;
import com.raldador.tar.data.GameState;
import com.raldador.tar.gameview.GameEventListener;
import com.raldador.tar.scene.AchievementLayer;
import com.raldador.tar.scene.ArenaScene;
import com.raldador.tar.scene.CarSelectScene;
import com.raldador.tar.scene.CoinBar;
import com.raldador.tar.scene.CoinShopDialog;
import com.raldador.tar.scene.DailyRewardLayer;
import com.raldador.tar.scene.GarageScene;
import com.raldador.tar.scene.GiftBagScene;
import com.raldador.tar.scene.GiftBagScreen;
import com.raldador.tar.scene.GiftBuyScene;
import com.raldador.tar.scene.LoadingScene2;
import com.raldador.tar.scene.LotteryScreen;
import com.raldador.tar.ui.scene.MiscScene;
import com.raldador.tar.scene.NameInputDialog;
import com.raldador.tar.scene.PauseLayer;
import com.raldador.tar.scene.RankScene;
import com.raldador.tar.scene.RechargeLayer;
import com.raldador.tar.scene.RoleSelectLayer;
import com.raldador.tar.scene.RoleSelectScene;
import com.raldador.tar.scene.Snowflake;
import com.raldador.tar.scene.StageSelectScreen;
import com.raldador.tar.scene.StorySceneView;
import com.raldador.tar.scene.TreasureScreen;
import com.raldador.tar.scene.VipGiftScene;

import app.anim.FrameSprite;
import app.anim.Motion;
import app.anim.MotionListener;
import app.anim.OverlayLayer;
import app.anim.SceneNode;
import app.anim.SpriteListener;
import app.ui.Component;
import app.ui.scroll.BitmapCache;
import app.ui.scroll.EventListener;
import app.ui.scroll.GraphicsUtil;
import app.ui.scroll.Notification;
import app.ui.scroll.TouchEvent;

import java.util.Calendar;
import java.util.Stack;
import java.util.Vector;

/**
 * Acts as the listener for every panel it creates, since each panel is built with this manager and
 * reports back through onEvent; the sprite and motion callbacks are empty.
 */
public final class SceneManager2 implements Component, EventListener,
		SpriteListener, MotionListener {

	/**
	 * Parent of every screen, popup and the hud; setState detaches all of its children on each
	 * state change.
	 */
	private SceneNode baseLayer;
	/**
	 * Root node that draw2 paints and hide hides; it holds baseLayer plus the Snowflake nodes
	 * added with order 9999.
	 */
	private SceneNode topLayer;
	/**
	 * Overlay taken from the source of a code 4121 event; it is detached as soon as isDismissed
	 * reports true in onTouch or show.
	 */
	private OverlayLayer modalLayer;
	/**
	 * Coin bar built once in reset and kept across state changes; because setState clears
	 * baseLayer, each screen that shows it adds it back.
	 */
	private CoinBar hud;
	private GarageScene mainPanel;
	private MiscScene shopPanel;
	private RoleSelectLayer gamePanel;
	private RoleSelectScene secondPanel;
	private CarSelectScene mapScreen;
	private StageSelectScreen progressPanel;
	private RechargeLayer menuScreen;
	private ArenaScene shopScreen;
	private DailyRewardLayer dailyReward;
	private AchievementLayer promoDialog;
	private RankScene detailScreen;
	private LoadingScene2 tutorialLayer;
	private NameInputDialog helpLayer;
	private PauseLayer guideLayer;
	private StorySceneView levelPopup;
	private TreasureScreen resultPanel;
	private CoinShopDialog pauseDialog;
	private GiftBagScene rewardPopup;
	private GiftBagScreen giftDialog;
	private LotteryScreen staminaDialog;
	private GiftBuyScene battleScreen;
	private VipGiftScene tipDialog;
	/**
	 * History of state codes for the back code 1000; entries are pushed by setState and popped
	 * only by that code.
	 */
	private Stack<Integer> stateStack;
	/**
	 * Gets onProgress after each setState and onAction for each code onEvent does not mark
	 * handled; may be null.
	 */
	private GameEventListener listener;
	/**
	 * State passed to the constructor and applied by reset.
	 */
	private int initialState;
	/**
	 * Last value given to setState, read by isHomeState, isShopState and isExtraState.
	 */
	private int state;

	/**
	 * Builds no scene nodes; reset must be called before any method that touches baseLayer, hud or
	 * the panels.
	 */
	public SceneManager2(GameEventListener listener,
			int initialState) {
		this.modalLayer = null;
		isEndless = false;
		this.listener = listener;
		this.initialState = initialState;
		this.stateStack = new Stack();
	}
	
	/**
	 * Set true by codes 3100 and 3101 and false by 3000; while true, code 4141 skips the star
	 * reward popup.
	 */
	boolean isEndless;

	/**
	 * Opens the reward popup as soon as any role is still not owned. When every role is already
	 * unlocked and showToast is true, a toast is posted to the UI thread instead.
	 */
	private void showStarReward(boolean showToast) {
		GameState gameState = GameState.getInstance();
		for (int i = 0; i < gameState.roles.length; i++) {
			if (gameState.roles[i].owned != 0) {
				continue;
			}
			// The popup is created once with order 20 and reused until code 4107 or
			// clearStarRewards detaches it.
			if (this.rewardPopup == null) {
				this.rewardPopup = new GiftBagScene(this);
				this.baseLayer.addChild(this.rewardPopup, 20);
			}
			this.rewardPopup.setVisible(true);
			return;
		}
		if (showToast) {
			GraphicsUtil.getHandler().post(new StarToastTask(this));
		}
	}

	/**
	 * Shows the purchase screen only while car 6 is still locked (carId 0).
	 */
	private void refreshLayers(Notification event) {
		// Example: with cars[6].carId equal to 1 the method returns at once and nothing is shown.
		if (GameState.getInstance().cars[6].carId != 0) {
			return;
		}
		if (this.battleScreen == null) {
			this.battleScreen = new GiftBuyScene(this, 2, 6);
			this.baseLayer.addChild(this.battleScreen, 20);
		}
		this.battleScreen.setVisible(true);
		SceneNode node = (SceneNode) event.getSource();
		while (node != null) {
			node.getX();
			node.getY();
			node = node.getParent();
		}
		this.battleScreen.updateWorldX();
	}

	/**
	 * Needs pauseDialog to be open, otherwise the setVisible call throws. With showPopup true the
	 * follow-up popup index is extraCount + 45, except that extraCount 7 maps to 67; for example
	 * extraCount 2 gives popup 47.
	 */
	private void closePauseDialog(boolean showPopup) {
		GameFlags.release();
		this.pauseDialog.setVisible(false);
		this.baseLayer.removeChild(this.pauseDialog);
		this.pauseDialog = null;
		if (showPopup) {
			if (GameState.getInstance().extraCount == 7) {
				showLevelPopup(67);
			} else {
				showLevelPopup(GameState.getInstance().extraCount + 45);
			}
		}
	}

	/**
	 * The type only matters when the dialog is first created; if one already exists it is shown
	 * again with its first type. Code 4110 passes extraCount, codes 4115 and 4118 pass 6.
	 */
	private void showLoading(int type) {
		if (this.pauseDialog == null) {
			this.pauseDialog = new CoinShopDialog(this, type);
			this.baseLayer.addChild(this.pauseDialog, 20);
		}
		this.pauseDialog.setVisible(true);
	}

	/**
	 * Added with order 2, lower than the order 20 used by most other popups here.
	 */
	private void showPromo() {
		if (this.promoDialog == null) {
			this.promoDialog = new AchievementLayer(this);
			this.baseLayer.addChild(this.promoDialog, 2);
		}
		this.promoDialog.setVisible(true);
	}

	/**
	 * Counts whole days since the epoch from UTC milliseconds and compares the result with the
	 * stored GameState.days.
	 */
	private void checkDailyReward() {
		boolean isShow = false;
		long currentTime = Calendar.getInstance().getTimeInMillis();
		
		// whole days since the epoch
		long tmpDay = currentTime / 1000 / 60 / 60/ 24;
		String ttt = "days: " + tmpDay
				+ "UserDataNew.instance().days: "
				+ GameState.getInstance().days;
		   GameFlags.release();
		// Example: stored days 19000 and today 19001 give a difference of 1, so loginDays rises by
		// one and wraps back to 0 once it passes 6; both branches show the reward.
		if (tmpDay - GameState.getInstance().days == 1) {
			GameState.getInstance().days = tmpDay;
			GameState.getInstance().loginDays = GameState.getInstance().loginDays + 1;
			if (GameState.getInstance().loginDays > 6) {
				GameState.getInstance().loginDays = 0;
				isShow = true;
			} else {
				isShow = true;
			}
		} else if (tmpDay - GameState.getInstance().days > 1) {
			GameState.getInstance().loginDays = 0;
			GameState.getInstance().days = tmpDay;
			isShow = true;
		}
		
		if (isShow) {
			// The layer takes loginDays only when it is built; a layer that is still referenced
			// keeps its first value.
			if (this.dailyReward == null) {
				this.dailyReward = new DailyRewardLayer(this,
						GameState.getInstance().loginDays);
				this.baseLayer.addChild(this.dailyReward, 20);
			}

			this.dailyReward.setVisible(true);
		}
	}

	/**
	 * Returns true only when it opened the lottery screen, which needs rolesCard above 0 and at
	 * least one role with owned equal to 0. With no cards every pass skips, so it returns false.
	 */
	private boolean tryShowStamina() {
		GameState gameState = GameState.getInstance();
		for (int i = 0; i < gameState.roles.length; i++) {
			if (GameState.getInstance().rolesCard <= 0) {
				continue;
			}
			if (gameState.roles[i].owned != 0) {
				continue;
			}
			if (this.staminaDialog == null) {
				this.staminaDialog = new LotteryScreen(this);
				// Added without an order value, unlike the other popups that use 20.
				this.baseLayer.addChild(this.staminaDialog);
			}
			this.staminaDialog.setVisible(true);
			return true;
		}
		return false;
	}

	@Override
	public final void reset() {
		this.baseLayer = new SceneNode();
		this.baseLayer.reset();
		this.topLayer = new SceneNode();
		this.topLayer.reset();
		this.topLayer.addChild(this.baseLayer);
		for (int i = 0; i < 10; i++) {
			this.topLayer.addChild(new Snowflake(), 9999);
		}
		this.hud = new CoinBar(this, GameState.getInstance().getGold());
		this.baseLayer.addChild(this.hud, 10);
		this.hud.setVisible(false);
		// Puts the home state 256 under any other start state, so back from it leads home; for
		// example initialState 513 leaves the stack as [256, 513].
		if (this.initialState != 256) {
			this.stateStack.push(Integer.valueOf(256));
		}
		setState(this.initialState);
	}

	/**
	 * Example: with the stack [256, 512], setState(768) pushes to [256, 512, 768]. Back then pops
	 * 768 and calls setState(512), which pushes nothing because 512 is already on top.
	 */
	public final void setState(int newState) {
		this.state = newState;
		// push the state unless it is already on top of the stack
		int i;
		if (this.stateStack.size() > 0) {
			i = ((Integer) this.stateStack.peek()).intValue();
			if (i != newState) {
				i = 1;
			} else {
				i = 0;
			}
		} else {
			i = 1;
		}
		if (i != 0) {
			this.stateStack.push(Integer.valueOf(newState));
			Log.v("Home", "State " + newState);
		}
		// Hides and detaches every child, clears the bitmap cache and nulls each panel field, so
		// the null checks in show and onTouch skip the old screen. tutorialLayer is not touched
		// here; hideTutorial is what clears it.
		Vector children = this.baseLayer.getChildren();
		for (i = 0; i < children.size(); i++) {
			((SceneNode) children.get(i)).setVisible(false);
		}
		this.baseLayer.clearChildren();
		BitmapCache.getInstance().clear();
		this.mainPanel = null;
		this.gamePanel = null;
		this.secondPanel = null;
		this.shopPanel = null;
		this.mapScreen = null;
		this.progressPanel = null;
		this.menuScreen = null;
		this.dailyReward = null;
		this.promoDialog = null;
		this.detailScreen = null;
		this.shopScreen = null;
		this.modalLayer = null;
		this.helpLayer = null;
		this.guideLayer = null;
		this.levelPopup = null;
		this.resultPanel = null;
		this.pauseDialog = null;
		this.rewardPopup = null;
		this.giftDialog = null;
		this.staminaDialog = null;
		this.battleScreen = null;
		this.tipDialog = null;

		// Screen families are tested with mask 65280; inside the 512 family, mask 255 tells 513
		// and 514 apart from 512.
		if (GameUtils.matchesMask(newState, 256, 65280)) {
			Log.v("Home", "main " + newState);
			this.mainPanel = new GarageScene(this);
			this.baseLayer.addChild(this.mainPanel);
			this.mainPanel.setVisible(true);
			// The home screen opens at most one popup: the lottery if there are role cards and
			// tryShowStamina succeeds, else promo when an achievement is unclaimed, else the daily
			// reward check. This only happens when tarGuide[5] is set and tarGuide[6] is still 0.
			if ((GameState.getInstance().tarGuide[5] != 0)
					&& (GameState.getInstance().tarGuide[6] == 0)) {
				if ((GameState.getInstance().rolesCard <= 0)
						|| (!tryShowStamina())) {
					if (GameState.getInstance().hasUnclaimedAchievement()) {
						showPromo();
					} else {
						checkDailyReward();
					}
				}
			}
		} else if (GameUtils.matchesMask(newState, 512, 65280)) {
			// 513 and 514, sent by codes 3100 and 3101, get a role select screen plus the hud;
			// plain 512 gets MiscScene with no hud.
			if (GameUtils.matchesMask(newState, 1, 255)) {
				this.gamePanel = new RoleSelectLayer(this);
				this.baseLayer.addChild(this.gamePanel);
				this.hud.setVisible(true);
				this.baseLayer.addChild(this.hud);
				this.hud.updateWorldX();
				this.gamePanel.setVisible(true);
			} else if (GameUtils.matchesMask(newState, 2, 255)) {
				this.secondPanel = new RoleSelectScene(this);
				this.baseLayer.addChild(this.secondPanel);
				this.hud.setVisible(true);
				this.baseLayer.addChild(this.hud);
				this.hud.updateWorldX();
				this.secondPanel.setVisible(true);
			} else {
				this.shopPanel = new MiscScene(this);
				this.baseLayer.addChild(this.shopPanel);
				this.shopPanel.setVisible(true);
			}
		} else if (GameUtils.matchesMask(newState, 768, 65280)) {
			this.baseLayer.removeChild(this.mapScreen);
			this.mapScreen = null;
			this.mapScreen = new CarSelectScene(this);
			this.baseLayer.addChild(this.mapScreen);
			this.mapScreen.reloadSelection();
			this.mapScreen.setVisible(true);
			this.hud.setVisible(true);
			this.baseLayer.addChild(this.hud);
			this.hud.updateWorldX();
		} else if (GameUtils.matchesMask(newState, 1280, 65280)) {
			this.shopScreen = new ArenaScene(this);
			this.baseLayer.addChild(this.shopScreen);
			this.shopScreen.setVisible(true);
			this.hud.setVisible(true);
			this.baseLayer.addChild(this.hud);
			this.hud.updateWorldX();
		} else if (GameUtils.matchesMask(newState, 1024, 65280)) {
			this.progressPanel = new StageSelectScreen(this);
			this.baseLayer.addChild(this.progressPanel);
			this.progressPanel.setVisible(true);
		} else if (GameUtils.matchesMask(newState, 1536, 65280)) {
			if (this.menuScreen == null) {
				this.menuScreen = new RechargeLayer(this, 0);
				this.baseLayer.addChild(this.menuScreen);
			}
			this.menuScreen.setVisible(true);
		}
		// The listener hears about the new state only after the new screen has been built.
		if (this.listener != null) {
			this.listener.onProgress(newState);
		}
	}

	@Override
	public final void onEvent(Notification event) {
		int handled = 0;
		int code = event.getCode();
		Log.d("devuser", "actionPerformed: " + code);
		// back: return to the previous state on the stack
		if (code == 1000) {
			// The bottom entry is never popped; with a single entry handled stays 0 and the code
			// goes to the listener.
			if (this.stateStack.size() > 1) {
				this.stateStack.pop();
				setState(((Integer) this.stateStack.peek()).intValue());
				handled = 1;
			}
		} else if (code == 3000) {
			setState(512);
			isEndless = false;
			handled = 1;
		} else if (code == 3001) {
			setState(768);
			handled = 1;
		} else if (code == 3002) {
			setState(1024);
			handled = 1;
		} else if (code == 3100) {
			setState(513);
			isEndless = true;
			handled = 1;
		} else if (code == 3101) {
			setState(514);
			isEndless = true;
			handled = 1;
		} else if (code == 4132) {
			setState(1280);
			handled = 1;
		} else if (code == 4102) {
			showPromo();
			handled = 1;
		} else if (code == 4103) {
			this.baseLayer.removeChild(this.promoDialog);
			this.promoDialog = null;
			// After the promo closes, the daily reward is checked only while tarGuide[6] is still
			// 0.
			if (GameState.getInstance().tarGuide[6] == 0) {
				checkDailyReward();
			}
			handled = 1;
		} else if (code == 4109) {
			// Needs levelPopup to be set; only extraIndex 1001 leads on to the lottery screen.
			this.baseLayer.removeChild(this.levelPopup);
			this.levelPopup.hide();
			this.levelPopup = null;
			if (GameState.getInstance().extraIndex == 1001) {
				tryShowStamina();
			}
			handled = 1;
		} else if (code == 4105) {
			// Codes 4105 and 4136 only hide their panel, which stays attached to baseLayer.
			this.detailScreen.setVisible(false);
			handled = 1;
		} else if (code == 4136) {
			this.guideLayer.setVisible(false);
			handled = 1;
		} else if (code == 3300) {
			setState(1536);
			handled = 1;
		} else if (code == 4106) {
			showStarReward(true);
			handled = 1;
		} else if (code == 4141) {
			// Shows no toast even when all roles are owned, and does nothing in endless mode.
			if ((!isEndless) && (GameState.getInstance().tarGuide[6] == 0)) {
				showStarReward(false);
			}
			handled = 1;
		} else if (code == 4107) {
			this.rewardPopup.setVisible(false);
			this.baseLayer.removeChild(this.rewardPopup);
			this.rewardPopup = null;
			handled = 1;
		} else if (code == 4110) {
			showLoading(GameState.getInstance().extraCount);
			handled = 1;
		} else if (code == 4115) {
			showLoading(6);
			handled = 1;
		} else if (code == 4151) {
			if (this.giftDialog == null) {
				this.giftDialog = new GiftBagScreen(this);
				this.baseLayer.addChild(this.giftDialog, 20);
			}
			this.giftDialog.setVisible(true);
			handled = 1;
		} else if (code == 4153) {
			this.giftDialog.setVisible(false);
			this.baseLayer.removeChild(this.giftDialog);
			this.giftDialog = null;
			handled = 1;
		} else if (code == 4157) {
			if (this.tipDialog == null) {
				this.tipDialog = new VipGiftScene(this);
				this.baseLayer.addChild(this.tipDialog, 20);
			}
			this.tipDialog.setVisible(true);
			handled = 1;
		} else if (code == 4159) {
			this.tipDialog.setVisible(false);
			this.baseLayer.removeChild(this.tipDialog);
			this.tipDialog = null;
			handled = 1;
		} else if (code == 4160) {
			showLevelPopup(71);
			handled = 1;
		} else if (code == 4116) {
			closePauseDialog(false);
			handled = 1;
		} else if (code == 4117) {
			refreshLayers(event);
			handled = 1;
		} else if (code == 4118) {
			// Replaces the gift purchase screen with the coin shop dialog of type 6.
			this.battleScreen.setVisible(false);
			showLoading(6);
			this.baseLayer.removeChild(this.battleScreen);
			this.battleScreen = null;
			handled = 1;
		} else if (code == 4119) {
			if (this.resultPanel == null) {
				this.resultPanel = new TreasureScreen(this);
				this.baseLayer.addChild(this.resultPanel);
			}
			this.resultPanel.setVisible(true);
			handled = 1;
		} else if (code == 4120) {
			// Runs the same chain as the home screen but without the tarGuide check, and the
			// result of tryShowStamina is ignored.
			this.resultPanel.setVisible(false);
			this.baseLayer.removeChild(this.resultPanel);
			this.resultPanel = null;
			if (GameState.getInstance().rolesCard > 0) {
				tryShowStamina();
			} else {
				if (GameState.getInstance().hasUnclaimedAchievement()) {
					showPromo();
				} else {
					checkDailyReward();
				}
			}
			handled = 1;
		} else if (code == 4124) {
			GameFlags.release();
			this.battleScreen.setVisible(false);
			this.baseLayer.removeChild(this.battleScreen);
			this.battleScreen = null;
			showLevelPopup(55);
			handled = 1;
		} else if (code == 4122) {
			this.staminaDialog.setVisible(false);
			this.baseLayer.removeChild(this.staminaDialog);
			this.staminaDialog = null;
			// The promo is shown only when tarGuide[3] is also 0; otherwise the daily reward check
			// runs.
			if ((GameState.getInstance().hasUnclaimedAchievement())
					&& (GameState.getInstance().tarGuide[3] == 0)) {
				showPromo();
			} else {
				checkDailyReward();
			}
			handled = 1;
		} else if (code == 4137) {
			// The layer is hidden and the field nulled, but the node stays a child of baseLayer
			// until the next setState.
			this.dailyReward.setVisible(false);
			this.dailyReward = null;
			handled = 1;
		} else if (code == 4121) {
			// Only one overlay is kept; a new one replaces the old one and is added with order
			// 9999. This branch leaves handled at 0, so code 4121 also reaches listener.onAction.
			if (this.modalLayer != null) {
				this.baseLayer.removeChild(this.modalLayer);
				this.modalLayer = null;
			}
			this.modalLayer = ((OverlayLayer) event.getSource());
			this.baseLayer.addChild(this.modalLayer, 9999);
		}
		if ((this.listener != null) && (handled == 0)) {
			this.listener.onAction(code);
		}
	}

	@Override
	public final void onTouch(TouchEvent event) {
		if ((this.guideLayer != null) && (this.guideLayer.isVisible())) {
			this.guideLayer.onTouch(event);
		} else {
			if ((this.shopScreen != null) && (this.shopScreen.isVisible())) {
				this.shopScreen.onTouch(event);
			}
			if (this.modalLayer != null) {
				// A dismissed overlay is detached right after it handles the touch, so the next
				// touch goes on to the popups below it.
				this.modalLayer.handleEvent(event);
				if (this.modalLayer.isDismissed()) {
					this.baseLayer.removeChild(this.modalLayer);
					this.modalLayer = null;
				}
			} else if ((this.levelPopup != null) && (this.levelPopup.isVisible())) {
				this.levelPopup.onTouch(event);
			} else if ((this.promoDialog != null)
					&& (this.promoDialog.isVisible())) {
				this.promoDialog.onTouch(event);
			} else if ((this.tipDialog != null) && (this.tipDialog.isVisible())) {
				this.tipDialog.onTouch(event);
			} else if ((this.dailyReward != null)
					&& (this.dailyReward.isVisible())) {
				this.dailyReward.onTouch(event);
			} else if ((this.staminaDialog != null)
					&& (this.staminaDialog.isVisible())) {
				this.staminaDialog.onTouch(event);
			} else if ((this.detailScreen != null)
					&& (this.detailScreen.isVisible())) {
				this.detailScreen.onTouch(event);
			} else if ((this.helpLayer != null) && (this.helpLayer.isVisible())) {
				this.helpLayer.onTouch(event);
			} else if ((this.pauseDialog != null)
					&& (this.pauseDialog.isVisible())) {
				this.pauseDialog.onTouch(event);
			} else if ((this.giftDialog != null)
					&& (this.giftDialog.isVisible())) {
				this.giftDialog.onTouch(event);
			} else if ((this.battleScreen != null)
					&& (this.battleScreen.isVisible())) {
				this.battleScreen.onTouch(event);
			} else if ((this.resultPanel != null)
					&& (this.resultPanel.isVisible())) {
				this.resultPanel.onTouch(event);
			} else if ((this.rewardPopup != null)
					&& (this.rewardPopup.isVisible())) {
				this.rewardPopup.onTouch(event);
			} else {
				if ((this.hud != null) && (this.hud.isVisible())) {
					this.hud.onTouch(event);
				}
				if ((this.mainPanel != null) && (this.mainPanel.isVisible())) {
					this.mainPanel.onTouch(event);
				}
				if ((this.progressPanel != null)
						&& (this.progressPanel.isVisible())) {
					this.progressPanel.onTouch(event);
				}
				if ((this.shopPanel != null) && (this.shopPanel.isVisible())) {
					this.shopPanel.onTouch(event);
				}
				if ((this.gamePanel != null) && (this.gamePanel.isVisible())) {
					this.gamePanel.onTouch(event);
				}
				if ((this.secondPanel != null)
						&& (this.secondPanel.isVisible())) {
					this.secondPanel.onTouch(event);
				}
				if ((this.mapScreen != null) && (this.mapScreen.isVisible())) {
					this.mapScreen.onTouch(event);
				}
				if ((this.menuScreen != null) && (this.menuScreen.isVisible())) {
					this.menuScreen.onTouch(event);
				}
			}
		}
	}

	@Override
	public final void onAnimationEnd(FrameSprite sprite) {
	}

	@Override
	public final void onMotionFinished(Motion motion) {
	}

	@Override
	public final void draw2(Canvas canvas, Paint paint) {
		// Colour 0 with CLEAR mode wipes the canvas to transparent before each paint of the tree.
		canvas.drawColor(0, PorterDuff.Mode.CLEAR);
		this.topLayer.draw(canvas, paint);
	}

	@Override
	public final void show() {
		if (this.modalLayer != null) {
			this.modalLayer.show();
			if (this.modalLayer.isDismissed()) {
				this.baseLayer.removeChild(this.modalLayer);
				this.modalLayer = null;
			}
		}
		if ((this.hud != null) && (this.hud.isVisible())) {
			this.hud.show();
		}
		if ((this.mainPanel != null) && (this.mainPanel.isVisible())) {
			this.mainPanel.show();
		}
		if ((this.progressPanel != null) && (this.progressPanel.isVisible())) {
			this.progressPanel.show();
		}
		if ((this.shopPanel != null) && (this.shopPanel.isVisible())) {
			this.shopPanel.show();
		}
		if ((this.gamePanel != null) && (this.gamePanel.isVisible())) {
			this.gamePanel.show();
		}
		if ((this.secondPanel != null) && (this.secondPanel.isVisible())) {
			this.secondPanel.show();
		}
		if ((this.mapScreen != null) && (this.mapScreen.isVisible())) {
			this.mapScreen.show();
		}
		if ((this.dailyReward != null) && (this.dailyReward.isVisible())) {
			this.dailyReward.show();
		}
		if ((this.promoDialog != null) && (this.promoDialog.isVisible())) {
			this.promoDialog.show();
		}
		if ((this.detailScreen != null) && (this.detailScreen.isVisible())) {
			this.detailScreen.show();
		}
		if ((this.rewardPopup != null) && (this.rewardPopup.isVisible())) {
			this.rewardPopup.show();
		}
		if ((this.tutorialLayer != null) && (this.tutorialLayer.isVisible())) {
			this.tutorialLayer.show();
		}
		if ((this.helpLayer != null) && (this.helpLayer.isVisible())) {
			this.helpLayer.show();
		}
		if ((this.pauseDialog != null) && (this.pauseDialog.isVisible())) {
			this.pauseDialog.show();
		}
		if ((this.giftDialog != null) && (this.giftDialog.isVisible())) {
			this.giftDialog.show();
		}
		if ((this.tipDialog != null) && (this.tipDialog.isVisible())) {
			this.tipDialog.show();
		}
		if ((this.battleScreen != null) && (this.battleScreen.isVisible())) {
			this.battleScreen.show();
		}
		if ((this.resultPanel != null) && (this.resultPanel.isVisible())) {
			this.resultPanel.show();
		}
		if ((this.staminaDialog != null) && (this.staminaDialog.isVisible())) {
			this.staminaDialog.show();
		}
		if ((this.shopScreen != null) && (this.shopScreen.isVisible())) {
			this.shopScreen.show();
		}
		if ((this.guideLayer != null) && (this.guideLayer.isVisible())) {
			this.guideLayer.show();
		}
		if ((this.levelPopup != null) && (this.levelPopup.isVisible())) {
			this.levelPopup.show();
		}
		if ((this.menuScreen != null) && (this.menuScreen.isVisible())) {
			this.menuScreen.show();
		}
	}

	/**
	 * Uses the same value and mask as setState, so it is true for every state in the 256 family.
	 */
	public final boolean isHomeState() {
		return GameUtils.matchesMask(this.state, 256, 65280);
	}

	public final boolean isShopState() {
		return GameUtils.matchesMask(this.state, 768, 65280);
	}

	public final boolean isExtraState() {
		return GameUtils.matchesMask(this.state, 1280, 65280);
	}

	public final void showTutorial() {
		if (this.tutorialLayer == null) {
			this.tutorialLayer = new LoadingScene2();
			this.baseLayer.addChild(this.tutorialLayer, 20);
		}
		this.tutorialLayer.setVisible(true);
	}

	/**
	 * Needs tutorialLayer to be set; the layer is hidden and forgotten but not detached from
	 * baseLayer.
	 */
	public final void hideTutorial() {
		this.tutorialLayer.setVisible(false);
		this.tutorialLayer = null;
	}

	public final void showHelp() {
		if (this.helpLayer == null) {
			this.helpLayer = new NameInputDialog(this);
			this.baseLayer.addChild(this.helpLayer);
		}
		this.helpLayer.setVisible(true);
	}

	public final void hideHelp() {
		this.helpLayer.setVisible(false);
		this.baseLayer.removeChild(this.helpLayer);
		this.helpLayer = null;
	}

	/**
	 * An existing screen is reused and only has updateWorldX called before it is shown again.
	 */
	public final void showDetail() {
		if (this.detailScreen == null) {
			this.detailScreen = new RankScene(this);
			this.baseLayer.addChild(this.detailScreen, 20);
		} else {
			this.detailScreen.updateWorldX();
		}
		this.detailScreen.setVisible(true);
	}

	/**
	 * Added with order 30, the highest popup order here; while it is visible onTouch gives it
	 * every touch.
	 */
	public final void showGuide() {
		if (this.guideLayer == null) {
			this.guideLayer = new PauseLayer(this);
			this.baseLayer.addChild(this.guideLayer, 30);
		}
		this.guideLayer.setVisible(true);
	}

	/**
	 * Builds a new popup for the given index on each call and stores it in levelPopup; code 4109
	 * later detaches and hides it.
	 */
	public final void showLevelPopup(int index) {
		this.levelPopup = new StorySceneView(index, this);
		this.baseLayer.addChild(this.levelPopup);
	}

	@Override
	public final void hide() {
		this.topLayer.hide();
		this.baseLayer.hide();
	}

	/**
	 * The price index is extraCount, except that 7 maps to 5; for example extraCount 3 reads
	 * prices[3]. Gold is added and saved before either dialog is closed or completed.
	 */
	public final void applyLevelChoice() {
		int i = GameState.getInstance().extraCount;
		int j;
		if (GameState.getInstance().extraCount == 7) {
			j = 5;
		} else {
			j = i;
		}
		i = CoinShopDialog.prices[j];
		GameState.getInstance().addGold(i);
		GameState.getInstance().saveGold(true);
		if ((this.pauseDialog != null) && (this.pauseDialog.isVisible())) {
			closePauseDialog(true);
		} else if ((this.battleScreen != null) && (this.battleScreen.isVisible())) {
			this.battleScreen.purchaseGift();
		}
	}

	/**
	 * When the main panel exists, the last car is unlocked and selected; for example with 8 cars,
	 * index 7 gets carId 1 and becomes carIndex. Popup 68 follows in every case.
	 */
	public final void closeGiftDialog() {
		if (this.mapScreen != null) {
			this.mapScreen.unlockLastCar();
		}
		if (this.giftDialog != null) {
			if (this.mainPanel != null) {
				// unlock and select the last car
				int carIndex = GameState.getInstance().cars.length - 1;
				GameState.getInstance().cars[carIndex].carId = 1;
				GameState.getInstance().carIndex = carIndex;
				GameState.getInstance().saveCarIndex(false).saveCarInfo(true, carIndex);
			}
			this.baseLayer.removeChild(this.giftDialog);
			this.giftDialog = null;
		}
		showLevelPopup(68);
	}

	/**
	 * Calls updateWorldX on the daily reward, main and result panels; only tipDialog is also
	 * detached and forgotten.
	 */
	public final void hideAllPanels() {
		if (this.dailyReward != null) {
			this.dailyReward.updateWorldX();
		}
		if (this.mainPanel != null) {
			this.mainPanel.updateWorldX();
		}
		if (this.resultPanel != null) {
			this.resultPanel.updateWorldX();
		}
		if (this.tipDialog != null) {
			this.tipDialog.updateWorldX();
			this.baseLayer.removeChild(this.tipDialog);
			this.tipDialog = null;
		}
	}

	/**
	 * Does nothing unless the star reward popup is open. Otherwise every role is marked owned and
	 * saved, the popup is removed, and popup 56 follows.
	 */
	public final void clearStarRewards() {
		if (this.rewardPopup != null) {
			GameState gameState = GameState.getInstance();
			for (int i = 0; i < gameState.roles.length; i++) {
				gameState.roles[i].owned = 1;
			}
			GameState.getInstance().saveAllRoles(true);
			this.rewardPopup.setVisible(false);
			this.baseLayer.removeChild(this.rewardPopup);
			this.rewardPopup = null;
			showLevelPopup(56);
		}
	}
}
