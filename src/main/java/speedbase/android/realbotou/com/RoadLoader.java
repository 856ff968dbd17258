/*
 * Builds RoadInfo objects from waypoint files and derives each waypoint's segment geometry.
 * getRoad reads raw positions and rotates the loop so it starts nearest the origin. It then runs
 * calcRoad, optimizeRoad and calcRoad again, so that lengths, angles, distances and indices match
 * the pruned list, before calcRoadLength and calcMap. convertRoad resamples an existing road at
 * even spacing and uses the same calcRoad, optimizeRoad, calcRoad sequence. Roads are closed: the
 * last waypoint's segment runs back to the first.
 */
package speedbase.android.realbotou.com;

import com.threed.jpct.SimpleVector;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;

public class RoadLoader {

    /**
     * For each waypoint, computes the segment to the next one: 3D length, heading angleH =
     * atan2(dz, dx), pitch angleV, and their cosines and sines. A segment with no horizontal
     * extent makes horDis 0 and gives non-finite cosH and sinH; a zero-length one gives non-finite
     * cosV and sinV. optimizeRoad removes near-zero lengths before the second call.
     */
    private static void calcRoad(RoadInfo road)
    {
        float dx;
        float dy;
        float dz;
        float horDis;
        WayPoint wp1;
        WayPoint wp2;
        WayPoint wp0;
        int i;

        for (i = 0; i < road.wpCount - 1; ++i) {
            wp1 = (WayPoint)road.get(i);
            wp2 = (WayPoint)road.get(i+1);

            dx = wp2.pos.x - wp1.pos.x;
            dy = wp2.pos.y - wp1.pos.y;
            dz = wp2.pos.z - wp1.pos.z;

            horDis = (float)Math.sqrt(dx * dx + dz * dz);

            wp1.length = (float)Math.sqrt(dx * dx + dy * dy + dz * dz);
            wp1.angleH = (float)Math.atan2(dz, dx);
            wp1.angleV = (float)Math.atan2(dy, horDis);

            wp1.cosH = dx / horDis;
            wp1.sinH = dz / horDis;

            wp1.cosV = horDis / wp1.length;
            wp1.sinV = dy / wp1.length;
        }

        // wrap around

        wp1 = (WayPoint)road.get(road.wpCount - 1);
        wp2 = (WayPoint)road.get(0);

        dx = wp2.pos.x - wp1.pos.x;
        dy = wp2.pos.y - wp1.pos.y;
        dz = wp2.pos.z - wp1.pos.z;

        horDis = (float)Math.sqrt(dx * dx + dz * dz);

        wp1.length = (float)Math.sqrt(dx * dx + dy * dy + dz * dz);
        wp1.angleH = (float)Math.atan2(dz, dx);
        wp1.angleV = (float)Math.atan2(dy, horDis);

        wp1.cosH = dx / horDis;
        wp1.sinH = dz / horDis;

        wp1.cosV = horDis / wp1.length;
        wp1.sinV = dy / wp1.length;

        wp0 = (WayPoint)road.get(0);

        // Each distance is cumulative to the end of that waypoint's own segment, closing segment
        // included, so fullDistance is the whole loop: a 10 by 10 square gives 10, 20, 30, 40 and
        // a fullDistance of 40.
        wp0.distance = wp0.length;

        for (i = 1; i < road.wpCount; ++i) {
            wp1 = (WayPoint)road.get(i);
            wp2 = (WayPoint)road.get(i-1);

            wp1.distance = wp2.distance + ((WayPoint)road.get(i)).length;
        }

        road.fullDistance = ((WayPoint)road.get(road.wpCount - 1)).distance;


        // Renumbers indices to list positions, covering the rotation in getRoad and the removals
        // in optimizeRoad.
        for (i = 0; i < road.wpCount; ++i) {
            wp0 = (WayPoint)road.get(i);
            wp0.index = i;
        }

    }

