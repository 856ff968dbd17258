package com.raldador.tar.scene2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import com.raldador.tar.data.GameState;
import com.raldador.tar.data.TextSlot;
import com.raldador.tar.game.PauseLayer;
import com.raldador.tar.game.PropBuyDialog;
import com.raldador.tar.game.SummaryLayer;
import com.raldador.tar.game.SummaryScene;
import com.raldador.tar.gameview.GameEventListener;
import com.raldador.tar.scene.CoinRewardDialog;
import com.raldador.tar.scene.CoinShopDialog;
import com.raldador.tar.scene.GiftBagScreen;
import com.raldador.tar.scene.GiftBuyScene;
import com.raldador.tar.scene.LoadingScene;
import com.raldador.tar.scene.LoadingScene2;
import com.raldador.tar.scene.NameInputDialog;
import com.raldador.tar.scene.PromotionScreen;
import com.raldador.tar.scene.RankScene;
import com.raldador.tar.scene.RechargeLayer;
import com.raldador.tar.scene.VersusScreen;
import com.raldador.tar.scene.VipGiftScene;

import app.anim.SceneNode;
import app.ui.Component;
import app.ui.scroll.EventListener;
import app.ui.scroll.Notification;
import app.ui.scroll.TouchEvent;

/**
 * Owner of the 2D layer over the race: the loading screen (the VS search for the competition,
 * slot 1000), the pause dialog, the item purchase dialog, the tutorial hints, the result with its
 * shops, the name dialog, the rank list and the promotion. Codes it does not handle go to the
 * listener, GameActivity.
 */
public final class GameController implements Component, EventListener {

	private SceneNode topLayer;
	private LoadingScene loadingScene;
	private PauseLayer pauseLayer;
	private PropBuyDialog propDialog;
	private SceneNode hintLayer;
	private SceneNode nextHint;
	private SummaryLayer summaryLayer;
	private SummaryScene summaryScene;
	private RechargeLayer rechargeLayer;
	private VersusScreen versusScreen;
	private CoinRewardDialog rewardDialog;
	private CoinShopDialog coinShop;
	private GiftBuyScene giftBuyScene;
	private GiftBagScreen giftBagScreen;
	private VipGiftScene vipScene;
	private NameInputDialog nameDialog;
	private LoadingScene2 loadingLayer;
	private RankScene rankScene;
	private PromotionScreen promotionScreen;
	/** The player's place when the rank upload began: a better place after it is a promotion. */
	private int placeBefore;
	private GameEventListener listener;
	/**
	 * True while the loading bar still runs; once the stage is ready a tap on the stage card
	 * starts the race (4100).
	 */
	public boolean advancing;
	/**
	 * Set while the pause or purchase dialog is open, so closing a hint under it does not resume
	 * the race.
	 */
	public boolean keepPaused;

	public GameController(GameEventListener listener) {
		this.listener = listener;
	}

	/**
	 * Starts over with an empty layer, so the race's own HUD and countdown show through. The
	 * loading screen is dropped with its bitmaps.
	 */
	@Override
	public final void reset() {
		if (this.loadingScene != null) {
			this.loadingScene.hide();
			this.loadingScene = null;
		}
		// A fresh node replaces the old tree, so every layer added before reset stops being drawn.
		this.topLayer = new SceneNode();
		this.topLayer.reset();
	}

	/**
	 * Loading progress 0..100. The first call builds the loading screen: the VS search for the
	 * competition, else the stage's own picture.
	 */
	public final void setLevel(int progress) {
		if (this.loadingScene == null) {
			if (GameState.getInstance().slotFlag == 1000) {
				this.loadingScene = new LoadingScene(1);
			} else {
				// Stage cards count from 1 and slots from 0: slot 4 shows card 5.
				this.loadingScene = new LoadingScene(GameState.getInstance().slotFlag + 1, (byte) 0);
			}
			this.topLayer.addChild(this.loadingScene);
			// Until advancing is cleared, a tap on the card does not start the race (see onTouch).
			this.advancing = true;
		}
		this.loadingScene.setProgress(progress);
	}

