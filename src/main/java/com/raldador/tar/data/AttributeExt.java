package com.raldador.tar.data;

/**
 * Car attribute set addressed by index 0 to 10; priority has no index.
 */
public final class AttributeExt {
	public float maxSpeed = 0;
	public float curveSpeed = 0;
	public float accelerate = 0;
	public float brake = 0;
	public float grip = 0;
	public float drift = 0;
	public float boost = 0;
	public float mass = 0;
	public float damping = 0;
	public float turnRate = 0;
	public float traction = 0;
	public int priority = 0;

	public final float getAttribute(int index) {
		// An unknown index returns -1.
		float result = -1f;
		switch (index) {
		case 0:
			result = this.maxSpeed;
			break;
		case 1:
			result = this.curveSpeed;
			break;
		case 2:
			result = this.accelerate;
			break;
		case 3:
			result = this.brake;
			break;
		case 4:
			result = this.grip;
			break;
		case 5:
			result = this.drift;
			break;
		case 6:
			result = this.boost;
			break;
		case 7:
			result = this.mass;
			break;
		case 8:
			result = this.damping;
			break;
		case 9:
			result = this.turnRate;
			break;
		case 10:
			result = this.traction;
			break;
		}

		return result;
	}

	/**
	 * priority is not copied and stays 0 in the copy.
	 */
	public final AttributeExt copy() {
		AttributeExt result = new AttributeExt();
		result.maxSpeed = this.maxSpeed;
		result.curveSpeed = this.curveSpeed;
		result.accelerate = this.accelerate;
		result.brake = this.brake;
		result.grip = this.grip;
		result.drift = this.drift;
		result.boost = this.boost;
		result.mass = this.mass;
		result.damping = this.damping;
		result.turnRate = this.turnRate;
		result.traction = this.traction;
		return result;
	}

	public final void setAttribute(int index, float value) {
		// An unknown index is ignored.
		switch (index) {
		case 0:
			this.maxSpeed = value;
			break;
		case 1:
			this.curveSpeed = value;
			break;
		case 2:
			this.accelerate = value;
			break;
		case 3:
			this.brake = value;
			break;
		case 4:
			this.grip = value;
			break;
		case 5:
			this.drift = value;
			break;
		case 6:
			this.boost = value;
			break;
		case 7:
			this.mass = value;
			break;
		case 8:
			this.damping = value;
			break;
		case 9:
			this.turnRate = value;
			break;
		case 10:
			this.traction = value;
			break;
		}

	}

	@Override
	public final Object clone() {
		return copy();
	}

	@Override
	public final String toString() {
		// Prints only the first three fields.
		return "AttributeExt [max_speed=" + maxSpeed + ", curve_speed="
				+ curveSpeed + ", accelerate=" + accelerate + "]";
	}

}
