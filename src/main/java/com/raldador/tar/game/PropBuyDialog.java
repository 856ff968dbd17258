/*
 * Shows a purchase dialog over a dimmed screen, where the player picks a quantity of one prop and
 * pays for it in gold. reset builds every sprite and button at offsets from the background's
 * center and registers the buttons in buttonGroup; onTouch passes touches to that group, and the
 * plus, minus and confirm presses come back through onEvent. Plus and minus keep the quantity
 * between 1 and 98 and recompute the total as quantity times
 * GameConstants.levelTimeLimits[propId]. Confirm buys through buyProp when gold covers the total,
 * and otherwise hands the notification to the outer listener, which also receives cancel presses
 * directly.
 */
package com.raldador.tar.game;

import android.graphics.Bitmap;

import app.anim.ImageSprite;
import app.anim.RectSprite;
import app.anim.ScrollNumberSprite;
import app.anim.SceneNode;
import app.ui.Component;
import app.ui.scroll.BitmapCache;
import app.ui.scroll.Button2;
import app.ui.scroll.ButtonManager;
import app.ui.scroll.EventListener;
import app.ui.scroll.Notification;
import app.ui.scroll.TouchEvent;

import com.raldador.core.GameFlags;
import com.raldador.core.ScreenManager;
import com.raldador.tar.data.GameConstants;
import com.raldador.tar.data.GameState;
import com.raldador.tar.scene.CoinShopDialog;

