/*
 * One level's static record, filled field by field from a data reader in a fixed order. The data
 * manager later gives it AI settings and road marks. The constructor's read sequence defines the
 * record layout: ints and strings are interleaved, so adding, removing or reordering a read shifts
 * every later field. The reader always overwrites mapVersion's default of 2. laneCount is never
 * read and stays 1.
 */
package com.raldador.tar.data;

import com.raldador.tar.ai2.AiSettings;
import com.raldador.tar.ai2.NpcAiParams;

import java.util.ArrayList;

/*level数据基本结构*/
public final class LevelInfo
{
    
    /**
     * Null until setAi is called.
     */
    private AiSettings        aiProfile;
    
    private NpcAiParams[]     aiBehaviors;
    
    public LevelInfo(XDReader reader)
    {
        mapId = reader.readInt();
        mapVersion = reader.readInt();
        terrainType = reader.readInt();
        mapPrefix = reader.readString();
        levelType = reader.readInt();
        stageInfo = reader.readString();
        itemInfo = reader.readString();
        passCondition = reader.readInt();
        timeLimit = reader.readInt();
        distanceLimit = reader.readInt();
        starLevel2 = reader.readInt();
        starLevel3 = reader.readInt();
        conditionDescribe = reader.readString();
        bgName = reader.readString();
        roleId = reader.readInt();
    }
    
    /**
     * Stores the references passed in; the array is kept as given.
     */
    public final void setAi(AiSettings levelSettings,
            NpcAiParams[] participants)
    {
        aiProfile = levelSettings;
        aiBehaviors = participants;
    }
    
    /** 地图编号 */
    public int          mapId;
    
    /** 地图版本号 */
    public int          mapVersion        = 2;
    
    /**
     * Not read from the record, so every level has the value 1.
     */
    public int          laneCount         = 1;
    
    public int          terrainType;
    
    /** 地图前缀 */
    public String       mapPrefix;
    
    /** 关卡类型 */
    public int          levelType;
    
    /** 比赛说明 */
    public String       stageInfo;
    
    /** 道具编号列表 */
    public String       itemInfo;
    
    /** 通过条件 */
    public int          passCondition;
    
    /** 限制时间 */
    public int          timeLimit;
    
    /** 限制距离 */
    public int          distanceLimit;
    
    /** 星级2限制 */
    public int          starLevel2;
    
    /** 星级3限制 */
    public int          starLevel3;
    
    /** 条件描述 */
    public String       conditionDescribe;
    
    /** 关卡背景名称 */
    public String       bgName;
    
    public int          roleId;
    
    /**
     * Road items built by the data manager after loading; null until then.
     */
    public ArrayList    marks;
    
    @Override
    public final String toString()
    {
        // terrainType, laneCount, marks and the AI fields are left out of this text.
        return "LevelInfo [map_id=" + mapId + ", map_ver=" + mapVersion
                + ", map_prefix=" + mapPrefix + ", level_type=" + levelType
                + ", stage_info=" + stageInfo + ", item_info=" + itemInfo
                + ", pass_condition=" + passCondition + ", time_limit="
                + timeLimit + ", distance_limit=" + distanceLimit
                + ", star_level_2=" + starLevel2 + ", star_level_3="
                + starLevel3 + ", condition_describe=" + conditionDescribe
                + ", bgName= " + bgName + "roleID= " + roleId + "]";
    }
}
