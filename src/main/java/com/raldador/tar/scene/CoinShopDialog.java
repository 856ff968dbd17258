/*
 * Coin purchase dialog with two layouts on one node: a list of five coin offers, and a
 * single-offer panel whose amount comes from prices. applyTier switches between them through the
 * mainNodes and panelNodes lists, with tier 6 meaning the list, and show applies it lazily when
 * selectedTier differs from shownTier. A choice that leaves the dialog stores its Notification in
 * lastEvent and plays the exit tween. onMotionFinished forwards that event to the listener only
 * when fadeOutAction ends, then sets state to 2 so the next show replays the entrance. mode routes
 * touches and show calls either to the dialog's own buttons or to an open ServiceContactLayer,
 * which an event with code 111 closes.
 */
package com.raldador.tar.scene;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import com.raldador.core.ScreenManager;
import com.raldador.tar.ai2.GameUtils;
import com.raldador.tar.data.GameState;
import com.raldador.tar.pay.RaldadorPay;

import app.anim.ImageSprite;
import app.anim.LinearTween;
import app.anim.Motion;
import app.anim.MotionListener;
import app.anim.PositionTween;
import app.anim.ScrollNumberSprite;
import app.anim.SceneNode;
import app.ui.Component;
import app.ui.scroll.BitmapCache;
import app.ui.scroll.Button2;
import app.ui.scroll.ButtonManager;
import app.ui.scroll.EventListener;
import app.ui.scroll.GraphicsUtil;
import app.ui.scroll.Notification;
import app.ui.scroll.TouchEvent;

import java.util.ArrayList;

public final class CoinShopDialog extends SceneNode implements Component, EventListener, MotionListener {
    /**
     * state is 0 from reset or from a restarted entrance, becomes 1 when fadeInAction finishes,
     * and becomes 2 when fadeOutAction finishes, until show restarts the entrance.
     */
    int state;
    /**
     * mainNodes holds the coin list layout and panelNodes the single-offer panel. applyTier
     * switches the two groups between visible and hidden as wholes.
     */
    ArrayList mainNodes;
    ArrayList panelNodes;
    ImageSprite background;
    ImageSprite titleImage;
    ImageSprite coinIcon;
    ScrollNumberSprite coinCountLabel;
    Button2 exitButton;
    Button2[] priceButtons;
    CoinPurchaseItem[] priceItems;
    /**
     * Holds the lock state passed to each CoinPurchaseItem. Entries 0 and 1 stay false, and
     * entries 2 to 4 are recomputed in reset from firstBuy[0].
     */
    boolean[] lockFlags;
    EventListener listener;
    /**
     * Held until the exit tween ends, then handed to listener unchanged.
     */
    Notification lastEvent;
    ImageSprite panelBackground;
    ImageSprite roleImage;
    ImageSprite getGoldText;
    Button2 payButton;
    Button2 closeButton;
    ScrollNumberSprite coinsLabel;
    ButtonManager buttonGroup;
    /**
     * Tier requested for display: 6 selects the coin list, and 0 to 5 index prices for the panel.
     * shownTier records the tier applyTier last applied, so show can detect a change.
     */
    int selectedTier;
    int shownTier;
    ImageSprite vipBadge;
    ImageSprite introGoldText;
    float screenWidth;
    float screenHeight;
    private Button2 kefuButton;
    private Button2 kefuHintButton;
    private final int idleMode = 0;
    private final int activeMode = 1;
    /**
     * 0 routes input and updates to buttonGroup, 1 to payDialog.
     */
    private int mode;
    private ServiceContactLayer payDialog;
    /**
     * Static and shared by every instance. reset may overwrite entries 3 and 4, and that change
     * persists for later dialogs.
     */
    public static int[] itemCounts = new int[]{2, 6, 10, 14, 29, 50};
    /**
     * Gold each offer adds, as used by the cap check in onEvent, the panel label and tierForCoins.
     * Its indexes line up with itemCounts.
     */
    public static int[] prices = new int[]{40000, 126000, 220000, 345000, 720000, 1280000};
    Motion fadeInAction;
    Motion fadeOutAction;