public final class PropBuyDialog extends SceneNode implements Component,
        EventListener {

    private ImageSprite background;
    private ImageSprite numBackground;
    private ImageSprite coinBackground;
    private ImageSprite buyText;
    private ImageSprite priceText;

    private ImageSprite propIcon;
    
    private Button2 plusButton;
    private Button2 minusButton;

    private ScrollNumberSprite countView;
    private ScrollNumberSprite costView;

    private Button2 cancelButton;
    private Button2 confirmButton;

    private ButtonManager buttonGroup;

    private EventListener listener;

    /**
     * Starts at 10 to match the initial countView value and the initial totalCost, which reset
     * sets to ten times the unit price.
     */
    private int quantity = 10;
    private int totalCost = 0;
    private int propId;

    /**
     * Indexed by propId, so reset needs an id from 0 to 5; only ids 1, 2 and 5 have an image path.
     */
    String[] propImages = new String[] { "", "UI/prop_racing.png",
            "UI/prop_missle.png", "", "", "UI/prop_hudun.png" };

    public PropBuyDialog(final EventListener l, final int propId) {
        listener = l;
        this.propId = propId;
        // propId is assigned before this call because reset uses it to choose the icon and the
        // unit price.
        reset();
    }

    @Override
    public final void reset() {
        super.reset();

        // A new manager is made on each reset, so only the buttons added below receive touches.
        buttonGroup = new ButtonManager();
        final int screenWidth = (int) ScreenManager.getInstance().getWidth();
        final int screenHeight = (int) ScreenManager.getInstance().getHeight();

        RectSprite rect = new RectSprite(0, 0, screenWidth, screenHeight);
        addChild(rect);
        rect.setAlpha(0.62f);

        background = new ImageSprite("UI/prop_bg.png");
        // Halving by shift centers the background, for example (400, 240) on an 800x480 screen;
        // every later position is an offset from that point.
        background.setPosition(screenWidth >> 1, screenHeight >> 1);
        addChild(background);

        final int centerX = (int) background.getX();
        final int centerY = (int) background.getY();
        new StringBuilder(String.valueOf(centerX)).append(" : ").append(
                centerY).toString();
        GameFlags.release();

        numBackground = new ImageSprite("UI/prop_num_bg.png");
        numBackground.setPosition(centerX + 62, centerY - 35);
        addChild(numBackground);

        coinBackground = new ImageSprite("UI/prop_coin_bg.png");
        coinBackground.setPosition(centerX + 90, centerY + 10);
        addChild(coinBackground);

        buyText = new ImageSprite("UI/prop_text_buy.png");
        buyText.setPosition(centerX, centerY - 90);
        addChild(buyText);

        final String propImage = propImages[propId];
        String msg = "propid: " + propId + propImage;
        GameFlags.release();

        propIcon = new ImageSprite(propImage);
        propIcon.setPosition(centerX - 115, centerY - 12);
        addChild(propIcon);

        priceText = new ImageSprite("UI/prop_text_price.png");
        priceText.setPosition(centerX - 10, centerY + 10);
        addChild(priceText);

        // add buttons
        Bitmap[] b = new Bitmap[3];
        b[0] = BitmapCache.getInstance().getBitmap(
                "UI/prop_left_n.png");
        minusButton = Button2.create(b);
        minusButton.setPosition(centerX - 5, centerY - 55);
        minusButton.setListener(this);
        addChild(minusButton);
        buttonGroup.add(minusButton);

        // the plus button is the left arrow mirrored horizontally
        ImageSprite rectSprite = new ImageSprite(BitmapCache.getInstance()
                .getBitmap("UI/prop_left_n.png"));
        // A negative X scale mirrors the left-arrow image, so one bitmap serves both arrows.
        rectSprite.setScaleX(-1);
        plusButton = Button2.create(rectSprite);
        plusButton.mirrored = true;
        plusButton.setListener(this);
        plusButton.setPosition(centerX + 120, centerY - 35);
        addChild(plusButton);
        buttonGroup.add(plusButton);

        b = new Bitmap[3];
        b[0] = BitmapCache.getInstance().getBitmap(
                "UI/prop_cancel_n.png");
        cancelButton = Button2.create(b);
        cancelButton.setPosition(centerX - 175, centerY + 50);
        // Cancel presses go straight to the outer listener with tag 4126, so the cancel branch in
        // onEvent does nothing.
        cancelButton.setListener(listener);
        cancelButton.tag = 4126;
        addChild(cancelButton);
        buttonGroup.add(cancelButton);

        b = new Bitmap[3];
        b[0] = BitmapCache.getInstance().getBitmap(
                "UI/pause_sure_n.png");
        confirmButton = Button2.create(b);
        confirmButton.setPosition(centerX + 30, centerY + 50);
        confirmButton.setListener(this);
        // When gold is short, this notification, with tag 4123, is passed on unchanged to the
        // outer listener.
        confirmButton.tag = 4123;
        addChild(confirmButton);
        buttonGroup.add(confirmButton);

        final Bitmap numberImage = BitmapCache.getInstance().getBitmap(
                "UI/jifei_shuzi2.png");
        countView = new ScrollNumberSprite(10, numberImage);
        countView.setPosition(centerX + 60, centerY - 47);
        addChild(countView);

        final Bitmap priceImage = BitmapCache.getInstance().getBitmap(
                "UI/jifei_shuzi.png");
        // The initial cost is for the default quantity of 10; for example, a table entry of 30
        // gives 300.
        totalCost = GameConstants.levelTimeLimits[propId] * 10;
        costView = new ScrollNumberSprite(totalCost, priceImage);
        costView.setPosition(centerX + 63, centerY - 1);
        costView.setScale(0.9f);
        costView.setBoxedValue(Byte.valueOf((byte) 1));
        addChild(costView);
    }

    @Override
    public final void onEvent(final Notification notification) {
        final Object src = notification.getSource();
        if (src == minusButton) {
            quantity--;
            // Hiding minus at 1 keeps the quantity from going below 1; any other decrease shows
            // plus again in case it was hidden at 98.
            if (quantity == 1) {
                minusButton.setVisible(false);
            } else {
                if (!plusButton.isVisible()) {
                    plusButton.setVisible(true);
                }
            }
            countView.setValue(quantity);
            // For example, a quantity of 5 at a unit price of 30 gives 150.
            totalCost = quantity * GameConstants.levelTimeLimits[propId];
            costView.setValue(totalCost);
        } else if (src == plusButton) {
            quantity++;
            totalCost = GameConstants.levelTimeLimits[propId] * quantity;
            countView.setValue(quantity);
            costView.setValue(totalCost);

            // Hiding plus at 98 caps the quantity there, so 97 to 98 hides it; below that, minus
            // is shown again in case it was hidden at 1.
            if (quantity >= 98) {
                plusButton.setVisible(false);
            } else {
                if (!minusButton.isVisible()) {
                    minusButton.setVisible(true);
                }
            }
        } else if (src == cancelButton) {
            // cancelled
        } else if (src == confirmButton) {
            // Gold equal to the total is enough to buy.
            if (totalCost <= GameState.getInstance().getGold()) {
                buyProp();
            } else {
                // GameState's extraCount and extraIndex are set first, so they are in place when
                // the outer listener handles the forwarded confirm notification.
                GameState.getInstance().extraCount = CoinShopDialog.updateWorldX();
                GameState.getInstance().extraIndex = 1000;
                this.listener.onEvent(notification);
            }
        }
    }

    @Override
    public final void onTouch(final TouchEvent evt) {
        // Buttons receive touches only through buttonGroup, so each button must be added there as
        // well as to the scene.
        buttonGroup.handleTouch(evt);
    }

    @Override
    public final void show() {
        // Refreshes every registered button when the dialog is shown.
        buttonGroup.updateAll();
    }

    public final int getPropId() {
        return propId;
    }

    /**
     * Propid 2 adds missiles, 5 adds shields, and every other id adds racing items. Gold is
     * deducted and saved, with the stock, only if the add succeeds, and only then is notification 4129 sent.
     */
    public final void buyProp() {
        boolean succeed = false;
        if (propId == 2) {
            succeed = GameState.getInstance().tryAddMissile(quantity);
        } else if (propId == 5) {
            succeed = GameState.getInstance().tryAddShield(quantity);
        } else {
            succeed = GameState.getInstance().tryAddRacing(quantity);
        }

        if (succeed) {
            // Gold is deducted only after the stock add has succeeded; the three item counts are
            // saved before the gold.
            GameState.getInstance().addGold(-totalCost);
            GameState.getInstance().saveMissile(false).saveRacing(false).saveShield(false);
            GameState.getInstance().saveGold(true);
            GameFlags.reportEmigrate("item(" + propId + "," + quantity + ")");
            listener.onEvent(new Notification(4129));
        }
    }
}
