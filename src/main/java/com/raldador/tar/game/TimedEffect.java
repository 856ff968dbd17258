/*
 * A base class for effects that run for a set time on a car. setRemaining starts or extends the
 * timer, tick counts it down, and onActivate and onDeactivate mark the start and end of the active
 * period.
 */
package com.raldador.tar.game;

import com.raldador.tar.ai2.SoundManager;

public abstract class TimedEffect {
	protected float remaining;
	protected float cooldown;
	protected boolean active;
	protected RoadCar owner;

	public final float getRemaining() {
		return this.remaining;
	}

	public final void setCooldown(float value) {
		this.cooldown = value;
	}

	public TimedEffect(RoadCar car) {
		this.cooldown = 0f;
		this.remaining = 0f;
		this.owner = car;
	}

    public void onActivate() {
    	if (owner.type == 1) {
			SoundManager.getInstance().playSound("game_item_acc");
    	}
        this.active = true;
        return;
    }

    public void onDeactivate() {
        this.active = false;
        this.remaining = 0f;
        return;
    }

    public void setRemaining(float value) {
        // A running effect just takes the new time; onActivate fires only when the timer was at or
        // below 0.
        if (this.remaining > 0f) {
            this.remaining = value;
            return;
        }
        this.remaining = value;
        onActivate();
        return;
    }

    public void tick(float dt) {
        if (this.remaining > 0f) {
            this.remaining -= dt;
            // Expiry at or below 0 calls onDeactivate, which also resets remaining to 0.
            if (this.remaining <= 0f) {
                onDeactivate();
            }
        }
    }
}
