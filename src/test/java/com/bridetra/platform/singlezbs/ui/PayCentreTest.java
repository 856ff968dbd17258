package com.bridetra.platform.singlezbs.ui;

import static com.bridetra.platform.singlezbs.ui.PlatformScreensTest.edit;
import static com.bridetra.platform.singlezbs.ui.PlatformScreensTest.screen;
import static com.bridetra.platform.singlezbs.ui.PlatformScreensTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bridetra.platform.singlezbs.DKPlatform;
import com.bridetra.platform.singlezbs.listener.DKPaymentResultListener;
import com.raldador.tar.Host;
import com.raldador.tar.StartRunner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The pay centre opened for a purchase: a tap outside it closes nothing, its service phone goes to
 * the dialer; the SMS channel (its order check after 30 s), Alipay and the recharge card each end
 * unpaid, reported to the game's listener.
 */
public class PayCentreTest extends Host {

    /** Waits (at most 40 s) until the listener has had n reports. */
    static void await(StartRunner.Device device, List<String> paid, int n) throws Exception {
        // 400 rounds of 100 ms make the 40 s cap. A timeout returns quietly, so the assertion
        // after the call reports the shortfall.
        for (int i = 0; i < 400 && paid.size() < n; i++) {
            device.waitMs(100);
        }
    }

    @Test
    public void eachChannelEndsUnpaid() throws Exception {
        StartRunner.Device device = new StartRunner.Device();
        device.start();
        assertTrue(device.waitFor("CoverActivity", 6000));
        device.waitMs(3000); // the SDK's init against the stand-in
        final List<String> paid = new ArrayList<>();
        // Registered before doPay. Reports are appended in arrival order, so indices 0, 1 and 2
        // belong to SMS, Alipay and the card, in that order.
        DKPlatform.getInstance().setPaymentCallback(new DKPaymentResultListener() {
            public void onPaymentSuccess(String orderId, String itemId) {
                paid.add("success " + itemId);
            }

            public void onPaymentFailed(String orderId, String itemId, int code, String msg) {
                paid.add("failed " + itemId + " " + msg);
            }

            public void onPaymentException(String orderId, String itemId, int code, String msg) {
                paid.add("exception " + itemId);
            }

            public void onPaymentCanceled(String itemId) {
                paid.add("canceled " + itemId);
            }
        });
        // The 4 comes back on screen as "4元", which the check two lines down expects.
        DKPlatform.getInstance().doPay("item1", 4, "一个道具", true, false);
        assertTrue(device.waitFor("DKPayCenterActivity", 3000));
        device.waitMs(1500);
        assertTrue(screen(device).contains("[4元 一个道具]"));
        // A tap outside its window leaves the pay centre open, with nothing reported yet.
        device.tap(800, 450);
        assertEquals("DKPayCenterActivity", device.front().getClass().getSimpleName());
        assertTrue(paid.isEmpty());
        // The service phone: the device's dialer takes the call, and the pay centre stays.
        device.click("footer_msg_cc");
        assertTrue(device.printed.contains("call: tel:4000000000"));
        assertEquals("DKPayCenterActivity", device.front().getClass().getSimpleName());

        // SMS (the carrier picked by hand): the code goes out by SMS; no sent report comes, so 30 s
        // later the order is asked after and the stand-in has it unpaid.
        device.click("btnPaymentByYidong");
        device.waitMs(1000);
        // matches() must cover the whole printed line: the text is "mm4" plus exactly seven word
        // characters.
        assertTrue(device.printed.stream().anyMatch(l -> l.matches("sms to 10661000: mm4\\w{7}")));
        // Only await's 40 s cap outlasts the 30 s wait before the order check.
        await(device, paid, 1);
        assertEquals(List.of("failed item1 支付失败"), paid);

        // Alipay.
        ((DKPayCenterActivity) device.front()).showOtherPaymentLayout(null);
        device.waitMs(500);
        device.click("btnPaymentOtherAliPay");
        await(device, paid, 2);
        // Exactly two: Alipay added one report and the SMS channel sent no second one.
        assertEquals(2, paid.size());
        assertTrue(paid.get(1).startsWith("failed item1"));

        // The recharge card: an empty card is refused, a filled one ends unpaid too.
        device.click("llPaymentYeepay");
        assertTrue(device.waitFor("YeePaymentCenterActivity", 3000));
        YeePaymentCenterActivity yee = (YeePaymentCenterActivity) device.front();
        // Empty fields are refused before any request. The toast is read after one short wait.
        yee.yeepay_rechargeAction(null);
        device.waitMs(100);
        assertEquals("请输入充值卡卡号", toast());
        // A 17-digit card number and an 18-digit password.
        edit(yee.getWindow().getDecorView(), "etCardNumber").setText("12345678901234567");
        edit(yee.getWindow().getDecorView(), "etCardPassword").setText("123456789012345678");
        yee.yeepay_rechargeAction(null);
        await(device, paid, 3);
        assertEquals(3, paid.size());
        assertTrue(paid.get(2).startsWith("failed item1"));
    }
}
