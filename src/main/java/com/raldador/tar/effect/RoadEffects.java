/*
 * Manages two road effects for a GameView. The first is tire-mark strips, built segment by segment
 * while marking is on. The second is a left and a right clash effect for each car registered
 * through addClashEffect. Clash entries are keyed by car.hashCode() in a SparseArray, and the keys
 * are also kept in a list that update walks to advance each animation. updateClash shows or hides
 * each side by the sign of its argument. Showing a side moves the one shared fire-light emitter
 * onto that side's model and turns slow motion on; hiding a side stops the light and turns slow
 * motion off. Road positions become world positions through RoadInfo waypoints and posAside.
 */
package com.raldador.tar.effect;

import android.util.Log;
import android.util.SparseArray;

import com.raldador.tar.ai2.GameUtils;
import com.raldador.tar.game.GameView;
import com.raldador.tar.game.ParticleEmitter;
import com.raldador.tar.game.RoadCar;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;
import com.threed.jpct.World;

import java.util.ArrayList;

import speedbase.android.realbotou.com.RoadInfo;
import speedbase.android.realbotou.com.WayPoint;

public final class RoadEffects {
    /**
     * When null, the constructor registers no tire texture.
     */
    private static final String tireTexture = null;
    private RoadCar car;
    // car tire marks
    private boolean tireMarking = false;
    /**
     * Road-space points: x is the distance along the road, y is the height and z is the lateral
     * offset, as set in update.
     */
    private SimpleVector tireStart;
    private SimpleVector tireEnd;
    /**
     * Counts update calls; a tire-mark segment is emitted every interval calls.
     */
    private int frameCounter;
    private int interval;
    // reference
    private GameView gameView;
    // clash
    private ParticleEmitter fireLight = null;
    /**
     * Every tire-mark object that update adds to the world.
     */
    private ArrayList tireMarks;
    /**
     * Keys of clashEffects, each a boxed car hash code, walked by update.
     */
    private ArrayList clashKeys;
    /**
     * Each value is Object[4]: left model, left animation, right model, right animation.
     */
    private SparseArray clashEffects;
    
    public RoadEffects(GameView gameView) {
        tireStart = new SimpleVector();
        tireEnd = new SimpleVector();
        frameCounter = 0;
        interval = 5;

        this.gameView = gameView;

        ///////////////////////////////////////////////////////////////////////
        // Preload textures first
        ///////////////////////////////////////////////////////////////////////
        TextureManager tm = TextureManager.getInstance();
        Texture texture;
        
        if (tireTexture != null) {
            if (!tm.containsTexture(tireTexture)) {
                texture = new Texture(GameUtils.openRawResource2(tireTexture), true);
                texture.enable4bpp(true);
                tm.addTexture(tireTexture, texture);
            }
        }

        // light texture
        if (!tm.containsTexture("fire_light.png")) {
            texture = new Texture(GameUtils.openRawResource2("fire_light.png"), true);
            tm.addTexture("fire_light.png", texture);
        }



        ///////////////////////////////////////////////////////////////////////
        //// clash collision effects
        ///////////////////////////////////////////////////////////////////////
        this.tireMarks = new ArrayList();
        this.clashKeys = new ArrayList();
        this.clashEffects = new SparseArray();
        
        // Create Fire Light
        fireLight = ParticleEmitter.create(gameView.particles, "fire_light.png", 0.3F, 0.5F, 50.0F, new SimpleVector(0.2F, 0.2F, 0.0F));
        fireLight.setColor(new SimpleVector(1.0F, 1.0F, 1.0F));
        fireLight.setPath(new SimpleVector(0.0F, 0.0F, 0.0F), new SimpleVector(0.0F, 0.0F, -17.0F), new SimpleVector(0.5F, 0.5F, 0.5F));
        // The emitter is registered with the same particle system it was created from.
        gameView.particles.addEmitter(fireLight);
    }
    
