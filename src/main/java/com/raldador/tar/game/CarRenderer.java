/*
 * Runs the GL render loop for the garage view, reading and writing most of its state on the owning
 * CarView3D. Each frame it syncs the selection with GameState, spins the selected car, and eases
 * the car back to a rest rate when it isn't being dragged. It also advances the camera move
 * started by setFlipped, then clears, renders and displays the frame buffer. After the owner stops
 * running, frames continue until about 15 seconds of time have built up. The frame buffer is
 * created in onSurfaceChanged, which must run before the first draw.
 */
package com.raldador.tar.game;

import android.opengl.GLSurfaceView;

import com.raldador.tar.ai2.GameUtils;
import com.raldador.tar.data.GameState;
import com.threed.jpct.Config;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.RGBColor;
import com.threed.jpct.Texture;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

final class CarRenderer implements GLSurfaceView.Renderer {
    private FrameBuffer frameBuffer;
    final CarView3D owner;
    float elapsedSeconds;
    private long unusedTime;
    public long lastFrameTime;
    private long lastReset;
    private long startMillis;
    private RGBColor clearColor;

    /**
     * Sets global jPCT Config and Texture defaults, which affect every world and texture created
     * afterwards in the process.
     */
    public CarRenderer(CarView3D activity) {
        this.owner = activity;
        this.startMillis = System.currentTimeMillis();
        this.lastFrameTime = this.startMillis;
        this.frameBuffer = null;
        this.clearColor = new RGBColor(0, 0, 0);
        this.unusedTime = 0;
        this.lastReset = this.lastFrameTime;
        this.elapsedSeconds = 0.0f;
        Config.maxPolysVisible = 5000;
        Config.farPlane = 2000.0f;
        Config.glTransparencyMul = 0.1f;
        Config.glTransparencyOffset = 0.1f;
        Config.useVBO = true;
        Config.collideOffset = 100.0f;
        Texture.defaultToMipmapping(false);
        Texture.defaultTo4bpp(true);
    }

    @Override // android.opengl.GLSurfaceView.Renderer
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    /**
     * Restarts timing so the next frame's dt is measured from now rather than from before a pause,
     * avoiding one large jump.
     */
    public final void resetClock() {
        this.startMillis = System.currentTimeMillis();
        this.lastFrameTime = this.startMillis;
    }

    @Override // android.opengl.GLSurfaceView.Renderer
    public final void onDrawFrame(GL10 gl) {
        // elapsedSeconds is zeroed on every running frame and only builds up once running is
        // false, so frames keep drawing for about 15 seconds after a stop.
        if (this.owner.running || ((double) this.elapsedSeconds) <= 15.0d) {
            long cur = System.currentTimeMillis();
            // dt is in seconds; for example, 33 ms between frames gives 0.033.
            float dt = ((float) (cur - this.lastFrameTime)) * 0.001f;
            // The first frame only renders, because its dt would span from construction to the
            // first draw.
            if (this.owner.skipFirstFrame) {
                this.owner.skipFirstFrame = false;
            } else {
                // While not flipped, the shown car follows GameState's carIndex on every frame.
                if (!this.owner.flipped) {
                    this.owner.setSelected(GameState.getInstance().carIndex);
                }
                if (this.owner.selected >= 0 && this.owner.cars != null) {
                    CarModel car = (CarModel) this.owner.cars.get(this.owner.selected);
                    car.update(dt);
                    // carRotation is a rate in radians per second, scaled by dt here.
                    car.rotateY(this.owner.carRotation * dt);
                    // A negative touchStartX means no drag is in progress (onMessage resets it to
                    // -1 on release).
                    if (this.owner.touchStartX < 0.0f) {
                        // Moves carRotation 99% of the remaining gap toward -0.0873 rad/s on each
                        // frame, then snaps once within 0.001. For example, from 0.5 the next
                        // value is 0.5 + 0.99 × (-0.5873) ≈ -0.0814.
                        float delta = -0.08726647f - this.owner.carRotation;
                        if (Math.abs(delta) > 0.001f) {
                            CarView3D carView3D = this.owner;
                            carView3D.carRotation = (0.99f * delta) + carView3D.carRotation;
                        } else {
                            this.owner.carRotation = -0.08726647f;
                        }
                    }
                }
                // animTime is 0 or more while a camera move is in progress and -1 when idle.
                if (this.owner.animTime >= 0.0f) {
                    this.owner.animTime += dt;
                    // When the move finishes, the camera snaps to toPos and the look-at offset
                    // jumps straight to the flipped or home target.
                    if (this.owner.animTime >= this.owner.animDuration) {
                        this.owner.animTime = -1.0f;
                        this.owner.cameraPos.set(this.owner.toPos);
                        if (this.owner.flipped) {
                            this.owner.carOffset.set(-1.4f, -0.2f, 0.0f);
                        } else {
                            this.owner.carOffset.set(0.0f, -0.2f, 0.95f);
                        }
                    } else {
                        // Passes the fraction of the move done; for example, 0.25 s into a 0.5 s
                        // move gives 0.5.
                        this.owner.cameraPos.set(GameUtils.interpolateVector(this.owner.fromPos, this.owner.toPos, this.owner.animTime / this.owner.animDuration));
                    }
                    this.owner.updateCamera();
                }
                this.owner.camera.update(dt);
            }
            this.frameBuffer.clear(this.clearColor);
            this.owner.world.renderScene(this.frameBuffer);
            this.owner.world.draw(this.frameBuffer);
            this.frameBuffer.display();
            // lastFrameTime also advances on the skipped first frame, so the next dt is normal.
            this.lastFrameTime = cur;
            this.elapsedSeconds += dt;
            if (this.owner.running) {
                this.elapsedSeconds = 0.0f;
            } else {
                // While stopped, the spin rate is zeroed, so the car doesn't turn if frames
                // resume.
                this.owner.carRotation = 0.0f;
            }
        }
    }

    @Override // android.opengl.GLSurfaceView.Renderer
    public final void onSurfaceChanged(GL10 gl, int w, int h) {
        // The old buffer is disposed before a new one is made at the new size.
        if (this.frameBuffer != null) {
            this.frameBuffer.dispose();
        }
        this.frameBuffer = new FrameBuffer(gl, w, h);
    }
}
