package com.raldador.tar.scene;

import static org.junit.Assert.assertEquals;

import com.raldador.tar.data.GameState;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The car gift: the purchase that the billing refuses. A class of its own, so that the purchase
 * runs in a fresh process.
 */
public class CarGiftTest extends MenuHost {

    @Test
    public void carGiftPurchaseEndsUnpaid() throws Exception {
        toGarage(false);
        device.tap(749, 65);           // gift bag (4117): car 6's gift
        device.waitMs(2500);
        device.tap(651, 405);          // buy (4123)
        device.waitMs(1500);
        // The refused payment leaves car 6 unowned: carId stays 0.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, GameState.getInstance().cars[6].carId);
    }
}
