/*
 * Holds the AI car near a chosen speed: on activation the limit is the target's limit capped by A
 * but not below B. After a first wait of 0.9 to 3.9 time units, and then every 0.9 to 2.9, the
 * limit is jittered around that value.
 */
package com.raldador.tar.ai;

import android.util.Log;

import com.raldador.tar.game.RoadCar;

public class KeepDistanceState extends AiState
{

    float baseSpeed;
    float timer;

    public KeepDistanceState()
    {
        super();
        baseSpeed = 0.0F;
    }

    @Override
    public final void activate()
    {
        super.activate();
        AiVehicle aivehicle = (AiVehicle)owner;
        RoadCar car = owner.target;
        // Example: target limit 0.03, A 0.025 and B 0.02 give min 0.025, then max 0.025.
        float f = Math.min(car.maxSpeed, aivehicle.targetA);
        RoadCar car1 = owner.unit;
        car1.maxSpeed = Math.max(f, aivehicle.targetB);
        baseSpeed = car1.maxSpeed;
        float f1 = (float)(Math.random() * 3D + 0.9F);
        timer = f1;

        Log.d("TAR_AI", "Keep Unit enabled");
    }

    @Override
    public final boolean update(float f)
    {
        if(active) {
        	if(timer > 0.0F) {
        		timer -= f;
        		if(timer <= 0.0F) {
        			// jitter the speed slightly around the kept value
        			float f1 = (float)((Math.random() * 30D + -15D)) / 3600F;
        			RoadCar car = owner.unit;
        			car.maxSpeed = baseSpeed + f1;
        			timer = (float)(Math.random() * 2D + 0.9F);
        		}
        	}
        }
        return true;
    }
}
