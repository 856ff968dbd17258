package com.raldador.tar.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.raldador.tar.data.GameState;

import org.junit.Test;

/**
 * The rank after a race: a stage's first three-star finish past the upload threshold
 * uploads the rank score, the stand-in ranks it, the list shows, and a better place than before
 * shows the promotion over the player overtaken.
 */
public class RaceRankTest extends ResultHost {

    @Test
    public void betterPlaceShowsPromotion() throws Exception {
        GameView view = toRace();
        GameState gs = GameState.getInstance();
        // The stand-in holds the five players of its file; this player, below them all, is sixth.
        gs.userName = "Racer";
        // A score of 300 at position 6 puts the player below all five listed players, so any gain
        // is a better place.
        gs.rankScore = 300;
        gs.rankPosition = 6;
        gs.stageProgress = 19;
        gs.firstStageShowCarGift = true;         // the car gift was offered in an earlier race

        // The race's time score (a race ended at once) lifts the player past them all: the list,
        // then the promotion over Ace.
        winRace(view);
        device.waitMs(5000);
        // From 6 to 1: a better place, so the promotion follows the list's close.
        assertEquals(1, gs.rankPosition);
        // Six entries: the five listed players and this one.
        assertEquals(6, gs.rankList.size());
        assertNotNull(layer("rankScene"));
        device.tap(427, 434);                    // the list's close (4105)
        device.waitMs(1500);
        assertNotNull(layer("promotionScreen"));
        // The promotion is given time to settle before its continue button is tapped.
        device.waitMs(2500);
        device.tap(427, 430);                    // continue (4108): the race result
        device.waitMs(1500);
        // Continue closes the promotion and goes on to the race summary.
        assertNull(layer("promotionScreen"));
        assertNotNull(layer("summaryLayer"));
    }
}
