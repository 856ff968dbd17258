/*
 * Each test starts a fresh install on the title menu through MenuHost.toTitle, with the music on
 * only for the switch test. It then taps the settings or gift-code page and checks GameState, the
 * music player and the latest toast.
 */
package com.raldador.tar.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.raldador.tar.data.GameState;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The title menu's pages: settings with its music switch, and the gift-code entry. */
public class TitleMenuTest extends MenuHost {

    @Test
    public void settingsSwitchTurnsMusicOff() throws Exception {
        toTitle(true);
        // toTitle(true) skips the settings taps, so the menu music must be playing before the
        // switch.
        assertTrue(musicPlays());
        device.tap(784, 40);
        device.waitMs(1000);
        device.tap(507, 240);
        // Music off is checked both in the saved flag and in MusicManager's player, read through
        // musicPlays.
        assertFalse(GameState.getInstance().musicOn);
        assertFalse(musicPlays());
    }

    @Test
    public void emptyGiftCodeShowsItsToast() throws Exception {
        toTitle(false);
        device.tap(784, 425);
        device.waitMs(1500);
        device.tap(512, 315);
        device.waitMs(300);
        assertEquals("请输入礼包码！", ShadowToast.getTextOfLatestToast());
        assertFalse(GameState.getInstance().playerGift);
    }

    @Test
    public void giftCodeGrantsThePlayerGift() throws Exception {
        toTitle(false);
        GameState gs = GameState.getInstance();
        int gold = gs.getGold();
        int missiles = gs.getMissileCount();
        int owned = owned(gs);
        device.tap(784, 425);
        device.waitMs(1500);
        device.text("ab271000000");
        device.tap(512, 315);
        device.waitMs(1000);
        assertTrue(gs.playerGift);
        assertEquals(gold + 8000, gs.getGold());
        assertEquals(missiles + 2, gs.getMissileCount());
        assertEquals(owned + 1, owned(gs));
    }

    /**
     * Sums the owned field over every role. PopupTest also compares this total before and after a
     * draw.
     */
    static int owned(GameState gs) {
        int n = 0;
        for (GameState.Role r : gs.roles) {
            n += r.owned;
        }
        return n;
    }
}
