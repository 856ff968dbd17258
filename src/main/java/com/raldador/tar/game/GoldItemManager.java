/*
 * Places gold pickups along a looping track and turns them into score. loadMap reads the group
 * templates into a static map once. It then reads the map's placements, expands each one into
 * absolute points, sorts them and fills a pool of 80 hidden items. Each frame onUpdate calls
 * spawnAhead, which recycles items left behind and activates pending points inside the look-ahead
 * window, wrapping past the track end. Items flagged collected fly to the car and are counted when
 * left behind or when collectHits finds them near the target. loadMap must run before onUpdate.
 */
package com.raldador.tar.game;

import android.util.Log;
import android.util.SparseArray;

import com.threed.jpct.Loader;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;

import com.raldador.core.GameFlags;
import com.raldador.tar.ai2.GameUtils;
import com.raldador.tar.ai2.SoundManager;
import com.raldador.tar.data.MarkPoint;
import com.raldador.tar.data.XDReader;

import speedbase.android.realbotou.com.RoadInfo;
import speedbase.android.realbotou.com.WayPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public final class GoldItemManager
{
    /**
     * Maps a group id to its template MarkPoints. It is static, so the group file is read only by
     * the first loadMap call in the process.
     */
    private static SparseArray goldGroups = null;
    private Object3D goldTemplate = null;
    /**
     * The car's track distance plus this value is the far edge of the spawn window.
     */
    private float lookAhead = 200.0F;
    /**
     * Items more than this far behind the car's track distance are removed.
     */
    private float lookBehind = 30F;
    /**
     * Counts completed passes over pendingItems; spawnAhead compares it with the car's lap count
     * to decide when to restart from the first point.
     */
    private float travel = 0.0F;
    /**
     * Value gathered since the last collectHits call.
     */
    private int collected = 0;
    /**
     * Measured as track distance, not 3D distance.
     */
    private float pickupRange = 20.0F;
    long lastSoundTime = 0L;
    GameView world;
    private float trackLength;
    private ArrayList idlePool;
    private ArrayList activeItems;
    private ArrayList pendingItems;
    /**
     * Index of the next pending point to spawn; -1 means the list is used up for the current pass.
     */
    private int groupIndex;

    /**
     * Returns a new list with each template point of group id shifted by xOffset along the track
     * and by yOffset sideways, keeping its type. For example, point (5, -1, type 2) with offsets
     * 300 and 2 gives (305, 1, 2). An unknown id gives an empty list.
     */
    private static ArrayList offsetGroup(int id, float xOffset, float yOffset)
    {
        ArrayList result = (ArrayList) goldGroups.get(id);
        ArrayList positions = new ArrayList();
        if (result != null)
        {
            for (Iterator itr = result.iterator(); itr.hasNext();)
            {
                MarkPoint markpoint = (MarkPoint)itr.next();
                positions.add(new MarkPoint(xOffset + markpoint.distance,markpoint.offset + yOffset, markpoint.id));
            }
        }
        return positions;
    }

    /**
     * Removing from activeItems shifts later entries down, so callers iterating that list by index
     * step back after calling this.
     */
    private void recycle(GoldItem item)
    {
        item.model.setVisibility(false);
        idlePool.add(item);
        activeItems.remove(item);
    }

    /**
     * The texture is registered only if missing, so later loads reuse it. The first OBJ object
     * whose lowercase name starts with road_item_gold becomes the shared template. If none
     * matches, goldTemplate stays null.
     */
    private void loadModels()
    {
        TextureManager textureManager = TextureManager.getInstance();
        if (!textureManager.containsTexture("road_item_tex.jpg"))
        {
            Texture texture = new Texture(GameUtils.openRawResource2("road_item_tex.jpg"));
            textureManager.addTexture("road_item_tex.jpg", texture);
        }
        Object3D loadModels[] = Loader.loadOBJ(GameUtils.openRawResource2("road_item_gold.obj"), null, 1.0F);
        for (int i = 0; i < loadModels.length; i++)
        {
            if (loadModels[i].getName().toLowerCase().startsWith("road_item_gold"))
            {
                loadModels[i].setTexture("road_item_tex.jpg");
                loadModels[i].compile();
                loadModels[i].strip();
                loadModels[i].build();
            	
                goldTemplate = loadModels[i];
                return;
            }
        }
    }

    public GoldItemManager(GameView world)
    {
        this.world = world;
        // The track length is cached once and used for all lap-boundary wrapping.
        trackLength = world.getRoadInfo().fullDistance;
        idlePool = new ArrayList();
        activeItems = new ArrayList();
        pendingItems = new ArrayList();
        loadModels();
    }

    /**
     * Hides the item and adds its value. The sound is played at most once per 100 ms, so several
     * pickups in one frame make one sound.
     */
    private void collect(GoldItem item)
    {
        recycle(item);
        collected += item.value;
        if (System.currentTimeMillis() - lastSoundTime > 100L)
        {
            SoundManager.getInstance().playSound("game_item_gold");
            lastSoundTime = System.currentTimeMillis();
        }
    }

    /**
     * Collects every active item near the target and returns the value gathered since the previous
     * call, including items credited by spawnAhead. For example, two type 1 items return 20, and
     * the counter then drops to 0.
     */
    public final int collectHits(Object3D target)
    {
        for (int i = 0; i < activeItems.size(); i++)
        {
            GoldItem item = (GoldItem)activeItems.get(i);
            if (item.isNear(target))
            {
                collect(item);
                // collect removed this item, so the next item now sits at index i.
                i--;
            }
        }

        int result = collected;
        collected = 0;
        return result;
    }

    /**
     * Restarts spawning from the first pending point. pendingItems is kept, so the same map layout
     * is replayed.
     */
    public final void reset()
    {
        travel = 0.0F;
        groupIndex = 0;
        collected = 0;
        // Walking backwards keeps the indexes still to be visited valid while recycle removes
        // entries.
        for (int i = activeItems.size() - 1; i >= 0; i--)
        {
            GoldItem item1 = (GoldItem)activeItems.get(i);
            recycle(item1);
        }
    }

    public final void loadMap(int mapId)
    {
        int n;
        int id;
        XDReader xdreader;
        // Placement and spawn progress from any earlier map are discarded before the new map is
        // read.
        pendingItems.clear();
        groupIndex = 0;
        if (goldGroups == null)
        {
            goldGroups = new SparseArray();
            xdreader = XDReader.open("data/gold_group_data.xd");
            if (xdreader != null)
            {
                int count = xdreader.getCount();
                for (int i1 = 0; i1 < count; i1++)
                {
                    // Each group record holds a group number, an item type and the template
                    // point's offsets along and across the track.
                    n = xdreader.readInt();
                    id = xdreader.readInt();
                    float xOffset = xdreader.readFloat();
                    float yOffset = xdreader.readFloat();
                    ArrayList goldGroup = (ArrayList) goldGroups.get(n);
                    if (goldGroup == null)
                    {
                        goldGroup = new ArrayList();
                        goldGroups.put(n, goldGroup);
                    }
                    goldGroup.add(new MarkPoint(xOffset, yOffset, id));
                }
                xdreader.close();
            }
        }
        xdreader = XDReader.open((new StringBuilder("data/map_")).append(mapId).append("_gold_data.xd").toString());
        if (xdreader != null)
        {
            int count = xdreader.getCount();
            for (int i = 0; i < count; i++)
            {
                // In map records the first int is not used; the second selects the group whose
                // template is shifted by the two floats.
                id = xdreader.readInt();
                n = xdreader.readInt();
                float xOffset = xdreader.readFloat();
                float zOffset = xdreader.readFloat();
                pendingItems.addAll(offsetGroup(n, xOffset, zOffset));
            }
            // spawnAhead walks this list in order and stops at the first point beyond its window,
            // so this order decides the spawn order.
            Collections.sort(pendingItems);
        }
        Log.d("TAR_GOLD", pendingItems.toString());
        // Each call creates 80 new hidden items, adds them to the world and puts them in the idle
        // pool; this pool size limits how many items can be active at once.
        for (int i = 0; i < 80; i++)
        {
            GoldItem item = new GoldItem(this, goldTemplate, (byte)0);
            world.getWorld().addObject(item.model);
            recycle(item);
        }
    }

    /**
     * Spawning and recycling run first. Items near the car in track distance are then flagged
     * collected, but only while the car is blocked or boosting. Otherwise follow still moves items
     * that are already flagged.
     */
    public final void onUpdate(RoadCar car)
    {
        spawnAhead(car);
        int size = activeItems.size();
        if (car.isBlocked() || car.isBoosting())
        {
            for (int i = 0; i < size; i++)
            {
                GoldItem item = (GoldItem)activeItems.get(i);
                item.follow(car);
                // distance along the track, also across the lap boundary
                if (!item.collected && Math.min(Math.min(Math.abs(car.totalDistance - item.roadPos), Math.abs(car.totalDistance - item.roadPos - trackLength)), Math.abs(car.totalDistance - item.roadPos + trackLength)) <= pickupRange)
                {
                    // For example, with track length 1000, car at 995 and item at 10, the
                    // distances are 985, 15 and 1985. The minimum, 15, is within the pickup range
                    // of 20, so the item is flagged.
                    item.collected = true;
                }
            }

        }
        else
        {
            for (int j = 0; j < size; j++)
            {
                ((GoldItem)activeItems.get(j)).follow(car);
            }
        }
    }

    /**
     * The first loop removes items behind the window. The second part spawns pending points in
     * order until one lies beyond distAhead. When the window passes the track end, both parts work
     * with positions shifted back by one track length.
     */
    public final void spawnAhead(RoadCar car)
    {
        float distAhead = car.totalDistance + lookAhead;
        int i = 0;
        for (int size = activeItems.size(); i < size; i++)
        {
            GoldItem item = (GoldItem)activeItems.get(i);
            if (distAhead <= trackLength)
            {
                // Without wrapping, any item more than lookBehind behind the car is removed.
                if (item.roadPos < car.totalDistance - lookBehind)
                {
                    if (item.collected)
                    {
                        // An item flagged collected is credited here rather than lost.
                        collect(item);
                    }
                    else
                    {
                        recycle(item);
                    }
                    i--;
                    size--;
                }
            }
            else
            if (item.roadPos < car.totalDistance - lookBehind && item.roadPos > distAhead - trackLength)
            {
                if (item.collected)
                {
                    collect(item);
                }
                else
                {
                    recycle(item);
                }
                i--;
                size--;
            }
        }

        // look-ahead reaches past the end of the track: continue from its start
        boolean wrapping = distAhead > trackLength;
        // A difference of exactly 1 means the list was used up for the car's current lap. Spawning
        // resumes from index 0, and distAhead is converted to start-of-track distance, so 1100
        // becomes 100 in the example above.
        if (wrapping && (travel - car.lapCount) == 1.0F)
        {
            if (groupIndex < 0)
            {
                groupIndex = 0;
            }
            distAhead -= trackLength;
        }
        if (groupIndex >= 0 && pendingItems.size() > 0)
        {
            do
            {
            	
                MarkPoint point = (MarkPoint)pendingItems.get(groupIndex);
                if (point.distance <= distAhead)
                {
                    // groupIndex is not advanced, so this point is retried on a later call once an
                    // item has been recycled.
                    if (idlePool.isEmpty())
                    {
                        GameFlags.release();
                        return;
                    }
                    GoldItem item = (GoldItem)idlePool.get(0);
                    idlePool.remove(item);
                    float rpos = point.distance;
                    float lat = point.offset;
                    int type = point.id;
                    item.setup(rpos, lat, type);
                    item.model.setVisibility(true);
                    activeItems.add(item);
                    // The model is turned to the heading of the waypoint before its road position,
                    // plus a quarter turn. It is then placed at the lateral offset beside the road
                    // and raised by the type's height offset.
                    RoadInfo sp = item.owner.world.getRoadInfo();
                    float srcRPos = sp.getForward(item.roadPos);
                    WayPoint lastWay = sp.getLastWayPoint(item.roadPos);
                    item.model.clearTranslation();
                    item.model.clearRotation();
                    item.model.setScale(item.scale);
                    item.model.rotateY(-lastWay.angleH + 1.5707964F);
                    item.wayPosition.set(lastWay.posAside(srcRPos, item.lateralOffset));
                    SimpleVector simplevector2 = item.wayPosition;
                    simplevector2.y = simplevector2.y + item.heightOffset;
                    item.model.translate(item.wayPosition);
                    groupIndex++;
                    // When the last point is spawned, travel counts the pass. If the window still
                    // reaches past the track end, spawning continues from the first point in
                    // wrapped distance. Otherwise -1 stops spawning until the wrap check above
                    // reopens it.
                    if (groupIndex >= pendingItems.size())
                    {
                        travel++;
                        if (distAhead > trackLength)
                        {
                            groupIndex = 0;
                            distAhead -= trackLength;
                        }
                        else
                        {
                            groupIndex = -1;
                            return;
                        }
                    }
                }
                else
                {
                    return;
                }
            } while (true);
        }
    }
}
