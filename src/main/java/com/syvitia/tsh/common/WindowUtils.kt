package com.syvitia.tsh.common

import android.app.Activity
import android.view.WindowManager

object WindowUtils {
    /** The panel's window shrinks above the keyboard. */
    fun setup(activity: Activity) {
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }
}
