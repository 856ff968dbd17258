/*
 * Holds a closed road as an ordered list of WayPoint objects, together with its lap length, start
 * position and width figures. The list can be filled from a tab-separated text stream or read back
 * through Java serialization. A waypoint's distance is the cumulative length at the end of its own
 * segment. getNearestIndex binary-searches those distances to find the segment that holds a lap
 * distance, and getForward turns that into an offset within the segment. Both wrap distances
 * outside one lap, so callers may pass any running total. calcMap writes each waypoint's minimap
 * coordinates, so it has to run once the waypoint list is final.
 */
package speedbase.android.realbotou.com;

import com.threed.jpct.SimpleVector;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

public class RoadInfo extends ArrayList implements Serializable
{
    private static final long serialVersionUID = 1L;

    public int wpCount = 0;
    public float roadWidth = 0.0f; // full width
    /**
     * These initialisers run while roadWidth is still 0, so roadHalfWidth starts at -1 and
     * roadQuarterWidth at -0.5 until setRoadWidth replaces both with plain halves.
     */
    public float roadHalfWidth = roadWidth / 2 - 1;
    public float roadQuarterWidth = roadHalfWidth / 2;

    public float fullDistance = 0.0f;
    /**
     * The stream constructor sets this to a copy of the first waypoint's position.
     */
    public SimpleVector start = null;

    /**
     * Next index stamped on a parsed waypoint; it counts lines in file order and is not renumbered
     * when the list is reversed.
     */
    int index = 0;
    boolean reverse = false;

    /**
     * Reads one object with Java serialization and casts it. Any failure, including a stream that
     * holds some other type, is swallowed and null is returned. The stream is left open.
     */
    public static RoadInfo deserialize(InputStream in)  {
        ObjectInputStream objIn;
        Object obj = null;
        RoadInfo road = null;
        try {
            objIn = new ObjectInputStream(in);
            obj = objIn.readObject();
            road = (RoadInfo)obj;
        } catch (Exception e) {
        }

        return road;
    }

    public RoadInfo() {
    }
    
    /**
     * Only non-empty lines starting with "v" are turned into waypoints; each is split on single
     * tabs and fields 0 to 4 and 9 to 14 are parsed, with fields 1, 0 and 2 becoming x, y and z. A
     * "reverse" line anywhere reverses the whole list after reading. An IOException ends reading
     * and keeps the waypoints read so far.
     */
    public RoadInfo(InputStream rinfo) {
        
        BufferedReader br = new BufferedReader(new InputStreamReader(rinfo));
        reverse = false;
        
        try {
            while(true) {
                String line = br.readLine();
                if (line == null) break;
                
                line = line.trim();
                if (line.length() > 0) {
                    if (line.startsWith("reverse")) {
                        reverse = true;
                    } else if (line.startsWith("v")) {
                        String[] split = line.split("\t");
                        
                        WayPoint wp = new WayPoint();

                        wp.index = index;
                        wp.pos = new SimpleVector(
                                Float.parseFloat(split[1]), 
                                Float.parseFloat(split[0]),
                                Float.parseFloat(split[2]));

                        wp.length = Float.parseFloat(split[3]);
                        wp.distance = Float.parseFloat(split[4]);

                        wp.angleH = Float.parseFloat(split[9]);
                        wp.angleV = Float.parseFloat(split[10]);

                        wp.cosH = Float.parseFloat(split[11]);
                        wp.sinH = Float.parseFloat(split[12]);

                        wp.cosV = Float.parseFloat(split[13]);
                        wp.sinV = Float.parseFloat(split[14]);

                        add(wp);

                        index++;
                    }
                }
            }
        } catch (IOException ex) {
        }

        wpCount = size();


        // Reversal comes after the indices have been stamped, so wp.index still counts in file
        // order.
        if (reverse) {
            Collections.reverse(this);
        }
        
        // After any reversal, the last element's cumulative distance is taken as the lap length.
        // An empty stream makes get(-1) throw here.
        fullDistance = ((WayPoint)get(wpCount - 1)).distance;

        WayPoint firstWP = (WayPoint)get(0);
        // A copy, so moving start later does not move the first waypoint.
        start = new SimpleVector(firstWP.pos.x, firstWP.pos.y, firstWP.pos.z);

        calcMap();        
    }

