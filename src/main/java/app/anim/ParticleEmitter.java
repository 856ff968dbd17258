/*
 * A scene node that draws a fixed pool of sprites from one cached bitmap. Live particles occupy
 * particles[0..particleCount); dead ones are swapped past that end and reused, never reallocated.
 * update measures wall-clock time since its last call, spawns particles at emissionRate while
 * emitting, then ages, moves or retires each live one. draw2 renders the live prefix. The
 * configure methods only set spawn parameters, so they affect only particles spawned after they
 * run.
 */
package app.anim;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.ui.scroll.BitmapCache;
import app.ui.scroll.GraphicsUtil;

public final class ParticleEmitter extends SceneNode {

	/**
	 * Any mode other than modeCartesian takes the polar path in update.
	 */
	private final int modePolar = 2;
	private final int modeCartesian = 1;
	
	protected int index;
	protected int particleCount;
	protected float elapsed = 0F;
	protected boolean emitting = true;
	/**
	 * Seconds of emission time not yet turned into particles.
	 */
	protected float spawnAccumulator;
	protected int mode;
	/**
	 * -1 means emit forever; otherwise emission stops once elapsed passes it, so the default 0
	 * stops it on the first update with a nonzero dt.
	 */
	protected float emitDuration = 0F;
	protected float originX = 0F;
	protected float originY = 0F;
	protected float spawnSpreadX = 0F;
	protected float spawnSpreadY = 0F;
	protected float lifeBase = 0F;
	protected float lifeSpread = 0F;
	protected float angleBase = 0F;
	protected float angleSpread = 0F;
	protected float sizeBase = 0F;
	protected float sizeSpread = 0F;
	protected float endSizeBase = 0F;
	protected float endSizeSpread = 0F;
	protected float rotationBase = 0F;
	protected float rotationSpread = 0F;
	protected float rotationEndBase = 0F;
	protected float rotationEndSpread = 0F;
	protected float emissionRate = 0F;
	protected int maxParticles = 0;
	protected float alphaBase = 0F;
	protected float alphaSpread = 0F;
	protected float endAlphaBase = 0F;
	protected float endAlphaSpread = 0F;
	
	protected Bitmap bitmap = null;
	
	protected Particle[] particles;
	
	protected CartesianSpawn cartesianSpawn = new CartesianSpawn( this );
	protected PolarSpawn polarSpawn = new PolarSpawn( this );
	private long lastTimeMillis;
	
	public ParticleEmitter( String bitmapPath ) {	
		mode = modeCartesian;
		
		// reset creates the children vector and default transform, which the node needs before
		// drawing or taking children. emissionRate stays 0, so nothing spawns until
		// configureEmission sets it.
		reset();
		maxParticles = 200;
		
		particles = new Particle[maxParticles];
		for ( int i = 0; i < maxParticles; i++ ) {
			particles[i] = new Particle();
		}
		
		bitmap = BitmapCache.getInstance().getBitmap( bitmapPath );
		
		lastTimeMillis = System.currentTimeMillis();
	}
	
	/**
	 * Result lies in [-1, 1), so base + spread * randomSigned() falls within spread of base.
	 */
	private static float randomSigned() {
		return (float) ( ( Math.random() * 2 ) - 1 );
	}
	
	@Override
	public final void draw2( Canvas canvas, Paint paint ) {
		if ( bitmap == null ) return;
		canvas.save();
		super.draw2( canvas, paint );
		Particle particle;
		for ( int i = 0; i < particleCount; i++ ) {
			particle = particles[i];
			canvas.save();
			if ( !GraphicsUtil.approxEquals( particle.x, 0F ) || !GraphicsUtil.approxEquals( particle.y, 0F ) ) canvas.translate( particle.x, particle.y );
			if ( !GraphicsUtil.approxEquals( particle.rotation, 0F ) ) canvas.rotate( particle.rotation );
			// Maps the bitmap's width to the particle size: a 64 px bitmap at size 32 gives scale
			// 0.5.
			float scale = particle.size / bitmap.getWidth();
			if ( !GraphicsUtil.approxEquals( scale, 1F ) ) canvas.scale( scale, scale );
			// Alpha 0..1 becomes 0..255; the paint keeps the last particle's alpha afterwards.
			paint.setAlpha( (int) ( particle.alpha * 0xFF ) );
			canvas.drawBitmap( bitmap, 0F, 0F, paint );
			canvas.restore();
		}
		canvas.restore();
	}
	
