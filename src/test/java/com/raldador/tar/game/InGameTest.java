package com.raldador.tar.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.raldador.tar.data.GameConstants;
import com.raldador.tar.data.GameState;

import org.junit.Test;

/** The in-game screens over a running race: pause, the item purchase and the result. */
public class InGameTest extends ResultHost {

    /** Stage 1's race (RaceHost), once its countdown is over. */
    GameView running() throws Exception {
        GameView view = running(toRace());
        device.waitMs(1000);
        return view;
    }

    @Test
    public void backKeyAndPauseButtonPauseTheRaceAndCancelResumesIt() throws Exception {
        GameView view = running();
        device.key(KeyEvent.KEYCODE_BACK);
        device.waitMs(300);
        assertTrue(view.isPaused());
        assertTrue(layer("pauseLayer") instanceof PauseLayer);
        float at = view.playerCar.distance;
        device.waitMs(1500);
        assertEquals(at, view.playerCar.distance, 0f);   // the race stands still
        device.tap(320, 296);                            // cancel (4130): on with the race
        device.waitMs(1500);
        assertFalse(view.isPaused());
        assertEquals(null, layer("pauseLayer"));
        // The distance must grow again once the race is resumed.
        assertTrue(view.playerCar.distance > at);

        device.tap(48, 38);                              // the HUD's pause button (1106)
        device.waitMs(300);
        assertTrue(view.isPaused());
        assertTrue(layer("pauseLayer") instanceof PauseLayer);
        device.tap(320, 296);
        device.waitMs(500);
        assertFalse(view.isPaused());
    }

    @Test
    public void emptyMissileStockOpensThePurchaseAndGoldBuysTen() throws Exception {
        GameView view = running();
        GameState gs = GameState.getInstance();
        // Stock and gold are set by adding the difference: the missile count goes to 0 and gold to
        // 100000.
        gs.tryAddMissile(-gs.getMissileCount());
        gs.addGold(100000 - gs.getGold());
        view.playerCar.config.attributes.missileHitChance = 0f;   // no free missile
        device.tap(110, 270);                            // missile (1104) with none in stock
        device.waitMs(500);
        assertTrue(view.isPaused());
        assertTrue(layer("propDialog") instanceof PropBuyDialog);
        device.tap(527, 315);                            // buy: ten at their price, paid in gold
        device.waitMs(1000);
        // Ten missiles are paid at levelTimeLimits[2] each; with a price of 50, for example, gold
        // ends at 100000 - 500 = 99500.
        assertEquals(100000 - GameConstants.levelTimeLimits[2] * 10, gs.getGold());
        assertEquals(9, gs.getMissileCount());           // the item is used at once (4129)
        assertEquals(null, layer("propDialog"));
        assertFalse(view.isPaused());
    }

    /**
     * Shortcut to the end of a race: the player put at the finish in the given place (another
     * car just past the line for a second place) and the frame's end check run at once, as the
     * next frame's drive would put the distance back. Then the result's buttons come in.
     */
    void finish(GameView view, int place) throws Exception {
        view.playerCar.distance = view.level.distanceLimit;
        // Only the car at index 1 is put one metre past the line, so only first or second place
        // can be made here.
        if (place > 1) {
            ((RoadCar) view.cars.get(1)).distance = view.level.distanceLimit + 1;
        }
        // Ranks must be recomputed before playerCar.rank is read.
        view.updateRanking();
        assertEquals(place, view.playerCar.rank);
        assertTrue(view.checkRaceEnd());
        // The loop polls for up to 20 s for the result layer.
        for (int t = 0; t < 20000 && layer("summaryLayer") == null; t += 500) {
            device.waitMs(500);
        }
        assertTrue(layer("summaryLayer") instanceof SummaryLayer);
        device.waitMs(8000);                             // stars, coins, then the buttons
    }

    @Test
    public void resultButtonsTakeThePlayerToTheNextStageARetryAndHome() throws Exception {
        GameView view = running();
        GameState gs = GameState.getInstance();
        com.raldador.tar.data.GameDataManager data = com.raldador.tar.data.GameDataManager.getInstance();
        // A saved game past stage 1's first win: its stars, a gold ticket, the car offer seen,
        // the last car and the two stages' drivers owned (so no first-time offers come between).
        gs.stages[0].starCount = 3;
        gs.goldTicketNum = 2;
        gs.firstStageShowCarGift = true;
        gs.cars[gs.cars.length - 1].carId = 1;
        for (int i = 0; i < 2; i++) {
            // A stage without a driver has a negative roleId and is skipped.
            if (data.getLevel(i).roleId >= 0) {
                gs.roles[data.getLevel(i).roleId].owned = 1;
            }
        }
        finish(view, 2);                                 // second: two stars, so retry
        device.tap(754, 435);                            // retry (4101): the supply panel
        device.waitMs(2500);
        assertTrue(layer("rechargeLayer") instanceof com.raldador.tar.scene.RechargeLayer);
        android.app.Activity race = device.front();
        device.tap(759, 425);                            // its go (4149)
        view = running(raceAfter(race));
        // A retry runs the first stage again, with slotFlag 0 and level 0.
        assertEquals(0, gs.slotFlag);
        assertSame(data.getLevel(0), view.level);

        finish(view, 1);
        race = device.front();
        device.tap(754, 435);                            // next (stage 1: 4148), a gold ticket
        view = running(raceAfter(race));
        assertEquals(1, gs.slotFlag);                    // the gold race
        assertSame(data.getLevel(1), view.level);
        // The gold race used up a ticket: the 2 set above, leaving 1.
        assertEquals(1, gs.goldTicketNum);

        winRace(view);                                   // time up: the coins' offer over the result
        for (int t = 0; t < 20000 && layer("rewardDialog") == null; t += 500) {
            device.waitMs(500);
        }
        assertTrue(layer("rewardDialog") instanceof com.raldador.tar.scene.CoinRewardDialog);
        device.waitMs(1000);
        device.tap(684, 84);                             // its close (4155)
        device.waitMs(1500);
        assertEquals(null, layer("rewardDialog"));
        device.tap(105, 435);                            // home (4000)
        assertTrue(device.waitFor("HomeActivity", 8000));
    }
}
