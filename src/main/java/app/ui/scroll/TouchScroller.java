/*
 * Turns touch events into one-axis scrolling of a ScrollTarget and animates that scrolling frame
 * by frame. handleTouch records down, move and up samples, sets a short ease toward the finger
 * while it drags, computes a fling on release, and eases the target back when it lies outside its
 * bounds. stepAnimation must be called once per 33 ms frame. It advances whatever animation
 * handleTouch prepared, through the shared fields animState, targetValue, stepSize, animElapsed
 * and animDuration. An optional ButtonManager also receives touches that fall inside the touch
 * area.
 */
package app.ui.scroll;

import android.view.MotionEvent;

public final class TouchScroller {
	public ScrollTarget target;
	/**
	 * On axis 0 the X2 value follows the finger's vertical movement and is bounded by minX/maxX;
	 * on axis 1 the Y2 value follows horizontal movement.
	 */
	private int axis = 0; // 0 is x, 1 is y
	boolean touchInside;
	/**
	 * 0 is idle, 1 is a linear move of stepSize per frame toward targetValue, and 2 is a fling
	 * slowed by friction.
	 */
	int animState;
	
	float minX;
	float maxX;
	float minY;
	float maxY;
	float targetValue;
	/**
	 * Per-frame increment for state 1: the distance to targetValue divided by animDuration / 33
	 * frames.
	 */
	float stepSize;
	float lastTouchX;
	float lastTouchY;
	float downTouchY;
	float downTouchX;
	long downTime;
	long lastEventTime;
	float lastValueY;
	float lastValueX;
	float downValueY;
	float downValueX;
	float prevTouchX;
	float prevTouchY;
	long prevEventTime;
	float prevValueY;
	float prevValueX;
	/**
	 * Fling speed in px/s, signed by direction and capped at 1500 on release.
	 */
	float velocity;
	float friction;
	boolean movingForward;
	int animElapsed;
	float animDuration;
	float velocityLimit;
	float velocityScale;
	float touchMinX;
	float touchMaxX;
	float touchMinY;
	float touchMaxY;
	int lastAction;
	/**
	 * How far past a bound a fling may travel before it bounces back: half the predicted
	 * overshoot, at most 50.
	 */
	float overscrollAmount;
	float flingDistance;
	float flingStartTouchX;
	float flingStartTouchY;
	float flingStartValueY;
	float flingStartValueX;
	long flingStartTime;
	ButtonManager buttonManager;

	public TouchScroller(ScrollTarget target) {
		this.velocityScale = 1000;
		this.velocityLimit = 10000;
		// 1000 / 30.30303 is 33, so each 33 ms frame takes 33 px/s off the speed. That is a
		// deceleration of 1000 px/s², which matches the fling duration formula in handleTouch.
		this.friction = this.velocityScale / 30.30303f;
		this.touchMinX = Float.MIN_VALUE;
		// 3.4028235E38f is Float.MAX_VALUE, so until they are set, the upper bounds and the touch
		// area have no practical limit.
		this.touchMaxX = 3.4028235E38f;
		this.touchMinY = Float.MIN_VALUE;
		this.touchMaxY = 3.4028235E38f;
		this.target = target;
		this.minX = Float.MIN_VALUE;
		this.maxX = 3.4028235E38f;
		this.minY = Float.MIN_VALUE;
		this.maxY = 3.4028235E38f;
	}

	public final void setHorizontal() {
		this.axis = 0;
	}

	public final void setMinX(float minX) {
		this.minX = minX;
	}

	public final void setTouchArea(float touchMaxX, float touchMaxY) {
		this.touchMinX = 0.0f;
		this.touchMinY = 0.0f;
		this.touchMaxX = touchMaxX;
		this.touchMaxY = touchMaxY;
	}