    /**
     * For each segment, measures the lines traced by the points posAside gives at offsets
     * -roadHalfWidth and +roadHalfWidth. It stores their lengths relative to the centreline length
     * as ratioLeft and ratioRight, with the last segment closing the loop. The offsets come from
     * the road's roadHalfWidth, which is -1 on a RoadInfo where setRoadWidth was never called, as
     * in getRoad.
     */
    private static void calcRoadLength(RoadInfo road)
    {

        for (int i = 0; i < road.wpCount - 1; i++) {
            WayPoint wp1 = (WayPoint)road.get(i);
            WayPoint wp2 = (WayPoint)road.get(i+1);

            SimpleVector a0 = wp1.posAside(0, - road.roadHalfWidth);
            SimpleVector b0 = wp1.posAside(0, road.roadHalfWidth);

            SimpleVector a1 = wp2.posAside(0, - road.roadHalfWidth);
            SimpleVector b1 = wp2.posAside(0, road.roadHalfWidth);

            float dl = a0.calcSub(a1).length();
            float dr = b0.calcSub(b1).length();

            wp1.ratioLeft = dl / wp1.length;
            wp1.ratioRight = dr / wp1.length;

        }
        
            // wrap around

        WayPoint wp1 = (WayPoint)road.get(road.wpCount - 1);
        WayPoint wp2 = (WayPoint)road.get(0);

            SimpleVector a0 = wp1.posAside(0, - road.roadHalfWidth);
            SimpleVector b0 = wp1.posAside(0, road.roadHalfWidth);

            SimpleVector a1 = wp2.posAside(0, - road.roadHalfWidth);
            SimpleVector b1 = wp2.posAside(0, road.roadHalfWidth);

            float dl = a0.calcSub(a1).length();
            float dr = b0.calcSub(b1).length();


        wp1.ratioLeft = dl / wp1.length;
        wp1.ratioRight = dr / wp1.length;

    }

    /**
     * Resamples srcRoad at a spacing close to dwp. The count is len/dwp rounded, and dwp is then
     * reset so that count spans the lap exactly. Example: fullDistance 100 and dwp 30 give 3.83,
     * rounded to 3 points at 0, 33.3 and 66.7, and the closing segment supplies the last third.
     * Fewer than 3 samples returns null. The new road starts with roadWidth 0, so optimizeRoad's
     * turn pass removes nothing.
     */
    public static RoadInfo convertRoad(RoadInfo srcRoad, float dwp)
    {
        RoadInfo dstRoad = new RoadInfo();

        WayPoint srcLow;
        WayPoint wp;
        SimpleVector pt;
        float len = srcRoad.fullDistance;
        float dx;

        int wpCount = (int)(len / dwp + 0.5f);

        dwp = len / (float)wpCount;

        for (int i = 0; i < wpCount; i++) {
            dx = i * dwp;
            srcLow = srcRoad.getLastWayPoint(dx);

            // Point at lap distance dx: the offset into the source segment, with no sideways
            // shift.
            pt = srcLow.posAside(dx - (srcLow.distance - srcLow.length), 0.0f);

            wp = new WayPoint();
            wp.pos = pt;

            dstRoad.add(wp);
        }
        
        dstRoad.wpCount = dstRoad.size();
        
        if (dstRoad.wpCount < 3) {
            dstRoad = null;
            return dstRoad;
        }

        calcRoad(dstRoad);
        optimizeRoad(dstRoad);
        calcRoad(dstRoad);

        // start is the first waypoint's own SimpleVector, not a copy.
        dstRoad.start = ((WayPoint)dstRoad.get(0)).pos;

        return dstRoad;
    }