	/**
	 * The stage is ready: its card stays up, full, until a tap starts the race.
	 */
	public final void loadStage(int slot) {
		// Uses the same card number as setLevel, slot + 1, shown already full.
		this.loadingScene = new LoadingScene(slot + 1, (byte) 0);
		this.loadingScene.setProgress(100);
		this.topLayer.addChild(this.loadingScene);
	}

	/**
	 * The pause dialog; mode is the control mode it offers to switch from (4130 continue, 4131
	 * switch and continue).
	 */
	public final void showTip(int mode) {
		// The dialog is built once. While it exists, a new mode is ignored, and only closeTip lets
		// the next call build it with a new mode.
		if (this.pauseLayer == null) {
			this.pauseLayer = new PauseLayer(this, mode);
			// Depth 30 puts the dialog above the result (10), the panels and versus screen (15),
			// the shops (20, 25), and below hints (40) and the upload spinner (50).
			this.topLayer.addChild(this.pauseLayer, 30);
		}
		this.pauseLayer.setVisible(true);
		this.keepPaused = true;
	}

	public final void closeTip() {
		if (this.pauseLayer != null) {
			this.topLayer.removeChild(this.pauseLayer);
			this.pauseLayer = null;
		}
		this.keepPaused = false;
	}

	/**
	 * The purchase dialog for an item out of stock (1 nitro, 2 missile, 5 shield).
	 */
	public final void showResult(int propId) {
		this.propDialog = new PropBuyDialog(this, propId);
		this.topLayer.addChild(this.propDialog, 30);
		this.keepPaused = true;
	}

	/**
	 * Closes the purchase dialog and returns its item.
	 */
	public final int closeResult() {
		// Precondition: a dialog from showResult is open. Otherwise propDialog is null here.
		int propId = this.propDialog.getPropId();
		this.topLayer.removeChild(this.propDialog);
		this.propDialog = null;
		this.keepPaused = false;
		return propId;
	}

	/** Gold was bought for the purchase dialog (extraIndex 1000): the item is bought now. */
	public final void refreshResult() {
		if (this.propDialog != null) {
			this.propDialog.buyProp();
		}
	}

	/**
	 * A tutorial hint over the paused race. A hint that comes while one is up waits for it.
	 */
	public final void showTutorial(SceneNode hint) {
		// Only one hint can wait: a third hint while one is up replaces the waiting one.
		if (this.hintLayer != null) {
			this.nextHint = hint;
			return;
		}
		this.hintLayer = hint;
		this.topLayer.addChild(hint, 40);
	}

	/**
	 * Does not bring up the waiting hint; the caller must then call showNextHint.
	 */
	public final void dismissPopup() {
		if (this.hintLayer != null) {
			this.hintLayer.hide();
			this.topLayer.removeChild(this.hintLayer);
			this.hintLayer = null;
		}
	}

	public final boolean hasNoPopup() {
		return this.hintLayer == null;
	}

	/**
	 * Shows the hint that waited for the last one; false when none waits.
	 */
	public final boolean showNextHint() {
		if (this.nextHint == null) {
			return false;
		}
		SceneNode hint = this.nextHint;
		this.nextHint = null;
		showTutorial(hint);
		return true;
	}

	/**
	 * The result of the race from the values restoreSave copied into GameState: coins
	 * (dataVersion), rank (cachedCount), time (playerNameAlt), new best time (ratingFlag) and score
	 * (slotCount). The competition has its own result.
	 */
	public final void showGame() {
		GameState state = GameState.getInstance();
		// Rank list and promotion go first, so the result is not stacked under them.
		if (this.rankScene != null) {
			this.topLayer.removeChild(this.rankScene);
			this.rankScene = null;
		}
		if (this.promotionScreen != null) {
			this.promotionScreen.hide();
			this.topLayer.removeChild(this.promotionScreen);
			this.promotionScreen = null;
		}
		if (state.slotFlag == 1000) {
			// In the competition, rank 1 counts as the win.
			this.summaryScene = new SummaryScene(this, state.dataVersion, state.cachedCount,
					state.cachedCount == 1, state.slotCount);
			this.topLayer.addChild(this.summaryScene, 10);
		} else {
			this.summaryLayer = new SummaryLayer(this, state.dataVersion, state.cachedCount,
					state.playerNameAlt, state.ratingFlag, state.slotCount);
			this.topLayer.addChild(this.summaryLayer, 10);
		}
	}

