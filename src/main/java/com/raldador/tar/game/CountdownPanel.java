/*
 * Shows a mascot sprite and, once showCountdown has built a two-digit image label, counts down on
 * each update while the pending GameView is set and not paused. When the countdown passes zero,
 * the panel hides itself and clears countdown and pendingTask, so counting starts again only after
 * both are set anew. setColor and the counting branch use countdownLabel, so showCountdown must
 * run before either.
 */
package com.raldador.tar.game;

import android.util.SparseArray;

import com.raldador.tar.data.BlitDataCache;
import com.raldador.tar.data.BlitFrame;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;

public final class CountdownPanel extends WidgetGroup {

    float countdown = -1;
    ImageSprite mascot = null;
    TextLabel countdownLabel = null;
    Texture startTexture = null;
    GameView pendingTask = null;

    public CountdownPanel() {
        super(0, 0);
        startTexture = TextureManager.getInstance().getTexture("game_start.png");
        mascot = new ImageSprite(BlitDataCache.getFrame("miao.png"), startTexture);
        addChild(mascot);
    }

    @Override
    public final void setColor(int r, int g, int b, int a) {
        // Only the countdown label is tinted, not the group or the mascot; this throws while
        // countdownLabel is still null.
        countdownLabel.setColor(r, g, b, a);
    }

    @Override
    public final boolean update(float dt) {
        boolean ret = super.update(dt);
        if (pendingTask != null && !pendingTask.isPaused()) {
            if (countdown > 0) {
                // while counting down the panel always reports itself as updated
                ret = true;
                countdown -= dt;
                if (countdown <= 0) {
                    setVisible(false);
                    countdown = -1;
                    pendingTask = null;
                } else {
                    // Truncation picks both the digits and the tint: 3.7 shows "03" in red, and
                    // 4.2 shows "04" in white.
                    int rest = (int) countdown;
                    countdownLabel.setText(String.format("%02d", rest));
                    if ((int) countdown <= 3) {
                    	setColor(255, 0, 0, 0);
                    } else {
                    	setColor(255, 255, 255, 0);
                    }
                }
            }
        }
        return ret;
    }

    public final void showCountdown() {
        // Keys are the character codes of '0' to '9' (48 to 57), so each character of the label's
        // text maps to its frame; every frame gets a source width of 26.
        final SparseArray digits = new SparseArray();
        for (int i = 0; i < 10; i++) {

            BlitFrame frame = BlitDataCache.getFrame("count_down_" + i + ".png");
            frame.sourceWidth = 26;
            digits.append('0' + i, frame);
        }
        // Dropping the earlier label keeps repeated calls from stacking several labels in the
        // group.
        if (countdownLabel != null) {
            children.remove(countdownLabel);
        }
        countdownLabel = new TextLabel("09", 28, 6, 201, startTexture, digits, 100);
        addChild(countdownLabel);
    }
}
