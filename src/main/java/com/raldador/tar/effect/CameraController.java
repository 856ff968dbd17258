/*
 * Moves a jPCT camera with MotionTween position tweens. startMove begins a timed move, and update,
 * called once per frame with the elapsed time, advances the tweens, places the camera and re-aims
 * it. The shared target vector keeps the camera facing the last point given to lookAt while it
 * moves.
 */
package com.raldador.tar.effect;

import com.threed.jpct.Camera;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;

public final class CameraController {
	private Camera camera;
	private MotionTween positionTween;
	private MotionTween lookTween;
	private SimpleVector target;

	public CameraController(World world) {
		this.camera = world.getCamera();
		this.target = new SimpleVector();
	}

	public final Camera getCamera() {
		return this.camera;
	}

	public final void setCameraPosition(SimpleVector position) {
		this.camera.setPosition(position);
	}

	/**
	 * The tween keeps from and to by reference, so changing those vectors during the move changes
	 * its path; loop mode 768 makes it end exactly on to.
	 */
	public final void startMove(SimpleVector from, SimpleVector to, float duration) {
		this.positionTween = new MotionTween();
		this.positionTween.tweenPosition(from, to, duration, 0);
	}

	/**
	 * Returns false and leaves the camera untouched when no tween runs; the position is set before
	 * lookAt so the aim is computed from the new spot.
	 */
	public final boolean update(float deltaTime) {
		boolean hasUpdate = false;
		SimpleVector cameraPos = this.camera.getPosition();
		SimpleVector lookAtPos = this.target;
		boolean cameraActive;
		if (this.positionTween != null) {
			// true once the tween has finished
			cameraActive = !this.positionTween.advance(deltaTime);
			cameraPos = this.positionTween.getPosition();
			if (cameraActive) {
				this.positionTween = null;
			}

			hasUpdate = true;
		}

		if (this.lookTween != null) {
			cameraActive = !this.lookTween.advance(deltaTime);
			lookAtPos = this.lookTween.getPosition();
			if (cameraActive) {
				this.lookTween = null;
			}

			hasUpdate = true;
		}

		if (hasUpdate) {
			this.camera.setPosition(cameraPos);
			this.lookAt(lookAtPos);
		}

		return hasUpdate;
	}

	public final void lookAt(SimpleVector pos) {
		this.target.set(pos);
		this.camera.lookAt(this.target);
	}

	public final boolean isLookTweening() {
		return this.lookTween != null && this.lookTween.isActive();
	}
}
