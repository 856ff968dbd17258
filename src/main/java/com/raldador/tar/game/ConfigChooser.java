/*
 * Picks the EGL config for a GLSurfaceView by asking eglChooseConfig for at most one config that
 * matches a fixed attribute list.
 */
package com.raldador.tar.game;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

final class ConfigChooser implements GLSurfaceView.EGLConfigChooser {
    final GLSurfaceView owner;

    ConfigChooser(GLSurfaceView view3d) {
        this.owner = view3d;
    }

    @Override // android.opengl.GLSurfaceView.EGLConfigChooser
    public final EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        int[] iArr = new int[3];
        iArr[0] = 12325;
        iArr[1] = 16;
        iArr[2] = 12344;
        EGLConfig[] configa = new EGLConfig[1];
        // Only the first match is kept, and the match count is discarded.
        egl.eglChooseConfig(display, iArr, configa, 1, new int[1]);
        return configa[0];
    }
}
