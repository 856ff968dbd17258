package com.raldador.tar.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.raldador.tar.StartRunner;
import com.raldador.tar.data.GameState;

import org.junit.Test;

/** A new player's first race: its tutorial hints, from a fresh save. */
public class FirstRaceTest extends ResultHost {

    @Test
    public void firstRaceShowsItsTutorialHints() throws Exception {
        device = new StartRunner.Device();
        device.start();
        assertTrue(device.waitFor("CoverActivity", 6000));
        // The longer wait lets the cover finish loading before the notice is closed.
        device.waitMs(9000);
        GameState gs = GameState.getInstance();
        gs.musicOn = false;
        device.key(KeyEvent.KEYCODE_BACK);       // the notice
        device.tap(427, 400);                    // title menu: a new game opens on the stage choice
        assertTrue(device.waitFor("HomeActivity", 5000));
        device.waitMs(1500);
        // Each tap moves the story on, and the waits let each page come in before the next tap.
        for (int i = 0; i < 3; i++) {            // story 42
            device.tap(427, 240);
            device.waitMs(600);
        }
        device.tap(427, 435);                    // the first driver card: draw, take it
        device.waitMs(3000);
        device.tap(547, 295);
        device.waitMs(1500);
        device.tap(427, 430);                    // the driver's panel closed (4122)
        device.waitMs(1500);
        for (int i = 0; i < 3; i++) {            // story 43
            device.tap(427, 240);
            device.waitMs(600);
        }
        android.app.Activity home = device.front();
        device.tap(30, 30);                      // beside the guide's stage: nothing starts
        device.waitMs(1000);
        // While the guide points at its stage, a tap anywhere else must leave the same activity in
        // front.
        assertEquals(home, device.front());
        device.tap(217, 330);                    // on the guide's first stage tile (4148)
        GameView view = running(raceAfter(home));

        // Each hint pauses the race; a tap on what it points at (after a second) closes it and
        // the race goes on.
        hint(view, 4, 95, 373);                  // at the start: the crystal, the steering pads
        hint(view, 3, 788, 371);                 // at 330 m (touch steering): both pads
        // A fresh save holds no nitro, so the stock reads zero both before and after the hint's
        // nitro is given and fired.
        assertEquals(0, gs.getRacingCount());
        hint(view, 1, 775, 260);                 // at 1050 m: a nitro given, and fired by the tap
        assertEquals(0, gs.getRacingCount());
        assertTrue(view.hud.lightStartTime >= 0L);
        assertEquals(0, gs.tarGuide[0]);
        view.playerCar.config.attributes.missileHitChance = 0f;   // the drawn driver fires none free
        view.playerCar.distance = 5820f;         // shortcut: on to the last hint's mark
        hint(view, 2, 67, 260);                  // a missile given, and fired by the tap
        assertEquals(0, gs.getMissileCount());
        assertEquals(1, gs.tarGuide[0]);         // the first race's guide is done
    }

    /** Waits for the hint of the given step, checks it holds the race, and taps it away. */
    void hint(GameView view, int step, int x, int y) throws Exception {
        // screenState is read by reflection from the activity in front, where it holds the step of
        // the hint on show.
        java.lang.reflect.Field state = device.front().getClass().getDeclaredField("screenState");
        state.setAccessible(true);
        // The loop polls for up to 40 s in 200 ms steps, because each hint comes only at its
        // distance mark.
        for (int t = 0; t < 40000 && layer("hintLayer") == null; t += 200) {
            device.waitMs(200);
        }
        assertNotNull(layer("hintLayer"));
        assertEquals(step, state.getInt(device.front()));
        assertTrue(view.isPaused());
        // The car must not move during 1.2 s while the hint is up. That wait also passes the
        // second before a tap can close the hint.
        float at = view.playerCar.distance;
        device.waitMs(1200);
        assertEquals(at, view.playerCar.distance, 0f);
        device.tap(x, y);
        device.waitMs(300);
        assertNull(layer("hintLayer"));
        assertFalse(view.isPaused());
    }
}