	/**
	 * The competition result's continue (4146): the versus screen for the next round.
	 */
	public final void closeDialog() {
		// The versus screen is built once and only shown again on later rounds.
		if (this.versusScreen == null) {
			this.versusScreen = new VersusScreen(this);
			this.topLayer.addChild(this.versusScreen, 15);
		}
		this.versusScreen.setVisible(true);
	}

	public final void showNameDialog() {
		if (this.nameDialog == null) {
			this.nameDialog = new NameInputDialog(this);
			this.topLayer.addChild(this.nameDialog, 20);
		}
		this.nameDialog.setVisible(true);
	}

	public final void hideNameDialog() {
		this.nameDialog.setVisible(false);
		this.topLayer.removeChild(this.nameDialog);
		this.nameDialog = null;
	}

	public final void showLoading() {
		// Taken before the upload so showPromotion can compare; a lower number is a better place.
		this.placeBefore = GameState.getInstance().rankPosition;
		if (this.loadingLayer == null) {
			this.loadingLayer = new LoadingScene2();
			this.topLayer.addChild(this.loadingLayer, 50);
		}
		this.loadingLayer.setVisible(true);
	}

	public final void hideLoading() {
		this.loadingLayer.setVisible(false);
		this.topLayer.removeChild(this.loadingLayer);
		this.loadingLayer = null;
	}

	public final void showRankList() {
		if (this.rankScene == null) {
			this.rankScene = new RankScene(this);
			this.topLayer.addChild(this.rankScene, 20);
		}
		this.rankScene.setVisible(true);
	}

	/**
	 * The rank reply could not be read: the race result comes instead of the list.
	 */
	public final void showRankError() {
		showGame();
	}

	/**
	 * After the rank list (4105): if the upload moved the player up, the player who was overtaken,
	 * one place behind the player's new rank; else the race result.
	 */
	private void showPromotion() {
		GameState state = GameState.getInstance();
		// Example: placeBefore 12 and rankPosition 9 look for the entry whose width is 10. With no
		// list, no better place or no such entry, the race result shows instead.
		if (state.rankList != null && state.rankPosition < this.placeBefore) {
			for (int i = 0; i < state.rankList.size(); i++) {
				TextSlot slot = (TextSlot) state.rankList.get(i);
				if (slot.width == state.rankPosition + 1) {
					// Precondition: the rank list is open, as after 4105 it is.
					this.rankScene.setVisible(false);
					this.promotionScreen = new PromotionScreen(this, slot);
					this.topLayer.addChild(this.promotionScreen, 20);
					return;
				}
			}
		}
		showGame();
	}

	private void showCoinShop(int tier) {
		if (this.coinShop == null) {
			this.coinShop = new CoinShopDialog(this, tier);
			this.topLayer.addChild(this.coinShop, 25);
		}
		this.coinShop.setVisible(true);
	}

	private void closeCoinShop() {
		this.coinShop.setVisible(false);
		this.topLayer.removeChild(this.coinShop);
		this.coinShop = null;
	}

	/** Gold bought in the coin shop (extraIndex 1002); the gold is already credited. */
	public final void nextLevel() {
		if (this.coinShop != null) {
			closeCoinShop();
		}
	}

	/** The car gift was paid for (extraIndex 1001). */
	public final void dismissDialog() {
		if (this.giftBuyScene != null) {
			this.giftBuyScene.purchaseGift();
		}
	}

	/**
	 * The gift bag car was paid for (extraIndex 1003): the last car is unlocked and chosen.
	 */
	public final void restartLevel() {
		// The gift bag car is always the last entry of cars.
		int carIndex = GameState.getInstance().cars.length - 1;
		GameState.getInstance().cars[carIndex].carId = 1;
		GameState.getInstance().carIndex = carIndex;
		GameState.getInstance().saveCarIndex(false).saveCarInfo(true, carIndex);
		if (this.giftBagScreen != null) {
			closeGiftBag();
		}
	}

