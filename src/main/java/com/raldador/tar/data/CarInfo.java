/*
 * A per-car stats record loaded from an XDReader, with copy helpers that produce new instances.
 * copyUpTo also adds a leading run of the upgrade list into the speed fields. brakeForce takes
 * CarConfig.carControlOffset at construction, so it reflects whatever configuration was loaded
 * before the instance was created.
 */
package com.raldador.tar.data;

import java.util.ArrayList;

public final class CarInfo {
	public int carId;
	public String name;
	public int level;
	public String carName;
	public String objectName;
	public String texture;
	public float maxSpeed;
	public float accSpeed;
	public float control;
	public float speedAddition;
	public float scale;
	public float carWidth;
	public float carLength;
	public int slot = 0;
	public String tag = null;
	public float brakeForce = CarConfig.carControlOffset;
	public float offsetA = 0.0F;
	public float offsetB = 0.0F;
	public float offsetC = 0.0F;

	public AttributeExt attributes = null;

	public ArrayList upgrades = null;
	public float steerAngle = 0.69813174F;
	public float steerRatio = 1.2F;
	public float maxScale = 5.0F;
	
	public float driftStrength = 1F;

	public CarInfo() {}

	/**
	 * Reads fields in stored order. maxSpeed and speedAddition are divided by 3600 and accSpeed by
	 * 100, so a stored 360 becomes 0.1 and a stored 250 becomes 2.5.
	 */
	public CarInfo(XDReader xdReader) {
		this.carId = xdReader.readInt();
		this.name = xdReader.readString();
		this.level = xdReader.readInt();
		this.carName = xdReader.readString();
		this.objectName = xdReader.readString();
		this.texture = xdReader.readString();
		this.maxSpeed = xdReader.readFloat() / 3600.0f;
		this.accSpeed = xdReader.readFloat() / 100.0f;
		this.control = xdReader.readFloat();
		this.speedAddition = xdReader.readFloat() / 3600.0f;
		this.scale = xdReader.readFloat();
		this.carWidth = xdReader.readFloat();
		this.carLength = xdReader.readFloat();
		this.slot = xdReader.readInt();
		this.tag = xdReader.readString();
		this.offsetA = xdReader.readFloat();
		this.offsetB = xdReader.readFloat();
		this.offsetC = xdReader.readFloat();
	}

	/**
	 * Copies the loaded fields except tag. On the copy, tag, attributes and upgrades are null,
	 * brakeForce is read from CarConfig again, and the steering and drift fields keep their
	 * declared defaults.
	 */
	public final CarInfo copy() {
		CarInfo result = new CarInfo();
		result.carId = this.carId;
		result.name = this.name;
		result.level = this.level;
		result.carName = this.carName;
		result.objectName = this.objectName;
		result.texture = this.texture;
		result.maxSpeed = this.maxSpeed;
		result.accSpeed = this.accSpeed;
		result.control = this.control;
		result.speedAddition = this.speedAddition;
		result.scale = this.scale;
		result.carWidth = this.carWidth;
		result.carLength = this.carLength;
		result.slot = this.slot;
		result.offsetA = this.offsetA;
		result.offsetB = this.offsetB;
		result.offsetC = this.offsetC;

		return result;
	}

	public final CarInfo copyUpTo(int maxIndex) {
		CarInfo result = new CarInfo();
		result.carId = this.carId;
		result.name = this.name;
		result.level = this.level;
		result.carName = this.carName;
		result.objectName = this.objectName;
		result.texture = this.texture;
		result.maxSpeed = this.maxSpeed;
		result.accSpeed = this.accSpeed;
		result.speedAddition = this.speedAddition;

		// Adds upgrades 0 through maxIndex, unscaled, to the base values. For example, maxSpeed
		// 0.05 with two upgrades of 0.01 and maxIndex 1 gives 0.07. maxIndex -1 adds none, and
		// upgrades must be non-null with more than maxIndex entries.
		for (int i = 0; i <= maxIndex; i++) {
			AttributeExt attr = (AttributeExt) upgrades.get(i);
			result.maxSpeed += attr.maxSpeed;
			result.accSpeed += attr.accelerate;
			result.speedAddition += attr.curveSpeed;
		}

		result.control = this.control;
		result.scale = this.scale;
		result.carWidth = this.carWidth;
		result.carLength = this.carLength;
		result.slot = this.slot;
		result.offsetA = this.offsetA;
		result.offsetB = this.offsetB;
		result.offsetC = this.offsetC;

		// Attributes are copied field by field, so changing the result's attributes leaves this
		// instance untouched; the upgrade list itself is not carried over.
		if (this.attributes != null) {
			result.attributes = this.attributes.copy();
		}

		return result;
	}

	@Override
	public final Object clone() {
		return copy();
	}

	@Override
	public final String toString() {
		return "CarInfo [id=" + this.carId + ", name=" + this.name + ", level=" + this.level + ", "
				+ "carName=" + this.carName + ", object=" + this.objectName + ", "
				+ "texture=" + this.texture + ", "
				+ "maxSpeed=" + this.maxSpeed
				+ ", accSpeed=" + this.accSpeed + ", "
				+ "control=" + this.control + ", "
				+ "speedAddition=" + this.speedAddition + ", "
				+ "scale=" + this.scale + ", "
				+ "carWidth=" + this.carWidth + ", "
				+ "carLength=" + this.carLength
				+ "]";
	}
}
