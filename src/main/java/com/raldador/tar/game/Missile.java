/*
 * A homing missile that travels along the road curve. launch places it at a road distance and
 * lateral offset, and picks as chase car the nearest car more than 3 units ahead of the given
 * target. While active, update advances the missile, steers it sideways toward the chase car,
 * re-places it from the road waypoint, and tests every car except the target for a hit. A hit
 * deactivates the missile, sends missile_attack and crashes that car; flying 800 units past the
 * launch point also deactivates it.
 */
package com.raldador.tar.game;

import com.raldador.core.GameFlags;
import com.raldador.core.MessageDispatcher;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

import java.util.Iterator;

import speedbase.android.realbotou.com.RoadInfo;
import speedbase.android.realbotou.com.WayPoint;

public final class Missile extends Object3D {
    private Object3D bodyObj;
    private float distance;
    private GameView manager = null;
    private Object3D shadowObj;
    /**
     * Scratch vector reused by update.
     */
    SimpleVector tmpVector = new SimpleVector();
    private RoadCar target;
    private float startX;
    private float height;
    private boolean active = false;
    /**
     * launch sets this to 2, and update only runs above 1, so a missile that was never launched
     * does nothing.
     */
    private int state;
    private float speed;
    RoadCar targetCar = null;
    private float lateral;
    private float heightOffset = 0.0f;
    private float width;

    public Missile(Object3D missileModel, Object3D shadowModel, GameView manager2) {
        super(Object3D.createDummyObj());
        this.state = 0;
        this.manager = manager2;
        this.bodyObj = new Object3D(missileModel);
        this.shadowObj = new Object3D(shadowModel);
        addChild(this.bodyObj);
        addChild(this.shadowObj);
        this.width = 1.0f;
        this.height = 1.0f;
        // The speed is per millisecond; update multiplies it by dt × 1000, giving about 277.8
        // units per second, or 5.56 units per frame at dt 0.02.
        this.speed = 0.277778f;
        this.heightOffset = -1.2f;
        // The children must be added to the world one by one; setVisible only toggles these two
        // meshes.
        manager2.getWorld().addObject(this.bodyObj);
        manager2.getWorld().addObject(this.shadowObj);
        this.active = false;
        setVisible(false);
    }

    private void setVisible(boolean visible) {
        this.bodyObj.setVisibility(visible);
        this.shadowObj.setVisibility(visible);
    }

    private void deactivate() {
        this.active = false;
        setVisible(false);
    }

    public final void update(float dt) {
        if (this.active && this.state > 1) {
            float distanceToGo = this.speed * dt * 1000.0f;
            if (this.speed > 0.0f) {
                if (this.targetCar != null) {
                    // The missile chases until it reaches the chase car's distance and then holds
                    // there, so it never passes it along the road.
                    if (this.distance < this.targetCar.distance) {
                        this.distance += distanceToGo;
                        if (this.distance >= this.targetCar.distance) {
                            this.distance = this.targetCar.distance;
                        }
                    }
                    float diff = this.targetCar.lateralOffset - this.lateral;
                    float dd = Math.abs(diff);
                    if (((double) dd) > 0.001d) {
                        float maxLateralSpeed = 40.0f;
                        // When closing the gap at 40 units/s takes longer than dt, it steps 40 ×
                        // dt toward the gap; otherwise it snaps. For example, gap 2 at dt 0.02:
                        // 2/40 = 0.05 > 0.02, so it moves 0.8.
                        if (dd / maxLateralSpeed > dt) {
                            this.lateral = (diff / dd) * (dt * maxLateralSpeed) + this.lateral;
                        } else {
                            this.lateral = this.targetCar.lateralOffset;
                        }
                    } else {
                        this.lateral = this.targetCar.lateralOffset;
                    }
                } else {
                    this.distance += distanceToGo;
                }
                RoadInfo curveInfo = this.manager.getRoadInfo();
                float forward = curveInfo.getForward(this.distance);
                WayPoint wp = curveInfo.getLastWayPoint(this.distance);
                // Cancels the current translation so the root is back at the origin, then rotates
                // to the waypoint's angles (heading plus π/2) and moves to the point beside the
                // road at -lateral.
                getTranslation(this.tmpVector);
                this.tmpVector.scalarMul(-1.0f);
                translate(this.tmpVector);
                clearRotation();
                rotateX(wp.angleV);
                rotateY(-wp.angleH + 1.5707964f);
                this.tmpVector.set(wp.posAside(forward, -this.lateral));
                translate(this.tmpVector);
            }
            if (!(this.manager == null || this.manager.cars == null)) {
                Iterator it = this.manager.cars.iterator();
                while (true) {
                    if (it.hasNext()) {
                        RoadCar car = (RoadCar) it.next();
                        if (this.target == null || !car.equals(this.target)) {
                            // The missile distance is wrapped to one lap of the car's road before
                            // it is compared with the car's totalDistance.
                            float cd = this.distance % car.road.fullDistance;
                            // The missile may be ahead of the car by up to width/2 + this frame's
                            // car travel + 2.5, or behind by up to width/2 + 2.5, and sideways
                            // within height/2 + 4. For example, speed 0.2 at dt 0.02 gives 7
                            // ahead, 3 behind and 4.5 sideways.
                            float high = (this.width / 2.0f) + (car.speed * dt * 1000.0f) + 2.5f;
                            float low = (this.width / 2.0f) + 2.5f;
                            boolean hit = false;
                            if (cd - car.totalDistance > high || car.totalDistance - cd > low) {
                                hit = false;
                            } else if (Math.abs(this.lateral - car.lateralOffset) <= (this.height / 2.0f) + 4.0f) {
                                hit = true;
                            }
                            if (hit) {
                                deactivate();
                                GameFlags.release();
                                MessageDispatcher.getInstance().send("missile_attack");
                                car.crash();
                                // Only the first car hit is crashed; returning also skips the
                                // range check.
                                return;
                            }
                        }
                    } else {
                        break;
                    }
                }
            }
            if (this.distance - this.startX > 800.0f) {
                deactivate();
            }
        }
    }

    /**
     * Resets the mesh transforms, scales the body ×2 and lowers it by heightOffset. The chase car
     * is the one with the smallest car.distance - target.distance above 3, so the target itself
     * (0) is never chosen. If target is null or no car qualifies, targetCar stays null and the
     * missile flies straight at a fixed lateral offset.
     */
    public final void launch(float distance2, float lateral2, RoadCar target2) {
        this.target = target2;
        this.distance = distance2;
        this.lateral = lateral2;
        this.bodyObj.clearTranslation();
        this.shadowObj.clearTranslation();
        this.bodyObj.setScale(2.0f);
        this.bodyObj.translate(0.0f, this.heightOffset, 0.0f);
        this.active = true;
        this.startX = distance2;
        setVisible(true);
        this.targetCar = null;
        float mindis = Float.MAX_VALUE;
        if (!(this.manager == null || this.manager.cars == null || target2 == null)) {
            Iterator it = this.manager.cars.iterator();
            while (it.hasNext()) {
                RoadCar car = (RoadCar) it.next();
                float dis = car.distance - target2.distance;
                if (dis > 3.0f && dis < mindis) {
                    this.targetCar = car;
                    mindis = dis;
                    GameFlags.release();
                }
            }
        }
        this.state = 2;
    }

    public final boolean isActive() {
        return this.active;
    }
}
