package com.raldador.tar.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.KeyEvent;

import com.raldador.tar.Host;
import com.raldador.tar.StartRunner;
import com.raldador.tar.data.GameState;
import com.raldador.tar.scene2.SceneManager;

import org.junit.Test;

/** The start: splash, cover with its loading bar and title menu, home, and the way back and out. */
public class StartTest extends Host {

    @Test
    public void splashCoverTitleHomeBackAndExit() throws Exception {
        StartRunner.Device device = new StartRunner.Device();
        device.start();
        // The waits are in milliseconds and only the cover has to follow the splash, within six
        // seconds.
        assertTrue(device.waitFor("TarEntry", 1000));
        assertTrue(device.waitFor("CoverActivity", 6000));
        device.waitMs(500);
        CoverActivity cover = (CoverActivity) device.front();
        assertTrue(cover.glView.getGameLoop().getController() instanceof SceneManager);
        // The screen is captured during loading; nine seconds later it must differ, so the loading
        // bar has given way to the title menu.
        Bitmap loading = device.screen();
        device.waitMs(9000);
        assertFalse(loading.sameAs(device.screen()));

        // A returning player: the tutorial and its popups are done, so home opens on the garage.
        GameState.getInstance().tarGuide[1] = 1;
        GameState.getInstance().tarGuide[5] = 1;
        GameState.getInstance().tarGuide[6] = 2;
        device.key(KeyEvent.KEYCODE_BACK); // closes the notice
        device.tap(427, 400);
        assertTrue(device.waitFor("HomeActivity", 5000));
        device.waitMs(1500);
        device.key(KeyEvent.KEYCODE_BACK); // closes the competition window
        device.tap(30, 30); // the garage's back button
        assertTrue(device.waitFor("CoverActivity", 5000));
        device.waitMs(2000);
        device.key(KeyEvent.KEYCODE_BACK); // closes the notice
        device.key(KeyEvent.KEYCODE_BACK); // the quit dialog
        // The game has to have ended within a second of the sure button.
        device.tap(477, 286); // its sure button
        device.waitMs(1000);
        assertTrue(device.ended());
    }
}
