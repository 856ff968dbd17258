/*
 * Global tuning values: the screen size, captured once from the screen manager when the class is
 * first initialized; level time limits by index; speed thresholds; and a list of path control
 * points.
 */
package com.raldador.tar.data;

import com.raldador.core.ScreenManager;

public final class GameConstants
{
    
    /**
     * Read only once, during class initialization. Later changes to the screen size are not seen
     * unless these public fields are reassigned.
     */
    public static int                    screenWidth            = (int) ScreenManager
                                                                        .getInstance()
                                                                        .getWidth();
    
    public static int                    screenHeight           = (int) ScreenManager
                                                                        .getInstance()
                                                                        .getHeight();
    /** level journey time in millionseconds */
    public static final int[]            levelTimeLimits        = { 0, 7200,
            5000, 0, 0, 4500          };
    
    /** level speed limit */
    public static final float[]          speedThresholds        = { 150, 250,
            400                       };
    
    /**
     * 路径控制点
     */
    public static final float[][]        curvePoints            = { { 0, 0 },
            { 10, 0.667f }, { 30, -0.667f }, { 50, 0.667f }, { 70, -0.667f },
            { 90, 0.667f }, { 110, -0.667f }, { 130, 0.667f } };
    
}
