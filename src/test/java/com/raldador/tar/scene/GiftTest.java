package com.raldador.tar.scene;

import static org.junit.Assert.assertEquals;

import com.raldador.tar.data.CarInfo;
import com.raldador.tar.data.GameDataManager;
import com.raldador.tar.data.GameState;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The garage's gift offers: the all-stars offer (real money) and car 6's gift bought with gold. */
public class GiftTest extends MenuHost {

    /**
     * The all-stars offer is bought for real money. An order that ends unpaid must leave the owned
     * drivers as they were.
     */
    @Test
    public void starOfferPurchaseEndsUnpaid() throws Exception {
        toGarage(false);
        GameState gs = GameState.getInstance();
        // Counted before the taps so that any driver gained would show as a difference.
        int owned = TitleMenuTest.owned(gs);
        device.tap(150, 335);          // driver pair (3000), which offers all the stars (4141)
        device.waitMs(2500);
        device.tap(647, 405);          // get (4138)
        device.waitMs(1500);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(owned, TitleMenuTest.owned(gs));
    }

    @Test
    public void carGiftBoughtWithGoldOnceTheServicePageCloses() throws Exception {
        toGarage(false);
        GameState gs = GameState.getInstance();
        // addGold adds the difference, so gold ends at exactly car 6's slot value, whatever
        // toGarage left.
        gs.addGold(((CarInfo) GameDataManager.getInstance().cars.get(6)).slot - gs.getGold());
        device.tap(749, 65);           // car 6's gift (4117)
        device.waitMs(2500);
        device.tap(158, 77);           // customer service: its page takes every touch while open
        device.waitMs(1000);
        // This buy tap lands while the service page is open, so the page swallows it and car 6
        // stays unowned.
        device.tap(651, 405);
        device.waitMs(1000);
        assertEquals(0, gs.cars[6].carId);
        device.tap(722, 65);           // the page's close (111)
        device.waitMs(1000);
        device.tap(651, 405);          // buy with gold
        device.waitMs(1500);
        assertEquals(1, gs.cars[6].carId);
        assertEquals(6, gs.carIndex);
        assertEquals(1, gs.rolesCard);
        assertEquals(60000, gs.getGold());
    }
}