    /**
     * The tier is also written to GameState.extraCount before reset builds the dialog and starts
     * its entrance.
     */
    public CoinShopDialog(EventListener listener, int selectedTier) {
        this.lockFlags = new boolean[]{false, false, true, true, true, true};
        this.listener = null;
        this.screenWidth = ScreenManager.getInstance().getWidth();
        this.screenHeight = ScreenManager.getInstance().getHeight();
        this.listener = listener;
        this.selectedTier = selectedTier;
        GameState.getInstance().extraCount = selectedTier;
        this.reset();
    }

    /**
     * Returns the first tier from 3 to 4 whose prices entry exceeds currentGold, falling back to
     * 4, so the result is always 3 or 4. For example, 300000 gives 3 (below 345000), 500000 gives
     * 4, and 1000000 also gives 4 through the fallback.
     */
    public static int tierForCoins(int currentGold) {
        int tier;
        for (tier = 3; tier < prices.length - 1; ++tier) {
            if (currentGold < prices[tier]) {
                return tier;
            }
        }

        tier = prices.length - 2;
        return tier;
    }

    /**
     * Every element must be a SceneNode; the raw list gives no compile-time check.
     */
    private static void setAllVisible(ArrayList list, boolean visible) {
        for (int i = 0; i < list.size(); ++i) {
            ((SceneNode) list.get(i)).setVisible(visible);
        }

    }

    // Tier 6 shows the coin list; any other tier shows the single offer panel.
    private void applyTier(int tier) {
        if (tier == 6) {
            setAllVisible(this.mainNodes, true);
            setAllVisible(this.panelNodes, false);
            this.kefuHintButton.setVisible(true);
            this.kefuButton.setVisible(false);
        } else {
            setAllVisible(this.mainNodes, false);
            setAllVisible(this.panelNodes, true);
            // Any tier other than 6 indexes prices directly, so it must be 0 to 5 or the lookup
            // throws.
            this.coinsLabel.setValue(prices[tier]);
            this.kefuHintButton.setVisible(false);
            this.kefuButton.setVisible(true);
            // The first-buy badge and text show only for tiers 2 and above while firstBuy[0] is
            // false. This matches the locks reset sets on offers 2 to 4.
            if (tier < 2) {
                this.vipBadge.setVisible(false);
                this.introGoldText.setVisible(false);
            } else if (GameState.getInstance().firstBuy[0]) {
                this.vipBadge.setVisible(false);
                this.introGoldText.setVisible(false);
            } else {
                this.vipBadge.setVisible(true);
                this.introGoldText.setVisible(true);
            }
        }

    }

    /**
     * Returns 4, the same fallback tier tierForCoins gives when gold reaches every checked price.
     */
    public static int updateWorldX() {
        return prices.length - 2;
    }

    /**
     * Jumps to half scale at a quarter-screen offset, then runs fadeInAction toward 1.0 alongside
     * a 0.06 linear tween back to the origin. reset, the close button and show after an exit all
     * call this, so each call restarts the same entrance, which later sets state to 1.
     */
    private void updateWorldY() {
        this.setScale(0.5F);
        this.setPosition(this.screenWidth / 4.0F, this.screenHeight / 4.0F);
        this.startAnimation(this.fadeInAction);
        this.startAnimation(new LinearTween(0.06F, 0.0F, 0.0F));
    }

    /**
     * Reverses the entrance: fadeOutAction heads to 0.5 while the position tweens out to the
     * quarter-screen offset. The completion of fadeOutAction, not this call, delivers lastEvent.
     */
    private void playExitAnim() {
        this.startAnimation(this.fadeOutAction);
        this.startAnimation(new LinearTween(0.1F, this.screenWidth / 4.0F, this.screenHeight / 4.0F));
    }

