/*
 * Shows the garage and the car selection in 3D. The constructor reads garage_define.txt into
 * garageDefs, loads those textures, and keeps only the garage.obj meshes whose names match a
 * prefix. It then builds one hidden CarModel per carOrder entry and registers for CarView3D_TOUCH
 * messages. updateCamera places the camera from cameraPos, which holds an angle in degrees, a
 * height and a distance. setFlipped starts a timed move of cameraPos that CarRenderer advances
 * each frame, and touches while flipped set carRotation, which the renderer applies to the
 * selected car.
 */
package com.raldador.tar.game;

import android.opengl.GLSurfaceView;
import android.os.Message;
import android.util.Log;

import com.raldador.core.GameFlags;
import com.raldador.core.MessageDispatcher;
import com.raldador.core.MessageListener;
import com.raldador.tar.ai2.CarModels;
import com.raldador.tar.ai2.GameUtils;
import com.raldador.tar.app.HomeActivity;
import com.raldador.tar.data.CarInfo;
import com.raldador.tar.data.ConfigFileCache;
import com.raldador.tar.data.GameDataManager;
import com.raldador.tar.effect.CameraController;
import com.threed.jpct.Loader;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;
import com.threed.jpct.World;
import com.threed.jpct.util.MemoryHelper;

import app.ui.scroll.TouchEvent;

