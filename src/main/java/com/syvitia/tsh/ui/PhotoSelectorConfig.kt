/*
 * Opens the photo selector screen for a result, using one fixed request code that callers can
 * match when the result comes back.
 */
package com.syvitia.tsh.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.ts.photoselector.ui.PhotoSelectorActivity

/**
 * Description : 打开相册选择界面获取照片
 */
class PhotoSelectorConfig {

    companion object {
        /**
         * This is set to 10001 both here and in init, and no shown code changes it, so
         * getRequestCode always returns 10001.
         */
        private var requestCode = 10001

        fun getRequestCode() : Int {
            return requestCode
        }

        /**
         * 打开照片选择界面的封装
         */
        fun startPhotoSelector(activity: Activity, bundle : Bundle) {
            val intent = Intent()
            intent.setClass(activity,PhotoSelectorActivity::class.java)
            intent.putExtras(bundle)
            activity.startActivityForResult(intent, this.requestCode)
        }

        init {
            this.requestCode = 10001
        }
    }
}
