/*
 * Runs the billing entry point twice for fee index 3 on a started device. The first call uses the
 * shipped billing: it must report failure through the callback and a toast, and leave gold and the
 * first-buy flag unchanged. The second call runs with Utils.testPays set: it must report success,
 * set firstBuy[0] and add gold_addition[3].
 */
package com.raldador.tar.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.raldador.tar.Host;
import com.raldador.tar.StartRunner;
import com.raldador.tar.data.GameState;
import com.unicom.dcLoader.Utils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Payment with the shipped settings (A5Lib, Unicom billing): unpaid, and paid by the test's own call. */
public class RaldadorPayTest extends Host {

    /**
     * Records each callback as a string, so a list comparison checks which callback fired and that
     * it fired exactly once.
     */
    static class Result implements RaldaDorPayCallback {
        final List<String> got = new ArrayList<>();

        public void onSuccess(int feeIndex) {
            got.add("success " + feeIndex);
        }

        public void onFaild(int feeIndex) {
            got.add("failed " + feeIndex);
        }
    }

    @Test
    public void unpaidFailsAndPaidGrantsFirstBuyBonus() throws Exception {
        StartRunner.Device device = new StartRunner.Device();
        device.start();
        assertTrue(device.waitFor("CoverActivity", 6000));
        GameState state = GameState.getInstance();
        int gold = state.getGold();

        Result unpaid = new Result();
        // pay returns true even though this payment fails later, so only the callback tells the
        // outcome.
        assertTrue(RaldadorPay.getInstance().pay(3, unpaid));
        device.waitMs(1000);
        assertEquals(List.of("failed 3"), unpaid.got);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(gold, state.getGold());
        assertFalse(state.firstBuy[0]);

        // This is set only after the unpaid checks, because it makes the same billing call report
        // success for the rest of the test.
        Utils.testPays = true;
        Result paid = new Result();
        assertTrue(RaldadorPay.getInstance().pay(3, paid));
        device.waitMs(1000);
        assertEquals(List.of("success 3"), paid.got);
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        assertTrue(state.firstBuy[0]);
        // Gold grows by exactly the entry of gold_addition at the fee index paid.
        assertEquals(gold + RaldadorPay.gold_addition[3], state.getGold());
    }
}