import java.lang.reflect.Array;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CarView3D extends GLSurfaceView implements MessageListener {
    /**
     * Shared by all instances and filled once as 0..n-1; list position i shows car carOrder[i].
     */
    private static int[] carOrder = null;
    boolean flipped;
    private HomeActivity activity;
    private CarRenderer renderer;
    private boolean unusedFlag;
    ArrayList cars;
    SimpleVector carOffset;
    private SimpleVector homePos;
    int selected;
    CameraController camera;
    private SimpleVector flippedPos;
    float carRotation;
    private float touchDelta;
    float animTime;
    float animDuration;
    SimpleVector fromPos;
    SimpleVector cameraPos;
    SimpleVector toPos;
    boolean running;
    World world;
    private Object3D garageRoot;
    boolean skipFirstFrame;
    float touchStartX;
    /**
     * One row per garage_define.txt entry: [0] is the texture file ("img") and [1] is a prefix
     * compared with lowercased OBJ mesh names ("tex").
     */
    public static String[][] garageDefs = null;

    public CarView3D(HomeActivity act) {
        super(act);
        this.garageRoot = null;
        this.world = null;
        this.camera = null;
        this.skipFirstFrame = true;
        this.running = true;
        this.renderer = null;
        this.cars = null;
        this.selected = -1;
        this.unusedFlag = false;
        this.flipped = false;
        this.cameraPos = new SimpleVector();
        this.animTime = -1.0f;
        this.animDuration = 0.5f;
        this.fromPos = new SimpleVector();
        this.toPos = new SimpleVector();
        this.touchStartX = -1.0f;
        this.touchDelta = -1.0f;
        this.carRotation = -0.08726647f;
        this.carOffset = new SimpleVector(0.0f, -0.2f, 0.95f);
        this.activity = act;
        int i = 0;
        String s = ConfigFileCache.readStreamToString(GameUtils.openRawResource2("garage_define.txt"));
        try {
            JSONArray jarr = new JSONArray(s);
            // Creates a String[length][2] array.
            garageDefs = (String[][]) Array.newInstance(String.class, new int[]{jarr.length(), 2});
            while (true) {
                int i2 = i;
                if (i2 < jarr.length()) {
                    JSONObject jb = jarr.getJSONObject(i2);
                    garageDefs[i2][0] = jb.getString("img");
                    garageDefs[i2][1] = jb.getString("tex");
                    i = i2 + 1;
                } else {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Built once per process from the number of cars in GameDataManager; later views reuse it.
        if (carOrder == null) {
            carOrder = new int[GameDataManager.getInstance().cars.size()];
            for (int i3 = 0; i3 < carOrder.length; i3++) {
                carOrder[i3] = i3;
            }
        }
        setEGLConfigChooser(new ConfigChooser(this));
        this.renderer = new CarRenderer(this);
        setRenderer(this.renderer);
        this.world = new World();
        this.world.setAmbientLight(255, 255, 255);
        // In updateCamera terms, homePos is -80°, height -0.3, distance 6.2; flippedPos is -22° at
        // the same distance.
        this.homePos = new SimpleVector(-80.0f, -0.3f, 6.2f);
        this.flippedPos = new SimpleVector(-22.0f, -0.8f, 6.2f);
        this.camera = new CameraController(this.world);
        this.camera.getCamera().setFOV(1.5f);
        this.cameraPos.set(this.homePos);
        updateCamera();
        TextureManager tmm = TextureManager.getInstance();
        for (int i4 = 0; i4 < garageDefs.length; i4++) {
            String tn = garageDefs[i4][0];
            // Files ending in .png are loaded with alpha. A texture already registered under that
            // name is reused, not reloaded.
            boolean hasAlpha = tn.endsWith(".png");
            if (!tmm.containsTexture(tn)) {
                Texture texture = new Texture(GameUtils.openRawResource2(tn), hasAlpha);
                texture.enable4bpp(false);
                tmm.addTexture(tn, texture);
            }
        }
        this.garageRoot = Object3D.createDummyObj();
        Object3D[] model = Loader.loadOBJ(GameUtils.openRawResource2("garage.obj"), null, 1.0f);
        for (int i5 = 0; i5 < model.length; i5++) {
            Object3D o3d = model[i5];
            // Each mesh takes the texture of the first garageDefs row whose prefix starts its
            // lowercased name. Meshes with no match are neither attached nor added to the world.
            String name = o3d.getName().toLowerCase();
            String t = null;
            boolean hasAlpha2 = false;
            int z = 0;
            while (true) {
                if (z < garageDefs.length) {
                    if (name.startsWith(garageDefs[z][1])) {
                        t = garageDefs[z][0];
                        hasAlpha2 = t.endsWith(".png");
                        break;
                    }
                    z++;
                } else {
                    break;
                }
            }
            if (t != null) {
                this.garageRoot.addChild(o3d);
                o3d.setTexture(t);
                if (hasAlpha2) {
                    o3d.setTransparency(255);
                }
                o3d.compile();
                o3d.strip();
                o3d.build();
                this.world.addObject(o3d);
            }
        }
        // Matched meshes are children of garageRoot, so this moves them all up by 0.8.
        this.garageRoot.translate(0.0f, 0.8f, 0.0f);
        ArrayList cars2 = GameDataManager.getInstance().cars;
        this.cars = new ArrayList();
        for (int i6 = 0; i6 < carOrder.length; i6++) {
            int index = carOrder[i6];
            // The CarInfo and the meshes both come from carOrder[i], but cars is indexed by list
            // position, which is what setSelected's index refers to.
            com.raldador.tar.ai2.CarModel base = CarModels.getInstance().getModel(index);
            CarModel car = CarModel.create((CarInfo) cars2.get(index), base.getBody(), base.getFrontWheels(), base.getWheelRear(), base.getShadow());
            this.cars.add(car);
            car.addToWorld(this.world);
            // Every car starts hidden; setSelected shows only one at a time.
            car.setShown(false);
            car.setSpecularLighting(true);
            car.translate(0.06477f, 0.73503f, 0.00903f);
            // Sets a starting yaw of 0.1745 rad (10°), applied once when the car is built.
            car.rotateY(0.17453294f);
        }
        // Called after every garage mesh and car has been added.
        this.world.compileAllObjects();
        MemoryHelper.compact();
        MessageDispatcher.getInstance().register("CarView3D_TOUCH", this);
    }

    /**
     * Turns cameraPos into a world position. The horizontal radius is sqrt(z² - y²); for homePos
     * that is sqrt(38.44 - 0.09) ≈ 6.19, and at -80° it gives x ≈ -6.10, z ≈ 1.08. Unless a look
     * tween is running, carOffset then moves at most 0.1 per call toward (-1.4, 0) in x and z when
     * flipped, or toward (0, 0.95) otherwise, and the camera looks at it.
     */
    final void updateCamera() {
        float y = this.cameraPos.y;
        float dist = (float) Math.sqrt((double) ((this.cameraPos.z * this.cameraPos.z) - (y * y)));
        float rad = (float) ((3.141592653589793d * ((double) this.cameraPos.x)) / 180.0d);
        SimpleVector position = new SimpleVector((float) (((double) dist) * Math.sin((double) rad)), y, (float) (((double) dist) * Math.cos((double) rad)));
        this.camera.setCameraPosition(position);
        if (!this.camera.isLookTweening()) {
            if (this.flipped) {
                if (this.carOffset.x > -1.4f) {
                    this.carOffset.x = Math.max(this.carOffset.x - 0.1f, -1.4f);
                }
                if (this.carOffset.z > 0.0f) {
                    this.carOffset.z = Math.max(this.carOffset.z - 0.1f, 0.0f);
                }
            } else {
                if (this.carOffset.x < 0.0f) {
                    this.carOffset.x = Math.min(this.carOffset.x + 0.1f, 0.0f);
                }
                if (this.carOffset.z < 0.95f) {
                    this.carOffset.z = Math.min(this.carOffset.z + 0.1f, 0.95f);
                }
            }
        }
        this.camera.lookAt(this.carOffset);
    }

    public final int getSelected() {
        return this.selected;
    }

    /**
     * Does nothing if the index is unchanged. It hides the previous car and shows the new one, and
     * -1 hides all cars. Any other index must be a valid list position. The camera snaps to
     * homePos only when no car was selected before.
     */
    public final void setSelected(int index) {
        CarModel last;
        CarModel now;
        if (index != this.selected) {
            if (this.selected >= 0) {
                last = (CarModel) this.cars.get(this.selected);
            } else {
                last = null;
            }
            if (index >= 0) {
                now = (CarModel) this.cars.get(index);
            } else {
                now = null;
            }
            if (last != null) {
                last.setShown(false);
            }
            if (now != null) {
                now.setShown(true);
            }
            this.selected = index;
            if (last == null) {
                this.cameraPos.set(this.homePos);
                updateCamera();
            }
        }
    }

    /**
     * Resuming resets the renderer clock, so paused time doesn't go into dt.
     */
    public final void setRunning(boolean r) {
        this.running = r;
        if (this.running) {
            this.renderer.resetClock();
        }
    }

    @Override
    public final boolean onMessage(String id, Message msg) {
        if (this.flipped) {
            TouchEvent e = (TouchEvent) msg.obj;
            if (e.getAction() == 0) {
                this.touchStartX = e.getX();
                this.carRotation = 0.0f;
            } else if (e.getAction() == 2) {
                if (this.touchStartX < 0.0f) {
                    this.touchStartX = e.getX();
                }
                this.touchDelta = (this.touchStartX - e.getX()) * 0.5f;
                this.carRotation = this.touchDelta * 0.08726647f;
            } else if (e.getAction() == 1) {
                this.touchStartX = -1.0f;
            }
        }
        return true;
    }

    public final int getCount() {
        return this.cars.size();
    }

    /**
     * Starts a camera move from the current cameraPos to flippedPos or homePos; the renderer
     * advances animTime up to animDuration (0.5 s).
     */
    public final void setFlipped(boolean f) {
        this.flipped = f;
        this.fromPos.set(this.cameraPos);
        if (this.flipped) {
            this.toPos.set(this.flippedPos);
        } else {
            this.toPos.set(this.homePos);
        }
        this.animTime = 0.0f;
    }

    /**
     * Sets the renderer timing directly, so the next dt and the 15-second idle allowance both
     * start now.
     */
    public final void resetTimer() {
        GameFlags.release();
        this.renderer.lastFrameTime = System.currentTimeMillis();
        this.renderer.elapsedSeconds = 0.0f;
    }

    /**
     * Stops running, pauses the GL thread through GLSurfaceView.onPause, empties the world and the
     * car list, drops the camera and unregisters the touch listener.
     */
    public final void releaseResources() {
        this.running = false;
        super.onPause();
        if (this.world != null) {
            this.world.removeAll();
        }
        this.cars.clear();
        this.camera = null;
        MessageDispatcher.getInstance().unregister("CarView3D_TOUCH", this);
        System.gc();
    }

    public final boolean isFlipped() {
        return this.flipped;
    }

    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
        Log.v("GC", "CarView3D");
    }
}
