/*
 * A car-mounted trail mesh built from four quads placed by the offsets in CarInfo. Two strips lie
 * flat at x = ±a and two stand upright at x = ±a, all starting at z = -c and extending toward
 * negative z. The mesh draws double-sided with additive blending and stays hidden until start.
 * While active, update switches between the two trail textures every 0.05 s; stop hides the mesh
 * and turns it off.
 */
package com.raldador.tar.effect;

import com.raldador.tar.ai2.GameUtils;
import com.raldador.tar.data.CarInfo;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;

public final class SpeedTrail extends Object3D {
    /**
     * Both names are registered under their own strings; the array order sets the texture cycle.
     */
    private static final String[] trailTextures = new String[] {"effect_trail_speed_1", "effect_trail_speed_2"};
    private int frame = 0;
    private float timer = 0f;
    private boolean active;
    
    public SpeedTrail(CarInfo car) {
        // Eight triangles: four quads of two triangles each.
        super(8);
        
        float a = car.offsetA,
            b = car.offsetB,
            c = car.offsetC;
        
        // Horizontal strip at x = a
        SimpleVector v0 = new SimpleVector(a-1, -b, -c-3),
            v1 = new SimpleVector(a-1, -b, -c),
            v2 = new SimpleVector(a+1, -b, -c),
            v3 = new SimpleVector(a+1, -b, -c-3);
        
        this.addTriangle(v2, 1, 0, v1, 0, 0, v0, 0, 1);
        this.addTriangle(v2, 1, 0, v0, 0, 1, v3, 1, 1);
        
        // Horizontal strip at x = -a
        v0 = new SimpleVector(-a-1, -b, -c-3);
        v1 = new SimpleVector(-a-1, -b, -c);
        v2 = new SimpleVector(-a+1, -b, -c);
        v3 = new SimpleVector(-a+1, -b, -c-3);
        
        this.addTriangle(v2, 1, 0, v1, 0, 0, v0, 0, 1);
        this.addTriangle(v2, 1, 0, v0, 0, 1, v3, 1, 1);
        
        // Vertical strip at x = a
        v0 = new SimpleVector(a, -b-0.9f, -c-2.4);
        v1 = new SimpleVector(a, -b+0.9f, -c-2.4);
        v2 = new SimpleVector(a, -b-0.9f, -c);
        v3 = new SimpleVector(a, -b+0.9f, -c);

        this.addTriangle(v3, 1, 0, v2, 0, 0, v0, 0, 1);
        this.addTriangle(v3, 1, 0, v0, 0, 1, v1, 1, 1);
        
        // Vertical strip at x = -a
        v0 = new SimpleVector(-a, -b-0.9f, -c-2.4);
        v1 = new SimpleVector(-a, -b+0.9f, -c-2.4);
        v2 = new SimpleVector(-a, -b-0.9f, -c);
        v3 = new SimpleVector(-a, -b+0.9f, -c);

        this.addTriangle(v3, 1, 0, v2, 0, 0, v0, 0, 1);
        this.addTriangle(v3, 1, 0, v0, 0, 1, v1, 1, 1);

        
        // Double-sided and additive, so both faces show and the trail brightens whatever lies
        // behind it.
        this.setTransparency(255);
        this.setCulling(false);
        this.setTransparencyMode(Object3D.TRANSPARENCY_MODE_ADD);
        this.build();
        
        TextureManager tm = TextureManager.getInstance();
        Texture texture;
        
        // load trail textures
        for (int i=0; i<trailTextures.length; ++i) {
            // Each texture is loaded only once per TextureManager, and it is first applied in
            // start.
            if (!tm.containsTexture(trailTextures[i])) {
                texture = new Texture(GameUtils.openRawResource2(trailTextures[i]), true);
                texture.enable4bpp(true);
                tm.addTexture(trailTextures[i], texture);
            }
        }
        
        this.setVisibility(false);
        this.active = false;
    }
    
    /**
     * Start or restart
     */
    public final void start() {
        this.setVisibility(true);
        this.active = true;
        // Resetting the timer and frame makes a restart begin at the first texture.
        timer = 0;
        frame = 0;
        // frame stays 0, so the first update applies texture 0 again and then moves to 1; texture
        // 0 is therefore shown for two periods after start.
        this.setTexture(trailTextures[frame]);
        
    }
    
    /**
     * Cycle the trail textures every 0.05 seconds.
     */
    public final void update(float dt) {
        if (trailTextures == null || trailTextures.length == 0 || !active) {
            return;
        }
        
        timer += dt;
        // Checked before any texture change; with dt 0.02 the timer reads 0.02, 0.04, 0.06, so the
        // switch happens on the third call and the overshoot is dropped.
        if (timer < 0.05f) {
            return;
        } else {
            timer = 0f;
            
        }
        
        this.setTexture(trailTextures[frame]);
        
        ++frame;
        // Wraps back to the first texture after the last one.
        if (frame >= trailTextures.length) {
            frame = 0;
        }
    }

    /**
     * Stop
     */
    public final void stop() {
        this.active = false;
        // The timer is not reset here; start resets it.
        frame = 0;
        this.setVisibility(false);
    }

}
