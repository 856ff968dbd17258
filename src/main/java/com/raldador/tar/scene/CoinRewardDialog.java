/*
 * Modal reward dialog that shows a given amount and ten times that amount over a dimmed screen,
 * then reports the player's choice through a listener. reset builds everything and starts an enter
 * tween toward 1.0 on content that begins at scale 0. ready becomes true only after that tween
 * finishes, and ready gates both touch handling and button updates. Confirm notifies the listener
 * at once with code 4154. Cancel first plays a closing tween and sends code 4155 when it ends.
 */
package com.raldador.tar.scene;

import com.raldador.core.ScreenManager;
import com.raldador.tar.data.GameState;

import app.anim.ImageSprite;
import app.anim.Motion;
import app.anim.MotionListener;
import app.anim.PositionTween;
import app.anim.RectSprite;
import app.anim.SceneNode;
import app.anim.TextLabel;
import app.anim.Tween;
import app.ui.Component;
import app.ui.scroll.Button2;
import app.ui.scroll.ButtonManager;
import app.ui.scroll.EventListener;
import app.ui.scroll.Notification;
import app.ui.scroll.TouchEvent;

public final class CoinRewardDialog extends SceneNode implements Component, EventListener, MotionListener {
    private ButtonManager buttonGroup;
    private SceneNode contentNode;
    private int amount;
    private EventListener listener;
    private Button2 confirmButton;
    private Button2 cancelButton;
    private boolean ready;
    private Tween enterAction;
    private Tween exitAction;

    /**
     * Both fields are assigned before reset because reset reads amount for the labels and wires
     * the buttons to this dialog.
     */
    public CoinRewardDialog(int amount, EventListener listener) {
        this.amount = amount;
        this.listener = listener;
        this.reset();
    }

    @Override
    public final void reset() {
        super.reset();
        GameState.getInstance().extraIndex = 1004;
        float x = ScreenManager.getInstance().getCenterX();
        float y = ScreenManager.getInstance().getCenterY();
        RectSprite mask = new RectSprite(0, 0, (int) ScreenManager.getInstance().getWidth(), (int) ScreenManager.getInstance().getHeight());
        this.addChild(mask);
        mask.setAlpha(0.55F);
        this.contentNode = new SceneNode();
        this.contentNode.reset();
        this.contentNode.setPosition(x, y);
        this.addChild(this.contentNode);
        ImageSprite bg = new ImageSprite("UI/hjs_10.png");
        this.contentNode.addChild(bg);
        this.buttonGroup = new ButtonManager();
        // The buttons are children of this node, not of contentNode, so they take no part in the
        // content's enter or exit tween.
        this.confirmButton = Button2.create(181, 358, 235, 62);
        this.confirmButton.reset();
        this.addChild(this.confirmButton);
        this.confirmButton.setListener(this);
        this.buttonGroup.add(this.confirmButton);
        this.cancelButton = Button2.create(645, 56, 79, 57);
        this.cancelButton.reset();
        this.cancelButton.setListener(this);
        this.addChild(this.cancelButton);
        this.buttonGroup.add(this.cancelButton);
        TextLabel goldLabel = new TextLabel(this.amount + "", 22);
        goldLabel.setPivot(0.5F, 0.5F);
        goldLabel.setPosition(-104.0F, -56.0F);
        this.contentNode.addChild(goldLabel);
        // The second label shows ten times amount, so 500 gives "500" and "5000". Above 9999 the
        // product reaches six digits and the label moves a further 5 px left.
        TextLabel coinLabel = new TextLabel(this.amount * 10 + "", 30);
        coinLabel.setPivot(0.5F, 0.5F);
        coinLabel.setPosition(-105.0F, -11.0F);
        if (this.amount > 9999) {
            coinLabel.setPosition(coinLabel.getX() - 5.0F, coinLabel.getY());
        }

        this.contentNode.addChild(coinLabel);
        coinLabel.setTextColor(16711441);
        this.ready = false;
        this.contentNode.setScale(0.0F);
        this.enterAction = new PositionTween(0.2F, 1.0F);
        this.enterAction.setListener(this);
        this.contentNode.startAnimation(this.enterAction);
    }

    @Override
    public final void onEvent(Notification event) {
        Object source = event.getSource();
        // Confirm reports at once and leaves closing to the listener. Cancel only starts the exit
        // tween, and the listener hears of it in onMotionFinished.
        if (source == this.confirmButton) {
            this.listener.onEvent(new Notification(4154));
        } else if (source == this.cancelButton) {
            this.exitAction = new PositionTween(0.2F, 0.0F);
            this.exitAction.setListener(this);
            this.contentNode.startAnimation(this.exitAction);
        }

    }

    @Override
    public final void onTouch(TouchEvent e) {
        if (this.ready) {
            this.buttonGroup.handleTouch(e);
        }

    }

    @Override
    public final void onMotionFinished(Motion motion) {
        // The two tweens are told apart by identity. A second cancel tap replaces exitAction, so
        // only the latest exit tween triggers 4155.
        if (motion == this.enterAction) {
            this.ready = true;
        } else if (motion == this.exitAction) {
            this.listener.onEvent(new Notification(4155));
        }

    }

    @Override
    public final void show() {
        if (this.ready) {
            this.buttonGroup.updateAll();
        }

    }
}
