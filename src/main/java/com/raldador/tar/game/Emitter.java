package com.raldador.tar.game;

import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

/**
 * Where and how the particle manager spawns particles: a dummy object the particles hang from,
 * with the ranges each new particle is drawn from. It emits rate particles per second while
 * running.
 */
public class Emitter extends Object3D {
	public SimpleVector spread = new SimpleVector();
	public SimpleVector origin = new SimpleVector();
	public SimpleVector offset = new SimpleVector();
	public SimpleVector jitter = new SimpleVector();
	public SimpleVector force = new SimpleVector();
	public SimpleVector spinBase = new SimpleVector();
	public SimpleVector spinJitter = new SimpleVector();
	public float spreadRatio = 0f;
	public float sizeMin = 1f;
	public float sizeMax = 1f;
	public float lifeMin = 1f;
	public float lifeMax = 1f;
	public float scaleBase = 1f;
	public float scaleJitter = 0f;
	public float fadeIn = 0f;
	public float fadeOut = 0f;
	public float alphaStart = 1f;
	public float alphaEnd = 0f;
	public float duration = -1f;
	public boolean randomAngle = false;
	public int frame = 0;
	public int layer = 0;
	String texture = null;
	float rate = 0f;
	boolean running = false;
	/**
	 * The fraction of a particle carried between frames; emitCount keeps it below 1 while rate and
	 * dt are not negative.
	 */
	private float pending = 0f;

	protected Emitter() {
		// A dummy object has no geometry; it only carries the position the particles hang from.
		super(Object3D.createDummyObj());
	}

	public final boolean isEnabled() {
		return running;
	}

	/**
	 * Whole particles due for dt; the fraction left over is carried to the next frame. Example:
	 * 40 per second over 0.016 s gives 0 this frame and 1 on the next.
	 */
	public final int emitCount(float dt) {
		pending += rate * dt;
		int count = (int) pending;
		// If 2.7 particles are due, 2 go now and 0.7 is carried to the next frame.
		pending -= count;
		return count;
	}
}
