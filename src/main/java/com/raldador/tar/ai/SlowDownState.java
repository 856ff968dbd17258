/*
 * Each frame caps the AI car's limit at the target's speed minus a penalty that grows with the
 * square of the gap, but never below the owner's B limit.
 */
package com.raldador.tar.ai;

import android.util.Log;

import com.raldador.tar.game.RoadCar;

public class SlowDownState extends AiState
{

    public SlowDownState()
    {
        super();
    }

    @Override
    public final void activate()
    {
        super.activate();
        Log.d("TAR_AI", "SlowDown Unit enabled");
    }

    @Override
    public final boolean update(float f)
    {
        if(active)
        {
        	RoadCar car = owner.target;
            RoadCar car1 = owner.unit;
        	float maxSpeed = owner.unit.maxSpeed;
            float gap = car.distance - car1.distance;
            // With target speed 1.0 and a gap of 10, the penalty is 100 × 0.007 = 0.7, which gives
            // 0.3 unless B is higher.
            double d1 = Math.max(
            		((AiVehicle)owner).targetB,
            		car.speed - Math.abs((car.distance - car1.distance) * gap) * 0.007D
            		);
            car1.maxSpeed = (float)d1;
        }
        return false;
    }
}