    @Override
    public final void reset() {
        super.reset();
        // Changes the shared static itemCounts itself before the offers are built from it.
        if (RaldadorPay.PAY_TYPE == 16) {
            itemCounts[3] = 15;
            itemCounts[4] = 30;
        }

        this.state = 0;
        final PositionTween action1 = new PositionTween(0.06F, 1.0F);
        final PositionTween action2 = new PositionTween(0.06F, 0.9F);
        final PositionTween action3 = new PositionTween(0.06F, 1.0F);
        // Both tweens report to onMotionFinished, which tells them apart by identity. They are
        // recreated on every reset.
        this.fadeInAction = new PositionTween(0.06F, 1.0F);
        this.fadeInAction.setListener(this);
        this.fadeOutAction = new PositionTween(0.1F, 0.5F);
        this.fadeOutAction.setListener(this);
        this.buttonGroup = new ButtonManager();
        this.mainNodes = new ArrayList();
        this.panelNodes = new ArrayList();
        this.background = new ImageSprite("UI/jifei_bg0.png");
        float x = this.screenWidth / 2.0F;
        float y = this.screenHeight / 2.0F;
        this.addChild(this.background);
        this.background.setPosition(x, y);
        this.mainNodes.add(this.background);
        this.titleImage = new ImageSprite("UI/jifei_titleitem.png");
        this.addChild(this.titleImage);
        x = this.screenWidth / 2.0F + (float) this.titleImage.getWidth() * 0.15F;
        y = this.screenHeight / 2.0F - (float) (this.background.getHeight() / 2) + (float) (this.titleImage.getHeight() / 4) - 4.0F;
        this.titleImage.setPosition(x, y);
        this.mainNodes.add(this.titleImage);
        this.coinIcon = new ImageSprite("UI/jifei_coin.png");
        this.addChild(this.coinIcon);
        x = this.screenWidth / 2.0F + (float) (this.background.getWidth() / 4) - (float) (this.coinIcon.getWidth() / 2);
        y = this.screenHeight / 2.0F + (float) (this.background.getHeight() / 2) - (float) this.coinIcon.getHeight();
        this.coinIcon.setPosition(x, y);
        this.mainNodes.add(this.coinIcon);
        this.coinCountLabel = new ScrollNumberSprite(GameState.getInstance().getGold(), BitmapCache.getInstance().getBitmap("UI/jifei_num.png"));
        this.addChild(this.coinCountLabel);
        x = this.screenWidth / 2.0F + (float) (this.background.getWidth() / 4) + (float) (this.coinIcon.getWidth() / 2) + (float) (this.coinCountLabel.getWidth() / 3);
        y = this.screenHeight / 2.0F + (float) (this.background.getHeight() / 2) - (float) this.coinIcon.getHeight() - (float) (this.coinCountLabel.getHeight() / 2);
        this.coinCountLabel.setPosition(x, y);
        this.mainNodes.add(this.coinCountLabel);
        Bitmap[] exitBitmaps = new Bitmap[3];
        exitBitmaps[0] = BitmapCache.getInstance().getBitmap("UI/jifei_exit_btn0.png");
        this.exitButton = Button2.create(exitBitmaps);
        this.exitButton.reset();
        x = this.screenWidth / 2.0F - (float) (this.exitButton.getWidth() / 2);
        y = this.screenHeight / 2.0F + (float) (this.background.getHeight() / 2) - (float) this.exitButton.getHeight() * 1.1F;
        this.exitButton.setListener(this);
        this.exitButton.tag = 4116;
        this.addChild(this.exitButton);
        this.buttonGroup.add(this.exitButton);
        this.exitButton.setPosition(x, y);
        this.mainNodes.add(this.exitButton);
        // The five offers use indexes 0 to 4 of itemCounts, prices and lockFlags, and entries 1 to
        // 5 of RaldadorPay.gold_addition.
        this.priceButtons = new Button2[5];
        this.priceItems = new CoinPurchaseItem[5];

        for (int i = 0; i < this.priceButtons.length; ++i) {
            if (i >= 2) {
                // Offers 2 to 4 are locked exactly when firstBuy[0] is false.
                this.lockFlags[i] = !GameState.getInstance().firstBuy[0];
            }

            this.priceItems[i] = new CoinPurchaseItem(itemCounts[i], RaldadorPay.gold_addition[i + 1], prices[i], this.lockFlags[i]);
            this.priceButtons[i] = Button2.create(this.priceItems[i]);
            this.priceButtons[i].reset();
            this.addChild(this.priceButtons[i]);
            this.buttonGroup.add(this.priceButtons[i]);
            this.priceButtons[i].setListener(this);
            this.priceButtons[i].tag = 4123;
            GameState.getInstance().extraIndex = 1002;
            this.mainNodes.add(this.priceButtons[i]);
            float bx;
            float by;
            // i / 2 == 0 holds for i of 0 and 1, which form the top row; i of 2 to 4 form the
            // bottom row. Top-row x adds half a button width and bottom-row x does not. With a
            // width of 200, the first top button sits at a quarter screen plus 112 and the first
            // bottom one at a quarter screen plus 12.
            if (i / 2 == 0) {
                bx = this.screenWidth / 4.0F + 12.0F + (float) ((this.priceButtons[i].getWidth() + 10) * i) + (float) (this.priceButtons[i].getWidth() / 2);
                by = this.screenHeight / 2.0F - (float) (this.priceButtons[i].getHeight() / 2) - 8.0F;
                this.priceButtons[i].setPosition(bx, by);
                // setOverrideSize receives the button's top-left corner, found as its centre minus
                // half its width and height.
                this.priceButtons[i].setOverrideSize((int) (bx - (float) (this.priceButtons[i].getWidth() / 2)), (int) (by - (float) (this.priceButtons[i].getHeight() / 2)));
            } else {
                bx = this.screenWidth / 4.0F + 12.0F + (float) ((i - 2) * (this.priceButtons[i].getWidth() + 10));
                by = this.screenHeight / 2.0F + (float) (this.priceButtons[i].getHeight() / 2) - 2.0F;
                this.priceButtons[i].setPosition(bx, by);
                this.priceButtons[i].setOverrideSize((int) (bx - (float) (this.priceButtons[i].getWidth() / 2)), (int) (by - (float) (this.priceButtons[i].getHeight() / 2)));
            }
        }

        this.panelBackground = new ImageSprite("UI/jifei_bg1.png");
        x = this.screenWidth / 2.0F;
        y = this.screenHeight / 2.0F;
        this.addChild(this.panelBackground);
        this.panelBackground.setPosition(x, y);
        this.panelNodes.add(this.panelBackground);
        this.roleImage = new ImageSprite("UI/role17.png");
        this.roleImage.setScale(0.72F);
        x = this.screenWidth / 2.0F - (float) ((this.panelBackground.getWidth() - this.roleImage.getWidth()) / 2);
        y = this.screenHeight / 2.0F - 62.0F + (float) ((this.panelBackground.getHeight() - this.roleImage.getHeight()) / 2);
        this.addChild(this.roleImage);
        this.roleImage.setPosition(x, y);
        this.panelNodes.add(this.roleImage);
        this.getGoldText = new ImageSprite("UI/jifei_getgold.png");
        x = this.screenWidth / 2.0F + (float) (this.getGoldText.getWidth() / 2);
        y = this.screenHeight / 2.0F;
        this.addChild(this.getGoldText);
        this.getGoldText.setPosition(x, y);
        this.panelNodes.add(this.getGoldText);
        this.vipBadge = new ImageSprite("UI/vip_shouchong.png");
        x = this.screenWidth / 2.0F - (float) (this.panelBackground.getWidth() / 2) + (float) (this.vipBadge.getWidth() / 3) + 2.0F;
        y = this.screenHeight / 2.0F + (float) (this.panelBackground.getHeight() / 2) - (float) (this.vipBadge.getHeight() / 2) + 2.0F;
        this.addChild(this.vipBadge);
        this.vipBadge.setPosition(x, y);
        this.panelNodes.add(this.vipBadge);
        this.introGoldText = new ImageSprite("UI/jifei_introgold.png");
        x = this.vipBadge.getX() + (float) (this.vipBadge.getWidth() / 4) + (float) (this.introGoldText.getWidth() / 2) + 10.0F;
        y = this.vipBadge.getY() + 4.0F;
        this.addChild(this.introGoldText);
        this.introGoldText.setPosition(x, y);
        this.panelNodes.add(this.introGoldText);
        Bitmap[] payBitmaps = new Bitmap[3];
        payBitmaps[0] = BitmapCache.getInstance().getBitmap("UI/pause_sure_n.png");
        this.payButton = Button2.create(payBitmaps);
        x = this.screenWidth / 2.0F + (float) (this.panelBackground.getWidth() / 2) - (float) this.payButton.getWidth() * 1.2F;
        y = this.screenHeight / 2.0F + (float) (this.panelBackground.getHeight() / 2) - (float) this.payButton.getHeight() * 1.15F + 5.0F;
        this.addChild(this.payButton);
        this.payButton.setListener(this);
        this.payButton.tag = 4123;
        this.buttonGroup.add(this.payButton);
        this.payButton.setPosition(x, y);
        this.panelNodes.add(this.payButton);
        this.closeButton = Button2.create((int) (this.screenWidth / 2.0F + (float) (this.panelBackground.getWidth() / 2) - 50.0F), (int) (this.screenHeight / 2.0F - (float) (this.panelBackground.getHeight() / 2)), 50, 50);
        this.closeButton.reset();
        this.addChild(this.closeButton);
        this.buttonGroup.add(this.closeButton);
        this.closeButton.setListener(this);
        this.panelNodes.add(this.closeButton);
        this.coinsLabel = new ScrollNumberSprite(0, BitmapCache.getInstance().getBitmap("UI/jifei_coins_num1.png"));
        x = this.screenWidth / 2.0F + (float) (this.getGoldText.getWidth() / 2);
        y = this.screenHeight / 2.0F + (float) (this.coinsLabel.getHeight() / 2);
        this.addChild(this.coinsLabel);
        this.coinsLabel.setPosition(x, y);
        this.panelNodes.add(this.coinsLabel);
        ImageSprite goldText = new ImageSprite("UI/jifei_jinbizi.png");
        this.addChild(goldText);
        goldText.setPosition(this.screenWidth / 2.0F + (float) (this.getGoldText.getWidth() / 2) + (float) goldText.getWidth() + (float) (goldText.getWidth() / 2), this.screenHeight / 2.0F + (float) this.coinsLabel.getHeight());
        this.panelNodes.add(goldText);
        // shownTier starts equal to selectedTier, so show does not reapply the tier until
        // selectedTier changes.
        this.shownTier = this.selectedTier;
        // Both service buttons share one bitmap array. kefuButton belongs to the panel and
        // kefuHintButton to the list, and applyTier also sets their visibility directly.
        Bitmap[] kefuBitmaps = new Bitmap[]{BitmapCache.getInstance().getBitmap("UI/button_kefu.png")};
        this.kefuButton = Button2.create(kefuBitmaps);
        this.kefuButton.setPosition(this.screenWidth / 2.0F - 250.0F, this.screenHeight / 2.0F - 152.0F);
        this.kefuButton.setListener(this);
        this.addChild(this.kefuButton);
        this.buttonGroup.add(this.kefuButton);
        this.panelNodes.add(this.kefuButton);
        this.kefuHintButton = Button2.create(kefuBitmaps);
        this.kefuHintButton.setPosition(this.screenWidth / 2.0F - 319.0F, this.screenHeight / 2.0F - 175.0F);
        this.kefuHintButton.setListener(this);
        this.addChild(this.kefuHintButton);
        this.mainNodes.add(this.kefuHintButton);
        this.buttonGroup.add(this.kefuHintButton);

        // Input starts routed to the dialog's own buttons, and the tier layout is applied before
        // the entrance begins.
        this.mode = 0;
        this.applyTier(this.shownTier);
        this.updateWorldY();
    }

