/*
 * Loads car meshes into a single shared list of CarModel entries, appended in load order. Each
 * loadModel call reads the mesh, registers its texture once, adds a flat shadow quad, sorts the
 * mesh parts into the CarModel by name prefix, and reloads the shared header mesh that cloneHeader
 * copies.
 */
package com.raldador.tar.ai2;

import com.raldador.core.GameFlags;
import com.raldador.tar.data.CarInfo;
import com.raldador.tar.data.GameDataManager;
import com.threed.jpct.Loader;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;

import java.util.ArrayList;

public final class CarModels {
	
	private static CarModels instance = null;
	
	private int unused = 0;
	
	private Object3D header = null;
	private boolean loaded = false;
	
	public ArrayList<CarModel> models;
	
	private CarModels() {
		models = new ArrayList<CarModel>();
	}
	
	public static CarModels getInstance() {
		if (instance == null)
			instance = new CarModels();
		return instance;
	}
	
	public final CarModel getModel(int carNumber) {
		// Indices at or past the number of loaded models reset the game flags and yield null.
		if (models == null || carNumber >= models.size()) {
			GameFlags.reset();
			return null;
		}
		return models.get(carNumber);
	}
	
	public final void loadModel(TextureManager tManager, int carNumber) {
		
		// The new model is appended, so its getModel index equals carNumber only when cars load in
		// order from zero.
		CarInfo car = (CarInfo) GameDataManager.getInstance().cars.get(carNumber);
		
		float modelScale = car.scale;
		Object3D[] model = null;
		
		// .ser names load a serialized object array; others parse as OBJ at scale 1.
		if (car.objectName.endsWith(".ser"))
			model = Loader.loadSerializedObjectArray(GameUtils.openRawResource2(car.objectName));
		else
			model = Loader.loadOBJ(GameUtils.openRawResource2(car.objectName), null, 1);
		
		Texture t;
		// Registered only on first use of the name; later cars with this texture reuse it.
		if (!tManager.containsTexture(car.texture)) {
			t = new Texture(GameUtils.openRawResource2(car.texture));
			t.enable4bpp(true);
			tManager.addTexture(car.texture, t);
		}
		
		for (int i = 0; i < model.length; i++) {
			model[i].setTexture(car.texture);
			model[i].strip();
			model[i].build();
		}
		
		// A 4.4 by 6.8 rectangle at y 0, split into two triangles textured edge to edge.
		SimpleVector v1 = new SimpleVector(-2.2f, 0, 3.4f);
		SimpleVector v2 = new SimpleVector(-2.2f, 0, -3.4f);
		SimpleVector v3 = new SimpleVector(2.2f, 0, -3.4f);
		SimpleVector v4 = new SimpleVector(2.2f, 0, 3.4f);
		
		Object3D shadow = new Object3D(2);
		shadow.addTriangle(v4, 1, 0, v1, 0, 0, v2, 0, 1);
		shadow.addTriangle(v4, 1, 0, v2, 0, 1, v3, 1, 1);
		shadow.setTexture("CarViewShadow");
		shadow.setTransparency(255);
		shadow.build();
		
		CarModel carModel = new CarModel();
		
		for (int i = 0; i < model.length; i++) {
			// Names are matched in lower case by prefix, and the specific front-wheel prefixes are
			// tested before plain car_wheel_front, which would also match them.
			if (model[i].getName().toLowerCase().startsWith("cat_body")) {
				carModel.body = model[i];
				carModel.body.setScale(modelScale);
			}
			else if (model[i].getName().toLowerCase().startsWith("car_wheel_front_r")) {
				carModel.wheelFrontRight = model[i];
			}
			else if (model[i].getName().toLowerCase().startsWith("car_wheel_front_l")) {
				carModel.wheelFrontLeft = model[i];
			}
			else if (model[i].getName().toLowerCase().startsWith("car_wheel_rear")) {
				carModel.wheelRear = model[i];
			}else if (model[i].getName().toLowerCase().startsWith("car_body")) {
				carModel.body = model[i];
				carModel.body.setScale(modelScale);
			}else if (model[i].getName().toLowerCase().startsWith("car_wheel_front")) {
				carModel.wheelFront = model[i];
			}
		}
		
		carModel.shadow = shadow;
		models.add(carModel);
		// Reloaded at scale 0.8 on every call, replacing the previous header; cloneHeader needs at
		// least one load first.
		model = Loader.loadOBJ(GameUtils.openRawResource2("game_header"), null, 0.8f);
		if (model.length != 0) {
			Object3D head = model[0];
			if (head.getName().toLowerCase().startsWith("game_touxiang")) {
				
			}
			header = head;
			this.header.compile();
			header.strip();
			header.build();
		}
	}
	
	public final Object3D cloneHeader() {
		return header.cloneObject();
	}
	
	public final boolean isLoaded() {
		return loaded;
	}

	public final void setLoaded() {
		loaded = true;
	}
}
