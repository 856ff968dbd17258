/*
 * Owns all road items of one world. It loads the shared texture and cube model once, creates items
 * from specs, spins them each frame and finds which item lies near a given model.
 */
package com.raldador.tar.game;

import com.raldador.tar.ai2.GameUtils;
import com.threed.jpct.Loader;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;
import com.threed.jpct.World;

import java.util.ArrayList;

import speedbase.android.realbotou.com.RoadInfo;

public final class RoadItemManager
{

	World world;
	RoadInfo roadInfo;

	private Object3D template = null;
	private ArrayList items;
	
	public RoadItemManager(RoadInfo height_map, World world)
	{
		roadInfo = height_map;
		this.world = world;
		items = new ArrayList();
		loadAssets();
	}

	private void loadAssets()
	{
		TextureManager texman = TextureManager.getInstance();
		// The texture is registered globally by name, so a later manager reuses it instead of
		// loading it again.
		if (!texman.containsTexture("road_item_tex.jpg"))
		{
			Texture texture = new Texture(GameUtils.openRawResource2("road_item_tex.jpg"));
			texman.addTexture("road_item_tex.jpg", texture);
		}
		// The first object whose lower-cased name starts with road_item_cube becomes the template;
		// template stays null if none matches.
		for (Object3D x: Loader.loadOBJ(GameUtils.openRawResource2("road_item_cube.obj"), null, 1)) {
			if (!x.getName().toLowerCase().startsWith("road_item_cube"))
			 	continue;
			x.setTexture("road_item_tex.jpg");
			x.compile();
			x.strip();
			x.build();
			template = x;
			break;
		}
	}

	public final int getRoadIndex(Object3D model)
	{
		int result = 0;
		SimpleVector pos = model.getTransformedCenter();
		for (int i = 0; i < items.size(); ++i)
		{
			RoadItem item = (RoadItem)items.get(i);
			if (!item.isNear(pos))
				continue;
			// The first near item in list order wins; 0 is returned when none is near.
			result = item.wayPointIndex - 0x1000;
			break;
		}
		return result;
	}

	public final void rotateItems(float deltaTime)
	{
		for (int i = 0; i < items.size(); ++i)
			((RoadItem)items.get(i)).spin(deltaTime);
	}

	public final void createItems(ArrayList items)
	{
		if (items != null)
		{
			for (int i = 0; i < items.size(); ++i)
			{
				RoadItemSpec spec = (RoadItemSpec)items.get(i);
				float width = roadInfo.roadWidth;
				// widthFactor is a fraction of the road width, so 0.25 on an 8 wide road gives a 2
				// unit offset from the center.
				float offsetFromCenter = spec.widthFactor * width;
				RoadItem item = new RoadItem(this, template, spec.wayPointIndex, spec.distance, offsetFromCenter);
				// Adds to the field this.items, since the parameter of the same name holds the
				// specs.
				this.items.add(item);
				item.placeOnRoad();
			}
		}
	}
}
