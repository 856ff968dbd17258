/*
 * Plain data for one item to create: waypoint index, distance along the road and width fraction.
 */
package com.raldador.tar.game;

public final class RoadItemSpec
{
	public int wayPointIndex;
	public float distance;
	public float widthFactor;

	public RoadItemSpec(int waypoint_index, float distance, float relative_x)
	{
		wayPointIndex = waypoint_index;
		this.distance = distance;
		widthFactor = relative_x;
	}
}
