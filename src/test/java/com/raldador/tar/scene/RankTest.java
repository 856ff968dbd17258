package com.raldador.tar.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.raldador.rankserver.RankServer;
import com.raldador.tar.Host;
import com.raldador.tar.StartRunner;
import com.raldador.tar.data.GameState;
import com.raldador.tar.data.TextSlot;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The rank button (4104) of the stage page (the garage's is hidden while the competition button
 * shows): name dialog, local list, upload ranked by the stand-in, failed upload.
 */
public class RankTest extends Host {

    static void rankButton(StartRunner.Device device) throws Exception {
        device.tap(804, 32);
        device.waitMs(1500);
    }

    static void closeList(StartRunner.Device device) throws Exception {
        device.tap(427, 434);
        device.waitMs(1000);
    }

    @Test
    public void nameLocalListUploadAndFailedUpload() throws Exception {
        // This class extends Host, not MenuHost, so no freshInstall runs before the start.
        StartRunner.Device device = new StartRunner.Device();
        device.start();
        assertTrue(device.waitFor("CoverActivity", 6000));
        device.waitMs(9000);
        // A returning player (tutorial done) without a rank name.
        GameState state = GameState.getInstance();
        state.tarGuide[1] = 1;
        state.tarGuide[2] = 1;
        state.tarGuide[5] = 1;
        // Flag 6 is set to 2 here, where MenuHost sets it to 0.
        state.tarGuide[6] = 2;
        state.rankScore = 300;
        device.key(KeyEvent.KEYCODE_BACK); // closes the notice
        device.tap(427, 400);
        assertTrue(device.waitFor("HomeActivity", 5000));
        device.waitMs(1500);
        device.key(KeyEvent.KEYCODE_BACK); // closes the competition window
        device.tap(759, 410); // the garage's go button: the stage page with the rank button
        device.waitMs(1500);

        // No name yet: the dialog asks for one and refuses an empty one.
        rankButton(device);
        // Confirms with the name field still empty.
        device.tap(427, 312);
        device.waitMs(300);
        assertEquals("请输入昵称！", ShadowToast.getTextOfLatestToast());
        device.text("Racer");
        device.tap(427, 312);
        device.waitMs(1500);
        // Below the threshold: the local list, the player's own row first.
        assertEquals("Racer", state.userName);
        assertEquals(1, state.rankList.size());
        assertEquals(1, state.rankPosition);
        closeList(device);

        // Past the threshold: the upload, ranked by the stand-in below the five players of its file.
        state.rankScore = 500;
        // Score and stage progress are both raised so the rank button uploads instead of showing
        // the local list.
        state.stageProgress = 19;
        rankButton(device);
        device.waitMs(1500);
        assertEquals(6, state.rankPosition);
        assertEquals(6, state.rankList.size());
        TextSlot last = (TextSlot) state.rankList.get(5);
        assertEquals("Racer", last.text);
        // In a rank row, offsetY carries the score and width carries the place.
        assertEquals(500, last.offsetY);
        assertEquals(6, last.width);
        closeList(device);

        // The server is gone: the home ignores the failed reply and shows the list it had.
        RankServer.stop();
        ArrayList before = state.rankList;
        state.rankScore = 1000;
        rankButton(device);
        device.waitMs(2500);
        // The very same list object, so the failed reply replaced nothing.
        assertSame(before, state.rankList);
        assertEquals(6, state.rankPosition);
        assertTrue(device.front().getClass().getSimpleName().equals("HomeActivity"));
    }
}
