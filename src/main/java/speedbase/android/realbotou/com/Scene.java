/*
 * Loads and owns one level's rendered content and road data for a jPCT World. load sets ambient
 * light, registers the scene texture atlas from a SubTexList, merges terrain meshes into one
 * collidable object and builds a sky box. It then loads road and scenery meshes and lets a
 * RoadItemFactory place road items on roadInfo. clear releases these objects. Every file is opened
 * through raw, which takes a plain file path.
 */
package speedbase.android.realbotou.com;

import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Loader;
import com.threed.jpct.Logger;
import com.threed.jpct.Object3D;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;
import com.threed.jpct.World;
import com.threed.jpct.util.SkyBox;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import speedbase.android.realbotou.com.MapConfigElements.MCTerrainObj;

public class Scene {
	
	/**
	 * Global texture name of the atlas shared by terrain, road and scenery objects.
	 */
	protected static final String sceneTexName = "SCENE_TEX_NAME";

	public RoadInfo roadInfo = null;
	protected Object3D terrainObj = null;
	protected Object3D[] sceneObjs = null;
	protected Object3D[] roadObjs = null;
	protected SkyBox sky = null;
	public SubTexList subTexList = null;
	public LevelData level = null;
        
        /**
         * Kept across loads so the next load can take the previous level's items out of the world.
         */
        protected RoadItemFactory roadItemFactory;

	public Scene() {
            roadItemFactory = null;
	}
 
	/**
	 * Registers a texture under texName from texFileName. If the name is already taken, the old
	 * texture is unloaded from the given FrameBuffer and replaced under the same name. A missing
	 * file is swallowed and leaves the manager unchanged.
	 */
	public void addTexture(String texName,String texFileName,FrameBuffer bufferObj) {

		TextureManager texMngr = TextureManager.getInstance();
		try {
                    if (!texMngr.containsTexture(texName)) {
                        texMngr.addTexture(texName, new Texture(raw(texFileName),true));
                    } else {
                        texMngr.unloadTexture(bufferObj, texMngr.getTexture(texName));
                        texMngr.replaceTexture(texName, new Texture(raw(texFileName),true));
                    }
		} catch (FileNotFoundException e) {}
                
	}

	/**
	 * Nulls roadInfo and releases terrain, sky, sub-texture list and mesh objects. level and
	 * roadItemFactory are left as they are.
	 */
	public void clear() {

		roadInfo = null;
		
		if (terrainObj != null) {
			terrainObj.clearObject();
			terrainObj = null;
		}
                
		if (sky != null) {
			sky.dispose();
		}
                
		if (subTexList != null) {
			subTexList.clear();
		}
                
		if (sceneObjs != null) {
                    for (Object3D so : sceneObjs) {
                            so.clearObject();
                    }
                    sceneObjs = null;
		}
                
                if (roadObjs != null) {
                    for (Object3D so : roadObjs) {
                            so.clearObject();
                    }
                    roadObjs = null;
		}
                
        }

	public Object3D[]  getRoadObjs () {
		return roadObjs;
	}
	
	public Object3D[] getSceneObjs() {
		return sceneObjs;
	}

	public SkyBox getSky() {
		return sky;
	}

	public Object3D getTerrain() {
		return terrainObj;
	}

	public void load(MapComponent mapComponent, World world,FrameBuffer bufferObj) throws FileNotFoundException {
		load(mapComponent, world, bufferObj, false);
	}
	
