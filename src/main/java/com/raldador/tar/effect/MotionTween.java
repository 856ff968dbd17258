/*
 * Animates up to three independent channels: a 3D position, an x/y scale pair tagged with an id,
 * and a single float value. Each start method records from, to, duration, easing, loop mode and
 * delay for its channel, sets that channel's bit in stateFlags and sets its elapsed time to 0; an
 * elapsed time of -1 marks the channel idle. advance is called every frame, steps each running
 * channel through GameUtils easing and lerp, and commits the results to the fields the getters
 * read. Once every channel is idle, advance calls reset, which clears the timers but keeps the
 * last values.
 */
package com.raldador.tar.effect;

import com.raldador.tar.ai2.GameUtils;
import com.threed.jpct.SimpleVector;

public final class MotionTween {
	private float thirdDelay;
	private float thirdEaseParam;
	private int thirdLoopMode;
	private int thirdEaseType;
	private float thirdTo;
	private float thirdFrom;
	private float thirdDuration;
	private SimpleVector positionEaseParam;
	private int positionLoopMode;
	private int positionEaseType;
	private float positionDelay;
	private SimpleVector positionTo;
	private SimpleVector positionFrom;
	private float positionDuration;
	private float scaleEaseParam;
	private int scaleLoopMode;
	private int scaleRepeat;
	private int scaleEaseType;
	private float scaleYTo;
	private float scaleYFrom;
	private float scaleXTo;
	private float scaleXFrom;
	private float scaleDuration;
	private float scaleDelay;
	/**
	 * Bit 1 enables position, bit 2 scale and bit 4 the value; advance only steps a channel whose
	 * bit is set and whose duration is above zero.
	 */
	private int stateFlags = 0;
	private int scaleId = -1;
	private SimpleVector currentPosition = new SimpleVector();
	private float currentValue = 0.0F;
	/**
	 * -1 means idle; isActive and the per-channel checks test for elapsed >= 0.
	 */
	private float positionElapsed = -1.0F;
	private float scaleElapsed = -1.0F;
	private float currentScaleX = 1.0F;
	private float currentScaleY = 1.0F;
	private float thirdElapsed = -1.0F;

	private void startThirdTween(float from, float to, float duration, int easeType, int loopMode, float easeParam,
			float delay) {
		this.thirdFrom = from;
		this.thirdTo = to;
		this.thirdDuration = duration;
		this.thirdEaseType = easeType;
		this.thirdLoopMode = loopMode;
		this.thirdEaseParam = easeParam;
		this.stateFlags |= 4;
		this.thirdElapsed = 0.0F;
		this.currentValue = this.thirdFrom;
		this.thirdDelay = delay;
	}

	/**
	 * With the packed repeat, 0x0203 (515) gives loop mode 512 and 3 repeats.
	 */
	private void startScaleTween(int scaleId, float xFrom, float xTo, float yFrom, float yTo, float duration, int easeType, int repeat,
			float easeParam, float delay) {
		this.scaleId = scaleId;
		this.scaleXFrom = (float) xFrom;
		this.scaleXTo = (float) xTo;
		this.currentScaleX = this.scaleXFrom;
		this.scaleYFrom = (float) yFrom;
		this.scaleYTo = (float) yTo;
		this.currentScaleY = this.scaleYFrom;
		this.scaleDuration = duration;
		this.scaleEaseType = easeType;
		// High byte holds the loop mode, low byte the remaining repeat count
		this.scaleLoopMode = repeat & '\uff00';
		this.scaleRepeat = repeat & 255;
		this.scaleEaseParam = easeParam;
		this.scaleDelay = delay;
		this.stateFlags |= 2;
		this.scaleElapsed = 0.0F;
	}

	public final SimpleVector getPosition() {
		return this.currentPosition;
	}

	/**
	 * Starts the value channel from 0 with ease type 1 and loop mode 768, so getValue ends exactly
	 * on to.
	 */
	public final void tweenValue(float to, float duration) {
		this.startThirdTween(0.0F, to, duration, 1, 768, 0.0F, 0.0F);
	}

	/**
	 * loopMode is passed on as the packed repeat argument, and x and y get the same from and to.
	 */
	public final void tweenScaleAt(float fromNegOne, float toNegOne, float duration, int easeType, int loopMode) {
		this.startScaleTween(-1, fromNegOne, toNegOne, fromNegOne, toNegOne, duration, easeType, loopMode, 0.0F, 0.0F);
	}

	public final void tweenPosition(SimpleVector from, SimpleVector to, float duration, int easeType) {
		this.startPosition(from, to, duration, easeType, 768, SimpleVector.ORIGIN, 0.0F);
	}

