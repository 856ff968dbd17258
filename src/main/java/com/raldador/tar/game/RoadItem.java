/*
 * A single item on the road. It keeps its own copy of a model and places it from a distance along
 * the road plus a sideways offset. It can also spin the model and test horizontal nearness to a
 * point.
 */
package com.raldador.tar.game;

import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

import speedbase.android.realbotou.com.RoadInfo;
import speedbase.android.realbotou.com.WayPoint;

public final class RoadItem
{
	private RoadItemManager manager;

	private SimpleVector position = new SimpleVector();
	private Object3D model;
	int wayPointIndex;
	private float distance;
	private float lateralOffset;
	private float radius;

	public RoadItem(RoadItemManager parent, Object3D model, int wayPointIndex, float distance, float lateralOffset)
	{
		manager = parent;
		// A copy lets each item be moved and rotated independently of the shared template.
		this.model = new Object3D(model);
		this.wayPointIndex = wayPointIndex;
		this.distance = distance;
		this.lateralOffset = lateralOffset;
		radius = 1.0F;
	}

	public final void placeOnRoad()
	{
		RoadInfo heightMap = manager.roadInfo;
		float height = heightMap.getForward(distance);
		WayPoint waypoint = heightMap.getLastWayPoint(distance);
		position.set(waypoint.posAside(height, lateralOffset));
		// Clearing first stops repeated placement from adding to an earlier translation or spin;
		// each call also adds the model to the manager's world.
		model.clearTranslation();
		model.clearRotation();
		model.translate(position);
		manager.world.addObject(model);
	}

	public final void spin(float rate)
	{
		// 240 degrees in radians, scaled by rate
		float rotation = 4.1887903F * rate;
		model.rotateY(rotation);
	}

	public final boolean isNear(SimpleVector other)
	{
		SimpleVector position = model.getTransformedCenter();
		SimpleVector flat1 = new SimpleVector(position.x, 0.0F, position.z);
		SimpleVector flat2 = new SimpleVector(other.x, 0.0F, other.z);
		// Distance on the X–Z plane only, ignoring height; with radius 1 the test passes below 2.4
		// units.
		float distance = flat1.distance(flat2);
		float threshold = radius + 1.4F;
		return distance < threshold;
	}
}
