/*
 * Steps through the cells of a texture sheet laid out as a grid by moving a texture matrix over
 * the target object. attach must be called first, because it creates the matrix and scales it to
 * one cell. restart then starts playback, advance moves it on by elapsed seconds, and stop rewinds
 * to the first frame.
 */
package com.raldador.tar.effect;

import com.raldador.tar.ai2.GameUtils;
import com.threed.jpct.Matrix;
import com.threed.jpct.Object3D;

public final class SpriteAnimation {
    private int columns;
    private String frameNamePattern;
    private int frameCount;
    private float frameDuration;
    private int frameIndex;
    private boolean looping;
    private int mode = 0;
    private int rows;
    /**
     * Negative while stopped; isPlaying and advance both test this sign.
     */
    private float timer = -1.0f;
    private Matrix textureMatrix;
    private Object3D target;

    public SpriteAnimation(int columns, int rows, int frameCount, float frameDuration, boolean looping) {
        // The frames must fit in the grid, so a 4 by 2 sheet allows at most 8.
        if (frameCount > columns * rows) {
            throw new IllegalArgumentException();
        }
        this.mode = 1;
        this.columns = columns;
        this.rows = rows;
        this.frameCount = frameCount;
        this.frameDuration = frameDuration;
        this.looping = looping;
    }

    private void showFrame(int i) {
        int frame = GameUtils.clampInt(0, this.frameCount - 1, i);
        if (this.mode == 0) {
            this.target.setTexture(GameUtils.appendIndex(this.frameNamePattern, frame));
            return;
        }
        // shift the texture matrix to the frame's cell in the sheet
        float f = (frame % this.columns) * 1.0f / this.columns;
        this.textureMatrix.setRow(3, f, (frame / this.columns) * 1.0f / this.rows, 0.0f, 1.0f);
    }

    public final void restart() {
        this.timer = 0.0f;
        this.frameIndex = 0;
        showFrame(this.frameIndex);
    }

    public final void advance(float f) {
        boolean z = false;
        if (this.timer >= 0.0f) {
            this.timer += f;
            // Leftover time past frameDuration is dropped rather than carried into the next frame.
            if (this.timer >= this.frameDuration) {
                this.timer = 0.0f;
                this.frameIndex++;
                if (this.looping) {
                    this.frameIndex %= this.frameCount;
                } else if (this.frameIndex >= this.frameCount) {
                    z = true;
                }
                showFrame(this.frameIndex);
            }
        }
        if (z) {
            stop();
        }
    }

    public final void attach(Object3D object3D) {
        this.target = object3D;
        if (this.mode == 0) {
            object3D.setTextureMatrix(null);
        } else {
            this.textureMatrix = new Matrix();
            object3D.setTextureMatrix(this.textureMatrix);
            this.textureMatrix.set(0, 0, 1.0f / ((float) this.columns));
            this.textureMatrix.set(1, 1, 1.0f / ((float) this.rows));
        }
        stop();
    }

    public final void stop() {
        this.timer = -1.0f;
        this.frameIndex = 0;
        showFrame(this.frameIndex);
    }

    public final boolean isPlaying() {
        return this.timer >= 0.0f;
    }
}
