package com.raldador.tar.scene;

import static org.junit.Assert.assertEquals;

import com.raldador.tar.data.GameState;

import org.junit.Test;

/** The pre-race item shop, which sells for gold and saves what it sold. */
public class ShopTest extends MenuHost {

    @Test
    public void itemShopSellsAMissileForGold() throws Exception {
        toGarage(false);
        GameState gs = GameState.getInstance();
        int missiles = gs.getMissileCount();
        device.tap(759, 410);          // GO (3002): stage choice
        device.waitMs(2500);
        // Stage 1 opens the shop before the race; the race does not start.
        device.tap(217, 265);          // stage 1 (3300): the pre-race shop
        device.waitMs(2500);
        device.tap(265, 234);          // buy a missile
        device.waitMs(1500);
        assertEquals(missiles + 1, gs.getMissileCount());
        // The sale must show both in memory and in the tar_state save: 100000 - 5000 = 95000.
        assertEquals(95000, gs.getGold());
        assertEquals(missiles + 1, RaceEntryTest.saved().getInt("missile", -1));
        assertEquals(95000, RaceEntryTest.saved().getInt("gold", -1));
    }

}
