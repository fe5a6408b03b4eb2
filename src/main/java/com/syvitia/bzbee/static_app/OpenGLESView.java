/*
 * GL view whose renderer does no setup and, on each frame, runs RenderThreadClient.dispatchEvent;
 * typing in the attached edit box reaches the engine through TextInputWraper, and deleteBackward
 * and insertText queue the native edits on the game thread rather than calling native code from
 * the caller's thread.
 */
package com.syvitia.bzbee.static_app;

import android.content.Context;
import android.widget.EditText;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game's view: renders through RenderThreadClient and forwards text input to the engine.
 */
public class OpenGLESView extends GLSurfaceViewEx {
    /**
     * Static, so every view shares one directory.
     */
    private static String sObbAssetsDir;
    private final TextInputWraper mTextInputWraper;

    public OpenGLESView(Context context) {
        super(context);
        mTextInputWraper = new TextInputWraper(this);
        setRenderer(new Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                RenderThreadClient.dispatchEvent();
            }
        });
    }

    public static void setObbAssetsDir(String dir) {
        sObbAssetsDir = dir;
        // The Java copy and the engine are kept in step; getObbAssetsDir returns only what was
        // last set here.
        nativeSetObbAssetsDir(dir);
    }

    public static String getObbAssetsDir() {
        return sObbAssetsDir;
    }

    /**
     * The edit box whose typing goes to the engine.
     */
    public void setEditText(EditText editText) {
        // The wrapper starts from the box's current text before it watches later changes and
        // editor actions.
        mTextInputWraper.setOriginText(editText.getText().toString());
        editText.addTextChangedListener(mTextInputWraper);
        editText.setOnEditorActionListener(mTextInputWraper);
    }

    public void deleteBackward() {
        GameThreadClient.getInstance().queueGameThreadEvent(new Runnable() {
            public void run() {
                nativeDeleteBackward();
            }
        });
    }

    public void insertText(final String text) {
        // text is final so the queued runnable can capture it.
        GameThreadClient.getInstance().queueGameThreadEvent(new Runnable() {
            public void run() {
                nativeInsertText(text);
            }
        });
    }

    private static native void nativeSetObbAssetsDir(String dir);
    private static native void nativeDeleteBackward();
    private static native void nativeInsertText(String text);
}
