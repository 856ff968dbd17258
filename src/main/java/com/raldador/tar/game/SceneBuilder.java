/*
 * Loads a level's scene into a jPCT World in one of three map formats, chosen by
 * levelInfo.mapVersion, and opens every resource through raw. loadScene first loads textures
 * (version 2 from a JSON list into resDefines, version 1 from a SubTexList plus derived "_adv" and
 * "_blur" files), then replaces the road items, then loads and textures the meshes for that
 * version. For versions 1 and 2 it records two texture names per object, keyed by hashCode, and
 * applyTextureSet later switches between them when boosting. Version-2 meshes named "light_" get
 * LightAnimators, which animateLights swings on each frame. clear removes the textures listed in
 * resDefines.
 */
package com.raldador.tar.game;

import android.util.Log;
import android.util.SparseArray;

import com.raldador.core.GameFlags;
import com.raldador.tar.ai2.GameUtils;
import com.raldador.tar.data.ConfigFileCache;
import com.raldador.tar.data.LevelInfo;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Loader;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;
import com.threed.jpct.World;
import com.threed.jpct.util.SkyBox;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import speedbase.android.realbotou.com.DebugLog;
import speedbase.android.realbotou.com.TerrainUtil;
import speedbase.android.realbotou.com.MapComponent;
import speedbase.android.realbotou.com.MapConfigElements.MCTerrainObj;
import speedbase.android.realbotou.com.RoadItemFactory;
import speedbase.android.realbotou.com.Scene;
import speedbase.android.realbotou.com.SubTex;
import speedbase.android.realbotou.com.SubTexList;

public final class SceneBuilder extends Scene {
    /**
     * Each row pairs an image file with a texture name, in the same layout as the rows of
     * resDefines.
     */
    public static final String[][] CITY_TEXTURES = {
        { "scene_tex_city_skybox.jpg",
                "skybox" }, { "scene_tex_city_road.jpg", // road
        "road" }, { "scene_tex_city_luya.jpg",
                "luya" }, { "scene_tex_city_terrain.jpg", // terrain
                "terrain" }, { "scene_tex_city_trans.png", // transparency
                "obj_trans" }, { "scene_tex_city_guanggaopai.jpg", "guanggaopai" }, { "scene_tex_city_opaque.jpg", // opaque
                "obj_opaque" } };
    public static final String[][] BEACH_TEXTURES = {
        { "scene_tex_beach_opaque.jpg", "obj_opaque" }, { "scene_tex_beach_road.jpg", // road
                "road" }, { "scene_tex_beach_skybox.jpg", "skybox" }, { "scene_tex_beach_terrain1.jpg", "terrain1" }, { "scene_tex_beach_terrain2.jpg", // terrain
                "terrain2" }, { "scene_tex_beach_terrain3.jpg", "terrain3" }, { "scene_tex_beach_trans1.png", // transparency
                "obj_trans1" }, { "scene_tex_beach_trans2.png", "obj_trans2" }, { "scene_tex_beach_trans1.png", // windmill
                "windmill" } };
    /**
     * Holds the objects whose textures applyTextureSet switches; it stays null until a version 1
     * or 2 load, and while it is null that method does nothing.
     */
    private ArrayList sceneObjects = null;
    /**
     * Pairs of image file and texture name read from "<mapPrefix>_res_define.txt" for version 2
     * maps. clear() removes no textures while it is null.
     */
    private String[][] resDefines = null;
    public Object3D object3D = null;
    public String skyTexName = null;

    /**
     * change *.png & *.jpg to *_blur.png & *_blur.jpg
     */
    private static String toBlurName(final String texName) {
        // The split is at the last dot, so "city.jpg" becomes "city_blur.jpg" and "a.b.png"
        // becomes "a.b_blur.png"; the name must contain a dot, or substring throws.
        final int p = texName.lastIndexOf('.');
        final String ext = texName.substring(p);
        return new StringBuilder(texName.substring(0, p)).append("_blur")
                .append(ext).toString();
    }

