/*
 * A timed drift state whose expiry calls leaveRace on the car before the base class clears the
 * timer.
 */
package com.raldador.tar.game;

public final class DriftEffect extends TimedEffect {
	public DriftEffect(RoadCar car) {
		super(car);
	}
	
	@Override
	public final void onActivate() {
		super.onActivate();
	}
	
	@Override
	public final void onDeactivate() {
		owner.leaveRace();
		super.onDeactivate();
	}
}
