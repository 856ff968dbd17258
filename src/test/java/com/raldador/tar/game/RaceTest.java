package com.raldador.tar.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.raldador.tar.data.GameState;
import com.raldador.tar.data.PlayerSettings;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/** The race: from the start to a stage's result, and the rules it rests on. */
public class RaceTest extends RaceHost {
    @Test
    public void firstStageFromStartToResult() throws Exception {
        GameView view = toRace();
        GameState gs = GameState.getInstance();
        // The first stage: slotFlag 0 matches stages[0] checked at the end; six cars, the player's
        // included.
        assertEquals(0, gs.slotFlag);
        assertEquals(1, view.level.levelType);
        assertEquals(6, view.cars.size());

        // 3-2-1-go: the countdown steps 8, 9, 10, then the racing phase.
        Set<Integer> steps = new HashSet<>();
        // Polls every 100 ms for up to 8 s and keeps every state seen, so each short countdown
        // step is caught.
        for (int t = 0; t < 8000 && !view.isRunning(); t += 100) {
            steps.add(view.stateFlags);
            device.waitMs(100);
        }
        // The message lists the states actually seen, so a missed step shows which one.
        assertTrue(steps.toString(), steps.contains(0x408) && steps.contains(0x409) && steps.contains(0x40a));
        assertTrue(view.isRunning());
        device.waitMs(2000);
        // Distances are sampled after 2 s of racing and again 1.5 s later; every car, not just the
        // player's, must have advanced.
        ArrayList<Float> before = new ArrayList<>();
        for (Object c : view.cars) {
            before.add(((RoadCar) c).distance);
        }
        device.waitMs(1500);
        for (int i = 0; i < view.cars.size(); i++) {
            RoadCar car = (RoadCar) view.cars.get(i);
            assertTrue("car " + i + " moves", car.distance > before.get(i));
        }

        // Touch steering: holding the left pad (1102) moves the car left (lateral offset up) from
        // its grid slot on the right.
        float lane = view.playerCar.lateralOffset;
        // Holds the left pad for 1.5 s; requiring more than 1 unit keeps a small drift from
        // passing.
        hold(100, 420, 1500);
        assertTrue("touch steer " + lane + " -> " + view.playerCar.lateralOffset,
                view.playerCar.lateralOffset > lane + 1f);

        // Tilt: the control-mode button (1108) and the pause layer's switch (4131) turn tilt on.
        device.tap(735, 30);
        device.waitMs(800);
        device.tap(500, 290);
        device.waitMs(500);
        // Difficulty 2 proves the switch took effect before any tilt is sent.
        assertEquals(2, PlayerSettings.getInstance().getDifficulty());
        lane = view.playerCar.lateralOffset;
        // Fifteen left tilts 70 ms apart: about a second of steering.
        for (int i = 0; i < 15; i++) {
            device.tilt(-3f);                    // tilted to the left: the car goes left
            device.waitMs(70);
        }
        // Level again before the offset is read; the threshold here is 0.5, lower than for touch.
        for (int i = 0; i < 8; i++) {
            device.tilt(0f);
        }
        assertTrue("tilt steer " + lane + " -> " + view.playerCar.lateralOffset,
                view.playerCar.lateralOffset > lane + 0.5f);

        // Nitro (1105) and missile (1104) use up their stock (a driver with a missile hit chance
        // may fire one free).
        device.tap(790, 290);
        // One nitro leaves a stock of 1.
        assertEquals(1, gs.getRacingCount());
        // Read before firing: with a hit chance the missile may be free, and then its count isn't
        // checked.
        boolean free = view.playerCar.config.attributes.missileHitChance > 0;
        device.tap(110, 270);
        if (!free) {
            assertEquals(1, gs.getMissileCount());
        }

        // The race runs to its end; gold on the road is picked up on the way.
        int gold = gs.getGold();
        // Up to 150 s in 1 s steps, until the state reaches 0x700 or more, the result phase.
        for (int t = 0; t < 150000 && view.stateFlags < 0x700; t += 1000) {
            device.waitMs(1000);
        }
        assertTrue(Integer.toHexString(view.stateFlags), view.stateFlags >= 0x700);
        // driftPoints counts the gold picked up in this race.
        assertTrue("gold picked up", view.driftPoints > 0);
        int rank = view.playerCar.rank;
        // Stars by place: 1st gives 3, 2nd 2, 3rd 1, 4th and lower 0 (rank 5 gives max(0, -1) =
        // 0).
        int star = Math.max(0, 4 - rank);
        assertEquals(star, gs.stages[0].starCount);
        assertTrue(gs.stages[0].bestTime > 0);
        assertTrue(gs.stages[0].bestScore > 0);
        assertTrue(gs.getGold() > gold);
        // For any rank from 1 up this is the rank itself: rank 2 gives star 2 and max(2, 2) = 2;
        // rank 5 gives star 0 and max(4, 5) = 5.
        assertEquals(Math.max(4 - star, rank), view.raceResult.positionX);
        device.waitMs(2000);
        // After the result the game activity is still in front.
        assertTrue(device.front() instanceof com.raldador.tar.app.GameActivity);
    }

