package com.raldador.tar.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.raldador.tar.data.GameState;

import org.junit.Test;

/** The rank after a race: a race that keeps the player's place shows no promotion. */
public class RaceRankPlaceKeptTest extends ResultHost {

    /**
     * Position 1 before and after the race: an unchanged place is what keeps the promotion screen
     * away.
     */
    @Test
    public void samePlaceShowsNoPromotion() throws Exception {
        GameView view = toRace();
        GameState gs = GameState.getInstance();
        // First, above the five players of the stand-in's file, past the upload threshold.
        gs.userName = "Racer";
        gs.rankScore = 300000;
        gs.rankPosition = 1;
        gs.stageProgress = 19;
        gs.firstStageShowCarGift = true;         // the car gift was offered in an earlier race

        // Still first: the list closes onto the race result.
        winRace(view);
        // The wait covers the upload and the ranking reply; rankPosition is read only after it.
        device.waitMs(5000);
        assertEquals(1, gs.rankPosition);
        // Six entries: the five listed players and this one.
        assertEquals(6, gs.rankList.size());
        assertNotNull(layer("rankScene"));
        device.tap(427, 434);                    // the list's close (4105)
        device.waitMs(1500);
        // When the place didn't improve, closing the list goes straight to the race summary.
        assertNull(layer("promotionScreen"));
        assertNotNull(layer("summaryLayer"));
    }
}