    /**
     * Fits every waypoint's x and z into a square whose side, range, is the larger bounding-box
     * extent, centring the shorter axis. It then stores 1 minus the normalised position, so both
     * map values run from 1 at the minimum to 0 at the maximum. Example: x spans 0..10 and z spans
     * 0..4, so range is 10, minRangeX is 0 and minRangeZ is -3; point (10, 4) maps to 0 and 0.3,
     * and (0, 0) to 1 and 0.7. If all waypoints share one x/z position, range is 0 and the results
     * are not finite.
     */
    public void calcMap()
    {
        float minX = Float.MAX_VALUE;
        float minZ = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float maxZ = -Float.MAX_VALUE;
        float dX;
        float dZ;
        float range;
        float minRangeX;
        float minRangeZ;

        for (int i = 0; i < size(); i++) {
            WayPoint wp = (WayPoint)get(i);

            if (wp.pos.x < minX) {
                minX = wp.pos.x;
            }

            if (wp.pos.z < minZ) {
                minZ = wp.pos.z;
            }

            if (wp.pos.x > maxX) {
                maxX = wp.pos.x;
            }

            if (wp.pos.z > maxZ) {
                maxZ = wp.pos.z;
            }            
        }

        dX = maxX - minX;
        dZ = maxZ - minZ;

        if (dX < dZ) {
            range = dZ;
        }
        else {
            range = dX;
        }


        minRangeX = minX - Math.abs((range - dX)) / 2.0f;
        minRangeZ = minZ - Math.abs((range - dZ)) / 2.0f;

        for (int i = 0; i < size(); i++) {
            WayPoint wp = (WayPoint)get(i);

            wp.mapX = 1.0f - ((wp.pos.x - minRangeX) / range);
            wp.mapZ = 1.0f - ((wp.pos.z - minRangeZ) / range);
        }
        
    }

    /**
     * Wraps the distance into one lap, then subtracts the start of the segment found by
     * getLastWayPoint. With lengths 10, 10, 10 the distances are 10, 20, 30; a distance of 25
     * falls in index 2 and gives 25 - (30 - 10) = 5.
     */
    public float getForward(float distance) {

        // With fullDistance 100: 250 becomes 50; -30 gives loops 1 and becomes 70; exactly 100 is
        // left as is.
        if (distance > fullDistance) {
            int loops = (int)(distance / fullDistance);
            distance = distance - loops * fullDistance;
        } else if (distance < 0) {
            float fd = -distance;
            int loops = (int)(fd / fullDistance) + 1;
            distance = distance + loops * fullDistance;
        }

        WayPoint lastWP = getLastWayPoint(distance);
        float forward = distance - (lastWP.distance - lastWP.length);
        return forward;

    }


    public WayPoint getLastWayPoint(float distance) {
      return (WayPoint)get(getNearestIndex(distance));
    }

    /**
     * Lower-bound search: returns the first index whose cumulative distance is at least the
     * wrapped distance, which relies on distances rising along the list. A distance above every
     * entry gives size()-1; an empty list gives 0, which makes getLastWayPoint throw.
     */
    public int getNearestIndex(float distance) {
        int index;
        int low;
        int high;
        
        high = size() - 1;
        low = 0;

        // handle all the possible -- infinite -- lap situations
        if (distance > fullDistance) {
            int loops = (int)(distance / fullDistance);
            distance = distance - loops * fullDistance;
        } else if (distance < 0) {
            float fd = -distance;
            int loops = (int)(fd / fullDistance) + 1;
            distance = distance + loops * fullDistance;
        }


        while(low < high) {
            index = (low + high) >> 1;

            if (((WayPoint)get(index)).distance >= distance) {
                // low is returned once low >= high; it never passes size()-1.
                high = index;
            } else {
                low = index + 1;
            }
        }

        return low;
    }
    
    public void log() {

        DebugLog.log("========  roadInfo: wpCount = " + wpCount + "  ========");
        // Loops to wpCount rather than size(), so wpCount must be kept current after any add or
        // remove.
        for (int i = 0; i < wpCount; i++) {
            ((WayPoint)get(i)).log();
        }
        
    }
    
    
    /**
     * Writes one "x\ty\tz" line per waypoint, overwriting the file in the platform's default
     * charset. An IOException is printed, not thrown.
     */
    public void logWP(String filename) {
        StringBuilder sb = new StringBuilder();
        
        for (int i = 0; i < wpCount; i++) {
            WayPoint wp = (WayPoint)get(i);
            
            sb.append(wp.pos.x).append("\t").append(wp.pos.y).append("\t").append(wp.pos.z).append("\n");
        }
        
        try {
          FileOutputStream outputStream = new FileOutputStream(filename);
          OutputStreamWriter writer = new OutputStreamWriter(outputStream);
          writer.write(sb.toString());
          writer.close();
        } catch (IOException ex) {
          ex.printStackTrace();
        }
        
    }
    
    /**
     * Any exception is swallowed, so the caller gets no sign of a failed write.
     */
    public void serialize(String fileName)
    {
        FileOutputStream fileOut = null;
        ObjectOutputStream out = null;
        try {
            fileOut = new FileOutputStream(fileName);
            out = new ObjectOutputStream(fileOut);
            out.writeObject(this);
            out.flush();
            out.close();
            fileOut.close();
        } catch (Exception ex) {
        }
    }

    public void setRoadWidth(float width)
    {
        roadWidth = width;
        // Plain halves, without the -1 used by the field initialiser.
        roadHalfWidth = roadWidth * 0.5f;
        roadQuarterWidth = roadHalfWidth * 0.5f;
    }
}
