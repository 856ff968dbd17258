/*
 * Types four codes the entry refuses, in turn: too short, no digits, zero value, and unknown code.
 * Each one goes through a fresh dialog that is opened, confirmed and then cancelled. After the
 * loop, a separate failure toast is the latest one, and neither gift flag nor gold has changed.
 */
package com.raldador.tar.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.raldador.tar.data.GameState;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The gift-code entry's refusals: each wrong code gets its own toast and no gift. */
public class GiftCodeTest extends MenuHost {

    @Test
    public void wrongCodesAreRefusedEachWithItsToast() throws Exception {
        toTitle(false);
        GameState gs = GameState.getInstance();
        int gold = gs.getGold();
        String[][] cases = {
            {"1234", "礼包码应为11位，请重新输入！"},
            {"abcdefghijk", "礼包码中没有数字，请重新输入！"},
            {"ab000000000", "礼包码不能为0，请重新输入！"},
            {"ab100000000", "礼包码无效或礼包已领取！"},
        };
        for (String[] c : cases) {
            device.tap(784, 425);      // gift code
            device.waitMs(1500);
            device.text(c[0]);
            device.tap(512, 312);      // confirm
            device.waitMs(300);
            // showedToast searches every toast shown so far, not just the latest, so the confirm's
            // message is found even if another toast follows it.
            assertTrue(c[0], ShadowToast.showedToast(c[1]));
            // Cancelling closes the dialog, so the next pass's gift-code tap opens a new one.
            device.tap(342, 312);      // cancel (124)
            device.waitMs(1000);
        }
        assertEquals("礼包兑换失败，请检查后重新输入！", ShadowToast.getTextOfLatestToast());
        assertFalse(gs.playerGift || gs.tvGift);
        assertEquals(gold, gs.getGold());
    }
}