	public final void handleTouch(TouchEvent touchEvent) {
		if (this.target != null) {
			float x = touchEvent.getX();
			float y = touchEvent.getY();
			MotionEvent motionEvent = MotionEvent.obtain(0L, 0L, 3, 0.0f, 0.0f, 0);
			new TouchEvent(motionEvent, touchEvent.getTime()).cancel();
			// The comparisons are strict, so a touch exactly on an edge of the area counts as
			// outside.
			this.touchInside = (x > this.touchMinX && x < this.touchMaxX && y > this.touchMinY && y < this.touchMaxY);
			if (this.touchInside && this.buttonManager != null) {
				this.buttonManager.handleTouch(touchEvent);
			}
			// On release, or on any touch outside the area, a target lying past its bound gets a
			// 165 ms (five-frame) ease back. With X2 at -40 and minX at 0, stepSize is 40 / 5 = 8
			// per frame.
			if (!this.touchInside || touchEvent.getAction() == 1) {
				this.animElapsed = 0;
				this.animDuration = -1.0f;
				if (this.axis == 0 && (this.target.getX2() < this.minX || this.target.getX2() > this.maxX)) {
					this.animState = 1;
					this.animDuration = 165.0f;
					if (this.target.getX2() < this.minX) {
						this.targetValue = this.minX;
					} else {
						this.targetValue = this.maxX;
					}
					this.stepSize = (this.targetValue - this.target.getX2()) / (this.animDuration / 33.0f);
				}
				if (this.axis == 1 && (this.target.getY2() < this.minY || this.target.getY2() > this.maxY)) {
					this.animState = 1;
					this.animDuration = 165.0f;
					if (this.target.getY2() < this.minY) {
						this.targetValue = this.minY;
					} else {
						this.targetValue = this.maxY;
					}
					this.stepSize = (this.targetValue - this.target.getY2()) / (this.animDuration / 33.0f);
				}
				// animDuration stays -1 while the target is within bounds, so only a real
				// snap-back returns early and skips the fling handling below.
				if (this.animDuration > 0.0f) {
					return;
				}
			}
			if (this.touchInside) {
				// Down stops any animation and stores the same time, value and finger position as
				// the down, last and previous samples. Later moves and the fling therefore start
				// from one consistent point.
				if (touchEvent.getAction() == 0) {
					if (this.buttonManager != null) {
						this.buttonManager.handleTouch(touchEvent);
					}
					this.animState = 0;
					this.lastAction = touchEvent.getAction();
					final long now = System.currentTimeMillis();
					this.prevEventTime = now;
					this.lastEventTime = now;
					this.downTime = now;
					this.prevValueY = this.target.getY2();
					this.lastValueY = this.prevValueY;
					this.downValueY = this.prevValueY;
					this.prevValueX = this.target.getX2();
					this.lastValueX = this.prevValueX;
					this.downValueX = this.prevValueX;
					this.prevTouchX = x;
					this.lastTouchX = x;
					this.downTouchX = x;
					this.prevTouchY = y;
					this.lastTouchY = y;
					this.downTouchY = y;
				} else if (touchEvent.getAction() == 2) {
					if (this.buttonManager != null) {
						this.buttonManager.handleTouch(touchEvent);
					}
					this.lastAction = touchEvent.getAction();
					this.prevEventTime = this.lastEventTime;
					this.prevValueY = this.lastValueY;
					this.prevValueX = this.lastValueX;
					this.lastEventTime = System.currentTimeMillis();
					this.lastValueY = this.target.getY2();
					this.lastValueX = this.target.getX2();
					// The target follows only after the finger has moved at least 20 px from its
					// down point in the direction that drives the axis; smaller moves just update
					// the samples.
					if (this.axis == 0 && Math.abs(this.downTouchY - y) >= 20.0f || this.axis == 1 && Math.abs(this.downTouchX - x) >= 20.0f) {
						this.animState = 1;
						this.animElapsed = 0;
						// 99 ms is three frames, so each move sets an ease that covers a third of
						// the remaining distance per frame.
						this.animDuration = 99.0f;
						if (this.axis == 0) {
							this.targetValue = this.downValueX + y - this.downTouchY;
						} else {
							this.targetValue = this.downValueY + x - this.downTouchX;
						}
						// Beyond a bound the drag is damped the more, the further it goes
						if (this.axis == 0 && (this.targetValue < this.minX || this.targetValue > this.maxX) || this.axis == 1 && (this.targetValue < this.minY || this.targetValue > this.maxY)) {
							float overshoot;
							float damping;
							if (this.axis == 0) {
								if (this.targetValue < this.minX) {
									overshoot = Math.abs(this.targetValue - this.minX);
								} else {
									overshoot = Math.abs(this.maxX - this.targetValue);
								}
								// With screenHeight 800 the divisor is 1200. An overshoot of 300
								// gives damping 0.75, so the value sits 225 past the bound. From
								// an overshoot of 1200 on, the factor is 0 and the value stays at
								// the bound.
								damping = 1.0f - overshoot / (TouchTracker.screenHeight * 1.5f);
							} else {
								if (this.targetValue < this.minY) {
									overshoot = Math.abs(this.targetValue - this.minY);
								} else {
									overshoot = Math.abs(this.maxY - this.targetValue);
								}
								damping = 1.0f - overshoot / (TouchTracker.screenWidth * 1.5f);
							}
							float factor = 0.0f;
							if (damping > 1.0f) {
								factor = 1.0f;
							} else if (!(damping < 0.0f)) {
								factor = damping;
							}
							final float offset = overshoot * factor;
							if (this.axis == 0) {
								if (this.targetValue < this.minX) {
									this.targetValue = this.minX - offset;
								} else {
									this.targetValue = offset + this.maxX;
								}
							} else if (this.targetValue < this.minY) {
								this.targetValue = this.minY - offset;
							} else {
								this.targetValue = offset + this.maxY;
							}
						}
						if (this.axis == 0) {
							this.stepSize = (this.targetValue - this.target.getX2()) / (this.animDuration / 33.0f);
						} else {
							this.stepSize = (this.targetValue - this.target.getY2()) / (this.animDuration / 33.0f);
						}
					}
					this.prevTouchX = this.lastTouchX;
					this.prevTouchY = this.lastTouchY;
					this.lastTouchX = x;
					this.lastTouchY = y;
				} else if (touchEvent.getAction() == 1) {
					// If the finger did not move after the last move event, that sample carries no
					// motion, so the earlier sample is used as the fling start.
					this.animState = 2;
					if (this.lastAction == 2 && GraphicsUtil.approxEquals(x, this.lastTouchX) && GraphicsUtil.approxEquals(y, this.lastTouchY)) {
						this.flingStartTouchX = this.prevTouchX;
						this.flingStartTouchY = this.prevTouchY;
						this.flingStartValueY = this.prevValueY;
						this.flingStartValueX = this.prevValueX;
						this.flingStartTime = this.prevEventTime;
						if (this.buttonManager != null) {
							this.buttonManager.handleTouch(touchEvent);
						}
					} else {
						this.flingStartTouchX = this.lastTouchX;
						this.flingStartTouchY = this.lastTouchY;
						this.flingStartValueY = this.lastValueY;
						this.flingStartValueX = this.lastValueX;
						this.flingStartTime = this.lastEventTime;
						if (this.buttonManager != null) {
							this.buttonManager.handleTouch(touchEvent);
						}
					}
					// A fling is computed only when the release point is at least 1 px from the
					// down point or from the fling start. Otherwise the touch counts as a tap and
					// the scroller goes idle.
					if (!GraphicsUtil.approxEqualsWithin(this.downTouchX, x, 1.0f) || !GraphicsUtil.approxEqualsWithin(this.downTouchY, y, 1.0f) || !GraphicsUtil.approxEqualsWithin(this.flingStartTouchX, x, 1.0f) || !GraphicsUtil.approxEqualsWithin(this.flingStartTouchY, y, 1.0f)) {
						float elapsedSeconds = (System.currentTimeMillis() - this.flingStartTime) / 1000.0f;
						// Flooring the elapsed time at one frame keeps a release right after the
						// sample from producing a huge or infinite velocity.
						if (elapsedSeconds < 0.033f) {
							elapsedSeconds = 0.033f;
						}
						if (this.axis == 0) {
							this.velocity = (y - this.flingStartTouchY) / elapsedSeconds;
						} else {
							this.velocity = (x - this.flingStartTouchX) / elapsedSeconds;
						}
						this.movingForward = (this.velocity > 0.0f);
						if (Math.abs(this.velocity) > 1500.0f) {
							int sign;
							if (this.movingForward) {
								sign = 1;
							} else {
								sign = -1;
							}
							this.velocity = sign * 1500.0f;
						}
						this.animElapsed = 0;
						// Speed divided by the 1000 px/s² deceleration gives the stop time, and
						// the distance under constant deceleration is v·t/2. For 1200 px/s that is
						// 1.2 s and 720 px, so animDuration is 1200 ms.
						this.animDuration = Math.abs(this.velocity / this.velocityScale);
						this.flingDistance = this.velocity * this.animDuration / 2.0f;
						this.animDuration *= 1000.0f;
						if (this.axis == 0) {
							this.targetValue = this.flingStartValueX + this.flingDistance;
						} else {
							this.targetValue = this.flingStartValueY + this.flingDistance;
						}
						// When the predicted end lies past a bound, the fling may overshoot by
						// half that excess, capped at 50. An end 30 px past maxX allows 15.
						this.overscrollAmount = 0.0f;
						if (this.axis == 0 && (this.targetValue < this.minX || this.targetValue > this.maxX)) {
							float overshoot;
							if (this.targetValue < this.minX) {
								overshoot = Math.abs(this.minX - this.targetValue);
							} else {
								overshoot = Math.abs(this.targetValue - this.maxX);
							}
							if (overshoot > 50.0f) {
								this.overscrollAmount = 50.0f;
							} else {
								this.overscrollAmount = overshoot / 2.0f;
							}
						}
						if (this.axis == 1 && (this.targetValue < this.minY || this.targetValue > this.maxY)) {
							float overshoot;
							if (this.targetValue < this.minY) {
								overshoot = Math.abs(this.minY - this.targetValue);
							} else {
								overshoot = Math.abs(this.targetValue - this.maxY);
							}
							if (overshoot > 50.0f) {
								this.overscrollAmount = 50.0f;
							} else {
								this.overscrollAmount = overshoot / 2.0f;
							}
						}
					} else {
						this.animState = 0;
					}
				}
			}
		}
	}

