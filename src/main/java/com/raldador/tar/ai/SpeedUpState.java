/*
 * Each frame lets the AI car exceed the target's limit by an amount that grows with the gap,
 * capped by the owner's A. When the car is far behind and past distance 200, its current speed
 * jumps straight to the limit.
 */
package com.raldador.tar.ai;

import android.util.Log;

import com.raldador.tar.game.RoadCar;

public class SpeedUpState extends AiState
{

    public SpeedUpState()
    {
        super();
    }

    @Override
    public final void activate()
    {
        super.activate();
        Log.d("TAR_AI", "SpeedUp Unit enabled");
    }

    @Override
    public final boolean update(float f)
    {
        if(active)
        {
            RoadCar car = owner.target;
            RoadCar car1 = owner.unit;
            float maxSpeed = owner.unit.maxSpeed;
            float f1 = car.distance - car1.distance;
            AiVehicle aivehicle = (AiVehicle)owner;
            // The gain is 0.5 only when the gap exceeds 30 and the unit is past 200, otherwise
            // 0.03. With a gap of 40 and a target limit of 1: 1 + 20 + 15 = 36, then capped by A.
            float f2 = f1 <= 30F || car1.distance <= 200F ? 0.03F : 0.5F;
            if(f2 == 0.5F) {
            	car1.speed = car1.maxSpeed;
            }
            float f3 = car.maxSpeed + Math.abs(f1) * f2;
            float f4 = f3 + 30F * f2;
            float f5 = Math.min(aivehicle.targetA, f4);
            car1.maxSpeed = f5;
            if(f1 > 5.0F && car1.distance > 200.0F)
            {
                car1.speed = car1.maxSpeed;
            }
        }
        return true;
    }
}