    /**
     * Show the clash effect on one side of the road next to the car.
     */
    private void placeClash(RoadCar car, boolean left, Object[] clashInfo) {
        RoadInfo info = this.gameView.getRoadInfo();
        
        // The sign picks the side, and the 0.12 inset keeps the effect inside the edge; a
        // roadHalfWidth of 3 gives +2.88 on the left and -2.88 on the right.
        float leftOffset = (left ? 1.0f : -1.0f) * (info.roadHalfWidth - 0.12f);
        
        // The car's distance along the road gives the waypoint and the forward value that posAside
        // offsets from.
        WayPoint wp = info.getLastWayPoint(car.totalDistance);
        SimpleVector p = wp.posAside(info.getForward(car.totalDistance), leftOffset);
        
        // Clash Models
        Object3D m;
        SpriteAnimation a;
        if (left) {
            m = (Object3D) clashInfo[0];
            a = (SpriteAnimation) clashInfo[1];
        } else {
            m = (Object3D) clashInfo[2];
            a = (SpriteAnimation) clashInfo[3];
        }
        m.setVisibility(true);
        // Clearing the transforms first stops repeated placements from adding up.
        m.clearTranslation();
        m.clearRotation();
        // Turns the model by the waypoint's horizontal angle plus a quarter turn; the quad lies
        // along its local Z axis.
        m.rotateY(-wp.angleH + (float)Math.PI/2);
        m.translate(p.x, p.y, p.z);
        
        // Light Sprite
        Object3D parent[] = this.fireLight.getParents();
        for (Object3D p1 : parent) {
            p1.removeChild(this.fireLight);
        }
        m.addChild(this.fireLight);
        this.fireLight.clearTranslation();
        this.fireLight.translate(0, -1, 2);
        
        // Restarts only when not already playing, so repeated hits do not reset a running
        // animation.
        if (!a.isPlaying()) {
            a.restart();
        }
        
        this.fireLight.start();
        
        // Enable slow motion
        gameView.setSlowMotion(true);
    }
    
    /**
     * Hide the clash effect on one side.
     */
    private void hideClash(boolean left, Object[] clashInfo) {
        Object3D m;
        SpriteAnimation a;
        if (left) {
            m = (Object3D) clashInfo[0];
            a = (SpriteAnimation) clashInfo[1];
        } else {
            m = (Object3D) clashInfo[2];
            a = (SpriteAnimation) clashInfo[3];
        }
        m.setVisibility(false);
        
        // The emitter is shared, so hiding either side stops the light even if the other side is
        // still shown.
        this.fireLight.stop();
        a.stop();
        
        // Disable slow motion
        gameView.setSlowMotion(false);
    }
    
    private static Object[] createClashEffect(World w) {
        // Vertical quad along the Z axis
        Object3D m;
        // The quad lies in the plane x = 0, spans 5 units along Z and runs from 0 to -2 in Y.
        SimpleVector v0 = new SimpleVector(0, -2, 2.5f),
            v1 = new SimpleVector(0, 0, 2.5f),
            v2 = new SimpleVector(0, 0, -2.5f),
            v3 = new SimpleVector(0, -2, -2.5f);
        
        // Room for the quad's two triangles.
        m = new Object3D(2);
        m.addTriangle(v3, 1, 0, v0, 0, 0, v1, 0, 1);
        m.addTriangle(v3, 1, 0, v1, 0, 1, v2, 1, 1);
        m.setCulling(false);
        m.setTransparency(255);
        m.getMesh().compress();
        m.build();
        // The texture must already be registered, which addClashEffect does before calling this.
        m.setTexture("effect_clash_fense.png");
        
        // create sprite animation for the model
        SpriteAnimation a = new SpriteAnimation(2, 2, 3, 0.05f, true);
        // The animation is attached to the model, which stays hidden until placeClash shows it.
        a.attach(m);
        m.setVisibility(false);
        w.addObject(m);
        
        // Returns {model, animation}; addClashEffect joins a left pair and a right pair into one
        // array.
        return new Object[]{m, a};
    }
    
