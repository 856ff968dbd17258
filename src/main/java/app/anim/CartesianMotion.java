/*
 * Per-particle velocity and accelerations used by the emitter's cartesian mode.
 */
package app.anim;

final class CartesianMotion {

	float velocityX;
	float velocityY;
	float radialAccel;
	float tangentialAccel;
	
	final Particle owner;
	
	CartesianMotion( Particle pOwner ) {
		owner = pOwner;
	}
	
}
