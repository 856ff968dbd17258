/*
 * Shows a modal gift bag dialog: a 75% dark cover, a centred content layer with a bouncing claim
 * button, and a close button. The content layer starts at scale 0 and runs a short opening tween.
 * Its finish, reported through onMotionFinished, sets opened. Buttons respond only while opened is
 * true and state is STATE_CLOSED. Claim sends notification 4152 to the owner's listener. Close
 * runs a closing tween whose finish sends 4153. While state is STATE_OPEN, touches and drawing go
 * to activeSubScreen instead, and a notification with code 111 removes it and returns to
 * STATE_CLOSED.
 */
package com.raldador.tar.scene;

import android.graphics.Bitmap;
import app.anim.ImageSprite;
import app.anim.Motion;
import app.anim.MotionListener;
import app.anim.PositionTween;
import app.anim.RectSprite;
import app.anim.SceneNode;
import app.anim.SequenceMotion;
import app.anim.Tween;
import app.anim.WrappedMotion;
import app.ui.Component;
import app.ui.scroll.BitmapCache;
import app.ui.scroll.Button2;
import app.ui.scroll.ButtonManager;
import app.ui.scroll.EventListener;
import app.ui.scroll.Notification;
import app.ui.scroll.TouchEvent;
import com.raldador.core.ScreenManager;
import com.raldador.tar.data.GameState;

public final class GiftBagScreen extends SceneNode implements Component,
        EventListener, MotionListener {
    private SceneNode contentLayer;

    private EventListener listener;

    private Button2 claimButton, closeButton;

    /**
     * Whenever state is STATE_OPEN this must be non-null, since onTouch and show call it without a
     * check.
     */
    private ServiceContactLayer activeSubScreen;
    /**
     * Holds both buttons so touches and per-frame updates reach them together.
     */
    private ButtonManager buttonBatch;

    /**
     * state says whether a sub screen has control; opened stays false until openAction finishes,
     * which blocks clicks during the opening tween.
     */
    private int state;
    private boolean opened;
    private final int STATE_CLOSED = 0;

    private final int STATE_OPEN = 1;
    Tween openAction, closeAction;

    public GiftBagScreen(EventListener listener) {
        this.listener = listener;
        reset();
    }

    @Override
    public final void reset() {
        super.reset();
        GameState.getInstance().extraIndex = 1003;
        float screenCenterX = ScreenManager.getInstance()
                .getCenterX();
        float screenCenterY = ScreenManager.getInstance()
                .getCenterY();

        // Shadow layer
        RectSprite covering = new RectSprite(0, 0,
                (int) ScreenManager.getInstance().getWidth(),
                (int) ScreenManager.getInstance().getHeight());
        addChild(covering);
        covering.setAlpha(0.75f);

        // content
        contentLayer = new SceneNode();
        // Centred on screen, so the background and btl are positioned relative to the screen
        // centre.
        contentLayer.reset();
        contentLayer.setPosition(screenCenterX,
                screenCenterY);
        addChild(contentLayer);

        // Background
        ImageSprite document = new ImageSprite("UI/giftbag_bg1_4.png");
        contentLayer.addChild(document);
        buttonBatch = new ButtonManager();

        SceneNode btl = new SceneNode();
        btl.reset();
        btl.setPosition(197, 120);
        contentLayer.addChild(btl);
        BitmapCache cache = BitmapCache.getInstance();
        Bitmap[] bitmapArray = new Bitmap[1];
        bitmapArray[0] = cache.getBitmap("UI/achi_libao_getbtn0.png");

        claimButton = Button2.create(bitmapArray);
        claimButton.setListener(this);
        // Shifts the button by half its size so it is centred on btl's origin.
        claimButton.setOffset(0 - claimButton.getWidth() / 2, 0
                - claimButton.getHeight() / 2);

        btl.addChild(claimButton);
        buttonBatch.add(claimButton);
        // The values passed are the button's screen coordinates, summed from the screen centre,
        // btl's offset and the button's own position.
        claimButton.setOverrideSize((int) (screenCenterX+btl.getX()+claimButton.getX()),(int)( screenCenterY+btl.getY()+claimButton.getY()));

        // Two 0.4 s steps toward 1.15 and then back to 1, run one after the other on the button
        // holder.
        PositionTween motionfirst = new PositionTween(0.4f, 1.15f);
        PositionTween motionsecond = new PositionTween(0.4f, 1f);
        SequenceMotion motion0 = new SequenceMotion(motionfirst,
                motionsecond);
        btl.startAnimation(new WrappedMotion(motion0));

        // 關閉按鈕
        closeButton = Button2.create(680, 60, 75, 60);
        closeButton.reset();
        closeButton.setListener(this);
        addChild(closeButton);

        buttonBatch.add(closeButton);
        // Both are reset so a rebuilt dialog ignores input until its new opening tween completes.
        opened = false;
        state = STATE_CLOSED;

        contentLayer.setScale(0);
        openAction = new PositionTween(0.2f, 1f);
        openAction.setListener(this);
        // This screen is the tween's listener, so its end arrives in onMotionFinished and enables
        // the buttons.
        contentLayer.startAnimation(openAction);
    }

    // Component implementation

    /**
     * Event handling delegate
     */
    @Override
    public final void onEvent(Notification notice) {
        Object source = notice.getSource();
        // When in dialog state
        if (opened && state == STATE_CLOSED) {
            if (source == claimButton) {
                listener.onEvent(new Notification(4152));
            } else if (source == closeButton) {
                closeAction = new PositionTween(0.2f, 0f);
                closeAction.setListener(this);
                contentLayer.startAnimation(closeAction);
            }
        } else {
            // Reached before the dialog has opened or while a sub screen has control.
            int code = notice.getCode();
            switch (code) {
                // Sub screen closed
                case 111:
                    removeChild(activeSubScreen);
                    activeSubScreen = null;
                    state = STATE_CLOSED;
                    break;
            }
        }

    }

    /**
     * Touch event handling delegate
     */
    @Override
    public final void onTouch(TouchEvent event) {
        if (opened && state == STATE_CLOSED) {
            buttonBatch.handleTouch(event);
        }
        // Otherwise, delegate event
        if (state == STATE_OPEN) {
            activeSubScreen.onTouch(event);
        }
    }

    /**
     * Animation handling delegate
     */
    @Override
    public final void onMotionFinished(Motion motion) {
        // Motions are matched by identity against the stored tweens, so other animations finishing
        // here are ignored.
        if (motion == openAction) {
            opened = true;
        } else if (motion == closeAction) {
            // The owner is told only after the closing tween ends, so the dialog can shrink before
            // it is removed.
            listener.onEvent(new Notification(4153));
        }
    }

    /**
     * Main rendering loop
     */
    @Override
    public final void show() {

        // Before openAction finishes both branches are skipped, so this method updates nothing
        // while the dialog is opening.
        if (opened && state == STATE_CLOSED) {
            buttonBatch.updateAll();
        } else {
            // Otherwise, delegate drawing
            if (state == STATE_OPEN) {
                activeSubScreen.show();
            }
        }
    }

}
