package com.syvitia.sdk.apprating

import android.app.Activity
import com.syvitia.sdk.apprating.error.IGGAppRatingErrorCode
import com.syvitia.sdk.error.IGGException

/**
 * The in-app rating flow: the player is asked once whether to rate the game in the store.
 */
class IGGMinimizedAppRating(private val distributorAppStore: IGGDistributorAppStore) {
    fun goRating(activity: Activity, listener: IGGAppRatingResultListener) {
        distributorAppStore.openStoreWithConfirmation(activity, object : IGGDistributorAppStore.AppRatingConfirmationListener {
            override fun onOK() {
                listener.onComplete(IGGException.noneException())
            }

            override fun onCancel() {
                listener.onComplete(IGGException.exception(IGGAppRatingErrorCode.APPRATING_ERROR_FOR_CANCEL, "10"))
            }
        })
    }
}
