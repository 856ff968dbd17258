/*
 * Mutable set of per-NPC AI values: base movement numbers plus groups for shield, chase, dodge,
 * boost, flee, shoot and summon, each switched on by its Enabled flag. The public no-argument
 * constructor keeps every field initializer. The two package constructors overwrite the base
 * values and then call reset, which zeroes the private timer and sets active to true.
 * AiLevelLoader creates the instances and writes the public fields directly.
 */
package com.raldador.tar.ai2;

public class NpcAiParams
{
    public boolean isBoss = false;
    public int npcType = 0;
    public float spawnRate = 1.0F;
    public float distance = 0.0F;
    public float offset = 0.0F;
    public boolean enabled = true;
    /**
     * Tier presets and five-field level entries never set these three, so they end up with 1.2,
     * 3.0 and 1.0.
     */
    public float speedFactor = 1.2F;
    public float rangeFactor = 3.0F;
    public float scaleFactor = 1.0F;
    public boolean hasShield = false;

    public boolean chaseEnabled = false;
    public float chaseSpeed = 0.0F;
    public float chaseDistance = 0.0F;
    public float chaseDelay = 0.0F;
    public float chaseRange = 0.0F;

    public boolean dodgeEnabled = false;
    public float dodgeChance = 0.0F;
    public int dodgeCount = 0;
    public float dodgeDuration = 0.0F;

    public boolean boostEnabled = false;
    public float boostSpeed = 0.0F;
    public float boostDistance = 0.0F;
    public float boostDuration = 0.0F;
    public float boostRange = 0.0F;

    public boolean fleeEnabled = false;
    public float fleeSpeed = 0.0F;
    public float fleeDistance = 0.0F;
    public float fleeDuration = 0.0F;
    public float fleeRange = 0.0F;

    public boolean shootEnabled = false;
    public float shootRate = 0.0F;
    public float shootDistance = 0.0F;
    /**
     * Starts at 1.0, while every other group value starts at 0.
     */
    public float shootScale = 1.0F;

    public boolean summonEnabled = false;
    public float summonRate = 0.0F;
    public float summonRange = 0.0F;
    public int summonCount = 0;

    /**
     * Written only by reset. The no-argument constructor does not call reset, so such instances
     * keep active false.
     */
    private float timerValue;
    private boolean active;

    public NpcAiParams()
    {
    }

    private NpcAiParams(float spawnRate, float distance, float offset)
    {
        this.npcType = 0;
        this.spawnRate = spawnRate;
        this.distance = distance;
        this.offset = offset;
        this.enabled = true;
        reset();
    }

    /** Package-visible entry to the private constructor. */
    NpcAiParams(float spawnRate, float distance, float offset, byte unused)
    {
        this(spawnRate, distance, offset);
    }

    private NpcAiParams(int npcType, float spawnRate, float distance, float offset, boolean enabled, float speedFactor, float rangeFactor, float scaleFactor)
    {
        this.npcType = npcType;
        this.spawnRate = spawnRate;
        this.distance = distance;
        this.offset = offset;
        this.enabled = enabled;
        this.speedFactor = speedFactor;
        this.rangeFactor = rangeFactor;
        this.scaleFactor = scaleFactor;
        reset();
    }

    /** Package-visible entry to the private constructor. */
    NpcAiParams(int npcType, float spawnRate, float distance, float offset, boolean enabled, float speedFactor, float rangeFactor, float scaleFactor, byte unused)
    {
        this(npcType, spawnRate, distance, offset, enabled, speedFactor, rangeFactor, scaleFactor);
    }

    private void reset()
    {
        this.timerValue = 0.0F;
        this.active = true;
    }
}
