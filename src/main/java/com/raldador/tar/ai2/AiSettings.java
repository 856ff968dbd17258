/*
 * Plain holder for level-wide AI values whose public fields AiLevelLoader writes directly. The two
 * package constructors give its starting points: one for parsed levels and one that also carries
 * item-type weights.
 */
package com.raldador.tar.ai2;

import java.util.ArrayList;

public final class AiSettings
{
    public int mode;
    public int playerAttackedByNpc;
    public float gasDurationOnPick;
    /**
     * Holds the float[3] entries built from a road curve line. It is null until such a line is
     * parsed.
     */
    public ArrayList roadCurveProfile;
    public float roadItemPercentage;
    public float[] roadItemTypePercentage;
    public int npcCount;
    public int npcAiMapping;

    private AiSettings()
    {
        this.mode = 0;
        this.playerAttackedByNpc = 0;
        // Stays -1.0 unless a gasDurationOnPick line is parsed, and npcCount stays -1 unless an
        // npcCount line is parsed.
        this.gasDurationOnPick = -1.0F;

        this.roadItemPercentage = 0;
        this.roadItemTypePercentage = null;

        this.npcCount = -1;
        this.npcAiMapping = 0;
    }

    /** Package-visible entry to the private constructor. */
    AiSettings(byte unused)
    {
        this();
    }

    /**
     * Stores the given array itself, so this object and the caller share its contents.
     */
    private AiSettings(float[] roadItemTypePercentage)
    {
        this.mode = 0;
        this.playerAttackedByNpc = 2;
        this.gasDurationOnPick = -1.0F;

        this.roadItemPercentage = 0.5F;
        this.roadItemTypePercentage = roadItemTypePercentage;

        this.npcCount = -1;
        this.npcAiMapping = 0;
    }

    /** Package-visible entry to the private constructor. */
    AiSettings(float[] roadItemTypePercentage, byte unused)
    {
        this(roadItemTypePercentage);
    }
}