	public final void startPosition(SimpleVector from, SimpleVector to, float duration, int easeType, int loopMode, SimpleVector easeParams,
			float delay) {
		// from and to are stored by reference, not copied; currentPosition copies from, so the
		// first getPosition already returns the start.
		this.positionFrom = from;
		this.positionTo = to;
		this.positionDuration = duration;
		this.positionEaseType = easeType;
		this.positionLoopMode = loopMode;
		this.positionEaseParam = easeParams;
		this.positionDelay = delay;
		this.stateFlags |= 1;
		this.positionElapsed = 0.0F;
		this.currentPosition.set(this.positionFrom);
	}

	public final boolean advance(float deltaTime) {
		if (this.isActive()) {
			// Results go into locals and are committed together at the end, so every channel reads
			// the values left by the previous frame.
			SimpleVector resultPos = new SimpleVector(this.currentPosition);
			float resultScaleX = this.currentScaleX;
			float resultScaleY = this.currentScaleY;
			float resultThirdVal = this.currentValue;
			boolean posChanged = false;
			boolean scaleChanged = false;
			boolean thirdChanged = false;

			// Handle position tween
			if ((this.stateFlags & 1) == 1 && this.positionDuration > 0.0F) {
				// While the delay is positive it only counts down; on the frame it drops to zero
				// or below, elapsed does not advance, and the leftover is never added back.
				if (this.positionDelay > 0.0) {
					this.positionDelay -= deltaTime;
				} else {
					this.positionElapsed += deltaTime;
					// Duration 2 and elapsed 0.5 give normalizedTime 0.25, which is eased by
					// positionEaseType before the lerp.
					float normalizedTime = this.positionElapsed / this.positionDuration;
					if (normalizedTime >= 1.0F) {
						// Loop mode 512 snaps back to from and restarts; the delay passed on is
						// the counted-down value, zero or below, so repeats start with no wait.
						if (this.positionLoopMode == 512) {
							resultPos.set(this.positionFrom);
							this.startPosition(this.positionFrom, this.positionTo, this.positionDuration, this.positionEaseType,
									this.positionLoopMode, this.positionEaseParam, this.positionDelay);
						} else {
							// At the end, loop mode 768 lands exactly on to, ease type 7 overrides
							// that and returns to from, and any other case keeps the last
							// interpolated value, which may fall short of to.
							if (this.positionLoopMode == 768) {
								resultPos.set(this.positionTo);
							}
							if (this.positionEaseType == 7) {
								resultPos.set(this.positionFrom);
							}
							// Elapsed -1 and duration 0 make this channel idle, so it is skipped
							// from the next frame on.
							this.positionElapsed = -1.0F;
							this.positionDuration = 0.0F;
						}
						posChanged = true;
					} else if (this.positionEaseType == 8) {
						resultPos = GameUtils.interpolateVector(this.currentPosition, this.positionTo,
								this.positionElapsed * this.positionEaseParam.x);
						posChanged = true;
					} else {
						resultPos.x = GameUtils.lerp(this.positionFrom.x, this.positionTo.x,
								GameUtils.easing(normalizedTime, this.positionEaseType, 0.0F));
						resultPos.y = GameUtils.lerp(this.positionFrom.y, this.positionTo.y,
								GameUtils.easing(normalizedTime, this.positionEaseType, 0.0F));
						resultPos.z = GameUtils.lerp(this.positionFrom.z, this.positionTo.z,
								GameUtils.easing(normalizedTime, this.positionEaseType, 0.0F));
						posChanged = true;
					}
				}
			}

			// Handle scale tween
			if ((this.stateFlags & 2) == 2 && this.scaleDuration > 0.0F) {
				if (this.scaleDelay > 0.0F) {
					this.scaleDelay -= deltaTime;
				} else {
					this.scaleElapsed += deltaTime;
					float normalizedTime = this.scaleElapsed / this.scaleDuration;
					if (normalizedTime >= 1.0F) {
						// For a packed 0x0203 the count drops 3→2→1 and the flags become 0x0202,
						// then 0x0201. At 0 they become 0x0100, which is neither 512 nor 768, so
						// the fourth pass ends on its last interpolated scale and stops. A count
						// of 0 from the start keeps mode 512 and loops until reset.
						if (this.scaleLoopMode == 512) {
							resultScaleX = this.scaleXFrom;
							resultScaleY = this.scaleYFrom;
							if (this.scaleRepeat > 0) {
								--this.scaleRepeat;
								int repeatFlags = this.scaleRepeat > 0 ? this.scaleLoopMode | this.scaleRepeat : '\u0100';
								this.startScaleTween(this.scaleId, this.scaleXFrom, this.scaleXTo, this.scaleYFrom, this.scaleYTo,
										this.scaleDuration, this.scaleEaseType, repeatFlags, this.scaleEaseParam, this.scaleDelay);
							} else {
								this.startScaleTween(this.scaleId, this.scaleXFrom, this.scaleXTo, this.scaleYFrom, this.scaleYTo,
										this.scaleDuration, this.scaleEaseType, 512, this.scaleEaseParam, this.scaleDelay);
							}
						} else {
							if (this.scaleLoopMode == 768) {
								resultScaleX = this.scaleXTo;
								resultScaleY = this.scaleYTo;
							}
							if (this.scaleEaseType == 7) {
								resultScaleX = this.scaleXFrom;
								resultScaleY = this.scaleYFrom;
							}
							this.scaleElapsed = -1.0F;
							this.scaleDuration = 0.0F;
						}
						scaleChanged = true;
					} else {
						// One eased time drives both axes, so x and y stay in step.
						float easedTime = GameUtils.easing(normalizedTime, this.scaleEaseType, this.scaleEaseParam);
						resultScaleX = GameUtils.lerp(this.scaleXFrom, this.scaleXTo, easedTime);
						resultScaleY = GameUtils.lerp(this.scaleYFrom, this.scaleYTo, easedTime);
						scaleChanged = true;
					}
				}
			}

			// Handle value tween
			if ((this.stateFlags & 4) == 4 && this.thirdDuration > 0.0F) {
				if (this.thirdDelay > 0.0F) {
					this.thirdDelay -= deltaTime;
				} else {
					this.thirdElapsed += deltaTime;
					float normalizedTime = this.thirdElapsed / this.thirdDuration;
					if (normalizedTime >= 1.0F) {
						// The value channel loops, ends and snaps in the same way as the position
						// channel above.
						if (this.thirdLoopMode == 512) {
							resultThirdVal = this.thirdFrom;
							this.startThirdTween(this.thirdFrom, this.thirdTo, this.thirdDuration, this.thirdEaseType,
									this.thirdLoopMode, this.thirdEaseParam, this.thirdDelay);
						} else {
							if (this.thirdLoopMode == 768) {
								resultThirdVal = this.thirdTo;
							}
							if (this.thirdEaseType == 7) {
								resultThirdVal = this.thirdFrom;
							}
							this.thirdElapsed = -1.0F;
							this.thirdDuration = 0.0F;
						}
						thirdChanged = true;
					} else {
						resultThirdVal = GameUtils.lerp(this.thirdFrom, this.thirdTo,
								GameUtils.easing(normalizedTime, this.thirdEaseType, this.thirdEaseParam));
						thirdChanged = true;
					}
				}
			}

			// Apply results
			if (posChanged) {
				this.currentPosition.set(resultPos);
			}

			if (scaleChanged) {
				this.currentScaleX = resultScaleX;
				this.currentScaleY = resultScaleY;
			}

			if (thirdChanged) {
				this.currentValue = resultThirdVal;
			}

			// reset clears the flags, durations and delays but not currentPosition, the scales or
			// currentValue, so the getters keep returning the final values.
			if (!this.isActive()) {
				this.reset();
			}
		}

		// Returns true while any channel still runs; CameraController treats false as finished.
		return this.isActive();
	}

	public final float getScaleX() {
		return this.currentScaleX;
	}

	public final float getScaleY() {
		return this.currentScaleY;
	}

	public final int getScaleId() {
		return this.scaleId;
	}

	public final float getValue() {
		return this.currentValue;
	}

	public final boolean isActive() {
		return this.positionElapsed >= 0.0F || this.scaleElapsed >= 0.0F || this.thirdElapsed >= 0.0F;
	}

	public final boolean isPositionActive() {
		return this.positionElapsed >= 0.0F;
	}

	public final boolean isScaleActive() {
		return this.scaleElapsed >= 0.0F;
	}

	public final boolean isValueActive() {
		return this.thirdElapsed >= 0.0F;
	}

	/**
	 * Makes isActive false at once; a start method must be called again to run any channel.
	 */
	public final void reset() {
		this.stateFlags = 0;
		this.positionElapsed = -1.0F;
		this.positionDuration = 0.0F;
		this.positionDelay = 0.0F;
		this.scaleElapsed = -1.0F;
		this.scaleDuration = 0.0F;
		this.scaleDelay = 0.0F;
		this.thirdElapsed = -1.0F;
		this.thirdDuration = 0.0F;
		this.thirdDelay = 0.0F;
	}
}
