/*
 * State of one emitter particle: position, life left, per-second rates of change for size,
 * rotation and alpha, and both motion models.
 */
package app.anim;

public final class Particle {

	float size;
	float sizeDelta;
	float rotation;
	float rotationDelta;
	float alpha;
	float alphaDelta;
	
	CartesianMotion cartesian = new CartesianMotion( this );
	PolarMotion polar = new PolarMotion( this );
	
	float x;
	float y;

	float life;
	
}
