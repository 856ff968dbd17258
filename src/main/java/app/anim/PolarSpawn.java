package app.anim;

/**
 * Spawn values (base plus or minus spread) for the emitter's polar mode; angular speed in degrees
 * per second.
 */
final class PolarSpawn {

	float radiusBase;
	float radiusSpread;
	float endRadiusBase;
	float endRadiusSpread;
	float angularSpeedBase;
	float angularSpeedSpread;
	
	/**
	 * The emitter these values belong to; final, fixed by the constructor.
	 */
	final ParticleEmitter owner;
	
	PolarSpawn( ParticleEmitter pOwner ) {
		owner = pOwner;
	}
	
}
