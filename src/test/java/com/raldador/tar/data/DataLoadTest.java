/*
 * Starts the app on the device runner, waits for the cover screen, then checks the loaded data
 * singletons against the save's arrays. Stage, car, role and achievement counts must match, each
 * role needs an upgrade at level 0 and a non-empty head image, the gamble config must have
 * entries, and the 854 by 480 layout must hold two given sprites.
 */
package com.raldador.tar.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.raldador.tar.Host;
import com.raldador.tar.StartRunner;

import org.junit.Test;

/** The first commit's loaders read the shipped data files, with a record for each one the game holds. */
public class DataLoadTest extends Host {

    @Test
    public void loadersReadShippedFiles() throws Exception {
        StartRunner.Device device = new StartRunner.Device();
        device.start();
        assertTrue(device.waitFor("CoverActivity", 6000));
        // Gives the loaders time after the cover appears, before any singleton is read.
        device.waitMs(3000);
        GameState state = GameState.getInstance();

        GameDataManager game = GameDataManager.getInstance();
        assertEquals(state.stages.length, game.levels.size());
        assertEquals(state.cars.length, game.cars.size());
        for (int i = 0; i < game.cars.size(); i++) {
            assertTrue(game.getMaxUpgradeLevel(i) >= 0);
        }
        RoleData roles = RoleData.getInstance();
        assertEquals(state.roles.length, roles.getRoleCount());
        for (int i = 0; i < roles.getRoleCount(); i++) {
            assertNotNull(roles.getUpgrade(i, 0));
            assertTrue(roles.getHeadImage(i).length() > 0);
        }
        assertEquals(state.achievements.length, AchievementConfig.getInstance().getCount());
        assertTrue(GambleConfig.getInstance().entries.size() > 0);
        // The layout is loaded for this screen size before the sprite lookups below.
        UiLayout.loadLayout(854, 480);
        assertNotNull(UiLayout.getSprite(1101));
        assertNotNull(UiLayout.getSprite(511));
    }
}
