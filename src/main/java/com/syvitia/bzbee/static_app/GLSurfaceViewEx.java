package com.syvitia.bzbee.static_app;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * GLSurfaceView whose GL thread also runs the events GameThreadClient hands it while the game
 * worker is inactive.
 */
public class GLSurfaceViewEx extends GLSurfaceView {
    public GLSurfaceViewEx(Context context) {
        super(context);
        setEGLContextClientVersion(2);
    }
}
