package com.raldador.tar.scene;

import static org.junit.Assert.assertEquals;

import com.raldador.tar.data.GameState;

import org.junit.Test;

/** The treasure hunt's four draws, with the car a 29-yuan pack guarantees four draws later. */
public class TreasureTest extends MenuHost {

    @Test
    public void fourDrawsGiveTheGuaranteedCar() throws Exception {
        toGarage(false);
        GameState gs = GameState.getInstance();
        gs.indianaGuide[6] = 1;        // the pack was bought after one draw, four draws ago
        gs.lotteryOneNum = 5;
        device.tap(286, 36);           // treasure (4119)
        device.waitMs(2500);
        device.tap(637, 364);          // four draws
        // The wait covers the turning of the four cards.
        device.waitMs(5000);           // the four cards turn
        assertEquals(1, gs.lotteryFourNum);
        // The guarantee is used up: flag 6 goes to -1 and car 4 becomes owned.
        assertEquals(-1, gs.indianaGuide[6]);
        assertEquals(1, gs.cars[4].carId);
    }
}