    /**
     * Add tire marks while marking and advance the clash animations.
     */
    public final void update(float dt) {
        // Segments are built only while marking is on; the clash animations below advance in every
        // case.
        if (this.tireMarking) {
            
            ++frameCounter;
            // With interval 5, one segment is built on every fifth call.
            if (frameCounter >= this.interval) {
                frameCounter = 0;
                
                // tire mark
                this.tireEnd.set(car.totalDistance,
                        car.getPosition().y,
                        car.lateralOffset);
                
                // From, To
                SimpleVector from = tireStart,
                        to = tireEnd;
                
                Log.v("ROAD EFFECT", "Tire Mark, From: " + from.toString() + ", To: " + to.toString());
                
                // Create the sprite
                RoadInfo info = this.gameView.getRoadInfo();
                
                // Each end is converted through its own waypoint, so a segment bends with the
                // road.
                float d1 = info.getForward(from.x);
                WayPoint last1 = info.getLastWayPoint(from.x);
                
                float d2 = info.getForward(to.x);
                WayPoint last2 = info.getLastWayPoint(to.x);
                
                // Two strips per segment at lateral positions -z-1 and -z+1, each 0.5 wide and
                // lowered by 0.5; with an offset of 0 they span -1.25..-0.75 and 0.75..1.25.
                SimpleVector lu = last1.posAside(d1, -from.z-1.0f-0.25f);
                lu.y += -0.5f;
                SimpleVector ld = last1.posAside(d1, -from.z-1.0f+0.25f);
                ld.y += -0.5f;
                SimpleVector ru = last2.posAside(d2, -to.z-1.0f-0.25f);
                ru.y += -0.5f;
                SimpleVector rd = last2.posAside(d2, -to.z-1.0f+0.25f);
                rd.y += -0.5f;
                
                SimpleVector lu1 = last1.posAside(d1, -from.z+1.0f-0.25f);
                lu1.y += -0.5f;
                SimpleVector ld1 = last1.posAside(d1, -from.z+1.0f+0.25f);
                ld1.y += -0.5f;
                SimpleVector ru1 = last2.posAside(d2, -to.z+1.0f-0.25f);
                ru1.y += -0.5f;
                SimpleVector rd1 = last2.posAside(d2, -to.z+1.0f+0.25f);
                rd1.y += -0.5f;
                
                // Four triangles, two for each strip.
                Object3D tm = new Object3D(4);
                tm.addTriangle(rd, 1, 0, ld, 0, 0, lu, 0, 1);
                tm.addTriangle(rd, 1, 0, lu, 0, 1, ru, 1, 1);
                tm.addTriangle(rd1, 1, 0, ld1, 0, 0, lu1, 0, 1);
                tm.addTriangle(rd1, 1, 0, lu1, 0, 1, ru1, 1, 1);
                tm.setCulling(false);
                tm.setTransparency(255);
                tm.getMesh().compress();
                tm.build();
                tm.setTexture(tireTexture);

                this.gameView.getWorld().addObject(tm);
                tireMarks.add(tm);
                // The next segment starts where this one ended, so the marks form an unbroken
                // chain.
                tireStart.set(tireEnd);
            }
        }
        
        // clash effect
        int len = clashKeys.size();
        Object keyVal;
        for (int i=0; i<len; ++i) {
            keyVal = clashKeys.get(i);
            // Both sides advance every call, whether they are shown or not.
            Object[] oo = (Object[]) clashEffects.get((Integer) keyVal);
            ((SpriteAnimation)oo[1]).advance(dt);
            ((SpriteAnimation)oo[3]).advance(dt);
        }
    }
    
    /**
     * Create the left and right clash effects for a car once.
     */
    public final void addClashEffect(RoadCar car) {
        // clash
        TextureManager tm = TextureManager.getInstance();
        Texture texture;
        // Registered here because createClashEffect sets this texture on its models.
        if (!tm.containsTexture("effect_clash_fense.png")) {
            texture = new Texture(GameUtils.openRawResource2("effect_clash_fense.png"), true);
            tm.addTexture("effect_clash_fense.png", texture);
        }
        
        int hashCode = car.hashCode();
        int idx = this.clashEffects.indexOfKey(hashCode);
        // indexOfKey is negative only when the key is absent, so a second call for the same hash
        // code creates nothing.
        if (idx < 0) {
            // Boxed to Integer; update casts it back when looking up the entry.
            this.clashKeys.add(hashCode);
            // clash collision effect
            Object[] clashLeft = RoadEffects.createClashEffect(this.gameView.getWorld()),
                clashRight = RoadEffects.createClashEffect(this.gameView.getWorld());

            // [Model, Animation, ...] package into 1 single array
            this.clashEffects.put(hashCode, new Object[]{clashLeft[0], clashLeft[1], clashRight[0], clashRight[1]});
        }
    }
    
    /**
     * Show (positive) or hide (negative) the clash effect on each side of the car.
     */
    public final void updateClash(RoadCar car, int leftAt, int rightAt) {
        // Clash effect
        int hashCode = car.hashCode();
        Object[] clashInfo = (Object[]) this.clashEffects.get(hashCode);
        // A car never passed to addClashEffect has no entry and is ignored.
        if (clashInfo != null) {
            // Update collision effects
            if (leftAt > 0) {
                this.placeClash(car, true, clashInfo);
            } else if (leftAt < 0) {
                this.hideClash(true, clashInfo);
            }
            // A value of zero leaves that side as it is.
            if (rightAt > 0) {
                this.placeClash(car, false, clashInfo);
            } else if (rightAt < 0) {
                this.hideClash(false, clashInfo);
            }
        }
    }
}
