/*
 * Builds all static game data on first access: the level list, each level's AI setup and road
 * marks, the car list, and per-car upgrade tables. The constructor runs these stages in a fixed
 * order. Levels come first because AI assignment and mark building index into that list. Cars are
 * read before upgrades because each upgrade record looks up its car by index. The lookup methods
 * return null or -1 for an out-of-range index instead of throwing.
 */
package com.raldador.tar.data;

import android.util.Log;

import com.raldador.core.GameFlags;
import com.raldador.tar.ai2.AiLevelLoader;
import com.raldador.tar.ai2.NpcAiParams;
import com.raldador.tar.game.RoadItemSpec;

import java.util.ArrayList;

public final class GameDataManager
{
    private static GameDataManager instance = null;
    
    public static GameDataManager getInstance()
    {
        if (instance == null)
        {
            instance = new GameDataManager();
        }
        return instance;
    }
    
    /**
     * Does nothing; the loaded data and the shared instance stay in place.
     */
    public static void clearCache()
    {
    }
    
    /** level data */
    public ArrayList levels = new ArrayList();
    
    /** car with physics property */
    public ArrayList cars;
    
    public GameDataManager()
    {
        /** for level data */
        XDReader dis = XDReader.open("data/stageList_data.xd");
        if (dis != null)
        {
            int count = dis.getCount();
            
            for (int i = 0; i < count; i++)
            {
                LevelInfo li = new LevelInfo(dis);
                li.toString();
                GameFlags.release();
                levels.add(li);
            }
            
            dis.close();
        }
        
        // Each AI profile is loaded by list position, so the i-th level record pairs with profile
        // i. When no profile loads, the level gets the default settings and a single default NPC
        // parameter set. The log shows i + 1, so level 0 is reported as 1.
        for (int i = 0; i < levels.size(); i++)
        {
            LevelInfo info = (LevelInfo) levels.get(i);
            
            AiLevelLoader levelAiProfile = AiLevelLoader.loadLevel(i);
            
            if (levelAiProfile != null)
            {
                info.setAi(levelAiProfile.getSettings(),
                        levelAiProfile.getNpcParams());
            }
            else
            {
                
                Log.e("AI", "Level AI profile missing: " + (i + 1));
                info.setAi(AiLevelLoader.defaultSettings, new NpcAiParams[] {
                        AiLevelLoader.presetDefault, });
            }
        }
        
        // build data for level to tell it where to locate item and what type
        // should be
        for (int i = 0; i < levels.size(); i++)
        {
            // Must run after the level list is filled, because buildLevelMarks reads levels by
            // index.
            buildLevelMarks(i);
        }
        
        /** for car data */
        dis = XDReader.open("data/cars_data.xd");
        if (dis != null)
        {
            // When the car file cannot be opened, this line is skipped and cars stays null.
            cars = new ArrayList(dis.getCount());
            CarInfo ci;
            
            for (int i = 0; i < dis.getCount(); i++)
            {
                ci = new CarInfo(dis);
                
                Log.e("TAR", ci.toString());
                cars.add(ci);
            }
            
            dis.close();
            
        }
        else
        {
            Log.e("TAR", "xd car info read faild");
        }
        
        dis = XDReader.open("data/upgrade_info_data.xd");
        if (dis != null)
        {
            // Each record holds a car index followed by four comma-separated lists: max speed,
            // acceleration, curve speed and priority.
            for (int i = 0; i < dis.getCount(); i++)
            {
                int cid = dis.readInt();
                ArrayList upgrades = new ArrayList();
                String[] maxSp = dis.readString().split(",");
                String[] accSp = dis.readString().split(",");
                String[] curSp = dis.readString().split(",");
                String[] pris = dis.readString().split(",");
                
                AttributeExt base = new AttributeExt();
                // Index 0 of every upgrade list is an empty AttributeExt. Upgrade level n
                // therefore sits at list index n, and the highest level is size - 1.
                upgrades.add(base); // precede to be a empty object
                // Only as many levels are built as the shortest list allows. For example, lists of
                // 5, 5, 4 and 5 entries give 4 upgrades plus the base entry.
                for (int j = 0; j < maxSp.length && j < accSp.length
                        && j < curSp.length && j < pris.length; j++)
                {
                    AttributeExt ext = new AttributeExt();
                    
                    // If any value fails to parse, that whole level is dropped without notice, and
                    // every later level moves down one index.
                    try
                    {
                        // Speeds are divided by 3600 and acceleration by 100. For example, a max
                        // speed of "180" becomes 0.05.
                        ext.maxSpeed = Float.parseFloat(maxSp[j]) / 3600.f;
                        
                        ext.accelerate = Float.parseFloat(accSp[j]) / 100.f;
                        
                        ext.curveSpeed = Float.parseFloat(curSp[j]) / 3600.f;
                        
                        ext.priority = Integer.parseInt(pris[j]);
                        
                        upgrades.add(ext);
                        
                    }
                    catch (Exception e)
                    {
                    }
                }
                
                // cid is used directly as an index into cars, so car records must be stored in cid
                // order.
                CarInfo ci = (CarInfo) cars.get(cid);
                ci.upgrades = upgrades;
                
            }
            dis.close();
            
        }
    }
    