	/**
	 * Ten times the gold was paid for (extraIndex 1004): the nine more tenths are added and the
	 * result shows the new amount.
	 */
	public final void closeRank() {
		if (this.rewardDialog != null) {
			// The dialog already paid one tenth: with goldChange 50 this adds 450, for 500 in all.
			// Precondition: summaryLayer exists whenever rewardDialog does.
			GameState.getInstance().addGold(GameState.getInstance().goldChange * 9);
			GameState.getInstance().saveGold(true);
			this.topLayer.removeChild(this.rewardDialog);
			this.rewardDialog = null;
			this.summaryLayer.updateWorldX();
		}
	}

	/** VIP was paid for (extraIndex 1005): its daily gift is granted and the offer goes. */
	public final void closeAbout() {
		if (this.vipScene != null) {
			this.vipScene.updateWorldX();
			this.topLayer.removeChild(this.vipScene);
			this.vipScene = null;
		}
		if (this.summaryLayer != null) {
			this.summaryLayer.hideVip();
		}
	}

	private void closeGiftBuy() {
		this.giftBuyScene.setVisible(false);
		this.topLayer.removeChild(this.giftBuyScene);
		this.giftBuyScene = null;
	}

	private void closeGiftBag() {
		this.giftBagScreen.setVisible(false);
		this.topLayer.removeChild(this.giftBagScreen);
		this.giftBagScreen = null;
		if (this.summaryLayer != null) {
			this.summaryLayer.showUpgrade();
		} else if (this.summaryScene != null) {
			this.summaryScene.showUpgrade();
		}
	}

	/**
	 * The result's next (4111), retry (4101) and the shops and offers it opens; everything else,
	 * purchases and the screen changes included, goes to the listener.
	 */
	@Override
	public final void onEvent(Notification event) {
		int code = event.getCode();
		if (code == 4111) {
			showRecharge(1);
		} else if (code == 4101) {
			showRecharge(2);
		} else if (code == 4110) {
			showCoinShop(GameState.getInstance().extraCount);
		} else if (code == 4115) {
			showCoinShop(6);
		} else if (code == 4116) {
			closeCoinShop();
		} else if (code == 4117) {
			// Car 6 not yet owned (carId 0) brings the gift offer; an owned car goes straight to
			// the upgrade.
			if (GameState.getInstance().cars[6].carId == 0) {
				this.giftBuyScene = new GiftBuyScene(this, 2, 6);
				this.topLayer.addChild(this.giftBuyScene, 20);
				this.giftBuyScene.setVisible(true);
				this.giftBuyScene.updateWorldX();
			} else {
				this.summaryLayer.showUpgrade();
			}
		} else if (code == 4118 || code == 4124) {
			closeGiftBuy();
			this.summaryLayer.showUpgrade();
		} else if (code == 4151) {
			this.giftBagScreen = new GiftBagScreen(this);
			this.topLayer.addChild(this.giftBagScreen, 20);
			this.giftBagScreen.setVisible(true);
		} else if (code == 4153) {
			closeGiftBag();
		} else if (code == 4156) {
			this.rewardDialog = new CoinRewardDialog(GameState.getInstance().goldChange, this);
			this.topLayer.addChild(this.rewardDialog, 20);
		} else if (code == 4155) {
			this.topLayer.removeChild(this.rewardDialog);
			this.rewardDialog = null;
			this.summaryLayer.updateWorldY();
		} else if (code == 4157) {
			this.vipScene = new VipGiftScene(this);
			this.topLayer.addChild(this.vipScene, 20);
			this.vipScene.setVisible(true);
		} else if (code == 4159) {
			this.topLayer.removeChild(this.vipScene);
			this.vipScene = null;
		} else if (code == 4105) {
			showPromotion();
		} else if (this.listener != null) {
			this.listener.onAction(code);
		}
	}