    /**
     * Load one texture
     * 
     * @param texName
     *            : name of the texture
     * @param texFile
     *            : texture filename opened through raw()
     * @param hasAlpha
     *            : whether the texture has alpha channel
     * @param fb
     *            : a frame buffer to pass to unloadTexture()
     */
    private void loadTexture(final String texName, final String texFile,
            final boolean hasAlpha, final FrameBuffer fb) {
        try {
            final TextureManager TM = TextureManager.getInstance();
            // A first load enables 4bpp and compresses the texture. A repeat load unloads the old
            // texture from fb and swaps in a new one under the same name, without those two calls.
            if (!TM.containsTexture(texName)) {
                final Texture texture = new Texture(raw(texFile), hasAlpha);
                texture.enable4bpp(true);
                texture.compress();
                TM.addTexture(texName, texture);
            } else {
                TM.unloadTexture(fb, TM.getTexture(texName));
                TM.replaceTexture(texName, new Texture(raw(texFile), hasAlpha));
            }
        } catch (final Exception e) {
            Log.e("TAR_TEXTURE", "Missing texture: " + texFile);
        }
    }

    /**
     * Both map an object's hashCode to a texture name: the boost set and the normal set used by
     * applyTextureSet.
     */
    private SparseArray boostTextureNames;
    private SparseArray normalTextureNames;

    @Override
    public final void clear() {
        super.clear();
        final TextureManager tManager = TextureManager.getInstance();
        if (resDefines == null) {
            return;
        }
        // Each removal is tried on its own, so one missing name does not stop the rest.
        synchronized (TextureManager.getInstance()) {
            for (final String[] resDefine : resDefines) {
                try {
                    tManager.removeTexture(resDefine[1]);
                } catch (final Exception e) {

                }
            }
        }
    }

    /**
     * Stays null until a version-2 load finds a "light_" mesh; it is created once and added to on
     * each such load.
     */
    private ArrayList lightAnimators = null;