    @Override
    public final void onEvent(Notification event) {
        Object source = event.getSource();

        // A price button that would lift gold above 2,000,000 shows the toast on the activity's UI
        // thread and returns, so nothing else in this method runs. For example, 1,900,000 gold
        // plus 126,000 for offer 1 gives 2,026,000, which is refused.
        for (int i = 0; i < this.priceButtons.length; ++i) {
            if (source == this.priceButtons[i]) {
                if (GameState.getInstance().getGold() + prices[i] > 2000000) {
                    GameUtils.getActivity().runOnUiThread(new CoinLimitToast(this));
                    return;
                }

                // The chosen index overwrites the tier the constructor stored in
                // GameState.extraCount. The event itself reaches listener only after the exit
                // tween.
                GameState.getInstance().extraCount = i;
                this.lastEvent = event;
                Log.e("购买金币按钮", "按钮" + i);
                this.playExitAnim();
            }
        }

        if (source == this.payButton) {
            // Pay and exit buttons leave the same way as a price button, with lastEvent forwarded
            // when fadeOutAction ends.
            this.playExitAnim();
            this.lastEvent = event;
        }

        if (source == this.exitButton) {
            this.playExitAnim();
            this.lastEvent = event;
        }

        // Closing the panel does not dismiss the dialog. It selects tier 6 and replays the
        // entrance, and the next show applies the coin list layout.
        if (source == this.closeButton) {
            Log.e("购买金币按钮", "关闭金币不足按钮");
            this.selectedTier = 6;
            this.updateWorldY();
        }

        if (source == this.kefuButton) {
            // Either service button opens a ServiceContactLayer with this dialog as its listener.
            // mode 1 then sends all touches and show calls to that layer.
            this.payDialog = new ServiceContactLayer(this);
            this.addChild(this.payDialog);
            this.mode = 1;
        } else if (source == this.kefuHintButton) {
            this.payDialog = new ServiceContactLayer(this);
            this.addChild(this.payDialog);
            this.mode = 1;
        }

        // Code 111 closes the service contact layer.
        if (event.getCode() == 111) {
            // Resetting mode to 0 hands touches and updates back to buttonGroup.
            this.removeChild(this.payDialog);
            this.payDialog = null;
            this.mode = 0;
        }

    }

