package com.raldador.tar.scene;

import static org.junit.Assert.assertEquals;

import com.raldador.tar.data.AttributeExt;
import com.raldador.tar.data.CarInfo;
import com.raldador.tar.data.GameDataManager;
import com.raldador.tar.data.GameState;

import org.junit.Test;

/** The choices before a race: the vice driver, the car's upgrade, and a stage still locked. */
public class ChoiceTest extends MenuHost {

    /**
     * Another driver chosen as vice becomes the vice; the main driver chosen as vice swaps seats
     * with it.
     */
    @Test
    public void viceDriverChoiceSetsTheViceOrSwapsWithTheMain() throws Exception {
        toGarage(false);
        GameState gs = GameState.getInstance();
        gs.roles[1].owned = 1;         // three drivers: 0 main, 1 vice, 2 free
        gs.roles[2].owned = 1;
        gs.viceDriverId = 1;
        device.tap(150, 335);          // driver pair (3000)
        device.waitMs(2500);
        // The star offer covers the driver pair; it must be closed before the driver buttons
        // answer.
        device.tap(717, 65);           // closes the star offer it opens
        device.waitMs(1500);
        device.tap(668, 285);          // vice driver (3101)
        device.waitMs(2500);
        // The page opens on the current vice, driver 1, so one step on gives driver 2.
        device.tap(720, 288);          // next driver: 2
        device.waitMs(800);
        device.tap(590, 415);          // select
        device.waitMs(800);
        assertEquals(2, gs.viceDriverId);
        assertEquals(0, gs.mainDriverId);
        // Two steps back from driver 2: to 1, then to 0.
        device.tap(519, 288);          // back to driver 0, the main driver
        device.waitMs(800);
        device.tap(519, 288);
        device.waitMs(800);
        device.tap(590, 415);          // select: the two swap seats
        device.waitMs(800);
        assertEquals(0, gs.viceDriverId);
        assertEquals(2, gs.mainDriverId);
    }

    @Test
    public void selectingTheMainDriverWithNoViceKeepsTheMain() throws Exception {
        toGarage(false);
        GameState gs = GameState.getInstance();
        gs.roles[1].owned = 1;         // two drivers: 0 main, 1 free, and no vice
        gs.viceDriverId = -1;
        device.tap(150, 335);          // driver pair (3000)
        device.waitMs(2500);
        device.tap(717, 65);           // closes the star offer it opens
        device.waitMs(1500);
        device.tap(668, 285);          // vice driver (3101): it shows driver 0, the main driver
        device.waitMs(2500);
        // With the vice at -1 there is no seat to swap, so both stay as they were.
        device.tap(590, 415);          // select: no vice to swap with
        device.waitMs(800);
        assertEquals(0, gs.mainDriverId);
        assertEquals(-1, gs.viceDriverId);
    }

    @Test
    public void carUpgradeSpendsItsPrice() throws Exception {
        toGarage(false);
        GameState gs = GameState.getInstance();
        // The price is car 0's upgrade 1 priority value; the player starts with 100000 gold.
        int price = ((AttributeExt) ((CarInfo) GameDataManager.getInstance().cars.get(0)).upgrades.get(1)).priority;
        device.tap(533, 265);          // car page (3001), on car 1, owned
        device.waitMs(2500);
        device.tap(800, 405);          // upgrade (4110)
        device.waitMs(1500);
        // The car goes from level 0 to 1 and one setup is counted.
        assertEquals(1, gs.cars[0].level);
        assertEquals(1, gs.carSetupCount);
        assertEquals(100000 - price, gs.getGold());
    }

    @Test
    public void lockedStageTellsItsStoryAndHoldsThePageUntilRead() throws Exception {
        toGarage(false);
        GameState gs = GameState.getInstance();
        // -1 means no stage chosen, so a value of 0 afterwards can only come from a tap that
        // reached stage 1.
        gs.slotFlag = -1;
        device.tap(759, 410);          // GO (3002): stage choice, only stage 1 open
        device.waitMs(2500);
        device.tap(427, 265);          // stage 2 is locked: story 63 (30003)
        device.waitMs(1500);
        device.tap(217, 265);          // the story's one line read: this tap closes it (4109)
        device.waitMs(1000);           // and does not reach stage 1
        // Still -1: the tap that closed the story chose no stage.
        assertEquals(-1, gs.slotFlag);
        device.tap(217, 265);          // stage 1 answers again
        device.waitMs(1000);
        assertEquals(0, gs.slotFlag);
    }
}
