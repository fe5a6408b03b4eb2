/*
 * Opens the photo preview screen for a list of file paths, wrapping each path in a photo model
 * first.
 */
package com.syvitia.tsh.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.ts.photoselector.model.PhotoModel
import com.ts.photoselector.ui.PhotoPreviewActivity

import java.util.ArrayList

class PhotoPreviewHolder {

    companion object {
        fun startPreview(activity: Activity, paths: ArrayList<String>) {
            val bundle = Bundle()
            val list = ArrayList<PhotoModel>()
            for (photo in paths) {
                val model = PhotoModel()
                model.originalPath = photo
                list.add(model)
            }
            // The models go in as one Serializable ArrayList under "photos"; an empty paths list
            // still opens the screen with no photos.
            bundle.putSerializable("photos", list)
            val intent = Intent()
            intent.setClass(activity, PhotoPreviewActivity::class.java)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }
}
