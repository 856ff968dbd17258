/*
 * Base for AI drivers that choose an AiState by numeric code through a static table mapping 1, 16,
 * 32 and 128 to the speed-up, slow-down, keep-distance and normal state classes. setUnit gives the
 * car being driven and update gives the car to react to.
 */
package com.raldador.tar.ai;

import android.util.SparseArray;

import com.raldador.tar.game.RoadCar;

public abstract class AiBehavior {

    public static SparseArray stateClasses;
    protected AiState state;
    protected RoadCar target;
    protected RoadCar unit;

    public AiBehavior() {
        state = null;
        target = null;
    }

    public int getMode() {
        return 0;
    }


    /**
     * An unknown code keeps the current state, and a code whose class matches the current state
     * keeps that instance, so its activate does not run again each frame. Otherwise a new instance
     * is created and setOwner activates it; if creation throws, the state becomes null.
     */
    public final AiState selectState(int i) {
        Class class1 = (Class) stateClasses.get(i);

        if (class1 == null) {
            return state;
        } else {
            // keep the current state if it is already of the requested class
            if (state != null && class1 == state.getClass()) {
            	return state;
            } else {
            	try {
					state = (AiState)class1.newInstance();
					state.setOwner(this);
				} catch (Exception exception) {
					exception.printStackTrace();
					state = null;
				}
            	return state;
            }
        }
    }

    public void tick(float f) {
    	
    }

    public void update(float f, RoadCar car) {
        target = car;
    }

    public void setUnit(RoadCar car) {
        unit = car;
    }

    static {
        stateClasses = null;
        stateClasses = new SparseArray();
        stateClasses.put(1, SpeedUpState.class);
        stateClasses.put(16, SlowDownState.class);
        stateClasses.put(32, KeepDistanceState.class);
        stateClasses.put(128, NormalState.class);
    }
}
