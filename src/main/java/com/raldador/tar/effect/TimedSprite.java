/*
 * A single textured quad whose visibility is driven by three optional timers: a sprite-sheet loop,
 * a scale tween and a fixed lifetime. While active, update advances whichever of these exist. It
 * hides the sprite once the loop is not playing, the tween is not active and the lifetime is
 * negative. show and startScale activate the sprite, and hide deactivates it, stops the loop and
 * resets the tween. Textures are loaded into the global TextureManager the first time a name is
 * used.
 */
package com.raldador.tar.effect;

import com.raldador.tar.ai2.GameUtils;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;

public final class TimedSprite extends Object3D {
    private boolean active;
    /**
     * loopEffect stays null until startLoop; scaleAnimation is created by the first startScale.
     */
    private SpriteAnimation loopEffect;
    private MotionTween scaleAnimation;
    /**
     * A negative value counts as expired in update, so -1 means no lifetime holds the sprite
     * visible.
     */
    private float remaining=-1f;
    
    /**
     * Build a textured quad centered at the given origin.
     */
    public TimedSprite(float width, float height, float originX, float originY, float originZ) {
        // Room for the quad's two triangles.
        super(2);
        
        // Corners sit at the origin plus or minus half the width and height, in the plane z =
        // originZ; width 2 and height 1 at the origin give x ±1 and y ±0.5.
        SimpleVector ld = new SimpleVector(originX-0.5f*width, originY+0.5f*height, originZ),
                rd = new SimpleVector(originX-0.5f*width, originY-0.5f*height, originZ),
                ru = new SimpleVector(originX+0.5f*width, originY-0.5f*height, originZ),
                lu = new SimpleVector(originX+0.5f*width, originY+0.5f*height, originZ);
        
        // Set the quad
        this.addTriangle(ru, 1f, 0f, rd, 0f, 0f, ld, 0f, 1f);
        // The UVs stretch the whole texture from 0 to 1 across the quad.
        this.addTriangle(ru, 1f, 0f, ld, 0f, 1f, lu, 1f, 1f);
        
        this.setTransparency(255);
        this.setCulling(false);
        this.build();
        this.setVisibility(false);
    }
    
    /**
     * Stay for a while
     */
    public final void setLifetime() {
        // 1.2 seconds; update counts it below zero and hide does not restore it, so it must be set
        // again before each showing.
        this.remaining = 1.2f;
    }
    
    /**
     * Advance the animations and hide once all of them are done.
     */
    public final void update(float dt) {
        if (!active) {
            return;
        }
        
        // Both flags default to false, so a missing animation does not keep the sprite alive.
        boolean loopWorks = false;
        if (loopEffect != null) {
            this.loopEffect.advance(dt);
            loopWorks = loopEffect.isPlaying();
        }

        boolean scaleWorks = false;
        if (this.scaleAnimation != null) {
            this.scaleAnimation.advance(dt);
            scaleWorks = this.scaleAnimation.isActive();
            // The tween's X scale is applied as a uniform scale, and negative values are clamped
            // to 0.
            float scl = this.scaleAnimation.getScaleX();
            if (scl < 0) {
                scl = 0;
            }
            this.setScale(scl);
        }
        
        // Counts down only while non-negative: 1.2 with dt 0.5 becomes 0.7, 0.2, then -0.3, so the
        // sprite hides on the third call if nothing else is running.
        if (this.remaining >= 0) {
            this.remaining -= dt;
        }
        
        if (!loopWorks && !scaleWorks && this.remaining < 0) {
            this.hide();
        }
    }
    
    public final void startScale(float s_from, float s_to, float duration, int mode) {
        if (this.scaleAnimation == null) {
            this.scaleAnimation = new MotionTween();
        }
        this.scaleAnimation.tweenScaleAt(s_from, s_to, duration, mode, 256);
        // Activates and shows the sprite without touching the loop animation.
        this.active = true;
        this.setVisibility(true);
    }
    
    public final void applyTexture(String texName) {
        TextureManager tm = TextureManager.getInstance();
        if (!tm.containsTexture(texName)) {
            // Loaded only if the name is not yet registered.
            tm.addTexture(texName, new Texture(GameUtils.openRawResource2(texName), true));
        }
        this.setTexture(texName);
    }
    
    public final void startLoop(String texName, int __column, int __row) {
        TextureManager tm = TextureManager.getInstance();
        if (!tm.containsTexture(texName)) {
            tm.addTexture(texName, new Texture(GameUtils.openRawResource2(texName), true));
        }
        this.setTexture(texName);
        // Each call replaces any earlier loop. It is stopped at once, so it runs only after show
        // restarts it.
        this.loopEffect = new SpriteAnimation(__column, __row, 7, 0.08f, false);
        this.loopEffect.attach(this);
        this.loopEffect.stop();
    }
    
    public final void show() {
        this.active = true;
        this.setVisibility(true);
        if (this.loopEffect != null) {
            // show restarts the loop from its beginning every time.
            this.loopEffect.restart();
        }
    }
    
    public final void hide() {
        this.active = false;
        this.setVisibility(false);
        if (this.loopEffect != null) {
            this.loopEffect.stop();
        }
        
        if (this.scaleAnimation != null) {
            // The tween is reset here, but remaining is left unchanged.
            this.scaleAnimation.reset();
        }
    }
}