	public final void resetMaxX() {
		this.maxX = 0.0f;
	}

	/**
	 * Advances the current animation by one 33 ms frame. Every duration and step size assumes this
	 * call rate.
	 */
	public final void stepAnimation() {
		if (this.target == null) {
			return;
		}
		if (this.animState == 1) {
			// State 1 stops when its time runs out or the value is within 1 px of the target. The
			// last step is not snapped exactly onto targetValue.
			if (this.animElapsed < this.animDuration
					&& (this.axis != 0 || !(Math.abs(this.target.getX2() - this.targetValue) < 1.0f))
					&& (this.axis != 1 || !(Math.abs(this.target.getY2() - this.targetValue) < 1.0f))) {
				this.animElapsed += 33;
				if (this.axis == 0) {
					this.target.setX2(this.target.getX2() + this.stepSize);
					return;
				}
				this.target.setY2(this.target.getY2() + this.stepSize);
			} else {
				this.animState = 0;
			}
		} else if (this.animState == 2) {
			if (this.animElapsed < this.animDuration) {
				this.animElapsed += 33;
				// The fling continues while the value stays within the bounds widened by
				// overscrollAmount. On axis 0 the bounds are checked only when an overscroll
				// allowance was set at release.
				if ((this.overscrollAmount <= 0.0f || this.axis != 0 || (this.target.getX2() > this.minX - this.overscrollAmount && this.target.getX2() < this.maxX + this.overscrollAmount)) && (this.axis != 1 || (this.target.getY2() > this.minY - this.overscrollAmount && this.target.getY2() < this.maxY + this.overscrollAmount))) {
					final float previousVelocity = this.velocity;
					// Slow down by friction until the fling stops
					if (((this.movingForward && this.velocity > 0.0f) || (!this.movingForward && this.velocity < 0.0f)) && !(Math.abs(this.velocity) < this.friction)) {
						this.velocity = Math.abs(this.velocity) - this.friction;
						final float speed = this.velocity;
						int sign;
						if (this.movingForward) {
							sign = 1;
						} else {
							sign = -1;
						}
						this.velocity = speed * sign;
					} else {
						this.velocity = 0.0f;
					}
					// Moves by the average of the old and new speeds over one frame. For example,
					// 1200 px/s falling to 1167 gives (1200 + 1167) / 2 × 0.033 ≈ 39 px.
					this.stepSize = (previousVelocity + this.velocity) / 2.0f * 33.0f / 1000.0f;
					if (this.axis == 0) {
						this.target.setX2(this.target.getX2() + this.stepSize);
						return;
					}
					this.target.setY2(this.target.getY2() + this.stepSize);
				}
				else {
					// Past the widened bound, the fling switches to a state 1 ease back. It
					// targets the lower bound if the value is at or below it minus the allowance,
					// otherwise the upper bound.
					this.animState = 1;
					this.animElapsed = 0;
					if (this.axis == 0) {
						if (this.target.getX2() <= this.minX - this.overscrollAmount) {
							this.targetValue = this.minX;
						} else {
							this.targetValue = this.maxX;
						}
					}
					else if (this.target.getY2() <= this.minY - this.overscrollAmount) {
						this.targetValue = this.minY;
					} else {
						this.targetValue = this.maxY;
					}
					// A faster remaining speed gives a shorter return. 600 px/s gives (1 − 0.4) ×
					// 500 = 300 ms, rounded down to 9 frames (297 ms); the minimum is 165 ms, or
					// five frames.
					this.animDuration = Math.abs((1.0f - Math.abs(this.velocity / 1500.0f)) * 500.0f);
					this.animDuration = (long)(this.animDuration / 33.0f) * 33L;
					if (this.animDuration < 165.0f) {
						this.animDuration = 165.0f;
					}
					if (this.axis == 0) {
						this.stepSize = (this.targetValue - this.target.getX2()) / (this.animDuration / 33.0f);
					} else {
						this.stepSize = (this.targetValue - this.target.getY2()) / (this.animDuration / 33.0f);
					}
				}
			} else {
				// Once the predicted duration has passed, the fling ends where it is, with no
				// bounce back.
				this.animState = 0;
			}
		}
	}
}
