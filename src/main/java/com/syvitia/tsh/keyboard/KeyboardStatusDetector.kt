/*
 * Watches a root view before each draw and tells a listener when the soft keyboard appears or
 * disappears, by comparing the root's height with the bottom of the window's visible display
 * frame. One of the attach methods must run first, because it sets the root view and registers the
 * pre-draw callback that onPreDraw relies on. A single flag holds the last reported state, so the
 * listener hears only changes and not every frame. destory unregisters the callback.
 */
package com.syvitia.tsh.keyboard

import android.app.Activity
import android.graphics.Rect
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment

class KeyboardStatusDetector : ViewTreeObserver.OnPreDrawListener {

    private var rootView: View? = null

    /**
     * The last state reported, so frames in the same state never call the listener again.
     */
    private var keyboardShown = false

    private var listener: ImeVisibilityListener? = null

    companion object {
        const val TAG = "KeyboardStatusDetector"
        /**
         * Pixel gap between root height and visible bottom above which the keyboard counts as
         * shown.
         */
        const val THRESHOLD = 100
    }

    override fun onPreDraw(): Boolean {
        val r = Rect()
        // Fills r with the part of the window left visible, whose bottom moves up when the
        // keyboard covers the screen.
        rootView!!.getWindowVisibleDisplayFrame(r)
        Log.i(TAG, "RootView Height:${rootView!!.height}")
        Log.i(TAG, "WindowVisibleDisplayFrame bottom:${r.bottom}")
        Log.i(TAG, "WindowVisibleDisplayFrame top:${r.top}")
        when {
            // A root reaching more than THRESHOLD below the visible frame counts as shown; the
            // reported height is the gap, e.g. 1920 − 1100 = 820.
            rootView!!.height - r.bottom > THRESHOLD -> {
                if (!keyboardShown) {
                    keyboardShown = true
                    listener?.onKeyboardVisibilityChanged(true, rootView!!.height, rootView!!.height - r.bottom)
                }
            }
            // Gap at or below THRESHOLD after a shown state: report hidden once, with a keyboard
            // height of 0.
            keyboardShown -> {
                keyboardShown = false
                listener?.onKeyboardVisibilityChanged(false, rootView!!.height, 0)
            }
        }
        // Returning true lets the pending draw go ahead.
        return true
    }

    fun attachFragment(f: Fragment): KeyboardStatusDetector {
        // f.view!! throws if the fragment has no view yet, so this must run after its view exists.
        rootView = f.view!!
        rootView!!.viewTreeObserver.addOnPreDrawListener(this)
        return this
    }

    fun attachActivity(activity: Activity): KeyboardStatusDetector {
        rootView = activity.window.decorView.findViewById(android.R.id.content)
        rootView!!.viewTreeObserver.addOnPreDrawListener(this)
        return this
    }

    fun setListener(listener: ImeVisibilityListener): KeyboardStatusDetector {
        this.listener = listener
        return this
    }

    /**
     * Only the callback on the current root is removed; the root and listener stay set.
     */
    fun destory() {
        rootView?.run {
            viewTreeObserver.removeOnPreDrawListener(this@KeyboardStatusDetector)
        }
    }
}
