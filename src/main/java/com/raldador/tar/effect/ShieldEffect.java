/*
 * Draws a pulsing shield billboard and, on demand, a short burst effect made of an OBJ mesh whose
 * texture cycles through four frames. The constructor puts one sprite child and the mesh children
 * under a dummy parent. addToWorld then registers them all with the world and positions them.
 * update must be called each frame with the elapsed seconds, and it runs the burst countdown, an
 * optional delay or the scale pulse. Visibility is reported from b_visible rather than from the
 * parent object.
 */
package com.raldador.tar.effect;

import com.raldador.tar.ai2.GameUtils;
import com.threed.jpct.Loader;
import com.threed.jpct.Matrix;
import com.threed.jpct.Object3D;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;
import com.threed.jpct.World;

public final class ShieldEffect extends Object3D {
    Matrix matrix = new Matrix();
    final String[] textureNames = new String[]{"effect_shield.png", "bome5_1.png", "bome5_2.png", "bome5_3.png", "bome5_4.png"};
    Object3D[] spriteObjects = null;
    final String[] spriteTextures = new String[]{"bome5_1.png", "bome5_2.png", "bome5_3.png", "bome5_4.png"};
    Object3D[] meshObjects = null;
    /**
     * Rate used when the pulse turns upward; the downward rate is fixed at 0.5 in update.
     */
    float accel = 2.0f;
    float vel = this.accel;
    float delay = 0.0f;
    /**
     * Remaining burst time in seconds; -1 marks that no burst is running.
     */
    float life = -1.0f;
    float curTime = 0.0f;
    boolean b_visible = false;

    public ShieldEffect() {
        super(Object3D.createDummyObj());
        for (String name : this.textureNames) {
            // Textures are registered in the shared TextureManager only once, so later instances
            // reuse the copies already there.
            if (!TextureManager.getInstance().containsTexture(name)) {
                TextureManager.getInstance().addTexture(name, new Texture(GameUtils.openRawResource2(name), true));
            }
        }
        TimedSprite sprite = new TimedSprite(1.0f, 1.0f, 0.0f, 0.0f, 0.0f);
        sprite.applyTexture(this.textureNames[0]);
        sprite.build();
        sprite.setCulling(false);
        sprite.setBillboarding(true);
        sprite.setTransparencyMode(1);
        addChild(sprite);
        this.spriteObjects = new Object3D[]{sprite};
        this.meshObjects = Loader.loadOBJ(GameUtils.openRawResource2("kuosan.obj"), null, 0.8f);
        for (Object3D object3D : this.meshObjects) {
            object3D.build();
            object3D.setTransparencyMode(1);
            object3D.setTransparency(255);
            object3D.setTexture(this.spriteTextures[0]);
            addChild(object3D);
        }
        setBillboarding(true);
        setCulling(false);
        build();
    }

    private void setVisibleMesh(boolean z) {
        for (Object3D object3D : this.meshObjects) {
            object3D.setVisibility(z);
        }
    }

    public final void show() {
        if (!getVisibility()) {
            // Starts a one-second burst only while the shield is reported as hidden.
            this.life = 1.0f;
            setVisibleMesh(true);
        }
    }

    public final void update(float f) {
        float f2 = 1.1f;
        float f3 = 0.9f;
        if (this.life > 0.0f) {
            setScale(1.0f);
            this.life -= f;
            // For the first 0.3 seconds of the burst the mesh textures are left unchanged.
            if (this.life > 0.7f) {
                return;
            }
            if (this.life <= 0.0f) {
                this.life = -1.0f;
                setVisibleMesh(false);
                return;
            }
            // cycle the burst textures on the mesh
            this.curTime += 10.0f * f;
            for (Object3D object3D : this.meshObjects) {
                object3D.setTexture(this.spriteTextures[((int) this.curTime) % this.spriteTextures.length]);
            }
            return;
        } else if (this.delay > 0.0f) {
            this.delay -= f;
            return;
        } else {
            // pulse the shield scale between 0.9 and 1.1
            float scale = getScale() + (this.vel * f);
            // Overshoot is clamped to 1.1 and the pulse then falls at 0.5 per second; dropping
            // below 0.9 clamps it and it rises again at accel. For example, 1.08 + 2.0 × 0.02
            // gives 1.12, so the scale becomes 1.1 and vel becomes -0.5.
            if (scale > 1.1f) {
                this.vel = -0.5f;
            } else {
                f2 = scale;
            }
            if (f2 < 0.9f) {
                this.vel = this.accel * 1.0f;
            } else {
                f3 = f2;
            }
            setScale(f3);
        }
    }

    public final void addToWorld(World world) {
        Object3D[] object3DArr = this.spriteObjects;
        for (Object3D sprite : object3DArr) {
            world.addObject(sprite);
        }
        world.addObject(this);
        clearTranslation();
        // The meshes were attached with addChild, so their own translation below is applied on top
        // of this parent offset.
        translate(0.0f, -1.9f, -1.2f);
        object3DArr = this.meshObjects;
        for (Object3D object3D : object3DArr) {
            world.addObject(object3D);
            object3D.setTransparencyMode(1);
            object3D.translate(0.0f, 0.7f, -0.4f);
            object3D.setVisibility(false);
        }
        setTransparencyMode(1);
    }

    @Override
    public final boolean getVisibility() {
        return this.b_visible;
    }

    @Override
    public final void setVisibility(boolean z) {
        // The parent itself is always kept visible; only the sprite children and the b_visible
        // flag follow z, and getVisibility reports that flag.
        super.setVisibility(true);
        for (Object3D sprite : this.spriteObjects) {
            sprite.setVisibility(z);
        }
        this.b_visible = z;
    }
}
