/*
 * Draws a gold icon from the "game_gold.png" texture, using frame geometry that BlitDataCache
 * holds under "jingshi.png". The icon is placed near the screen centre and scaled by the screen
 * size. drawStatic blits it with a fixed transparency value. drawAnimated blits it only while
 * playing and cycles through four transparency values, moving on at most one step per 0.05 s.
 * reposition moves the pivot and starts playback; stop ends playback.
 */
package com.raldador.tar.effect;

import com.raldador.core.ScreenManager;
import com.raldador.tar.ai2.GameUtils;
import com.raldador.tar.data.BlitDataCache;
import com.raldador.tar.data.BlitFrame;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;

public final class GoldHud {
    private boolean playing = false;
    private int frameIndex = 0;
    /**
     * Transparency values passed to blit, chosen by frameIndex modulo 4.
     */
    private int[] frameOffsets = new int[]{3, 6, 10, 6};
    private float frameTimer = 0.0f;
    private float elapsed = 0.0f;
    
    // Draw data
    float scaleX = 1.0f, scaleY = 1.0f;
    int screenWidth = 0, screenHeight = 0;
    BlitFrame sprite;
    int blitWidth, blitHeight;

    // Resources
    private Texture texture;

    
    public GoldHud() {
        screenWidth = (int)ScreenManager.getInstance().getWidth();
        screenHeight = (int)ScreenManager.getInstance().getHeight();
        // Ratios of the screen size to 854 and 480; for example, a width of 1708 gives scaleX 2.0.
        scaleX = GameUtils.getScreenWidth() / 854.0f;
        scaleY = GameUtils.getScreenHeight() / 480.0f;
        
        // Position center
        int x = (int) (((screenWidth>>1) - 50) * scaleX);
        int y = (int) ((screenHeight>>1) * scaleY);
        // setPivot returns the frame, so the call is chained; the pivot is the blit's destination
        // point.
        sprite = BlitDataCache.getFrame("jingshi.png").setPivot(x, y);
        
        // blit size
        blitWidth = (int)(sprite.width * 1.0 * scaleX);
        blitHeight = (int)(sprite.height * 1.0 * scaleY);
        
        // Texture
        Texture t;
        TextureManager tm = TextureManager.getInstance();

        // Load the texture once
        if (!tm.containsTexture("game_gold.png")) {
            t = new Texture(GameUtils.openRawResource2("game_gold.png"), true);
            t.enable4bpp(true);
            tm.addTexture("game_gold.png", t);
        }
        texture = TextureManager.getInstance().getTexture("game_gold.png");
    }
    
    public final void stop() {
        playing = false;
    }
    
    public final void drawStatic(FrameBuffer fb) {
        // The arguments are source origin, destination pivot, source size, scaled destination
        // size, a transparency value of 0, and no additive blending.
        fb.blit(texture, sprite.x, sprite.y, sprite.pivotX, sprite.pivotY, sprite.width, sprite.height, blitWidth, blitHeight, 0, false);
    }
    
    public final void drawAnimated(FrameBuffer fb, float dt) {
        if (!playing) {
            return;
        }
        
        frameTimer += dt;
        // Advances at most one frame per call and resets the timer to zero, so any overshoot is
        // dropped; dt 0.07 moves one frame and discards 0.02.
        if (frameTimer >= 0.05f) {
            frameTimer = 0f;
            ++frameIndex;
        }
        // The modulo keeps the ever-growing frameIndex inside the four-entry table.
        fb.blit(texture, sprite.x, sprite.y, sprite.pivotX, sprite.pivotY, sprite.width, sprite.height, blitWidth, blitHeight, frameOffsets[frameIndex%4], false);
    }
    
    /**
     * Reposition the hud and start animating it.
     * @param lowAt true places the hud 130 units higher
     */
    public final void reposition(boolean lowAt) {
        // Starts playback; drawAnimated draws nothing until this runs.
        playing = true;
        int x, y;
        
        // Subtracts 130 before scaling; with height 480 and scaleY 1, y is 110 instead of 240.
        if (lowAt) {
            x = (int) (((screenWidth>>1) - 50) * scaleX);
            y = (int) (((screenHeight>>1) - 130) * scaleY);
        } else {
            x = (int) (((screenWidth>>1) - 50) * scaleX);
            y = (int) ((screenHeight>>1) * scaleY);
        }
        
        // Changes the same frame that drawStatic uses, so both draw methods follow the new
        // position.
        sprite.setPivot(x, y);
    }
}
