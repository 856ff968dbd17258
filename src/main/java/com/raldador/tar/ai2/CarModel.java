/*
 * Holds one car's body, wheel and shadow objects, filled in by CarModels.loadModel.
 */
package com.raldador.tar.ai2;

import com.threed.jpct.Object3D;

public final class CarModel {
	
	Object3D body;
	Object3D wheelFront;
	Object3D wheelFrontRight;
	Object3D wheelFrontLeft;
	Object3D wheelRear;
	Object3D shadow;
	
	public final Object3D getBody() { return body; }
	public final Object3D getFrontWheels() {
		// Built only on the first call; a wheelFront already set by the loader is returned
		// unchanged.
		if (wheelFront == null) {
			wheelFront = Object3D.createDummyObj();
			wheelFront.addChild(wheelFrontLeft);
			wheelFront.addChild(wheelFrontRight);
		}
		return wheelFront;
	}
	public final Object3D getWheelRear() { return wheelRear; }
	public final Object3D getShadow() { return shadow; }
}