	/**
	 * The supply panel before the next race: mode 1 for the next stage (go 4148), 2 for the same
	 * stage again (go 4149); back is 4000.
	 */
	private void showRecharge(int mode) {
		this.rechargeLayer = new RechargeLayer(this, mode);
		this.topLayer.addChild(this.rechargeLayer, 15);
		this.rechargeLayer.setVisible(true);
	}

	@Override
	public final void onTouch(TouchEvent event) {
		// While the rank upload spinner is up, every touch is swallowed.
		if (this.loadingLayer != null) {
			return;
		}
		// Only the first open layer in this order gets the touch, topmost first, roughly following
		// the depths. The card that starts the race is tried last.
		if (this.pauseLayer != null) {
			this.pauseLayer.onTouch(event);
		} else if (this.propDialog != null) {
			this.propDialog.onTouch(event);
		} else if (this.coinShop != null && this.coinShop.isVisible()) {
			this.coinShop.onTouch(event);
		} else if (this.giftBuyScene != null) {
			this.giftBuyScene.onTouch(event);
		} else if (this.giftBagScreen != null) {
			this.giftBagScreen.onTouch(event);
		} else if (this.vipScene != null) {
			this.vipScene.onTouch(event);
		} else if (this.rewardDialog != null) {
			this.rewardDialog.onTouch(event);
		} else if (this.nameDialog != null) {
			this.nameDialog.onTouch(event);
		} else if (this.promotionScreen != null) {
			this.promotionScreen.onTouch(event);
		} else if (this.rankScene != null && this.rankScene.isVisible()) {
			this.rankScene.onTouch(event);
		} else if (this.rechargeLayer != null) {
			this.rechargeLayer.onTouch(event);
		} else if (this.versusScreen != null && this.versusScreen.isVisible()) {
			this.versusScreen.onTouch(event);
		} else if (this.summaryScene != null) {
			this.summaryScene.onTouch(event);
		} else if (this.summaryLayer != null) {
			this.summaryLayer.onTouch(event);
		} else if (this.loadingScene != null && !this.advancing && event.getAction() == 1) {
			this.loadingScene.hide();
			this.topLayer.removeChild(this.loadingScene);
			this.loadingScene = null;
			this.listener.onAction(4100);
		}
	}

	@Override
	public final void draw2(Canvas canvas, Paint paint) {
		// Clears to transparent before drawing, so the race shows wherever no layer is.
		canvas.drawColor(0, PorterDuff.Mode.CLEAR);
		this.topLayer.draw(canvas, paint);
	}

	@Override
	public final void show() {
		// Each open layer is refreshed, not just the topmost one; hidden shops, versus and rank
		// screens are skipped.
		if (this.loadingScene != null) {
			this.loadingScene.show();
		}
		if (this.summaryLayer != null) {
			this.summaryLayer.show();
		}
		if (this.summaryScene != null) {
			this.summaryScene.show();
		}
		if (this.versusScreen != null && this.versusScreen.isVisible()) {
			this.versusScreen.show();
		}
		if (this.rechargeLayer != null) {
			this.rechargeLayer.show();
		}
		if (this.rankScene != null && this.rankScene.isVisible()) {
			this.rankScene.show();
		}
		if (this.promotionScreen != null) {
			this.promotionScreen.show();
		}
		if (this.nameDialog != null) {
			this.nameDialog.show();
		}
		if (this.rewardDialog != null) {
			this.rewardDialog.show();
		}
		if (this.vipScene != null) {
			this.vipScene.show();
		}
		if (this.giftBagScreen != null) {
			this.giftBagScreen.show();
		}
		if (this.giftBuyScene != null) {
			this.giftBuyScene.show();
		}
		if (this.coinShop != null && this.coinShop.isVisible()) {
			this.coinShop.show();
		}
		if (this.propDialog != null) {
			this.propDialog.show();
		}
		if (this.pauseLayer != null) {
			this.pauseLayer.show();
		}
	}

	@Override
	public final void hide() {
		this.topLayer.hide();
	}

	/**
	 * The activity is leaving: every layer lets its bitmaps go.
	 */
	public final void release() {
		// Hiding the tree is what frees the bitmaps; no field is cleared.
		hide();
	}
}
