/*
 * Each test reaches a menu through MenuHost's toGarage or toTitle, which also reset the game's
 * statics. It then taps screen points and waits fixed times for the scene to react. Finally it
 * checks GameState, the latest toast, the front activity or the screen's pixels.
 */
package com.raldador.tar.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;

import com.raldador.tar.data.GameState;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The garage's popups: achievements, VIP gift, the first-time lottery and the quit dialog. */
public class PopupTest extends MenuHost {

    @Test
    public void achievementClaimAddsItsReward() throws Exception {
        toGarage(false);
        GameState gs = GameState.getInstance();
        gs.stages[0].starCount = 3;    // three stars on stage 1 earn the first achievement
        device.tap(140, 36);           // achievements (4102)
        device.waitMs(2500);
        device.tap(649, 170);          // claim
        device.waitMs(1500);
        assertTrue(gs.achievements[0]);
        // toGarage sets the gold to exactly 100000, so 100500 means the claim added 500.
        assertEquals(100500, gs.getGold());
    }

    @Test
    public void vipGiftPurchaseEndsUnpaid() throws Exception {
        toGarage(false);
        device.tap(428, 28);           // VIP (4157)
        device.waitMs(2500);
        device.tap(427, 425);          // buy (4158)
        device.waitMs(1500);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, GameState.getInstance().getVipLevel());
    }

    @Test
    public void firstLotteryDrawGivesADriver() throws Exception {
        // Only toTitle runs here, so the new save keeps its lottery card (toGarage would set
        // rolesCard to 0) and the lottery can come up.
        toTitle(false);
        device.tap(427, 400);          // a new game opens on the stage choice, story 42 then the lottery
        assertTrue(device.waitFor("HomeActivity", 5000));
        device.waitMs(1500);
        GameState gs = GameState.getInstance();
        // The driver count before the draw lets the check below prove that exactly one driver was
        // added.
        int owned = TitleMenuTest.owned(gs);
        for (int i = 0; i < 3; i++) {
            device.tap(427, 240);
            device.waitMs(600);
        }
        device.tap(427, 435);          // draw
        device.waitMs(3000);
        device.tap(547, 295);          // take it
        device.waitMs(1500);
        assertEquals(0, gs.rolesCard);
        assertEquals(owned + 1, TitleMenuTest.owned(gs));
        assertTrue(gs.viceDriverId > 0);
    }

    @Test
    public void quitDialogEndsTheGame() throws Exception {
        toGarage(false);
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            device.key(KeyEvent.KEYCODE_BACK);   // the competition notice first
        }
        device.key(KeyEvent.KEYCODE_BACK);
        device.waitMs(1000);
        device.tap(320, 286);          // cancel (4136)
        device.waitMs(1000);
        device.tap(759, 410);          // GO: the stage page, another state
        device.waitMs(2500);
        device.tap(30, 30);            // and back to the garage
        device.waitMs(2500);
        // This brightness is taken after leaving for the stage page and coming back, so the check
        // below shows that the quit dialog still opens once the garage is built again.
        long garage = brightness(device.screen());
        // Back must now open the dialog rather than leave. For example, a garage sum of 1000000
        // must drop below 800000.
        device.key(KeyEvent.KEYCODE_BACK);
        device.waitMs(1000);
        assertTrue(brightness(device.screen()) < garage * 4 / 5);   // the dialog's mask shows again
        device.tap(527, 296);          // sure (4135)
        device.waitMs(2000);
        // With no activity in front, the game has ended.
        assertEquals(null, device.front());
    }

    /**
     * Sums red, green and blue over every 8th pixel each way, each sample adding at most 765.
     * Darkness compares only between screens of the same size.
     */
    private static long brightness(Bitmap screen) {
        long sum = 0;
        for (int y = 0; y < screen.getHeight(); y += 8) {
            for (int x = 0; x < screen.getWidth(); x += 8) {
                int c = screen.getPixel(x, y);
                sum += Color.red(c) + Color.green(c) + Color.blue(c);
            }
        }
        return sum;
    }
}
