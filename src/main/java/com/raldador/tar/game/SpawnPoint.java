/*
 * One scheduled event read from an XD table: a distance picked at random within a stored range,
 * and one lane value picked from a stored bit mask. Instances sort by distance.
 */
package com.raldador.tar.game;

import com.raldador.tar.ai2.GameUtils;
import com.raldador.tar.data.XDReader;

import java.util.ArrayList;

public final class SpawnPoint implements Comparable {
	/**
	 * A scratch list shared by all instances and cleared on each construction.
	 */
	private static ArrayList laneOptions = new ArrayList(3);

	public float distance = -1f;
	public int lane = 0;


	public SpawnPoint(XDReader xdReader) {
		// The first field is read only to move past it.
		xdReader.readInt();
		float distanceFrom = xdReader.readFloat();
		float distanceTo = xdReader.readFloat();
		int laneOptions = xdReader.readInt();


		distance = GameUtils.randomFloat(distanceFrom, distanceTo);

		SpawnPoint.laneOptions.clear();
		// Bits 0 to 2 become lane values 1, 2 and 4, e.g. mask 5 offers 1 and 4.
		for (int i = 0; i < 3; i++) {
			if ((1 << i & laneOptions) > 0)
				SpawnPoint.laneOptions.add(Integer.valueOf(1 << i));
		}

		this.lane = ((Integer) SpawnPoint.laneOptions.get(GameUtils
					.randomInt(0, SpawnPoint.laneOptions.size()))).intValue();

	}

	@Override
	public final int compareTo(Object o) {
		SpawnPoint other = (SpawnPoint) o;
		return Float.compare(distance, other.distance);
	}
}
