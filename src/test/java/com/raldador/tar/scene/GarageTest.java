package com.raldador.tar.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.raldador.tar.data.GameState;

import org.junit.Test;

/** The garage hub and the screens it opens: daily sign-in, car choice, drivers, treasure. */
public class GarageTest extends MenuHost {

    @Test
    public void dailyRewardAddsItsGoldOnceADay() throws Exception {
        toGarage(true);
        GameState gs = GameState.getInstance();
        // days is whole days since the epoch, in UTC: 172800000 ms gives 2.
        assertEquals(System.currentTimeMillis() / 86400000L, gs.days);
        device.tap(427, 375);          // day 1's reward
        device.waitMs(3000);
        // The starting 100000 plus day 1's 1200.
        assertEquals(101200, gs.getGold());
        device.tap(533, 265);          // car page, then back to the garage
        device.waitMs(2500);
        device.tap(65, 30);
        device.waitMs(2500);
        // The same tap again, with no panel there, pays nothing.
        device.tap(427, 375);          // no sign-in panel is there the second time
        device.waitMs(3000);
        assertEquals(101200, gs.getGold());
    }

    @Test
    public void carBoughtWithGoldIsOwnedAndItsPriceGone() throws Exception {
        toGarage(false);
        GameState gs = GameState.getInstance();
        device.tap(533, 265);          // car page (3001)
        device.waitMs(2500);
        // Read before and after next car: the 3D car must change with the page.
        int turned = shownCar();
        device.tap(449, 285);          // next car (3201), which turns the 3D car too
        device.waitMs(1500);
        assertNotEquals(turned, shownCar());
        assertEquals(0, gs.cars[1].carId);
        device.tap(269, 412);          // buy with gold
        device.waitMs(2500);
        assertEquals(1, gs.cars[1].carId);
        assertEquals(1, gs.carIndex);
        // 100000 less car 1's price of 20000.
        assertEquals(80000, gs.getGold());
    }

    @Test
    public void mainDriverUpgradeSpendsGold() throws Exception {
        toGarage(false);
        GameState gs = GameState.getInstance();
        device.tap(150, 335);          // driver pair (3000)
        device.waitMs(2500);
        device.tap(717, 65);           // closes the star offer it opens (4141 -> 4107)
        device.waitMs(1500);
        device.tap(186, 285);          // main driver (3100)
        device.waitMs(2500);
        device.tap(617, 411);          // strengthen
        device.waitMs(2500);
        assertEquals(1, gs.roles[gs.mainDriverId].level);
        // 100000 less 40000 for the first strengthen.
        assertEquals(60000, gs.getGold());
    }

    @Test
    public void treasureSingleDrawTakesItsFeeAndGivesAPrize() throws Exception {
        toGarage(false);
        GameState gs = GameState.getInstance();
        device.tap(286, 36);           // treasure (4119)
        device.waitMs(2500);
        device.tap(427, 379);          // one draw
        device.waitMs(4000);
        assertEquals(1, gs.lotteryOneNum);
        // The draw costs at most 7000; a prize may give some back, but the balance must move.
        assertTrue(gs.getGold() >= 100000 - 7000);
        assertNotEquals(100000, gs.getGold());
    }
}
