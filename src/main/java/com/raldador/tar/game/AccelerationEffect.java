/*
 * A timed speed boost for a car: activation calls enterRace and expiry calls exitRace, while
 * TimedEffect handles the countdown.
 */
package com.raldador.tar.game;

public final class AccelerationEffect extends TimedEffect {
	public AccelerationEffect(RoadCar car) {
		super(car);
		setCooldown(2.0f);
	}

	@Override
	public final void onActivate() {
		owner.enterRace();
		super.onActivate();
	}
	
	@Override
	public final void setRemaining(float value) {
		super.setRemaining(Math.max(this.remaining, value));
		if (owner.type == 1) {
			owner.game.playSoundOnce("game_item_acc");
		}
	}
	
	@Override
	public final void onDeactivate() {
		owner.exitRace();
		super.onDeactivate();
	}
	
	@Override
	public final void tick(float dt) {
		super.tick(dt);
	}
}
