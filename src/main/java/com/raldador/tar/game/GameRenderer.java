package com.raldador.tar.game;

import android.opengl.GLSurfaceView;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.RGBColor;
import java.io.IOException;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the race for its GameView. Each dt is the wall-clock time since the previous drawn frame,
 * in seconds.
 */
final class GameRenderer implements GLSurfaceView.Renderer {
    private FrameBuffer frameBuffer;
    final GameView owner;
    public long lastFrameTime;
    private RGBColor clearColor;

    public GameRenderer(GameView view) {
        this.owner = view;
        this.lastFrameTime = System.currentTimeMillis();
        this.frameBuffer = null;
        this.clearColor = new RGBColor(0, 0, 0);
    }

    @Override // android.opengl.GLSurfaceView.Renderer
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    /**
     * Restarts the race clock, so the first frame after a rebuild or a pause does not count the
     * time spent in between.
     */
    public final void resetClock() {
        this.lastFrameTime = System.currentTimeMillis();
    }

    @Override // android.opengl.GLSurfaceView.Renderer
    public final void onDrawFrame(GL10 gl) {
        // An inactive view draws nothing and leaves lastFrameTime alone. Unless resetClock runs
        // before the view is active again, the first dt spans the whole gap.
        if (!this.owner.active) {
            return;
        }
        long cur = System.currentTimeMillis();
        // Milliseconds to seconds: a 16 ms gap gives 0.016.
        float dt = ((float) (cur - this.lastFrameTime)) * 0.001f;
        // frameBuffer is made in onSurfaceChanged, which GLSurfaceView calls before the first
        // draw.
        this.frameBuffer.clear(this.clearColor);
        // The sky goes first, under the world. renderFrame runs the race and, while paused or
        // warming up textures, draws the world itself; otherwise the world is drawn here once the
        // scene is built.
        if (this.owner.sky != null) {
            this.owner.sky.render(this.owner.world, this.frameBuffer);
        }
        try {
            GameView.renderFrame(this.owner, this.frameBuffer, dt);
        } catch (IOException e) {
            // The HUD sheets are part of the game; without them the race cannot be shown.
            throw new RuntimeException(e);
        }
        if (this.owner.ready && !this.owner.paused && this.owner.world != null) {
            this.owner.world.renderScene(this.frameBuffer);
            this.owner.world.draw(this.frameBuffer);
        }
        GameView.drawOverlays(this.owner, this.frameBuffer, dt);
        // The HUD comes after the world and the overlays, so it stays on top.
        if (this.owner.ready && this.owner.hud != null) {
            this.owner.hud.update(dt);
            this.owner.hud.draw(this.frameBuffer);
        }
        this.frameBuffer.display();
        // cur was read before drawing, so this frame's drawing time counts in the next dt.
        this.lastFrameTime = cur;
    }

    @Override // android.opengl.GLSurfaceView.Renderer
    public final void onSurfaceChanged(GL10 gl, int w, int h) {
        if (this.frameBuffer != null) {
            this.frameBuffer.dispose();
        }
        // A new framebuffer is made on each size change, and the old one is disposed first.
        this.frameBuffer = new FrameBuffer(gl, w, h);
    }
}
