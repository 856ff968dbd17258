/*
 * Holds the player's current selection index and difficulty in one shared instance created on
 * first use; only these two values have accessors. The setters store values as given, with no
 * range check.
 */
package com.raldador.tar.data;

public final class PlayerSettings
{
    private static PlayerSettings instance      = null;
    
    private int                   previousIndex = 0;
    
    /**
     * Field initializers run in source order before the constructor body. This field therefore
     * takes previousIndex's initial 0, not the -1 the constructor sets afterwards.
     */
    private int                   savedIndex    = previousIndex;
    
    private int                   currentIndex  = 0;
    
    private int                   bonus         = 0;
    
    private int                   maxLevel      = 2;
    
    private int                   difficulty    = 1;
    
    private PlayerSettings()
    {
        previousIndex = -1;
        currentIndex = 0;
        bonus = 0;
        maxLevel = 2;
        difficulty = 1;
    }
    
    public static PlayerSettings getInstance()
    {
        if (instance == null)
        {
            instance = new PlayerSettings();
        }
        return instance;
    }
    
    public final void setCurrentIndex(int index)
    {
        currentIndex = index;
    }
    
    public final int getCurrentIndex()
    {
        return currentIndex;
    }
    
    public final void setDifficulty(int p)
    {
        difficulty = p;
    }
    
    public final int getDifficulty()
    {
        return difficulty;
    }
}
