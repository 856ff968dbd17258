/*
 * Holds eleven float modifiers that can be reached by a numeric index, so callers can read, write
 * and copy a full stat set in one way. priority sits outside that index scheme.
 */
package com.raldador.tar.data;

public final class AttributeExt {
	public float maxSpeed = 0;
	public float curveSpeed = 0;
	public float accelerate = 0;
	public float missileHitChance = 0;
	public float nitroBonus = 0;
	public float scoreBonus = 0;
	public float shieldBonus = 0;
	public float lightningBonus = 0;
	public float goldBonus = 0;
	public float boostWeight = 0;
	public float missileWeight = 0;
	public int priority = 0;

	/**
	 * Indices 0 to 10 follow the field order from maxSpeed to missileWeight, e.g. 3 gives
	 * missileHitChance. Any other index returns -1.
	 */
	public final float getAttribute(int index) {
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
			result = this.missileHitChance;
			break;
		case 4:
			result = this.nitroBonus;
			break;
		case 5:
			result = this.scoreBonus;
			break;
		case 6:
			result = this.shieldBonus;
			break;
		case 7:
			result = this.lightningBonus;
			break;
		case 8:
			result = this.goldBonus;
			break;
		case 9:
			result = this.boostWeight;
			break;
		case 10:
			result = this.missileWeight;
			break;
		}

		return result;
	}

	/**
	 * Copies the eleven indexed floats only; the copy's priority keeps its default of 0.
	 */
	public final AttributeExt copy() {
		AttributeExt result = new AttributeExt();
		result.maxSpeed = this.maxSpeed;
		result.curveSpeed = this.curveSpeed;
		result.accelerate = this.accelerate;
		result.missileHitChance = this.missileHitChance;
		result.nitroBonus = this.nitroBonus;
		result.scoreBonus = this.scoreBonus;
		result.shieldBonus = this.shieldBonus;
		result.lightningBonus = this.lightningBonus;
		result.goldBonus = this.goldBonus;
		result.boostWeight = this.boostWeight;
		result.missileWeight = this.missileWeight;
		return result;
	}

	/**
	 * Uses the same 0 to 10 index mapping as getAttribute; an index outside that range changes
	 * nothing.
	 */
	public final void setAttribute(int index, float value) {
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
			this.missileHitChance = value;
			break;
		case 4:
			this.nitroBonus = value;
			break;
		case 5:
			this.scoreBonus = value;
			break;
		case 6:
			this.shieldBonus = value;
			break;
		case 7:
			this.lightningBonus = value;
			break;
		case 8:
			this.goldBonus = value;
			break;
		case 9:
			this.boostWeight = value;
			break;
		case 10:
			this.missileWeight = value;
			break;
		}

	}

	@Override
	public final Object clone() {
		// Delegates to copy, so the clone also leaves priority at 0.
		return copy();
	}

	@Override
	public final String toString() {
		// Only the first three attributes are printed.
		return "AttributeExt [max_speed=" + maxSpeed + ", curve_speed="
				+ curveSpeed + ", accelerate=" + accelerate + "]";
	}

}