	public final void configureEmission() {
		lifeBase = 0.819F;
		lifeSpread = 0.556F;
		// Rate chosen so a full pool is used over one base lifetime: 200 / 0.819 is about 244
		// particles per second.
		emissionRate = maxParticles / lifeBase;
		sizeBase = 65F;
		sizeSpread = 62F;
		endSizeBase = 44F;
		endSizeSpread = 42F;
		angleBase = 82F;
		angleSpread = 360F;
		
		rotationBase = -2127F;
		rotationSpread = 151F;
		rotationEndBase = 0F;
		rotationEndSpread = 0F;
	}
	
	public final void configureCartesian() {
		mode = modeCartesian;
		// Emits for 0.3 seconds, then stops.
		emitDuration = 0.3F;
		
		cartesianSpawn.speedBase = 389F;
		cartesianSpawn.speedSpread = 388.1F;
		cartesianSpawn.gravityX = 0F;
		cartesianSpawn.gravityY = -0F;
		cartesianSpawn.radialAccelBase = 515.6F;
		cartesianSpawn.radialAccelSpread = 0F;
		cartesianSpawn.tangentialAccelBase = 385.1F;
		cartesianSpawn.tangentialAccelSpread = 227.2F;
	}
	
	public final void clearAlpha() {
		alphaBase = 0F;
		alphaSpread = 0F;
		endAlphaBase = 0F;
		endAlphaSpread = 0F;
	}
	
	public final void resetSpawnOffset() {
		spawnSpreadX = 0F;
		// Spawn points spread up to 276 above or below originY, with no horizontal spread.
		spawnSpreadY = 276F;
	}
	