    /**
     * Gives a level six road items: three lateral offsets (-0.3, 0 and 0.3) at each of two
     * distances. Terrain type picks the distances, and level type 5 overrides them with 570 and
     * 2170. The item id is 5095, but 4100 for level type 5 or map id 0. Level type 3 and terrain
     * types outside 0 to 7 get no items. For example, terrain 1, level type 0 and map 2 give id
     * 5095 at 700 and 2170.
     */
    private void buildLevelMarks(int levelIndex)
    {
        LevelInfo level = (LevelInfo) levels.get(levelIndex);
        level.marks = new ArrayList();
        
        float[] distances = null;
        switch (level.terrainType)
        {
            case 0:
                distances = new float[] { 490, 1580 };
                break;
            case 3:
                distances = new float[] { 490, 2380 };
                break;
            case 1:
                distances = new float[] { 700, 2170 };
                break;
            case 2:
            case 7:
                distances = new float[] { 700, 2380 };
                break;
            case 4:
            case 6:
                distances = new float[] { 910, 1960 };
                break;
            case 5:
                distances = new float[] { 700, 2380 };
                break;
            
        }
        
        int markId = 5095;
        if (level.levelType == 5)
        {
            distances = new float[] { 570, 2170 };
            markId = 4100;
        }
        
        if (level.mapId == 0)
        {
            
            markId = 4100;
        }
        
        if (level.levelType != 3 && distances != null)
        {
            for (float dis : distances)
            {
                level.marks.add(new RoadItemSpec(markId, dis, -0.3f));
                level.marks.add(new RoadItemSpec(markId, dis, 0));
                level.marks.add(new RoadItemSpec(markId, dis, 0.3f));
            }
        }
    }
    
    /**
     * For a valid index, returns the level's map prefix followed by "_scene.comp"; a prefix "city"
     * gives "city_scene.comp". Returns null otherwise.
     */
    public final String getSceneName(int level)
    {
        String result = null;
        if (level >= 0 && level < levels.size())
        {
            result = new StringBuilder(String.valueOf(
                    ((LevelInfo) levels.get(level)).mapPrefix))
                    .append("_scene.comp").toString();
        }
        return result;
    }
    
    public final LevelInfo getLevel(int index)
    {
        LevelInfo result = null;
        if (index >= 0 && index < levels.size())
        {
            result = (LevelInfo) levels.get(index);
        }
        return result;
    }
    
    /**
     * Subtracts one because index 0 is the empty base entry. Returns -1 for an invalid car id;
     * that car's upgrades list must already be set.
     */
    public final int getMaxUpgradeLevel(int cid)
    {
        int v = -1;
        if (cid >= 0 && cid < cars.size())
        {
            v = ((CarInfo) cars.get(cid)).upgrades.size() - 1;
        }
        return v;
    }
}
