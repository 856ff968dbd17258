package app.anim;

/**
 * Spawn values (base plus or minus spread) and gravity for the emitter's cartesian mode.
 */
final class CartesianSpawn {

	float speedBase;
	float speedSpread;
	float gravityX;
	float gravityY;
	float radialAccelBase;
	float radialAccelSpread;
	float tangentialAccelBase;
	float tangentialAccelSpread;
	
	/**
	 * The emitter these values belong to; final, so only the constructor sets it.
	 */
	final ParticleEmitter owner;
	
	CartesianSpawn( ParticleEmitter pOwner ) {
		owner = pOwner;
	}
	
}
