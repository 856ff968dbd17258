/*
 * One gamble outcome, read as four consecutive integers (type, amount, chance, weight) from the
 * shared reader. It keeps a link to the config that loaded it.
 */
package com.raldador.tar.data;

/**
 * 博彩最小单位数据表
 * 
 */

public final class GambleEntry
{
    
    public int           type               = 0;

    public int           amount             = 0;

    /** 中奖的机率 */
    public int           chance             = 0;

    /** 中奖后的权重 */
    public int           weight = 0;

    final GambleConfig  owner;

    /** Reads an entry from the data reader */
    public GambleEntry(GambleConfig config, XDReader dis)
    {
        owner = config;
        // The read order must match the record layout; reordering these calls shifts every field.
        type = dis.readInt();
        amount = dis.readInt();
        chance = dis.readInt();
        weight = dis.readInt();
    }

}
