/*
 * Builds a speed effect from an OBJ resource, textures each sub-object by the first letter of its
 * name, and groups the parts under a dummy root that callers add to a jPCT World. The effect shows
 * only while it is both running, which start and stop control, and enabled, which setMode
 * controls. The two flags are kept apart, so changing one restores the right visibility under the
 * other. While running, update scrolls a texture matrix shared by reference with the "b" parts, so
 * their texture slides over the mesh. Textures are registered once in the global TextureManager
 * before the model loads, because setTexture looks them up by name.
 */
package com.raldador.tar.effect;

import com.raldador.tar.ai2.GameUtils;
import com.threed.jpct.Loader;
import com.threed.jpct.Matrix;
import com.threed.jpct.Object3D;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;
import com.threed.jpct.World;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Car Speed Effect.
 *
 */
public final class CarSpeedEffect {
    /**
     * Names registered by loadTextures; the setTexture calls in the constructor use the same
     * strings, so both places must change together.
     */
    public static final String[] textureNames = new String[]{
        "car_effect_speed_a.png",
        "car_effect_speed_b.png",
        "car_effect_speed_c.png",
        "car_effect_speed_d.png"};
    
    /**
     * Set by start and cleared by stop; update animates only while it is true.
     */
    private boolean running = false;
    private boolean enabled = true; // when disable, don't show anymore
    /**
     * Raw list of the Object3D parts loaded from the OBJ; setVisible and addToWorld walk it.
     */
    private ArrayList parts = new ArrayList();

    private Object3D root = null;
    
    /**
     * Handed to every "b" part through setTextureMatrix, so translating it in update moves those
     * parts' texture coordinates.
     */
    private Matrix verticalMatrix;
    private Matrix horizontalMatrix;
    
    public CarSpeedEffect() {
        // Must run before the setTexture calls below, which look textures up by name.
        CarSpeedEffect.loadTextures();
        
        // Create root object
        root = Object3D.createDummyObj();
        
        verticalMatrix = new Matrix();
        horizontalMatrix = new Matrix();
        
        // Build from obj model
        Object3D obj[] = Loader.loadOBJ(GameUtils.openRawResource2("car_effect_speed.obj"), null, 1.0f);
        for (int i = 0; i < obj.length; ++i) {
            Object3D o = obj[i];
            // Every part is double-sided and additively blended by default; the "b" branch
            // overrides the blending.
            o.setCulling(false);            
            o.setTransparencyMode(Object3D.TRANSPARENCY_MODE_ADD);
            o.strip();
            o.build();
            o.setTransparency(255);
            // The name prefix selects the texture. A part matching no prefix keeps its default
            // texture but is still added to root and parts.
            if (o.getName().startsWith("a")) {
                o.setTexture("car_effect_speed_a.png");
            } else if (o.getName().startsWith("b")) {
                o.setTexture("car_effect_speed_b.png");
                // Only "b" parts switch to default blending and receive the scrolling matrix.
                o.setTransparencyMode(Object3D.TRANSPARENCY_MODE_DEFAULT);
                o.setTextureMatrix(verticalMatrix);
            } else if (o.getName().startsWith("c")) {
                o.setTexture("car_effect_speed_c.png");
            } else if (o.getName().startsWith("d")) {
                o.setTexture("car_effect_speed_d.png");
            }
            
            root.addChild(o);
            parts.add(o);
        }
        
        // Hide at first
        stop();
    }
    
    private static void loadTextures() {
        TextureManager tm = TextureManager.getInstance();
        Texture tex;
        for (int i = 0; i < CarSpeedEffect.textureNames.length; ++i) {
            // Skips names already registered, so later instances reuse the textures loaded by the
            // first one.
            if (!tm.containsTexture(CarSpeedEffect.textureNames[i])) {
                tex = new Texture(GameUtils.openRawResource2(CarSpeedEffect.textureNames[i]), true);
                tm.addTexture(CarSpeedEffect.textureNames[i], tex);
            }
        }
        
    }
    
    public final void start() {
        // running is set even when disabled, so a later setMode(0) can still show the effect.
        if (enabled) {
            this.setVisible(true);
        }
        running = true;
    }
    
    /**
     * Scroll the texture matrices while running.
     */
    public final void update(float dt) {
        if (!running) {
            return;
        }
        
        if (verticalMatrix != null) {
            // Scales with dt, so the scroll runs at 6 units per second; for example, dt 0.016
            // moves the matrix 0.096.
            verticalMatrix.translate(0, 6 * dt, 0);
        }
        
        if (horizontalMatrix != null) {
            // Moves a fixed 0.02 per call whatever dt is, so its speed depends on how often update
            // is called.
            horizontalMatrix.translate(0.02f, 0f, 0f);
        }
    }
    
    /**
     * Set the display mode of the speed effect; 0 shows it, any other value hides it.
     */
    public final void setMode(int mode) {
        if (mode == 0) {
            enabled = true;
        } else {
            enabled = false;
        }
        
        if (!enabled) {
            this.setVisible(false);
        } else {
            // Re-enabling shows the parts only if the effect is running, so setMode(0) while
            // stopped keeps it hidden.
            if (running) {
                this.setVisible(true);
            }
        }
    }
    
    /**
     * Adds each part and then the root to the world.
     */
    public final void addToWorld(World w) {
        Iterator it = parts.iterator();
        Object3D o;
        while (it.hasNext()) {
            o = (Object3D) it.next();
            w.addObject(o);
        }
        w.addObject(root);
    }
    
    public final void setVisible(boolean b) {
        Iterator it = parts.iterator();
        Object3D o;
        while (it.hasNext()) {
            o = (Object3D) it.next();
            o.setVisibility(b);
        }
        
        // The root's visibility is toggled along with its children.
        root.setVisibility(b);
    }

    public final void stop() {
        this.setVisible(false);
        this.running = false;
    }

    /**
     * Each part is a child of this root, so callers can move or rotate the whole effect through
     * it.
     */
    public final Object3D getRoot() {
        return root;
    }

}
