/*
 * Drives one AI car by comparing its distance with the target car's each frame and choosing a
 * state code: 1 speeds up, 16 slows down, 32 keeps distance, 128 is normal. Three speed limits A,
 * B and C are divided by 3600 on load, rise with tick, and gain an extra offset while the unit is
 * in a zone. setUnit must be called before update, which reads unit.
 */
package com.raldador.tar.ai;

import com.raldador.tar.data.CarInfo;
import com.raldador.tar.data.XDReader;
import com.raldador.tar.game.RoadCar;

public final class AiVehicle extends AiBehavior {
    protected int carId;
    protected int mode;
    protected int lane;
    protected float minY;
    protected float maxY;
    protected float targetA;
    protected float baseA;
    protected float targetB;
    protected float baseB;
    protected float targetC;
    protected float baseC;
    protected float startY;
    protected float offset;
    protected float followDistance;
    private int lastState;
    private float brakeTimer;
    private float smoothing;

    public AiVehicle() {
    	mode = 0;
    	lane = -1;
    	followDistance = 100F;
    	lastState = 128;
    	brakeTimer = -1F;
    	smoothing = 0.01F;
    }

    /**
     * Field order in the stream must match these reads exactly. The first int is the car id.
     */
    public AiVehicle(XDReader xdreader) {
        super();
    	mode = 0;
    	lane = -1;
    	followDistance = 100F;
    	lastState = 128;
    	brakeTimer = -1F;
    	smoothing = 0.01F;
        carId = xdreader.readInt();
        lane = xdreader.readInt();
        minY = xdreader.readFloat();
        maxY = xdreader.readFloat();
        // The chained assignment starts base and target equal; a stored 7200 becomes 2.0.
        baseA = targetA = xdreader.readFloat() / 3600F;
        baseB = targetB = xdreader.readFloat() / 3600F;
        baseC = targetC = xdreader.readFloat() / 3600F;
        startY = xdreader.readFloat();
        offset = xdreader.readFloat() / 3600F;
        mode = xdreader.readInt();
        followDistance = xdreader.readFloat();
        // Stored as a percentage, so a stored 5 becomes 0.05 here.
        smoothing = xdreader.readFloat() / 100F;
        brakeTimer = startY;
    }

    @Override
    public final int getMode() {
        return mode;
    }

    @Override
    public final void tick(float f) {
        super.tick(f);
        // Each tick raises all three limits by f/3600; with f = 36 each grows by 0.01.
        baseA = targetA += f / 3600F;
        baseB = targetB += f / 3600F;
        baseC = targetC += f / 3600F;
    }

    @Override
    public final void update(float f, RoadCar car) {
        super.update(f, car);
        int i = lastState;
        if (unit.currentZone != null) {
            targetA = baseA + offset;
            targetB = baseB + offset;
            targetC = baseC + offset;
        } else {
            targetA = baseA;
            targetB = baseB;
            targetC = baseC;
        }
        // The minY and maxY checks come before the gap rules. With followDistance 100 and the unit
        // at 50, below minY: a target at 0 gives 50 < 100, so code 1; a target at -60 gives 50 <
        // 40, false, so code 32.
        if (unit.distance < minY) {
            int j = 32;
            if (unit.distance < car.distance + followDistance) {
                j = 1;
            }
            i = j;
        } else if (unit.distance > maxY)
            i = 128;
        else if (car.distance >= unit.distance + 20F) {
            i = 1;
            brakeTimer = startY;
        } else {
        	// With the target more than 10 behind, the car keeps distance while brakeTimer counts
        	// down and then slows down; once brakeTimer is at or below zero, or the gap is in any
        	// case not decisive, the previous code is reused.
        	if(car.distance < unit.distance - 10F) {
        		if ((double)brakeTimer > 0.0D) {
        			brakeTimer -= f;
        			if (brakeTimer <= 0.0F)
        				i = 16;
        			else
        				i = 32;
        		}
            } else if (car.distance < unit.distance - 20F) {
            	i = 16;
            }
        }
        state = selectState(i);
        if (state != null) {
        	state.update(f);
        }
        lastState = i;
    }

    @Override
    public final void setUnit(RoadCar car) {
        super.setUnit(car);
        // Copies the smoothing read from the stream into the car's accSpeed; a later setSmoothing
        // call does not reach the car.
        CarInfo carinfo = car.config.copy();
        carinfo.accSpeed = smoothing;
        car.config = carinfo;
    }

    public final int getCarId() {
        return carId;
    }

    public final int getLane() {
        return lane;
    }

    public final void setSmoothing(float f) {
        smoothing = f;
    }
}
