package com.raldador.tar.game;

import com.raldador.tar.ai2.GameUtils;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;

/**
 * A textured particle emitter (tire smoke, the clash fire light). It is created stopped; start and
 * stop switch the emission, and particles already out live on.
 */
public final class ParticleEmitter extends Emitter {
	private SimpleVector color = new SimpleVector(1f, 1f, 1f);

	/**
	 * Private so every instance comes from create, with texture and timing filled in.
	 */
	private ParticleEmitter() {
		super();
	}

	/**
	 * Particles live lifeMin to lifeMax seconds, rate of them a second, with velocities drawn
	 * inside the spread ellipsoid. The texture is loaded on first use.
	 */
	public static ParticleEmitter create(ParticleManager manager, String texName, float lifeMin, float lifeMax,
			float rate, SimpleVector spread) {
		TextureManager tm = TextureManager.getInstance();
		// Textures are shared by name in the TextureManager, so only the first emitter for a name
		// loads it.
		if (!tm.containsTexture(texName)) {
			tm.addTexture(texName, new Texture(GameUtils.openRawResource2(texName), true));
		}
		ParticleEmitter emitter = new ParticleEmitter();
		emitter.texture = texName;
		emitter.lifeMin = lifeMin;
		emitter.lifeMax = lifeMax;
		emitter.rate = rate;
		// set copies the components, so the caller may reuse its vector.
		emitter.spread.set(spread);
		return emitter;
	}

	/**
	 * Spawn origin, spin (radians per second about each axis) and spawn jitter.
	 */
	public final void setPath(SimpleVector from, SimpleVector spin, SimpleVector spawnJitter) {
		origin.set(from);
		spinBase.set(spin);
		jitter.set(spawnJitter);
	}

	/**
	 * Pushes each spawn point along its velocity, sideways (x), up the x-y slope (y) and forward
	 * (z).
	 */
	public final void setDirection(SimpleVector direction) {
		force.set(direction);
	}

	public final void setColor(SimpleVector rgb) {
		color.set(rgb);
	}

	public final boolean isRunning() {
		return running;
	}

	public final void start() {
		running = true;
	}

	public final void stop() {
		running = false;
	}
}