    /**
     * Reads "v x y z" lines split on any run of whitespace; other lines are ignored except
     * "reverse", which reverses the loop after reading. An IOException, including a missing file,
     * returns null, as do fewer than 3 waypoints before pruning. A coordinate that isn't a number
     * throws NumberFormatException out of the method.
     */
    public static RoadInfo getRoad(String filename) 
    {
        BufferedReader br;
        RoadInfo roadInfo = new RoadInfo();
        boolean reverse = false;

        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(filename)));

            int index = 0;
        
            while(true) {
                String line = br.readLine();
                if (line == null) break;
                
                line = line.trim();
                if (line.length() > 0) {
                    if (line.startsWith("reverse")) {
                        reverse = true;
                    } else if (line.startsWith("v")) {
                        String[] split = line.split("\\s+"); // as many blanks as you need
                        
                        WayPoint wp = new WayPoint();

                        wp.index = index;
                        wp.pos = new SimpleVector(
                                Float.parseFloat(split[1]), 
                                Float.parseFloat(split[2]),
                                Float.parseFloat(split[3]));

                        roadInfo.add(wp);

                        index++;
                    }
                }
            }   
        } catch (IOException ex) {
            roadInfo = null;
            return roadInfo;
        }

        roadInfo.wpCount = roadInfo.size();

        if (reverse) {
            Collections.reverse(roadInfo);
        }
        
        
        // rotate the list so that it starts at the waypoint nearest to the origin
        int idx = 0;
        // The strict comparison keeps the earliest waypoint when several are equally near the
        // origin.
        double distance = Float.MAX_VALUE;
        
        for (int i = 0; i < roadInfo.wpCount; i++) {
            WayPoint wp = (WayPoint)roadInfo.get(i);
            float d = (float)Math.sqrt(wp.pos.x*wp.pos.x+wp.pos.y*wp.pos.y+wp.pos.z*wp.pos.z);
            if (distance > d) {
              idx = i;
              distance = d;
            }
        }
        
        // Rotates the list. Example: [a b c d e] with idx 2 becomes [a b c d e a b] after
        // appending, then [c d e a b] after removing index 1 and then 0. Removing from the top
        // down keeps the lower indices valid.
        for (int i = 0; i < idx; i++) {
            roadInfo.add((WayPoint)roadInfo.get(i));
        }
        for (int i = idx - 1; i >= 0; i--) {
            roadInfo.remove(i);
        }
        roadInfo.wpCount = roadInfo.size();
        
        
        if (roadInfo.wpCount < 3) {
            roadInfo = null;
            return roadInfo;
        }

        calcRoad(roadInfo);

        optimizeRoad(roadInfo);

        calcRoad(roadInfo);

        calcRoadLength(roadInfo);

        roadInfo.start = ((WayPoint)roadInfo.get(0)).pos;

        roadInfo.calcMap();
        
        return roadInfo;
    }

    /**
     * Two pruning passes. Each collects indices first, then removes them from the highest down so
     * pending indices stay valid. Pass one drops waypoints whose segment is shorter than 0.01.
     * Pass two uses the lengths and headings still stored from the preceding calcRoad:
     * turningAngle is π/2 minus the heading change, and dz = |length × tan(turningAngle)|. A
     * straight run gives π/2 and a huge dz; a right-angle turn either way gives a tan near 0.
     * Waypoints with dz below half of roadWidth are removed. The last waypoint is never tested in
     * pass two.
     */
    private static void optimizeRoad(RoadInfo serverRoadInfo)
    {
        float turningAngle;
        float dL, dz;
        int i;
        int deleteIndex;
        WayPoint wp1, wp2;
        ArrayList deleteList;
        float roadHalf = serverRoadInfo.roadWidth / 2;

        DebugLog.log("== roadInfo wpCount = " + serverRoadInfo.wpCount);
        deleteList = new ArrayList();

        for (i = 0; i < serverRoadInfo.wpCount; ++i) {
            if (((WayPoint)serverRoadInfo.get(i)).length < 0.01f) {
                deleteList.add(i);
            }
        }

        for (i = deleteList.size() - 1; i >= 0; i--) {
            // The list holds boxed Integers, turned back to int through their string form.
            deleteIndex = Integer.valueOf(deleteList.get(i).toString()).intValue();
            DebugLog.log("removing " + deleteList.get(i) + " ... too short!");
            serverRoadInfo.remove(deleteIndex);
        }
        serverRoadInfo.wpCount = serverRoadInfo.size();
        DebugLog.log("== roadInfo wpCount = " + serverRoadInfo.wpCount);

        deleteList.clear();

        for (i = 0; i < serverRoadInfo.wpCount - 1; ++i) {
            wp1 = (WayPoint)serverRoadInfo.get(i);
            wp2 = (WayPoint)serverRoadInfo.get(i+1);

            dL = wp1.length;

            turningAngle = 1.5707964f - wp1.angleH + wp2.angleH;

            dz = (float)Math.abs(dL * Math.tan(turningAngle));

            if (dz < roadHalf) {
                deleteList.add(i);
            }
        }

        for (i = deleteList.size() - 1; i >= 0; i--) {
            deleteIndex = Integer.valueOf(deleteList.get(i).toString()).intValue();
            DebugLog.log("removing " + deleteList.get(i) + " ... big turn! ");
            serverRoadInfo.remove(deleteIndex);
        }
        serverRoadInfo.wpCount = serverRoadInfo.size();
        DebugLog.log("== roadInfo wpCount = " + serverRoadInfo.wpCount);
        
    }

}
