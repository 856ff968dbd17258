/*
 * Sets the AI car's limit to the owner's C once, on activation. Because selectState reuses the
 * instance, later changes to C are not applied while this state stays current.
 */
package com.raldador.tar.ai;

import android.util.Log;

import com.raldador.tar.game.RoadCar;

public class NormalState extends AiState {
    public NormalState() {
    }

    @Override
    public final void activate() {
        super.activate();
        RoadCar car = owner.unit;
        AiVehicle aivehicle = (AiVehicle)owner;
        car.maxSpeed = aivehicle.targetC;
        Log.d("TAR_AI", "Normal Unit enabled");
    }

    @Override
    public final boolean update(float f) {
        return true;
    }
}