    /**
     * The rules under the race, on a race built from the start: the end of a race by level type,
     * the item stock, and car-to-car collisions.
     */
    @Test
    public void endByLevelTypeItemStockAndCollisions() throws Exception {
        GameView view = toRace();
        // Polls every 200 ms until the countdown is over.
        for (int t = 0; t < 8000 && !view.isRunning(); t += 200) {
            device.waitMs(200);
        }
        assertTrue(view.isRunning());
        device.waitMs(1000);
        GameState gs = GameState.getInstance();
        RoadCar player = view.playerCar;
        player.config.attributes.goldBonus = 0f;   // no knock-out roll: the plain collision rules

        // Collisions. A car just ahead in the same lane is rear-ended: it takes the average speed
        // (at least 20% of its top), the player keeps at least 80% of its own.
        RoadCar other = (RoadCar) view.cars.get(1);
        // One unit ahead, in the same lane, stopped: a rear-end on the next update.
        other.totalDistance = player.totalDistance + 1f;
        other.lateralOffset = player.lateralOffset;
        other.speed = 0f;
        float speed = player.speed;
        // A tiny time step, so the collision rather than the driving sets the new speeds.
        player.update(0.001f, view.cars);
        // Example: player at 40, both tops 50: the other gets max(10, 20) = 20, the player keeps
        // max(32, 30) = 32; tolerance is 5% of the speed.
        assertEquals(Math.max(other.maxSpeed * 0.2f, speed * 0.5f), other.speed, speed * 0.05f + 0.001f);
        assertEquals(Math.max(speed * 0.8f, player.maxSpeed * 0.6f), player.speed, speed * 0.05f + 0.001f);
        // A car alongside on the right pushes the player clear to its left by the half widths.
        other.totalDistance = player.totalDistance;
        // Same distance, 0.3 to the right: the two cars overlap sideways.
        other.lateralOffset = player.lateralOffset + 0.3f;
        player.update(0.001f, view.cars);
        // After the push the gap is more than 0.5.
        assertTrue(other.lateralOffset - player.lateralOffset > 0.5f);

        // Item stock: each use takes one; an empty stock or a running nitro timer takes none.
        gs.tryAddRacing(1 - gs.getRacingCount());
        assertTrue(view.tryUseItem(1));
        assertEquals(0, gs.getRacingCount());
        // -1 means no nitro running; still -1 after the call shows none started.
        view.hud.lightStartTime = -1L;
        view.tryUseItem(1);                                  // empty stock: no nitro starts
        assertEquals(-1L, view.hud.lightStartTime);
        gs.tryAddRacing(1);
        // A start time other than -1 is a nitro running, so the use is refused and the stock stays
        // at 1.
        view.hud.lightStartTime = 5L;                        // a nitro still running
        view.tryUseItem(1);
        assertEquals(1, gs.getRacingCount());
        // A zero hit chance makes the missile never free, so the stock is spent.
        player.config.attributes.missileHitChance = 0f;
        gs.tryAddMissile(1 - gs.getMissileCount());
        view.hud.pulseStartTime = -1L;
        assertFalse(view.tryUseItem(2));
        assertEquals(0, gs.getMissileCount());
        // Reset so that only the empty stock can stop the second fire; the count stays at 0.
        view.hud.pulseStartTime = -1L;
        view.tryUseItem(2);
        assertEquals(0, gs.getMissileCount());
        gs.tryAddShield(1 - gs.getShieldCount());
        // Two uses on a stock of one: the second finds it empty and the count doesn't drop below
        // 0.
        view.tryUseItem(5);
        view.tryUseItem(5);
        assertEquals(0, gs.getShieldCount());

        // End of race by level type (the stage tables' types 1, 2, 3 and 5).
        com.raldador.tar.data.GameDataManager data = com.raldador.tar.data.GameDataManager.getInstance();
        // The racing state is kept so each case starts from it again.
        int racing = view.stateFlags;
        view.level = data.getLevel(0);                       // race: ends at its distance
        // One short of the limit doesn't end the race; the limit itself does.
        player.distance = view.level.distanceLimit - 1;
        assertFalse(view.checkRaceEnd());
        player.distance = view.level.distanceLimit;
        assertTrue(view.checkRaceEnd());
        // 0x60b is the win state, 0x60c the loss.
        assertEquals(player.rank == 1 ? 0x60b : 0x60c, view.stateFlags);
        view.stateFlags = racing;
        view.level = data.getLevel(2);                       // elimination: the last car left wins
        player.setFinished(false);
        assertFalse(view.checkRaceEnd());
        // The ranked cars are copied so they can be restored after only the player is left.
        ArrayList ranked = new ArrayList(view.rankedCars);
        view.rankedCars.retainAll(java.util.Collections.singleton(player));
        player.rank = 1;
        assertTrue(view.checkRaceEnd());
        assertEquals(0x60b, view.stateFlags);
        view.rankedCars.clear();
        view.rankedCars.addAll(ranked);
        view.stateFlags = racing;
        // On an elimination level a finished player has been knocked out.
        player.setFinished(true);                            // eliminated: a loss
        assertTrue(view.checkRaceEnd());
        assertEquals(0x60c, view.stateFlags);
        view.stateFlags = racing;
        view.level = data.getLevel(4);                       // drift: time up, won by the pass score
        // 100 ms before time is up the race goes on.
        view.raceTimeMs = view.level.timeLimit * 1000L - 100;
        assertFalse(view.checkRaceEnd());
        view.raceTimeMs = view.level.timeLimit * 1000L;
        // One point under the pass score at time up is a loss; one over, below, is a win.
        view.driftScore = view.level.passCondition - 1;
        assertTrue(view.checkRaceEnd());
        assertEquals(0x60c, view.stateFlags);
        view.stateFlags = racing;
        view.driftScore = view.level.passCondition + 1;
        assertTrue(view.checkRaceEnd());
        assertEquals(0x60b, view.stateFlags);
        view.stateFlags = racing;
        view.level = data.getLevel(1);                       // gold time: always won when time is up
        view.raceTimeMs = view.level.timeLimit * 1000L - 100;
        assertFalse(view.checkRaceEnd());
        view.raceTimeMs = view.level.timeLimit * 1000L;
        assertTrue(view.checkRaceEnd());
        assertEquals(0x60b, view.stateFlags);
    }
}
