/*
 * Shows the daily VIP gift popup over a half-transparent screen cover: a centred container holding
 * the background and either a claim button or an already-claimed image, plus a close button. The
 * container starts at scale 0 and runs fadeIn; input stays off until that motion finishes and sets
 * interactive. Claiming grants the rewards in updateWorldX, saves them and closes; closing runs
 * fadeOut, whose completion sends Notification 4159 to the outer listener.
 */
package com.raldador.tar.scene;

import android.graphics.Bitmap;

import com.raldador.core.ScreenManager;
import com.raldador.tar.data.GameState;
import app.anim.ImageSprite;
import app.anim.MotionListener;
import app.anim.Motion;
import app.anim.PositionTween;
import app.anim.RectSprite;
import app.anim.SceneNode;
import app.anim.Tween;
import app.ui.Component;
import app.ui.scroll.BitmapCache;
import app.ui.scroll.Button2;
import app.ui.scroll.ButtonManager;
import app.ui.scroll.EventListener;
import app.ui.scroll.GraphicsUtil;
import app.ui.scroll.Notification;
import app.ui.scroll.TouchEvent;

public final class VipGiftScene extends SceneNode implements Component, EventListener, MotionListener {
    /**
     * False until fadeIn completes; gates onEvent, onTouch and the menu refresh in show().
     */
    private boolean interactive;
    private ButtonManager menu;
    private Button2 claimButton;
    private Button2 closeButton;
    private Tween fadeIn;
    private Tween fadeOut;
    private SceneNode container;

    private EventListener listener;

    public VipGiftScene(EventListener listener) {
        this.listener = listener;

        reset();
    }

    /**
     * Starts the closing motion; the outer listener only hears 4159 once it finishes, through
     * onMotionFinished.
     */
    private void updateWorldY() {
        fadeOut = new PositionTween(0.2f, 0.0f);
        fadeOut.setListener(this);
        container.startAnimation(fadeOut);
    }

    @Override
    public final void reset() {
        super.reset();

        GameState.getInstance().extraIndex = 1005;
        RectSprite rs = new RectSprite(0, 0, (int) ScreenManager.getInstance()
                .getWidth(), (int) ScreenManager.getInstance().getHeight());
        addChild(rs);
        // Covers the whole screen at alpha 0.55 behind the popup.
        rs.setAlpha(0.55f);

        float dx = ScreenManager.getInstance().getCenterX();
        float dy = ScreenManager.getInstance().getCenterY();

        menu = new ButtonManager();

        container = new SceneNode();
        container.reset();
        container.setPosition(dx, dy);
        addChild(container);

        // 背景
        ImageSprite bg = new ImageSprite("UI/vip_lingqu.png");
        container.addChild(bg);

        // Counts as already claimed when the player has a VIP level and the current time has not
        // passed vipDailyTime; then the claimed image is shown and no claim button is created.
        if (GameState.getInstance().getVipLevel() > 0 && System.currentTimeMillis() <= GameState.getInstance().vipDailyTime) {
            ImageSprite vipShifanyonghu = new ImageSprite("UI/vip_yilingqu.png");
            vipShifanyonghu.setPosition(0, 160 + vipShifanyonghu.getHeight() / 2);
            container.addChild(vipShifanyonghu);
        } else {
            claimButton = Button2.create(new Bitmap[]{BitmapCache.getInstance().getBitmap("UI/vip_lingqu2.png")});
            container.addChild(claimButton);
            claimButton.setPosition(-claimButton.getWidth() / 2, 160);
            // Passes the button's screen position: the container's centre offset plus the button's
            // local position.
            claimButton.setOverrideSize((int) (dx + claimButton.getX()),
                    (int) (dy + claimButton.getY()));
            menu.add(claimButton);
            claimButton.setListener(this);
        }

        // Added to the scene itself rather than the container, so the container's scale animations
        // do not affect it.
        closeButton = Button2.create(700, 28, 66, 47);
        closeButton.reset();

        addChild(closeButton);
        menu.add(closeButton);
        closeButton.setListener(this);

        interactive = false;
        container.setScale(0);

        fadeIn = new PositionTween(0.2f, 1.0f);
        fadeIn.setListener(this);
        container.startAnimation(fadeIn);
    }

    @Override
    public final void onEvent(Notification notification) {
        Object source = notification.getSource();
        // Events arriving before fadeIn finishes are dropped.
        if (interactive) {
            if (source == claimButton) {
                // A player without a VIP level gets Notification 4158 instead of the gift.
                if (GameState.getInstance().getVipLevel() <= 0) {
                    listener.onEvent(new Notification(4158));
                } else {
                    if (System.currentTimeMillis() > GameState.getInstance().vipDailyTime) {
                        updateWorldX();
                    } else {
                        // The message is shown by VipGiftToastTask, posted to GraphicsUtil's
                        // handler rather than run here.
                        GraphicsUtil.getHandler().post(new VipGiftToastTask(this));
                    }
                }
            } else if (source == closeButton) {
                updateWorldY();
            }
        }
    }

    @Override
    public final void onTouch(TouchEvent touchEvent) {
        if (interactive) {
            menu.handleTouch(touchEvent);
        }
    }

    @Override
    public final void onMotionFinished(Motion motion) {
        if (motion == fadeIn) {
            interactive = true;
        } else if (motion == fadeOut) {
            listener.onEvent(new Notification(4159));
        }
    }

    @Override
    public final void show() {
        if (interactive) {
            menu.updateAll();
        }
    }

    /**
     * Grants the gift: resets indianaTime, adds one gold ticket, 5000 gold and five each of
     * racing, missile and shield stock, moves vipDailyTime to GameState.getNextDayTime() so a
     * second claim before then shows the toast, saves gold, ticket count and time, then starts
     * closing and sends 4160.
     */
    public final void updateWorldX() {
        GameState.getInstance().indianaTime = 0;
        GameState.getInstance().goldTicketNum = GameState.getInstance().goldTicketNum + 1;
        GameState.getInstance().addGold(5000);
        GameState.getInstance().tryAddRacing(5);
        GameState.getInstance().tryAddMissile(5);
        GameState.getInstance().tryAddShield(5);
        GameState game = GameState.getInstance();
        GameState.getInstance();
        game.vipDailyTime = GameState.getNextDayTime();
        GameState.getInstance().saveGold(false)
                .saveGoldTicketNum(false)
                .saveVipDailyTime();
        updateWorldY();
        listener.onEvent(new Notification(4160));
    }
}
