package com.raldador.tar.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.TextView;

import com.raldador.tar.StartRunner;
import com.raldador.tar.data.GameState;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The competition race: from the home's competition window to the arena, its go, the
 * race, the score uploaded after the nickname the platform asks for, ranked by the stand-in and
 * reported back; then the competition result and the versus screen for the next round.
 */
public class CompetitionRaceTest extends ResultHost {

    /**
     * The view id is resolved by name in the app's package. An unknown name gives id 0, and the
     * missing view then fails with a NullPointerException.
     */
    static String text(Dialog d, String name) {
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void arenaRaceUploadNicknameAndResult() throws Exception {
        device = new StartRunner.Device();
        device.start();
        assertTrue(device.waitFor("CoverActivity", 6000));
        device.waitMs(9000);
        GameState gs = GameState.getInstance();
        gs.tarGuide[0] = 1;                      // a returning player, no competition points yet
        gs.tarGuide[1] = 1;
        gs.tarGuide[2] = 1;
        gs.tarGuide[5] = 1;
        gs.tarGuide[6] = 2;
        gs.musicOn = false;
        device.key(KeyEvent.KEYCODE_BACK);       // the notice
        device.tap(427, 400);                    // title menu
        assertTrue(device.waitFor("HomeActivity", 5000));
        device.waitMs(1500);
        device.click("dk_dialog_btn_left");      // the competition window's enter: the arena
        device.waitMs(1500);
        device.tap(759, 425);                    // the arena's go (4134)
        assertTrue(device.waitFor("GameActivity", 8000));
        // The arena race is recognised by slotFlag 1000, which must already be set when the race
        // activity opens.
        assertEquals(1000, gs.slotFlag);
        GameView view = view();

        // Won in first place: three stars, the competition points uploaded once a nickname is set.
        winRace(view);
        // The arena race runs as an endless one even though it is won like a stage.
        assertTrue(view.isEndless());
        device.waitMs(5000);
        // The nickname prompt is the newest dialog, and it shows the score about to be uploaded: 3
        // for a first place.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("3", text(ask, "dk_dialog_in_no_nick_name_cur_score"));
        device.text("飞车手");
        device.click("dk_dialog_one_btn");
        device.waitMs(2000);
        Dialog result = ShadowDialog.getLatestDialog();
        // A new dialog must be showing here, not the prompt left open.
        assertTrue(result != ask && result.isShowing());
        assertEquals("3", text(result, "dk_cur_score_first_upload"));
        assertEquals("1", text(result, "dk_new_rank_first_upload"));
        device.click("dk_dialog_close");         // closeUpload: the competition result
        device.waitMs(2000);
        assertEquals(-3, gs.raceRank);
        assertNotNull(layer("summaryScene"));
        device.waitMs(2000);
        device.tap(754, 435);                    // its continue (4146): the versus screen
        device.waitMs(1000);
        assertNotNull(layer("versusScreen"));
    }
}
