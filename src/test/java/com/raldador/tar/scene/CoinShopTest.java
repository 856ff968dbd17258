package com.raldador.tar.scene;

import static org.junit.Assert.assertEquals;

import com.raldador.tar.data.GameState;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The coin shop: the purchase that the billing refuses. A class of its own, so that the purchase
 * runs in a fresh process.
 */
public class CoinShopTest extends MenuHost {

    @Test
    public void coinShopPurchaseEndsUnpaid() throws Exception {
        toGarage(false);
        device.tap(533, 265);          // car page with the coin bar
        device.waitMs(2500);
        device.tap(789, 20);           // coin shop (4115)
        device.waitMs(2500);
        // The first pack's buy is refused by the billing.
        device.tap(310, 172);          // first pack (4123)
        device.waitMs(1500);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // The refused pack leaves the starting 100000 gold untouched.
        assertEquals(100000, GameState.getInstance().getGold());
    }
}
