package com.raldador.tar.scene;

import static org.junit.Assert.assertEquals;

import com.raldador.tar.data.GameState;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The shops: the pre-race item shop (gold) and the coin shop (paid, which the billing refuses). */
public class ShopTest extends MenuHost {

    @Test
    public void itemShopSellsAMissileForGold() throws Exception {
        toGarage(false);
        GameState gs = GameState.getInstance();
        int missiles = gs.getMissileCount();
        device.tap(759, 410);          // GO (3002): stage choice
        device.waitMs(2500);
        device.tap(217, 265);          // stage 1 (3300): the pre-race shop
        device.waitMs(2500);
        device.tap(265, 234);          // buy a missile
        device.waitMs(1500);
        assertEquals(missiles + 1, gs.getMissileCount());
        assertEquals(95000, gs.getGold());
    }

    @Test
    public void coinShopPurchaseEndsUnpaid() throws Exception {
        toGarage(false);
        device.tap(533, 265);          // car page with the coin bar
        device.waitMs(2500);
        device.tap(789, 20);           // coin shop (4115)
        device.waitMs(2500);
        device.tap(310, 172);          // first pack (4123)
        device.waitMs(1500);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(100000, GameState.getInstance().getGold());
    }
}
