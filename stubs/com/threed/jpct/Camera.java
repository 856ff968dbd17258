// Stand-in for jPCT-AE's Camera: a plain stand-in for a renderer's camera, with a real position
// and orientation (rows of the rotation = the camera's x, y (down) and z (view direction) axes in
// world space). Nothing is drawn, so the field of view is accepted and does nothing.
package com.threed.jpct;

public class Camera {
	private SimpleVector position = new SimpleVector();
	private Matrix rotation = new Matrix();

	public SimpleVector getPosition() {
		return new SimpleVector(position);
	}

	public void setPosition(SimpleVector position) {
		this.position.set(position);
	}

	public SimpleVector getDirection() {
		return rotation.row(2);
	}

	/** Takes the orientation of the object in world space. */
	public void align(Object3D obj) {
		rotation = obj.worldRotation();
	}

	/**
	 * Moves the camera by distance along its own axes: mode 1 forward (in), 2 back (out), 3 down,
	 * 4 up, 5 left, 6 right.
	 */
	public void moveCamera(int mode, float distance) {
		SimpleVector axis;
		switch (mode) {
		case 1: case 2:
			axis = rotation.row(2);
			break;
		case 3: case 4:
			axis = rotation.row(1);
			break;
		default:
			axis = rotation.row(0);
		}
		axis.scalarMul(mode == 1 || mode == 3 || mode == 6 ? distance : -distance);
		position.add(axis);
	}

	/** Turns the camera to look at target, keeping its x axis level (y points down). */
	public void lookAt(SimpleVector target) {
		SimpleVector z = target.calcSub(position).normalize();
		SimpleVector x = cross(new SimpleVector(0f, 1f, 0f), z).normalize();
		if (x.length() == 0f) {
			x.set(1f, 0f, 0f);
		}
		SimpleVector y = cross(z, x);
		rotation = new Matrix();
		rotation.setRow(0, x.x, x.y, x.z, 0f);
		rotation.setRow(1, y.x, y.y, y.z, 0f);
		rotation.setRow(2, z.x, z.y, z.z, 0f);
	}

	private static SimpleVector cross(SimpleVector a, SimpleVector b) {
		return new SimpleVector(a.y * b.z - a.z * b.y, a.z * b.x - a.x * b.z, a.x * b.y - a.y * b.x);
	}

	/** Turns the camera about its own x axis. */
	public void rotateX(float angle) {
		rotation = Matrix.rotation(0, angle).mul(rotation);
	}

	/** Turns the camera about its own y axis. */
	public void rotateY(float angle) {
		rotation = Matrix.rotation(1, angle).mul(rotation);
	}

	/** Turns the camera about its own z axis (roll). */
	public void rotateZ(float angle) {
		rotation = Matrix.rotation(2, angle).mul(rotation);
	}

	/**
	 * Ignored in this stub, unlike jPCT-AE, where it sets the camera's field of view.
	 */
	public void setFOV(float fov) {
	}
}