    public final void loadScene(final LevelInfo levelInfo,
            final MapComponent mapComponent, final World world,
            final FrameBuffer buffer) {
        // set ambient light color
        world.setAmbientLight(mapComponent.ambientLightRed,
                mapComponent.ambientLightGreen, mapComponent.ambientLightBlue);

        final int mapVersion = levelInfo.mapVersion;
        final int mapId = levelInfo.mapId;
        if (mapVersion == 2) {
            final TextureManager TM = TextureManager.getInstance();
            // Cleared first, so a parse failure that happens before allocation leaves it null and
            // skips the texture loop.
            resDefines = null;
            final int[] len = new int[2];
            final String fileName = levelInfo.mapPrefix + "_res_define.txt";
            final String data = ConfigFileCache
                    .readStreamToString(raw(fileName));
            try {
                final JSONArray resDefineArray = new JSONArray(data);
                len[0] = resDefineArray.length();
                len[1] = 2;
                resDefines = new String[len[0]][len[1]];
                for (int i = 0; i < resDefineArray.length(); i++) {
                    final JSONObject jsonObject = resDefineArray
                            .getJSONObject(i);
                    resDefines[i][0] = jsonObject.getString("img");
                    resDefines[i][1] = jsonObject.getString("tex");
                }
            } catch (final Exception e) {
                e.printStackTrace();
                GameFlags.reset();
            }
            if (resDefines != null) {
                for (int i = 0; i < resDefines.length; i++) {
                    final String resImage = resDefines[i][0];
                    final String texName = resDefines[i][1];
                    // Only .png images are loaded with an alpha channel.
                    boolean hasTran = resImage.endsWith(".png");
                    try {
                        // unload old textures
                        if (TM.containsTexture(texName)) {
                            TM.unloadTexture(buffer, TM.getTexture(texName));
                            TM.removeTexture(texName);
                        }
                        // load new textures
                        Texture texture = null;
                        texture = new Texture(
                                GameUtils.openRawResource2(resImage), hasTran);
                        texture.enable4bpp(true);
                        texture.compress();
                        TM.addTexture(texName, texture);
                    } catch (final Exception e) {
                        Log.d("TAR_TEXTURE", "加载纹理" + resImage + "失败了");
                    }

                    // Any texture name containing "skybox" becomes the sky texture; if several
                    // match, the last one wins.
                    if (texName.indexOf("skybox") != -1) {
                        skyTexName = texName;
                    }

                }
            }
        } else if (mapVersion == 1) {
            // Version 1 loads SCENE_TEX and its blur copy, then four "_adv" pairs named from the
            // file's prefix; for example, "city.jpg" gives "city_adv_terrain.jpg" and
            // "city_adv_terrain_blur.jpg".
            subTexList = new SubTexList(raw(mapComponent.sceneTexInfo));

            // ////////////////////////////////////////////
            // basic textures
            // /////////////////////////////////////////////
            loadTexture("SCENE_TEX", subTexList.texFilename, false, buffer);
            final String texFile = subTexList.texFilename;
            final String prefix = texFile.substring(0, texFile
                    .lastIndexOf('.'));
            loadTexture("SCENE_TEX_BLUR", toBlurName(subTexList.texFilename),
                    false, buffer);// blur

            // /////////////////////////////////////////////
            // advanced textures
            // /////////////////////////////////////////////
            String filename;
            String blurname;
            // adv terrain
            filename = prefix + "_adv_terrain.jpg";
            blurname = toBlurName(filename);
            loadTexture("SCENE_TEX_ADV_TERRAIN", filename, false, buffer);
            loadTexture("SCENE_TEX_ADV_TERRAIN_BLUR", blurname, false, buffer);

            // adv skybox
            skyTexName = "SCENE_TEX_ADV_SKYBOX";
            filename = prefix + "_adv_skybox.jpg";
            blurname = toBlurName(filename);
            loadTexture("SCENE_TEX_ADV_SKYBOX", filename, false, buffer);
            loadTexture("SCENE_TEX_ADV_SKYBOX_BLUR", blurname, false, buffer);

            // adv transparent
            filename = prefix + "_adv_trans.png";
            blurname = toBlurName(filename);
            loadTexture("SCENE_TEX_ADV_TRANS", filename, true, buffer);
            loadTexture("SCENE_TEX_ADV_TRANS_BLUR", blurname, true, buffer);

            // adv opaque
            filename = prefix + "_adv_opaque.jpg";
            blurname = toBlurName(filename);
            loadTexture("SCENE_TEX_ADV_OPAQUE", filename, false, buffer);
            loadTexture("SCENE_TEX_ADV_OPAQUE_BLUR", blurname, false, buffer);
        }

        // Road items from a previous load are cleaned out of the world before a new factory places
        // this level's items.
        level = mapComponent.level;
        roadInfo = mapComponent.roadInfo;
        if (level != null) {
            if (roadItemFactory != null) {
                roadItemFactory.clean(world);
            }
            roadItemFactory = new RoadItemFactory(level);
            roadItemFactory.place(world, this);
        }

        // Each mesh from "<mapPrefix>.obj" takes the first resDefines texture name that prefixes
        // its lower-cased name; this loop needs resDefines to be non-null.
        if (levelInfo.mapVersion == 2) {
            sceneObjects = new ArrayList();
            boostTextureNames = new SparseArray();
            normalTextureNames = new SparseArray();
            Object3D[] objs = Loader.loadOBJ(GameUtils
                    .openRawResource2(levelInfo.mapPrefix + ".obj"), null,
                    1f);
            for (int i = 0; i < objs.length; i++) {
                final Object3D obj = objs[i];
                final String objName = obj.getName().toLowerCase();
                String texName = null;
                String texBlur = null;
                boolean hasTran = false;
                for (int j = 0; j < resDefines.length; j++) {
                    if (objName.startsWith(resDefines[j][1])) {
                        texName = resDefines[j][1];
                        hasTran = resDefines[j][0].endsWith(".png");
                        // Both names are the same here, so for version-2 objects applyTextureSet
                        // sets the same texture whether boosting or not.
                        texBlur = texName;
                        break;
                    }
                }
                if (texBlur != null) {
                    obj.setTexture(texBlur);
                    if (hasTran) {
                        obj.setTransparency(255);
                    }

                    obj.compile();
                    obj.strip();
                    obj.build();
                    // The "low_" test uses the name as given, not lower-cased; such objects are
                    // left out of the world on small screens but are still recorded for texture
                    // switching.
                    if (!obj.getName().startsWith("low_")
                            || !GameFlags.isSmallScreen) {
                        world.addObject(obj);
                    }
                    sceneObjects.add(obj);
                    boostTextureNames.put(obj.hashCode(), texName);
                    normalTextureNames.put(obj.hashCode(), texBlur);

                    if (objName.startsWith("weilan")) {
                        GameFlags.release();
                        // Turning culling off draws both faces of these meshes.
                        obj.setCulling(false);
                    }
                    if (objName.startsWith("light_")) {
                        if (lightAnimators == null) {
                            lightAnimators = new ArrayList();
                        }
                        LightAnimator animator = null;
                        // The angles are radians: "light_1" meshes start at speed -π/3 and swing
                        // between -π/4 and π/12, and every other light starts at +π/3 between
                        // -π/12 and π/4.
                        if (objName.startsWith("light_1")) {
                            animator = new LightAnimator(SceneBuilder.this,
                                    obj, -1.0471976f, -0.7853982f, 0.2617994f);
                        } else {
                            animator = new LightAnimator(SceneBuilder.this,
                                    obj, 1.0471976f, -0.2617994f, 0.7853982f);
                        }
                        lightAnimators.add(animator);
                    }
                }
            }
            if (lightAnimators != null) {
                for (int i = 0; i < lightAnimators.size(); i++) {
                    LightAnimator animator = (LightAnimator) lightAnimators
                            .get(i);
                    // raise the rotation pivot of each light mesh
                    final SimpleVector center = animator.mesh
                            .getRotationPivot();
                    // The pivot is raised by 20.5 on the Y axis, and each later rotateX turns the
                    // mesh about that point.
                    center.add(new SimpleVector(0f, 20.5f, 0f));
                    animator.mesh.setRotationPivot(center);
                }
            }
        } else if (levelInfo.mapVersion == 0) {
            // ////////////////////////////////////////////
            // Load the terrain
            // /////////////////////////////////////////////
            final int count = mapComponent.terrain.size();
            if (count > 0) {
                Object3D tmp[] = new Object3D[count];
                for (int i = 0; i < count; i++) {
                    final MCTerrainObj ti = (MCTerrainObj) mapComponent.terrain
                            .get(i);
                    tmp[i] = Loader.loadSerializedObject(raw(ti.mesh));
                    tmp[i].setTexture("SCENE_TEX_NAME");
                    TerrainUtil.tileTexture(tmp[i], (SubTex) subTexList
                            .get(ti.tex), ti.tileFactor);
                }
                terrainObj = Object3D.mergeAll(tmp);
                terrainObj.setCollisionMode(Object3D.COLLISION_CHECK_OTHERS);
                terrainObj.translate(0, mapComponent.terrainDown, 0);
                terrainObj.compile();
                terrainObj.strip();
                world.addObject(terrainObj);
            }

            // ////////////////////////////////////////////
            // Load the skybox
            // /////////////////////////////////////////////
            if (mapComponent.skyTex != null) {
                addTexture(mapComponent.skyTex, mapComponent.skyTex, buffer);
                addTexture(mapComponent.farlandTex, mapComponent.farlandTex,
                        buffer);
                // The first four faces, the sides, use farlandTex, and the last two use skyTex,
                // with a box size of 1000.
                sky = new SkyBox(mapComponent.farlandTex,
                        mapComponent.farlandTex, mapComponent.farlandTex,
                        mapComponent.farlandTex, mapComponent.skyTex,
                        mapComponent.skyTex, 1000f);
            }

            // ////////////////////////////////////////////
            // Load the scene
            // /////////////////////////////////////////////
            if (mapComponent.sceneMesh != null && subTexList.texFilename != null) {
                InputStream in = raw(new StringBuilder(levelInfo.mapPrefix)
                        .append("_scene_obj.ser").toString());
                // A null stream is only logged; loading still goes ahead with it.
                if (in == null) {
                    DebugLog.log("!!!!!!!!!!! null scene mesh");
                }
                sceneObjs = Loader.loadSerializedObjectArray(in);
                for (Object3D obj : sceneObjs) {
                    obj.setTexture("SCENE_TEX_NAME");
                    obj.setCulling(false);
                    obj.setTransparency(255);
                    obj.compile();
                    obj.strip();
                    world.addObject(obj);
                }
            }

            // ////////////////////////////////////////////
            // Load the road scene
            // /////////////////////////////////////////////
            if (mapComponent.sceneRoadMesh != null
                    && subTexList.texFilename != null) {
                roadObjs = Loader.loadSerializedObjectArray(raw(new StringBuilder(levelInfo.mapPrefix).append("_road_obj.ser").toString()));
                for (Object3D obj : roadObjs) {
                    obj.setTexture("SCENE_TEX_NAME");
                    obj.setCulling(false);
                    obj.compile();
                    obj.strip();
                    world.addObject(obj);
                }
            }
        } else if (levelInfo.mapVersion == 1) {
            /*
             * Map version 1 !!!!!!
             */
            this.sceneObjects = new ArrayList();
            boostTextureNames = new SparseArray();
            normalTextureNames = new SparseArray();
            Object3D[] tmp = Loader.loadOBJ(GameUtils
                    .openRawResource2(levelInfo.mapPrefix + "_adv_scene.obj"), null,
                    1f);
            for (int i = 0; i < tmp.length; i++) {
                Object3D obj = tmp[i];
                String texName = null;
                String texBlur = null;
                String objName = obj.getName().toLowerCase();
                if (objName.startsWith("terrain")) { // terrain
                    texName = "SCENE_TEX_ADV_TERRAIN";
                    texBlur = "SCENE_TEX_ADV_TERRAIN_BLUR";
                } else if (objName.startsWith("skybox")) { // skybox
                    texName = "SCENE_TEX_ADV_SKYBOX";
                    texBlur = "SCENE_TEX_ADV_SKYBOX_BLUR";
                } else if (objName.startsWith("obj_trans")) { // transparency
                    texName = "SCENE_TEX_ADV_TRANS";
                    texBlur = "SCENE_TEX_ADV_TRANS_BLUR";
                    obj.setTransparency(255);
                } else if (objName.startsWith("obj_opaque")) { // opaque
                    texName = "SCENE_TEX_ADV_OPAQUE";
                    texBlur = "SCENE_TEX_ADV_OPAQUE_BLUR";
                }

                if (texName != null) {
                    obj.setTexture(texName);
                    obj.compile();
                    obj.strip();
                    obj.build();
                    world.addObject(obj);
                    sceneObjects.add(obj);
                    // Unlike version 2, the blur texture is the boost choice here, so boosting
                    // visibly switches these objects to the "_BLUR" textures.
                    boostTextureNames.put(obj.hashCode(), texBlur);
                    normalTextureNames.put(obj.hashCode(), texName);
                }
            }

            if (mapComponent.sceneRoadMesh != null
                    && subTexList.texFilename != null) {
                roadObjs = Loader
                        .loadSerializedObjectArray(raw(new StringBuilder(levelInfo.mapPrefix).append(
                                "_road_obj.ser").toString()));

                for (Object3D obj : roadObjs) {
                    // Road objects use SCENE_TEX normally and switch to SCENE_TEX_BLUR while
                    // boosting.
                    obj.setTexture("SCENE_TEX");
                    obj.setCulling(false);
                    obj.compile();
                    obj.strip();
                    world.addObject(obj);
                    sceneObjects.add(obj);
                    boostTextureNames.put(obj.hashCode(), "SCENE_TEX_BLUR");
                    normalTextureNames.put(obj.hashCode(), "SCENE_TEX");
                }
            }
        }
    }

