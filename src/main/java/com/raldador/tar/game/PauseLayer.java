/*
 * A pause dialog: it dims the screen, centres a background image, shows a hint image chosen by
 * mode, and places cancel and sure buttons that report to the given listener. Touches go through a
 * ButtonManager, and reset rebuilds everything, including a new ButtonManager.
 */
package com.raldador.tar.game;

import android.graphics.Bitmap;

import com.raldador.core.ScreenManager;

import app.ui.Component;
import app.anim.ImageSprite;
import app.anim.RectSprite;
import app.anim.SceneNode;
import app.ui.scroll.BitmapCache;
import app.ui.scroll.Button2;
import app.ui.scroll.ButtonManager;
import app.ui.scroll.EventListener;
import app.ui.scroll.TouchEvent;

public final class PauseLayer extends SceneNode implements Component {
    private Button2 cancelButton;
    private ButtonManager buttonGroup;
    private EventListener listener;
    private int mode;
    private Button2 sureButton;
    private ImageSprite background, hintText;

    public PauseLayer(EventListener l, int mode2) {
        this.listener = l;
        this.mode = mode2;
        reset();
    }

    @Override
    public final void reset() {
        String hintURI;
        super.reset();
        // A fresh manager on each reset means only the buttons made by the latest reset get
        // touches.
        this.buttonGroup = new ButtonManager();
        int w = (int) ScreenManager.getInstance().getWidth();
        int h = (int) ScreenManager.getInstance().getHeight();
        RectSprite dimmer = new RectSprite(0, 0, w, h);
        addChild(dimmer);
        dimmer.setAlpha(0.62f);
        this.background = new ImageSprite("UI/pause_bg.png");
        // w >> 1 halves the size, so 1280 × 720 centres the background at (640, 360).
        this.background.setPosition(w >> 1, h >> 1);
        addChild(this.background);
        int x2 = (int) this.background.getX();
        int y2 = (int) this.background.getY();
        // Mode 1 picks the sensor hint; any other mode picks the touch hint.
        if (1 == this.mode) {
            hintURI = "UI/pause_text_sensor.png";
        } else {
            hintURI = "UI/pause_text_touch.png";
        }
        this.hintText = new ImageSprite(hintURI);
        this.hintText.setPosition(x2, y2 - 20);
        addChild(this.hintText);
        // Three bitmaps, with the normal image repeated as the third state.
        this.cancelButton = Button2.create(new Bitmap[]{BitmapCache.getInstance().getBitmap("UI/pause_cancel_n.png"), BitmapCache.getInstance().getBitmap("UI/pause_cancel_p.png"), BitmapCache.getInstance().getBitmap("UI/pause_cancel_n.png")});
        // Buttons are placed from the background centre; with a centre of (640, 360), cancel goes
        // to (465, 391) and sure to (670, 391).
        this.cancelButton.setPosition(x2 - 175, y2 + 31);
        this.cancelButton.setListener(this.listener);
        // Both buttons share one listener, which tells them apart by tag.
        this.cancelButton.tag = 4130;
        addChild(this.cancelButton);
        this.buttonGroup.add(this.cancelButton);
        this.sureButton = Button2.create(new Bitmap[]{BitmapCache.getInstance().getBitmap("UI/pause_sure_n.png"), BitmapCache.getInstance().getBitmap("UI/pause_sure_p.png"), BitmapCache.getInstance().getBitmap("UI/pause_sure_n.png")});
        this.sureButton.setPosition(x2 + 30, y2 + 31);
        this.sureButton.setListener(this.listener);
        this.sureButton.tag = 4131;
        addChild(this.sureButton);
        this.buttonGroup.add(this.sureButton);
    }

    @Override
    public final void onTouch(TouchEvent e) {
        // Only the two buttons in buttonGroup receive touches.
        this.buttonGroup.handleTouch(e);
    }

    @Override
    public final void show() {
        // Refreshes every button when the layer is shown.
        this.buttonGroup.updateAll();
    }
}
