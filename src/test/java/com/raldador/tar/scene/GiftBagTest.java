package com.raldador.tar.scene;

import static org.junit.Assert.assertEquals;

import com.raldador.tar.data.GameState;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The festive gift bag (the last car, real money): the purchase that the billing refuses. A class
 * of its own, so that the purchase runs in a fresh process.
 */
public class GiftBagTest extends MenuHost {

    @Test
    public void giftBagPurchaseEndsUnpaid() throws Exception {
        toGarage(false);
        GameState gs = GameState.getInstance();
        device.tap(759, 213);          // gift bag (4151)
        device.waitMs(2000);
        device.tap(624, 360);          // claim (4152)
        device.waitMs(1500);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // The refused payment leaves the last car unowned: carId stays 0.
        assertEquals(0, gs.cars[gs.cars.length - 1].carId);
    }
}
