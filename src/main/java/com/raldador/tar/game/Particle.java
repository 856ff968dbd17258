package com.raldador.tar.game;

import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

/**
 * One pooled billboard quad. spawn places it under its emitter; update moves, spins and fades it
 * and hides it when its life is over, which tells the manager to take it back.
 */
public final class Particle extends Object3D {
	private Object3D owner = null;
	private SimpleVector velocity = new SimpleVector();
	private SimpleVector spin = new SimpleVector();
	private float life;
	private float age;
	private float fadeIn;
	private float fadeOut;
	private float alphaStart;
	private float alphaEnd;

	public Particle() {
		// Room for two triangles, which form a unit quad centred on the origin, so setScale sets
		// its edge length.
		super(2);
		SimpleVector ld = new SimpleVector(-0.5f, 0.5f, 0f), rd = new SimpleVector(-0.5f, -0.5f, 0f),
				ru = new SimpleVector(0.5f, -0.5f, 0f), lu = new SimpleVector(0.5f, 0.5f, 0f);
		addTriangle(ru, 1f, 0f, rd, 0f, 0f, ld, 0f, 1f);
		addTriangle(ru, 1f, 0f, ld, 0f, 1f, lu, 1f, 1f);
		setBillboarding(true);
		setTransparency(0);
		// Additive blending at transparency 0 keeps a fresh particle invisible until update sets
		// its alpha.
		setTransparencyMode(Object3D.TRANSPARENCY_MODE_ADD);
		setCulling(false);
		build();
		// Starts hidden, so the new particle is free for the manager to hand out.
		setVisibility(false);
	}

	/**
	 * Life runs from 0 to life seconds. The alpha eases from alphaStart to alphaEnd, and is faded in
	 * over the first fadeIn and out over the last fadeOut seconds. angle is in degrees.
	 */
	public final void spawn(Emitter emitter, float size, float life, SimpleVector pos, float scale, float angle,
			int frame, SimpleVector spin, float fadeIn, float fadeOut, float alphaStart, float alphaEnd,
			float duration, int layer) {
		this.owner = emitter;
		this.life = life;
		this.age = 0f;
		this.spin.set(spin);
		this.fadeIn = fadeIn;
		this.fadeOut = fadeOut;
		this.alphaStart = alphaStart;
		this.alphaEnd = alphaEnd;
		if (emitter.texture != null) {
			setTexture(emitter.texture);
		}
		// The object is reused, so the previous life's rotation and position are cleared before it
		// is placed.
		clearRotation();
		clearTranslation();
		rotateZ((float) Math.toRadians(angle));
		setScale(size * scale);
		translate(pos);
		setVisibility(true);
		// update(0f) sets the first alpha without moving it. A life of 0 or less hides the
		// particle here at once, and a fadeIn above 0 gives alpha 0.
		update(0f);
	}

	public final void setVelocity(float x, float y, float z) {
		velocity.set(x, y, z);
	}

	public final Object3D getOwner() {
		return owner;
	}

	public final void update(float dt) {
		if (!getVisibility()) {
			return;
		}
		age += dt;
		if (age >= life) {
			setVisibility(false);
			return;
		}
		translate(velocity.x * dt, velocity.y * dt, velocity.z * dt);
		rotateX(spin.x * dt);
		rotateY(spin.y * dt);
		rotateZ(spin.z * dt);
		// Example: alphaStart 1, alphaEnd 0, life 2 and age 0.5 give 0.75 before the fades.
		float alpha = alphaStart + (alphaEnd - alphaStart) * (age / life);
		if (fadeIn > 0f && age < fadeIn) {
			alpha *= age / fadeIn;
		}
		if (fadeOut > 0f && life - age < fadeOut) {
			alpha *= (life - age) / fadeOut;
		}
		// Clamped to 0..1 and scaled to 0..255, so 0.75 gives 191.
		setTransparency(Math.round(Math.max(0f, Math.min(1f, alpha)) * 255));
	}
}
