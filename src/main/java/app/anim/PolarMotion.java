/*
 * Per-particle radius, angle and their per-second rates used by the emitter's polar mode.
 */
package app.anim;

final class PolarMotion {

	float radius;
	float radialSpeed;
	float angle;
	float angularSpeed;
	
	final Particle owner;
	
	PolarMotion( Particle pOwner ) {
		owner = pOwner;
	}
	
}
