package com.raldador.tar.scene;

import static org.junit.Assert.assertEquals;

import com.raldador.tar.ai2.GameUtils;
import com.raldador.tar.data.GameDataManager;
import com.raldador.tar.data.GameState;
import com.raldador.tar.data.LevelInfo;

import android.content.SharedPreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The ways into a special race: the competition entry with its item shop and rule panel, and the
 * gold race with its daily ticket and the ticket offer.
 */
public class RaceEntryTest extends MenuHost {

    /** The game's saved state, where the game writes it (its context outlives a test in this JVM). */
    static SharedPreferences saved() {
        // Mode 0 is MODE_PRIVATE; the file name must match the one the game writes.
        return GameUtils.getContext().getSharedPreferences("tar_state", 0);
    }

    @Test
    public void arenaSellsItemsOnceTheRulesCloseAndGoesToTheRace() throws Exception {
        toGarage(false);
        GameState gs = GameState.getInstance();
        int missiles = gs.getMissileCount();
        device.tap(614, 420);          // competition (4132)
        device.waitMs(2500);
        device.tap(155, 30);           // rules: the panel takes every touch while open
        device.waitMs(1000);
        assertEquals("成绩越高，排名越靠前。", gs.extraName);   // the competition's, from the platform
        // A buy tap while the rules panel is open must not sell, so the missile count stays the
        // same.
        device.tap(265, 234);
        device.waitMs(1000);
        assertEquals(missiles, gs.getMissileCount());
        device.tap(662, 85);           // the panel's close (123)
        device.waitMs(1000);
        device.tap(265, 234);          // buy a missile
        device.waitMs(1000);
        assertEquals(missiles + 1, gs.getMissileCount());
        // 100000 minus 5000 for one missile.
        assertEquals(95000, gs.getGold());
        device.tap(759, 425);          // go (4134): the competition race
        device.waitMs(500);
        // The go button marks the competition race with slotFlag 1000.
        assertEquals(1000, gs.slotFlag);
        assertEquals("GameActivity", device.front().getIntent().getStringExtra("next_screen"));
    }

    @Test
    public void goldRaceTicketRefillsOnANewDayAndStartsTheGoldRace() throws Exception {
        toGarage(false);
        GameState gs = GameState.getInstance();
        int gold = 0;                  // the first gold race stage, opened by 3 stars on the one before
        // Needs a level of type 5 in the list; without one, get runs past the end and throws.
        while (((LevelInfo) GameDataManager.getInstance().levels.get(gold)).levelType != 5) {
            gold++;
        }
        // gold - 1 assumes the gold race is not the first level.
        gs.stages[gold - 1].starCount = 3;
        gs.goldTicketNum = 0;          // the last ticket went yesterday
        // A ticket taken a day ago makes the stage choice refill the ticket to 1 and write that to
        // the save.
        gs.goldTicketTime = System.currentTimeMillis() - 86400000L;
        device.tap(759, 410);          // GO (3002): stage choice
        device.waitMs(2500);
        assertEquals(1, gs.goldTicketNum);
        assertEquals(1, saved().getInt("goldTicketNum", -1));
        // Three stages per page: stage index gold is on page gold / 3, column gold % 3. For
        // example, gold = 7 means two next-page taps, then x = 217 + 1*210 = 427.
        for (int page = 0; page < gold / 3; page++) {
            device.tap(804, 240);      // next page
            device.waitMs(1000);
        }
        device.tap(217 + gold % 3 * 210, 265);   // the gold race spends the ticket
        device.waitMs(500);
        // The save must show the ticket spent as soon as the race starts.
        assertEquals(0, saved().getInt("goldTicketNum", -1));
        assertEquals(gold, gs.slotFlag);
        assertEquals("GameActivity", device.front().getIntent().getStringExtra("next_screen"));
    }

    @Test
    public void ticketOfferWithoutATicketEndsUnpaid() throws Exception {
        toGarage(false);
        GameState gs = GameState.getInstance();
        gs.stages[0].starCount = 3;    // the ticket button shows from the next garage entry
        gs.achievements[0] = true;     // and that stage's achievement was claimed
        gs.goldTicketNum = 0;          // today's ticket is spent
        gs.goldTicketTime = System.currentTimeMillis();
        // The ticket button appears only when the garage is built, so the test leaves the garage
        // and comes back.
        device.tap(533, 265);          // car page and back: the garage is built again, with the ticket
        device.waitMs(2500);
        device.tap(65, 30);
        device.waitMs(2500);
        device.tap(425, 36);           // gold race ticket: none left, the offer opens
        device.waitMs(1500);
        device.tap(515, 320);          // obtain (4142)
        device.waitMs(1500);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, gs.goldTicketNum);
    }
}