	public final void update() {
		Particle p;
		long now = System.currentTimeMillis();
		// The first update after construction counts the time since the constructor ran.
		float dt = ( now - lastTimeMillis ) / 1000F;
		lastTimeMillis = now;
		if ( emitting && emissionRate != 0 ) {
			// spawn as many particles as the emission rate allows for the elapsed time
			float rate = 1F / emissionRate;
			if ( particleCount < maxParticles ) spawnAccumulator += dt;
			while ( particleCount < maxParticles && spawnAccumulator > rate ) {
				if ( particleCount == maxParticles ) break;
				p = particles[particleCount];
				p.life = lifeBase + ( lifeSpread * randomSigned() );
				// A particle clamped to life 0 is removed on its first aging pass, before the
				// rates divided by that life are used.
				if ( p.life < 0F ) p.life = 0F;
				p.x = originX + ( spawnSpreadX * randomSigned() );
				p.y = originY + ( spawnSpreadY * randomSigned() );
				p.size = sizeBase + ( sizeSpread * randomSigned() );
				if ( p.size < 0F ) p.size = 0F;
				float endSize = endSizeBase + ( endSizeSpread * randomSigned() );
				if ( endSize < 0F ) endSize = 0F;
				// Per-second change that reaches endSize when life runs out: size 65, end 44 and
				// life 0.819 give about -25.6 per second.
				p.sizeDelta = ( endSize - p.size ) / p.life;
				float r = rotationBase + ( rotationSpread * randomSigned() );
				float re = rotationEndBase + ( rotationEndSpread * randomSigned() );
				p.rotation = r;
				p.rotationDelta = ( re - r ) / p.life;
				float a = alphaBase + ( alphaSpread * randomSigned() );
				float ae = endAlphaBase + ( endAlphaSpread * randomSigned() );
				p.alpha = a;
				p.alphaDelta = ( ae - a ) / p.life;
				
				// sin is negated so positive angles point up, since Canvas y grows downward.
				float angle = (float) Math.toRadians( angleBase + ( angleSpread * randomSigned() ) );
				if ( mode == modeCartesian ) {
					float speed = cartesianSpawn.speedBase + ( cartesianSpawn.speedSpread * randomSigned() );
					float cosa = (float) Math.cos( angle );
					float sina = - (float) Math.sin( angle );
					p.cartesian.velocityX = speed * cosa;
					p.cartesian.velocityY = speed * sina;
					p.cartesian.radialAccel = cartesianSpawn.radialAccelBase + ( cartesianSpawn.radialAccelSpread * randomSigned() );
					p.cartesian.tangentialAccel = cartesianSpawn.tangentialAccelBase + ( cartesianSpawn.tangentialAccelSpread * randomSigned() );
				} else {
					float radius = polarSpawn.radiusBase + ( polarSpawn.radiusSpread * randomSigned() );
					float endRadius = polarSpawn.endRadiusBase + ( polarSpawn.endRadiusSpread * randomSigned() );
					p.polar.radius = radius;
					// Radius reaches endRadius as life runs out; angular speed is converted to
					// radians per second.
					p.polar.radialSpeed = ( endRadius - radius ) / p.life;
					p.polar.angle = angle;
					p.polar.angularSpeed = (float) Math.toRadians( polarSpawn.angularSpeedBase + ( polarSpawn.angularSpeedSpread * randomSigned() ) );
				}
				particleCount++;
				// Subtracting rather than zeroing keeps the leftover time for the next update.
				spawnAccumulator -= rate;
			}
			elapsed += dt;
			// update never sets emitting back to true, so once stopped this emitter spawns no
			// more.
			if ( emitDuration != -1F && emitDuration < elapsed ) {
				emitting = false;
				elapsed = emitDuration;
				spawnAccumulator = 0F;
			}
		}
		index = 0;
		Particle swap;
		// Particles age and move only while the node is visible; spawning still runs while it is
		// hidden.
		if ( visible ) while ( index < particleCount ) {
			p = particles[index];
			p.life -= dt;
			if ( p.life > 0F ) {
				if ( mode == modeCartesian ) {
					float cs;
					float ss;
					// At the node's local origin there is no outward direction, so both
					// accelerations are zeroed rather than dividing by a zero magnitude. The
					// radial direction is measured from local (0,0), not from originX and originY.
					if ( p.x == 0F && p.y == 0F ) {
						cs = 0F;
						ss = 0F;
					} else {
						float mag = (float) Math.sqrt( ( p.x * p.x ) + ( p.y * p.y ) );
						cs = p.x / mag;
						ss = p.y / mag;
					}
					float radialX = cs * p.cartesian.radialAccel;
					float radialY = ss * p.cartesian.radialAccel;
					// The tangential direction is the radial unit vector turned by 90 degrees.
					float tangentialX = ss * p.cartesian.tangentialAccel;
					float tangentialY = -cs * p.cartesian.tangentialAccel;
					float adjustedX = ( radialX + cartesianSpawn.gravityX + tangentialX ) * dt;
					float adjustedY = ( radialY + cartesianSpawn.gravityY + tangentialY ) * dt;
					p.cartesian.velocityX += adjustedX;
					p.cartesian.velocityY += adjustedY;
					p.x += p.cartesian.velocityX * dt;
					p.y += p.cartesian.velocityY * dt;
				} else {
					p.polar.angle += p.polar.angularSpeed * dt;
					p.polar.radius += p.polar.radialSpeed * dt;
					// Position is recomputed from angle and radius rather than integrated; x is
					// negated, so angle 0 lies on the negative x axis.
					p.x = (float) -( Math.cos( p.polar.angle ) * p.polar.radius );
					p.y = (float) ( Math.sin( p.polar.angle ) * p.polar.radius );
				}
				p.size += p.sizeDelta * dt;
				if ( p.size < 0F ) p.size = 0F;
				p.rotation += p.rotationDelta * dt;
				p.alpha += p.alphaDelta * dt;
				// Clamped to 0..1 so the 0..255 paint mapping stays in range.
				if ( p.alpha > 1F ) p.alpha = 1F; else if ( p.alpha < 0F ) p.alpha = 0F;
				index++;
			} else {
				// a dead particle is swapped behind the live ones
				if ( index != particleCount - 1 ) {
					swap = particles[index];
					particles[index] = particles[particleCount - 1];
					particles[particleCount - 1] = swap;
				}
				particleCount--;
			}
		}
	}
	
}
