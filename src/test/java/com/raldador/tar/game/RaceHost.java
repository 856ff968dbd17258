package com.raldador.tar.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.raldador.tar.Host;
import com.raldador.tar.StartRunner;
import com.raldador.tar.data.GameState;
import com.raldador.tar.data.PlayerSettings;

/** A returning player's race: the start to stage 1's race, for the tests of the race and its screens. */
public abstract class RaceHost extends Host {
    /**
     * toRace or the test itself sets this field, and every helper below needs it set first.
     */
    protected StartRunner.Device device;

    /**
     * Start to garage with a save past the guides (music off, some items in stock), GO, the first
     * stage, the shop's go, then the race built and its stage card tapped away.
     */
    protected GameView toRace() throws Exception {
        device = new StartRunner.Device();
        device.start();
        assertTrue(device.waitFor("CoverActivity", 6000));
        device.waitMs(9000);
        GameState gs = GameState.getInstance();
        gs.tarGuide[0] = 1;
        gs.tarGuide[1] = 1;
        gs.tarGuide[2] = 1;
        gs.tarGuide[5] = 1;
        gs.tarGuide[6] = 2;
        gs.beShield = true;                      // the shield hint was seen in an earlier race
        gs.musicOn = false;
        // Each stock is brought to exactly 2 by adding the difference; a negative difference takes
        // items away.
        gs.tryAddRacing(2 - gs.getRacingCount());
        gs.tryAddMissile(2 - gs.getMissileCount());
        gs.tryAddShield(2 - gs.getShieldCount());
        PlayerSettings.getInstance().setDifficulty(1);
        device.key(KeyEvent.KEYCODE_BACK);       // the notice
        device.tap(427, 400);                    // title menu
        assertTrue(device.waitFor("HomeActivity", 5000));
        device.waitMs(1500);
        // The back key is sent only when the window is showing.
        android.app.Dialog window = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (window != null && window.isShowing()) {
            device.key(KeyEvent.KEYCODE_BACK);   // the competition window (once a run)
        }
        device.tap(759, 410);                    // garage GO (3002): stage page
        device.waitMs(2500);
        device.tap(217, 265);                    // the first stage: the pre-race shop
        device.waitMs(2500);
        android.app.Activity home = device.front();
        device.tap(759, 425);                    // the shop's go (4148)
        return raceAfter(home);
    }

    /** The race view of the activity in front. */
    protected GameView view() throws Exception {
        // The race view lives in the activity's overlay field, read by reflection.
        java.lang.reflect.Field f = device.front().getClass().getDeclaredField("overlay");
        f.setAccessible(true);
        return (GameView) f.get(device.front());
    }

    /**
     * The race that comes after the screen old (the menus, or a restart): a new GameActivity, the
     * race built and its stage card tapped away, so that the countdown runs.
     */
    protected GameView raceAfter(android.app.Activity old) throws Exception {
        // The loop waits up to 10 s for a GameActivity that isn't old. A restart brings a new
        // instance, so checking the class alone would pass too early.
        for (int t = 0; t < 10000 && (device.front() == old
                || !(device.front() instanceof com.raldador.tar.app.GameActivity)); t += 200) {
            device.waitMs(200);
        }
        assertTrue(device.front() instanceof com.raldador.tar.app.GameActivity);
        GameView view = view();
        // The loop waits up to 20 s for the view to be ready, paused and with flags 0x407.
        for (int t = 0; t < 20000 && !(view.ready && view.paused && view.stateFlags == 0x407); t += 200) {
            device.waitMs(200);
        }
        assertEquals(0x407, view.stateFlags);    // built, event 8 sent, waiting on the stage card
        device.waitMs(2000);
        device.tap(427, 240);                    // the stage card (4100) lets the countdown run
        return view;
    }

    /** The race once its countdown is over. */
    protected GameView running(GameView view) throws Exception {
        // The loop waits up to 10 s for the countdown to end.
        for (int t = 0; t < 10000 && !view.isRunning(); t += 200) {
            device.waitMs(200);
        }
        assertTrue(view.isRunning());
        return view;
    }

    /** A finger held down on the screen for ms. */
    protected void hold(float x, float y, long ms) throws Exception {
        // The same event is reused for the up with only its action changed, so its event time
        // stays that of the down.
        long now = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent e = android.view.MotionEvent.obtain(now, now,
                android.view.MotionEvent.ACTION_DOWN, x, y, 0);
        device.front().dispatchTouchEvent(e);
        device.waitMs(ms);
        e.setAction(android.view.MotionEvent.ACTION_UP);
        device.front().dispatchTouchEvent(e);
        device.waitMs(100);
    }
}
