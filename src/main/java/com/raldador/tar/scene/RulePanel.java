/*
 * Builds a modal rules overlay: a translucent full-screen mask, then a content node holding a
 * background image, a close button and a text block showing GameState's extraName. reset lays out
 * this tree and starts the open tweens on the content node, which starts invisible and 100 units
 * up. Tapping close runs the reverse tweens, and when the slide-out finishes the panel sends a
 * Notification with code 123 to the listener given at construction. The close button reacts only
 * through onTouch, which forwards to the ButtonManager, and show refreshes that manager on each
 * call.
 */
package com.raldador.tar.scene;

import app.anim.ImageSprite;
import app.anim.LinearTween;
import app.anim.Motion;
import app.anim.MotionListener;
import app.anim.RectSprite;
import app.anim.SceneNode;
import app.anim.TextSprite;
import app.anim.Tween;
import app.anim.ValueTween;
import app.ui.Component;
import app.ui.scroll.Button2;
import app.ui.scroll.ButtonManager;
import app.ui.scroll.EventListener;
import app.ui.scroll.Notification;
import app.ui.scroll.TouchEvent;
import com.raldador.core.ScreenManager;
import com.raldador.tar.data.GameState;

/**
 * The Class RulePanel.
 */
public final class RulePanel extends SceneNode implements Component,
        EventListener, MotionListener {
    
    /** The touch group. */
    ButtonManager touchGroup;// touch button manager
    
    /** The content panel. */
    private SceneNode contentPanel;// content panel
    
    /** The close button. */
    private Button2 closeButton;// close button
    
    /** The move in and move out actions. */
    private Tween moveInAction, moveOutAction;
    
    /** The listener. */
    EventListener listener;
    
    /**
     * Instantiates a new rules list panel.
     *
     * @param listener the listener
     */
    public RulePanel(EventListener listener) {
        // Must be non-null: onMotionFinished calls it without a check once the panel has slid out.
        this.listener = listener;
        // The whole tree is built here, so a new panel is ready to draw and already animating as
        // soon as it is constructed.
        reset();
    }
    
    @Override
    public final void reset() {
        super.reset();
        // add mask
        RectSprite rect = new RectSprite(0, 0, (int) ScreenManager
                .getInstance().getWidth(), (int) ScreenManager.getInstance().getHeight());
        addChild(rect);
        // At 0.75 alpha the mask dims the screen behind rather than hiding it.
        rect.setAlpha(0.75f);
        // add panel
        contentPanel = new SceneNode();
        contentPanel.reset();
        addChild(contentPanel);
        // add icon
        ImageSprite rulePanelBg = new ImageSprite("UI/vs_guizeBg.png");
        rulePanelBg.setPosition(ScreenManager
                .getInstance().getCenterX(), ScreenManager.getInstance()
                .getCenterY());
        contentPanel.addChild(rulePanelBg);
        // add close button
        touchGroup = new ButtonManager();
        closeButton = Button2.create(new ImageSprite(
                "UI/duobao_x_btn.png"));
        closeButton.setBounds((int) (closeButton.getX() - 25),
                (int) (closeButton.getY() - 25), 50, 50);
        closeButton.setListener(this);
        // Places the button near the background's top-right corner. For example, with the
        // background at (400, 240), size 600x400, and a 50-unit button: x = 400 + 300 - 70 + 25 =
        // 655, y = 240 - 200 + 25 = 65.
        closeButton.setPosition(rulePanelBg.getX() +
                rulePanelBg.getWidth() / 2 - 70 + closeButton.getWidth() / 2,
                (float) (rulePanelBg.getY() - rulePanelBg.getHeight() / 2 + closeButton.getHeight() / 2));
        contentPanel.addChild(closeButton);
        // Adding it as a child only draws it; registering with touchGroup is what lets onTouch
        // reach it.
        touchGroup.add(closeButton);
        // Show content
        String ruleName = GameState.getInstance().extraName;
        TextSprite text = new TextSprite(ruleName, 23, 570);
        // The text is a child of the background, so these offsets are relative to the background's
        // position: 20 in from its left edge and 30 down from its top.
        text.setPosition(
                -rulePanelBg.getWidth() / 2 + 20,
                -rulePanelBg.getHeight() / 2 + 30);
        rulePanelBg.addChild(text);
        // Set position
        contentPanel.setAlpha(0);
        // The start state for the open tweens: fully transparent and 100 above the final spot.
        contentPanel.setPosition(0.0f, -100.0f);
        // Action
        moveInAction = new LinearTween(0.2f, 0, 0);
        ValueTween task2 = new ValueTween(0.2f, 1);
        contentPanel.startAnimation(moveInAction);
        contentPanel.startAnimation(task2);
    }
    
    @Override
    public final void onEvent(Notification notification) {
        if (notification.getSource() == closeButton) {
            // The close mirrors the open. Only this tween gets a listener, so onMotionFinished
            // reports the close exactly once per tap.
            moveOutAction = new LinearTween(0.2f, 0, -100);
            moveOutAction.setListener(this);
            contentPanel.startAnimation(moveOutAction);
            ValueTween task = new ValueTween(0.2f, 0);
            contentPanel.startAnimation(task);
        }
    }
    
    @Override
    public final void onTouch(TouchEvent event) {
        touchGroup.handleTouch(event);
    }
    
    @Override
    public final void onMotionFinished(Motion motion) {
        // Tell the owner the panel has closed
        if (motion == moveOutAction) {
            // The owner is expected to remove this panel on code 123; nothing here detaches it.
            listener.onEvent(new Notification(123));
        }
    }
    
    @Override
    public final void show() {
        // Keeps the close button's state current for as long as the owner keeps calling show.
        touchGroup.updateAll();
    }
}