    @Override
    public final void onTouch(TouchEvent e) {
        // Dialog buttons take touches even while the entrance or exit tween runs, since state is
        // not checked here.
        if (this.mode == 0) {
            this.buttonGroup.handleTouch(e);
        } else if (this.mode == 1) {
            this.payDialog.onTouch(e);
        }

    }

    @Override
    public final void onMotionFinished(Motion motion) {
        // A motion can match at most one of the two fields.
        if (motion == this.fadeInAction) {
            this.state = 1;
        }

        if (motion == this.fadeOutAction) {
            // Setting state to 2 after forwarding makes show restart the entrance the next time it
            // runs.
            this.listener.onEvent(this.lastEvent);
            this.state = 2;
        }

    }

    @Override
    public final void draw2(Canvas g, Paint p) {
        // Dim everything behind the dialog.
        GraphicsUtil.fillRect(g, -this.screenWidth - this.screenWidth / 2.0F, -this.screenHeight - this.screenHeight / 2.0F, this.screenWidth * 3.0F + this.screenWidth / 2.0F, this.screenHeight * 3.0F + this.screenHeight / 2.0F, -16777216, 0.6F);
        // The backdrop is filled before super.draw2, so children paint over it. It starts one and
        // a half screens left of and above the origin.
        super.draw2(g, p);
    }

    @Override
    public final void show() {
        if (this.mode == 0) {
            // The tier is applied here, lazily, so a change made by the close button takes effect
            // on the next show.
            if (this.shownTier != this.selectedTier) {
                this.shownTier = this.selectedTier;
                this.applyTier(this.shownTier);
            }

            // After an exit finishes, the entrance plays again from the start.
            if (this.state == 2) {
                this.state = 0;
                this.updateWorldY();
            }

            if (this.buttonGroup != null) {
                this.buttonGroup.updateAll();
            }
        } else if (this.mode == 1) {
            // While the service layer is open, only it is updated; the dialog's buttons are not.
            this.payDialog.show();
        }

    }
}
