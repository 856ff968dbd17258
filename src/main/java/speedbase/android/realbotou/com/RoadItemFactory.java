/*
 * Places flat or upright textured quads along the road. place first builds one two-triangle
 * prototype per group in LevelData, keyed by group id. It then copies that prototype for each
 * item, positions the copy at the item's lap distance and sideways offset on the scene's RoadInfo,
 * and adds it to the World. Each placed object is kept in objs, so clean can take it back out of
 * the world before another level is placed.
 */
package speedbase.android.realbotou.com;

import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;
import com.threed.jpct.World;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class RoadItemFactory 
{
    public LevelData level;
    /**
     * Objects added to the world by place; clean removes them from the world but leaves them in
     * this list.
     */
    public ArrayList objs;
    /**
     * Group id to prototype Object3D; a later group with the same id replaces the earlier
     * prototype.
     */
    public HashMap prototypes;
    
    public RoadItemFactory(LevelData level) {
        this.level = level;
        objs = new ArrayList();
        prototypes = new HashMap();
    }
    
    public void clean(World world) { 
        prototypes.clear();
        Iterator it = objs.iterator();
        while(it.hasNext()) {
            Object3D obj = (Object3D)it.next();
            world.removeObject(obj);
        }
    }

    public void place(World world, Scene scene) {
    
        Iterator it;
        
        it = level.groups.iterator();
        while(it.hasNext()) {
            RoadItemGroupData group = (RoadItemGroupData)it.next();
            SimpleVector v0 = null, v1 = null, v2 = null, v3 = null;
            
            // With vertical 1 the quad stands in the x-y plane and reaches len along negative y,
            // which is upward in jPCT's y-down axes. Otherwise it lies flat at y -0.05, centred on
            // the origin, width across x and length along z.
            if (group.vertical != 1) {
                float halfWidth = group.width / 2;
                float halfLength = group.length / 2;

                v0 = new SimpleVector(-halfWidth, -0.05f, +halfLength);
                v1 = new SimpleVector(-halfWidth, -0.05f, -halfLength);
                v2 = new SimpleVector( halfWidth, -0.05f, -halfLength);
                v3 = new SimpleVector( halfWidth, -0.05f, +halfLength);
            } else {
                float halfWidth = group.width / 2;
                float len = group.length;
                
                v0 = new SimpleVector(-halfWidth, -0.05f-len,  0f);      
                v1 = new SimpleVector(-halfWidth, -0.05f,      0f);      
                v2 = new SimpleVector( halfWidth, -0.05f,      0f);      
                v3 = new SimpleVector( halfWidth, -0.05f-len,  0f);
            }
            
            Object3D prototype = new Object3D(2);
            // UVs put v0 at (0,0), v3 at (1,0), v1 at (0,1) and v2 at (1,1), so the texture covers
            // the quad once. Culling is off so the quad shows from both sides.
            prototype.addTriangle(v3,1f,0f, v0,0f,0f, v1,0f,1f);
            prototype.addTriangle(v3,1f,0f, v1,0f,1f, v2,1f,1f);
            prototype.setCulling(false);            
            prototype.setTransparency(255);            
            prototype.getMesh().compress();
            prototype.build();
            
            prototypes.put(group.gid, prototype);
        }
        
        it = level.items.iterator();
        while(it.hasNext()) {
            RoadItemData data = (RoadItemData)it.next();
            RoadItemGroupData group = level.getGroup(data.gid);
            // Items whose group id is unknown are skipped. A texture file that can't be opened is
            // printed and skips only this item.
            if (group != null) {
                TextureManager tm = TextureManager.getInstance();
                // The TextureManager is a global singleton, so a texture loaded here under
                // group.tex is reused by later items and later levels.
                if (!tm.containsTexture(group.tex)) {
                    try {
                        tm.addTexture(group.tex, new Texture(scene.raw(group.tex), true));
                    } catch (FileNotFoundException ex) {
                        ex.printStackTrace();
                        continue;
                    }
                }
                Object3D obj = new Object3D((Object3D)prototypes.get(data.gid));
                obj.setTexture(group.tex);
                // Takes the waypoint whose segment holds the item's distance; getForward gives the
                // distance into that segment and data.offset the sideways shift.
                WayPoint wp = scene.roadInfo.getLastWayPoint(data.distance);
                SimpleVector v = wp.posAside(scene.roadInfo.getForward(data.distance), data.offset);
                obj.clearRotation();
                obj.rotateX(wp.angleV);
                // Yaw of -angleH + π/2 and pitch of angleV line the quad up with the segment. It
                // is then moved 0.1 in negative y.
                obj.rotateY(-wp.angleH + 1.5707964f);
                obj.translate(v.x, v.y - 0.1f, v.z);
                world.addObject(obj);
                objs.add(obj);
            }
        }
    }
}