    /**
     * While boosting it applies the names in boostTextureNames, otherwise those in
     * normalTextureNames.
     * Objects are looked up by hashCode, matching how loadScene stored them.
     */
    public final void applyTextureSet(final boolean boosting) {
        if (sceneObjects != null) {
            for (int i = 0; i < sceneObjects.size(); i++) {
                Object3D obj = (Object3D) sceneObjects.get(i);
                int hash = obj.hashCode();
                if (boosting) {
                    // An object missing from the map gets a null name from SparseArray.get.
                    obj.setTexture((String) boostTextureNames.get(hash));
                } else {
                    obj.setTexture((String) normalTextureNames.get(hash));
                }
            }
        }
    }

    public final void animateLights(final float dt) {
        if (lightAnimators == null) {
            return;
        }
        for (int i = 0; i < lightAnimators.size(); i++) {
            LightAnimator animator = (LightAnimator) lightAnimators.get(i);
            // Each step adds speed times direction times dt. clearRotation followed by rotateX
            // makes the rotation absolute rather than cumulative.
            animator.angle += animator.speed * animator.direction * dt;
            animator.mesh.clearRotation();
            animator.mesh.rotateX(animator.angle);
            // The angle may overshoot a limit by one step before turning. For example, at speed
            // π/3 with dt 0.1, going from 0.733 to 0.838 passes π/4 (0.785), so direction flips
            // and the next frame moves back.
            if (animator.angle < animator.minAngle
                    || animator.angle > animator.maxAngle) {
                animator.direction *= -1;
            }
        }
    }

    @Override
    public final InputStream raw(final String name) {
        // Every scene resource, including those opened by the base Scene through raw, comes from
        // GameUtils.openRawResource2.
        return GameUtils.openRawResource2(name);
    }
}
