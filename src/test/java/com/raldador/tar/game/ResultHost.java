package com.raldador.tar.game;

import static org.junit.Assert.assertTrue;

import com.raldador.tar.scene2.GameController;

import java.lang.reflect.Field;
import java.util.Collections;

/** A race ended at once, won, and the screens that follow it: for the tests of rank and competition. */
public abstract class ResultHost extends RaceHost {

    /**
     * Lets the countdown run, then ends the race won, whatever its level type: the player past the
     * finish line (a race), time up past the pass score (a drift), the last car left (an elimination).
     */
    void winRace(GameView view) throws Exception {
        running(view);
        device.waitMs(500);
        // All three end conditions are set together, so whichever one the level type checks is
        // met.
        view.playerCar.distance = view.level.distanceLimit;
        // Added to the time already run, so the limit is passed however long the countdown took.
        view.raceTimeMs += view.level.timeLimit * 1000L;
        view.driftScore = view.level.passCondition + 1;
        // Only the player left ranked: the last car in an elimination, and first after
        // updateRanking.
        view.rankedCars.retainAll(Collections.singleton(view.playerCar));
        view.updateRanking();
        assertTrue(view.checkRaceEnd());
    }

    /** A layer of the race's 2D owner, GameController, by its field name (null when not shown). */
    Object layer(String name) throws Exception {
        // The front activity's gameView field is private, so it is read by reflection.
        Field gameView = device.front().getClass().getDeclaredField("gameView");
        gameView.setAccessible(true);
        GameController controller = (GameController) ((com.raldador.tar.gameview.GameView) gameView
                .get(device.front())).getGameLoop().getController();
        // A misspelt name throws NoSuchFieldException and fails the test, rather than reading as a
        // hidden layer.
        Field f = GameController.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(controller);
    }
}
