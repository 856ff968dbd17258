package com.raldador.tar.ai2;

/**
 * NPC parameters marked as a boss; built by AiLevelLoader from a nine-field "boss,..." entry.
 */
public final class BossAi extends NpcAiParams
{
    private BossAi()
    {
        super();
        this.isBoss = true;
    }

    /** Package-visible entry to the private constructor. */
    BossAi(byte unused)
    {
        this();
    }
}
