/*
 * Activity that hosts the native engine: onCreate prepares FileSystem, lays out a full-screen
 * OpenGLESView over a 1x1 EditText for keyboard input and starts a GameThreadClient. Resume and
 * pause switch the GL view and the game thread's active state together, stop and start report
 * background and foreground to an optional listener, and destroy quits the thread before closing
 * FileSystem.
 */
package com.syvitia.bzbee.static_app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.syvitia.bzbee.static_baseutil.FileSystem;

/**
 * Hosts the engine: the game view in mRelativeLayout and the game worker thread, active while
 * the activity is resumed.
 */
public class ActivityBase extends Activity {
    public interface Fore_BackgroundListener {
        void onForeground();
        void onBackground();
    }

    protected RelativeLayout mRelativeLayout;
    protected OpenGLESView mGLView;
    private GameThreadClient mGameThread;
    private Fore_BackgroundListener mForebackgroundListener;
    /**
     * Set by onStop so that onStart calls onForeground only when returning from background, never
     * on the first start.
     */
    private boolean mInBackground = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FileSystem is set up before the views and the game thread are created.
        FileSystem.initialize(getAssets(), getFilesDir().getPath(), getFilesDir().getPath());

        mRelativeLayout = new RelativeLayout(this);
        mRelativeLayout.setId(View.generateViewId());
        mGLView = new OpenGLESView(this);
        EditText editText = new EditText(this);
        mGLView.setEditText(editText);
        // The 1x1 edit box receives the input method's text, which OpenGLESView forwards; added
        // first, it lies under the GL view.
        mRelativeLayout.addView(editText, new RelativeLayout.LayoutParams(1, 1));
        mRelativeLayout.addView(mGLView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(mRelativeLayout);

        mGameThread = new GameThreadClient();
        mGameThread.init(mGLView);
        mGameThread.start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mInBackground) {
            mInBackground = false;
            if (mForebackgroundListener != null) {
                mForebackgroundListener.onForeground();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mGLView.onResume();
        GameThreadClient.active();
    }

    @Override
    protected void onPause() {
        // The game thread is deactivated before the GL view pauses, the reverse of the order in
        // onResume.
        GameThreadClient.deactive();
        mGLView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mInBackground = true;
        if (mForebackgroundListener != null) {
            mForebackgroundListener.onBackground();
        }
    }

    @Override
    protected void onDestroy() {
        // The game thread stops before FileSystem is terminated.
        mGameThread.quit();
        FileSystem.terminate();
        super.onDestroy();
    }

    public void setForebackgroundListener(Fore_BackgroundListener listener) {
        mForebackgroundListener = listener;
    }

    public String getDumpFilePath() {
        return getFilesDir().getPath() + "/dump";
    }

    /**
     * Runs the runnable on the game thread.
     */
    public void sendMsgToCpp(Runnable runnable) {
        // Goes through the shared GameThreadClient instance, not the mGameThread field.
        GameThreadClient.getInstance().queueGameThreadEvent(runnable);
    }
}
