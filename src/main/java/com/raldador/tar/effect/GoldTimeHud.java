/*
 * Shows three frames from the "GAME_GOLD_TIME" texture in turn, using geometry loaded from
 * UI/game_gold_time.json, all sharing one pivot above the screen centre. After start, each call to
 * drawAnimated adds dt to an elapsed time. That time picks firstFrame in the first second,
 * middleFrame in the second and lastFrame in the third. Each is drawn 1.2 times larger with
 * cycling transparency, and playback turns itself off once 3 seconds have passed. drawStatic draws
 * all three frames at their natural size on top of each other.
 */
package com.raldador.tar.effect;

import com.raldador.core.ScreenManager;
import com.raldador.tar.ai2.GameUtils;
import com.raldador.tar.data.BlitDataCache;
import com.raldador.tar.data.BlitFrame;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;

public final class GoldTimeHud {
    private boolean playing = false;
    private int frameIndex = 0;
    /**
     * Transparency values indexed by frameIndex modulo 4; start resets neither frameIndex nor
     * frameTimer, so the cycle carries over between runs.
     */
    private int[] frameOffsets = new int[]{3, 6, 10, 6};
    private float frameTimer = 0.0f;
    /**
     * Seconds into the current run; reset only when a run reaches 3 seconds.
     */
    private float elapsed = 0.0f;
    
    // Draw data
    BlitFrame lastFrame, middleFrame, firstFrame;
    /**
     * Taken from lastFrame alone and used for all three frames in drawAnimated.
     */
    int scaledWidth, scaledHeight; // blit size

    // Resources
    private Texture texture;

    
    public GoldTimeHud() {
        // Must run before the getFrame lookups below, which read from this cache.
        BlitDataCache.loadFrames("UI/game_gold_time.json");
        
        int screenWidth = (int)ScreenManager.getInstance().getWidth();
        int screenHeight = (int)ScreenManager.getInstance().getHeight();
        float factX = GameUtils.getScreenWidth() / 854.0f;
        float factY = GameUtils.getScreenHeight() / 480.0f;
        int x = (int) (((screenWidth>>1) - 50) * factX);
        // With height 480 and factY 1 this is 240 - 130 = 110.
        int y = (int) (((screenHeight>>1) - 130) * factY);
        
        // Position Center
        lastFrame = BlitDataCache.getFrame("1.png").setPivot(x, y);
        middleFrame = BlitDataCache.getFrame("2.png").setPivot(x, y);
        firstFrame = BlitDataCache.getFrame("3.png").setPivot(x, y);
        
        // blit size
        scaledWidth = (int)(lastFrame.width * 1.2 * factX);
        scaledHeight = (int)(lastFrame.height * 1.2 * factY);
        
        // Texture
        Texture t;
        TextureManager tm = TextureManager.getInstance();

        // Load the texture once
        if (!tm.containsTexture("GAME_GOLD_TIME")) {
            t = new Texture(GameUtils.openRawResource2("game_gold_time.png"), true);
            t.enable4bpp(true);
            tm.addTexture("GAME_GOLD_TIME", t);
        }
        texture = TextureManager.getInstance().getTexture("GAME_GOLD_TIME");
    }
    
    public final void start() {
        // Leaves elapsed untouched, so starting after a stop resumes from the point reached.
        playing = true;
    }
    
    public final void drawStatic(FrameBuffer fb) {
        // Drawn first, middle, then last, so lastFrame ends up on top; no scaling is applied here.
        fb.blit(texture, firstFrame.x, firstFrame.y, firstFrame.pivotX, firstFrame.pivotY, firstFrame.width, firstFrame.height, firstFrame.width, firstFrame.height, 0, false);
        fb.blit(texture, middleFrame.x, middleFrame.y, middleFrame.pivotX, middleFrame.pivotY, middleFrame.width, middleFrame.height, middleFrame.width, middleFrame.height, 0, false);
        fb.blit(texture, lastFrame.x, lastFrame.y, lastFrame.pivotX, lastFrame.pivotY, lastFrame.width, lastFrame.height, lastFrame.width, lastFrame.height, 0, false);
    }
    
    public final void drawAnimated(FrameBuffer fb, float dt) {
        if (!playing) {
            return;
        }
        
        elapsed += dt;
        // Thresholds are tested highest first: elapsed 2.4 draws lastFrame, while 3.1 turns
        // playback off and draws nothing on that call.
        if (elapsed >= 3.0f) {
            playing = false;
            elapsed = 0.0f;
            return;
        } else if (elapsed >= 2.0f) {
            // Each stage advances the transparency cycle at most one step per 0.05 s, dropping any
            // overshoot.
            frameTimer += dt;
            if (frameTimer >= 0.05f) {
                frameTimer = 0f;
                ++frameIndex;
            }
            fb.blit(texture, lastFrame.x, lastFrame.y, lastFrame.pivotX, lastFrame.pivotY, lastFrame.width, lastFrame.height, scaledWidth, scaledHeight, frameOffsets[frameIndex%4], false);
        }  else if (elapsed >= 1.0f) {
            frameTimer += dt;
            if (frameTimer >= 0.05f) {
                frameTimer = 0f;
                ++frameIndex;
            }
            fb.blit(texture, middleFrame.x, middleFrame.y, middleFrame.pivotX, middleFrame.pivotY, middleFrame.width, middleFrame.height, scaledWidth, scaledHeight, frameOffsets[frameIndex%4], false);
        } else {
            frameTimer += dt;
            if (frameTimer >= 0.05f) {
                frameTimer = 0f;
                ++frameIndex;
            }
            fb.blit(texture, firstFrame.x, firstFrame.y, firstFrame.pivotX, firstFrame.pivotY, firstFrame.width, firstFrame.height, scaledWidth, scaledHeight, frameOffsets[frameIndex%4], false);
        }
    }
    
    public final void stop() {
        // Only clears the flag; elapsed is kept, so a later start continues mid-sequence.
        this.playing = false;
    }

}
