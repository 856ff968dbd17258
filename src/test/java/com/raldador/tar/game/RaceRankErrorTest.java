package com.raldador.tar.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.raldador.rankserver.RankServer;
import com.raldador.tar.data.GameState;

import org.junit.Test;

/** The rank after a race when the rank server can't be reached: the race result shows. */
public class RaceRankErrorTest extends ResultHost {

    @Test
    public void nameAskedThenFailedUploadShowsResult() throws Exception {
        GameView view = toRace();
        GameState gs = GameState.getInstance();
        gs.stageProgress = 19;
        RankServer.stop();                       // the rank server is down

        // A player without a name is asked for one; the upload then fails and the result shows.
        winRace(view);
        // The wait lets the race end and the name dialog come up.
        device.waitMs(5000);
        assertNotNull(layer("nameDialog"));
        device.text("Racer");
        device.tap(427, 312);                    // confirm (4114)
        device.waitMs(3000);
        // The name is kept even though the upload after it fails.
        assertEquals("Racer", gs.userName);
        assertNull(layer("nameDialog"));
        // No loading or rank screen is left behind; the summary shows in their place.
        assertNull(layer("loadingLayer"));
        assertNull(layer("rankScene"));
        assertNotNull(layer("summaryLayer"));
    }
}