	public void load(MapComponent mapComponent, World world,FrameBuffer bufferObj,boolean mipmap) throws FileNotFoundException {
		
		int set;
		  
		world.setAmbientLight(mapComponent.ambientLightRed, mapComponent.ambientLightGreen, mapComponent.ambientLightBlue);

		// Read first, because its texFilename names the atlas file that every mesh below is
		// textured with.
		subTexList = new SubTexList(raw(mapComponent.sceneTexInfo));
                
                addTexture(sceneTexName, subTexList.texFilename,bufferObj);

		set = mapComponent.terrain.size();
		
		if (set > 0) {
			Object3D objs[] = new Object3D[(int)set];
			
			// Each piece gets the shared atlas, then tileTexture with the sub-texture picked by
			// terrain.tex and the piece's tile factor. The pieces are merged into one object
			// afterwards. With no terrain entries, terrainObj keeps its previous value.
			for (int i = 0; i < set; i++) {
				MCTerrainObj terrain = (MCTerrainObj)mapComponent.terrain.get(i);
				objs[i] = Loader.loadSerializedObject(raw(terrain.mesh));
				objs[i].setTexture(sceneTexName);
				TerrainUtil.tileTexture(objs[i], (SubTex)subTexList.get(terrain.tex),terrain.tileFactor);
			}
			
			terrainObj = Object3D.mergeAll(objs);
			terrainObj.setCollisionMode(1);
			
			// Shifts the merged terrain by terrainDown along y.
			terrainObj.translate(0,mapComponent.terrainDown, 0);
			terrainObj.compile();
			terrainObj.strip();
			
			world.addObject(terrainObj);
		}
		
		// farlandTex is used for four faces and skyTex for two; each is registered under its own
		// file name.
		if (mapComponent.skyTex != null) {

			addTexture(mapComponent.skyTex,mapComponent.skyTex,bufferObj);
			addTexture(mapComponent.farlandTex,mapComponent.farlandTex,bufferObj);

			sky = new SkyBox(
					mapComponent.farlandTex,
					mapComponent.farlandTex,
					mapComponent.farlandTex,
					mapComponent.farlandTex,
					mapComponent.skyTex,
					mapComponent.skyTex,
					1000
					);

		}

		roadInfo = mapComponent.roadInfo;

		// Without road data, road meshes, scenery and road items are all skipped.
		if (roadInfo == null) {
			DebugLog.log("empty roadinfo");
		} else {

			// Meshes load only when the atlas has a file name, since they are textured with it.
			if (mapComponent.sceneRoadMesh != null && subTexList.texFilename != null) {

				roadObjs = Loader.loadSerializedObjectArray(raw(mapComponent.sceneRoadMesh));
                                
                                for (Object3D object : roadObjs) {
                                	object.setTexture(sceneTexName);
                                	object.setCulling(Object3D.CULLING_DISABLED);
                                	object.compile();
                                	object.strip();
                                	world.addObject(object);
                                }
                               
			}
			
			if (mapComponent.sceneMesh != null && subTexList.texFilename != null) {

                                if (raw(mapComponent.sceneMesh) == null) {
                                    DebugLog.log("!!!!!!!!!!! null scene mesh");
                                }
                                sceneObjs = Loader.loadSerializedObjectArray(raw(mapComponent.sceneMesh));
                                
                                for (Object3D object : sceneObjs) {
                                	object.setTexture(sceneTexName);
                                	object.setCulling(Object3D.CULLING_DISABLED);
                                	object.setTransparency(255);
                                	object.compile();
                                	object.strip();
                                	world.addObject(object);
                                }
                                
			}
                        
                        // place reads this scene's roadInfo, set above. The previous factory's
                        // objects are removed from the world first.
                        level = mapComponent.level;
                        if (level != null) {
                            if (roadItemFactory != null) {
                                roadItemFactory.clean(world);
                            }
                            roadItemFactory = new RoadItemFactory(level);
                            roadItemFactory.place(world, this);
                        } else {
                            Logger.log("!!!!!!! Level null ");
                        }
		}
	}

	/**
	 * Opens the path as a FileInputStream; the caller owns the stream.
	 */
	public InputStream raw(String path) throws FileNotFoundException {
		return new FileInputStream(path);
	}

	public void setRoadObjs(Object3D[]  roadObjs) {
		this.roadObjs = roadObjs;
	}


	public void setSceneObjs(Object3D[] sceneObjs) {
		this.sceneObjs = sceneObjs;
	}

	public void setSky(SkyBox sky) {
		this.sky = sky;
	}

	public void setTerrain(Object3D terrainObj) {
		this.terrainObj = terrainObj;
	}
	
}
