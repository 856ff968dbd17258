package com.raldador.tar.scene;

import com.raldador.tar.Host;
import com.raldador.tar.StartRunner;
import com.raldador.tar.ai2.MusicManager;
import com.raldador.tar.data.GameState;

import android.view.KeyEvent;

import org.junit.After;
import org.robolectric.shadows.ShadowDialog;

/** The start as a player makes it, with a saved game past the first-time guide. */
abstract class MenuHost extends Host {
    StartRunner.Device device;

    /**
     * A fresh install in a fresh process: the game state and the music player are statics that
     * outlive a test in this JVM (a player left playing keeps the looper busy).
     */
    static void freshInstall() throws Exception {
        // Clears the static singleton that an earlier test in this JVM left behind.
        java.lang.reflect.Field state = GameState.class.getDeclaredField("instance");
        state.setAccessible(true);
        state.set(null, null);
        // Set back to true, as in a new process.
        java.lang.reflect.Field first = com.raldador.tar.app.CoverActivity.class.getDeclaredField("firstLaunch");
        first.setAccessible(true);
        first.set(null, true);
        quietMusic();
    }

    @After
    public void stopMusic() throws Exception {
        quietMusic();
    }

    static void quietMusic() throws Exception {
        // Paused before the fields are reset, because once player is null this code can no longer
        // reach it.
        MusicManager.pause();
        for (String name : new String[] {"player", "currentMusic", "savedMusic"}) {
            java.lang.reflect.Field f = MusicManager.class.getDeclaredField(name);
            f.setAccessible(true);
            // player becomes null, and the two music fields become -1.
            f.set(null, name.equals("player") ? null : (Object) Integer.valueOf(-1));
        }
    }

    /** Starts the program (music on or off in the save) and waits on the title menu, notice closed. */
    void toTitle(boolean music) throws Exception {
        freshInstall();
        device = new StartRunner.Device();
        device.start();
        if (!device.waitFor("CoverActivity", 6000)) {
            throw new AssertionError("no cover");
        }
        // The 9000 ms let the cover pass, then BACK closes the notice on the title menu.
        device.waitMs(9000);
        device.key(KeyEvent.KEYCODE_BACK);
        if (!music) {
            // Three taps: the settings button, the music switch, then close.
            device.tap(784, 40);       // settings: music off, close
            device.waitMs(1000);
            device.tap(507, 240);
            device.tap(720, 60);
            device.waitMs(1000);
        }
    }

    /** True while the menu music plays. */
    static boolean musicPlays() throws Exception {
        java.lang.reflect.Field f = MusicManager.class.getDeclaredField("player");
        f.setAccessible(true);
        android.media.MediaPlayer p = (android.media.MediaPlayer) f.get(null);
        // A null player counts as silent.
        return p != null && p.isPlaying();
    }

    /**
     * Title menu to the garage (state 256) with a save past the guide: no lottery card left,
     * 100000 gold, music off and, unless dailyDue, today's sign-in already done.
     */
    void toGarage(boolean dailyDue) throws Exception {
        toTitle(false);
        GameState gs = GameState.getInstance();
        // Guide flags 1, 2 and 5 are marked done; flag 6 is set to 0.
        gs.tarGuide[1] = 1;
        gs.tarGuide[2] = 1;
        gs.tarGuide[5] = 1;
        gs.tarGuide[6] = 0;
        gs.rolesCard = 0;
        // addGold adds the difference, so gold becomes exactly 100000 whatever the save held.
        gs.addGold(100000 - gs.getGold());
        if (!dailyDue) {
            // Today's day number since the epoch in UTC (ms / 86400000), which makes the daily
            // sign-in count as done.
            gs.days = System.currentTimeMillis() / 86400000L;
        }
        device.tap(427, 400);
        if (!device.waitFor("HomeActivity", 5000)) {
            throw new AssertionError("no home");
        }
        device.waitMs(3000);
        // The competition window shows only once a process, so BACK is pressed only while a dialog
        // is up.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            device.key(KeyEvent.KEYCODE_BACK); // the competition window, once a process
        }
    }

    /** The car the home screen's 3D view shows. */
    int shownCar() throws Exception {
        // Reads the private overlayView of the front activity by reflection.
        java.lang.reflect.Field f = device.front().getClass().getDeclaredField("overlayView");
        f.setAccessible(true);
        return ((com.raldador.tar.game.CarView3D) f.get(device.front())).getSelected();
    }
}
