/*
 * Detects a display cutout and its height. On API 28 and later it uses the platform's cutout
 * insets; otherwise it falls back on vendor checks: reflective calls into vendor classes, a system
 * feature, a secure setting and a framework dimension resource. Each reflective helper swallows a
 * missing class or method and returns a default, so callers get false, a zero size or -1 instead
 * of an exception. The inset reads use the decor view's rootWindowInsets, which stay null until
 * the view is attached, so results depend on calling after attachment.
 */
package com.syvitia.tsh.keyboard

import android.app.Activity
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.util.Log

class NotchUtil {
    companion object NotchChecker {
        const val TAG = ""

        /**
         * Returns true as soon as the platform reports at least one cutout rect; otherwise it
         * combines every fallback check.
         */
        fun hasNotch(activity: Activity): Boolean {
            var ret = false
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val windowInsets = activity.window.decorView.rootWindowInsets
                if (windowInsets != null) {
                    val cutout = windowInsets.displayCutout
                    if (cutout != null && cutout.boundingRects != null && cutout.boundingRects.size > 0) {
                        return true
                    }
                }
            }
            // Kotlin's Boolean or does not short-circuit, so every fallback runs whatever the
            // earlier ones returned.
            ret = ret or hasOppoNotch(activity)
            ret = ret or hasHuaweiNotch(activity)
            ret = ret or (!isNotchHidden(activity))
            ret = ret or hasNotchDimen(activity)
            return ret or hasVivoNotch(activity)
        }

        // return -1 if not has notch
        fun getNotchHeight(activity: Activity): Int {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val displayCutout = activity.window.decorView?.rootWindowInsets?.displayCutout
                if (displayCutout != null)
                    // If a cutout exists on API 28 and later, its top safe inset is the answer
                    // even when that inset is 0; none of the fallbacks run.
                    return displayCutout.safeInsetTop
            }
            if (isNotchHidden(activity)) {
                val rect = getHuaweiNotchSize(activity)
                // Index 1 of the vendor size array is taken as the height; a 0 there falls through
                // to the dimension lookup.
                if (rect[1] != 0) {
                    return rect[1]
                }
            }

            // getIdentifier returns 0 when the framework has no such dimension, which yields -1.
            val resId = activity.resources.getIdentifier("notch_height", "dimen", "android")
            return if (resId > 0)
                activity.resources.getDimensionPixelSize(resId)
            else -1
        }

        fun isNotchHidden(context: Context): Boolean {
            // A missing setting reads as 0, so this returns true unless the value is exactly 1.
            return Settings.Secure.getInt(context.contentResolver, "display_notch_status", 0) != 1
        }

        fun hasHuaweiNotch(context: Context): Boolean {
            var ret = false
            try {
                val cl = context.classLoader
                try {
                    // Loaded by name through the app's class loader; where the class is missing,
                    // ret stays false.
                    val hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil")
                    val get = hwNotchSizeUtil.getMethod("hasNotchInScreen")
                    ret = get.invoke(hwNotchSizeUtil) as Boolean
                } catch (e: ClassNotFoundException) {
                } catch (e: NoSuchMethodException) {
                } catch (e: Exception) {
                    Log.e(TAG, "hasNotchInScreen Exception")
                }
            } finally {
                // Returning from finally yields ret even if a Throwable escapes the inner catch
                // clauses.
                return ret
            }
        }

        private fun hasVivoNotch(context: Context): Boolean {
            var ret = false
            try {
                val cl = context.classLoader
                val ftFeature = cl.loadClass("android.util.FtFeature")
                // The method is found by a case-insensitive name match among the class's declared
                // methods, so no NoSuchMethodException arises here.
                val isFeatureSupport = ftFeature.declaredMethods
                        ?.find { it.name.equals("isFeatureSupport", true) }
                if (isFeatureSupport != null)
                    // A non-Boolean result fails the cast, lands in the Exception branch and
                    // leaves ret false.
                    ret = isFeatureSupport.invoke(ftFeature, 0x00000020) as Boolean
            } catch (e: ClassNotFoundException) {
            } catch (e: NoSuchMethodException) {
            } catch (e: Exception) {
                Log.e(TAG, "hasNotchInVivo Exception")
            }
            return ret
        }

        fun hasNotchDimen(context: Context): Boolean {
            val resId = context.resources.getIdentifier("notch_height", "dimen", "android")
            return resId > 0
        }

        fun hasOppoNotch(context: Context): Boolean {
            return context.packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism")
        }

        fun getHuaweiNotchSize(context: Context): IntArray {
            // {0, 0} is the answer whenever the vendor class or method is missing or the call
            // fails.
            var ret = intArrayOf(0, 0)
            try {
                val cl = context.classLoader
                try {
                    val hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil")
                    val get = hwNotchSizeUtil.getMethod("getNotchSize")
                    ret = get.invoke(hwNotchSizeUtil) as IntArray
                } catch (e: ClassNotFoundException) {
                } catch (e: NoSuchMethodException) {
                } catch (e: Exception) {
                    Log.e(TAG, "getNotchSize Exception")
                }
            } finally {
                return ret
            }
        }

        fun getStatusBarHeight(context: Context): Int {
            try {
                // Reads the id of the internal status bar dimension reflectively and converts it
                // to pixels; any failure is logged and the method returns 0.
                val c = Class.forName("com.android.internal.R\$dimen")
                val obj = c.newInstance()
                val field = c.getField("status_bar_height")
                // The boxed field value is converted to an Int resource id through its string
                // form.
                val x = field.get(obj).toString().toInt()
                return context.resources.getDimensionPixelSize(x)
            } catch (e: Exception) {
                Log.e(TAG, "", e)
            }
            return 0
        }
    }
}
