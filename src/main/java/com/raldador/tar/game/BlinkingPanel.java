/*
 * Blinks a widget group and all its children by switching between a white and a grey-blue color
 * each time the update timer runs out, and then lets the base update run.
 */
package com.raldador.tar.game;

import java.util.ArrayList;

public final class BlinkingPanel extends WidgetGroup {

    private boolean lit = true;

    private float timer;
    private static float BLINK_INTERVAL = 0.1666666667f;

    public BlinkingPanel() {
        super(0, 0);
        
        // init data
        timer = BLINK_INTERVAL;
    }

    @Override
    public final void setColor(int r, int g, int b, int a) {
        super.setColor(r, g, b, a);
        for (Widget w : (ArrayList<Widget>) children) {
            w.setColor(r, g, b, a);
        }
    }

    @Override
    public final boolean update(float dt) {
        if (timer > 0) {
            timer -= dt;
            if (timer <= 0) {
                // Resetting here keeps timer positive, so the blinking never stops. A dt larger
                // than the interval still toggles only once per update.
                timer = BLINK_INTERVAL;
                lit = !lit;
                if (lit) {
                    setColor(255, 255, 255, 0);
                } else {
                    setColor(156, 171, 188, 0);
                }
            }
        }
        return super.update(dt);
    }

}
