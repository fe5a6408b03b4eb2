/*
 * Decides, from a fixed rating status, whether and how to ask the user for a review. requestReview
 * checks the mode, asks the service for the distributor store, and then gives the caller a
 * standard rating object, a minimized one, or an error. The compat proxy supplies the game ID for
 * that request and is also passed into the standard object, so a replacement proxy must be set
 * before requestReview is called.
 */
package com.syvitia.sdk.apprating

import com.syvitia.sdk.apprating.service.AppRatingService
import com.syvitia.sdk.apprating.service.AppRatingServiceAGImpl
import com.syvitia.sdk.apprating.service.IGGAppRatingServiceListener
import com.syvitia.sdk.bean.IGGAppRatingMode
import com.syvitia.sdk.bean.IGGAppRatingStatus
import com.syvitia.sdk.error.IGGException

class IGGAppRating(
    /**
     * The [IGGAppRatingStatus] object describing its status.
     */
    private val appRatingStatus: IGGAppRatingStatus
) {
    /**
     * Sets current app rating compat proxy.
     */
    fun setCompatProxy(proxy: IGGAppRatingCompatProxy) {
        this.proxy = proxy
    }

    private val service: AppRatingService = AppRatingServiceAGImpl()
    /**
     * Starts as the default proxy and can only be replaced through setCompatProxy, which takes a
     * non-null value, so the !! reads below never meet null.
     */
    private var proxy: IGGAppRatingCompatProxy? = IGGAppRatingDefaultCompatProxy()

    /**
     * Returns the default [IGGDistributorAppStore] object.
     */
    private fun getDefaultDistributorAppStore(listener: IGGAppRatingListener) {
        getDistributorAppStore(
            distributorName = "",
            listener = listener
        )
    }

    /**
     * Returns the [IGGDistributorAppStore] object by distributor.
     */
    private fun getDistributorAppStore(distributorName: String, listener: IGGAppRatingListener) {
        // The game ID is read from the proxy at call time, and the service reply goes to the
        // caller's listener without any filtering.
        service.requestDistributorAppStore(
            gameId = proxy!!.getGameId(),
            distributor = distributorName,
            listener = object : IGGAppRatingServiceListener {
                override fun onResponse(
                    exception: IGGException,
                    appStore: IGGDistributorAppStore?
                ) {
                    listener.onFinish(exception, appStore)
                }
            }
        )
    }

    /**
     * Request the user to review your app, if your publishing rules allow it.
     */
    fun requestReview(listener: IGGRequestReviewListener) {
        // Disabled mode reports back at once and skips the store lookup entirely.
        if (appRatingStatus.mode == IGGAppRatingMode.Disable) {
            listener.onDisabled(appRatingStatus)
            return
        }

        getDefaultDistributorAppStore(
            listener = object : IGGAppRatingListener {
                override fun onFinish(exception: IGGException, appStore: IGGDistributorAppStore?) {
                    // Success needs both no error and a store, so a null store with no error still
                    // goes to onError with that exception.
                    if (!exception.isOccurred && appStore != null) {
                        // Any mode that reaches this point and is not Standard, since Disable
                        // returned earlier, gets the minimized variant.
                        if (appRatingStatus.mode == IGGAppRatingMode.Standard) {
                            listener.onStandardModeEnabled(
                                IGGStandardAppRating(
                                    distributorAppStore = appStore,
                                    appRatingCompatProxy = proxy!!,
                                )
                            )
                        } else {
                            listener.onMinimizedModeEnabled(
                                IGGMinimizedAppRating(appStore)
                            )
                        }
                    } else {
                        listener.onError(exception)
                    }
                }
            }
        )
    }

    interface IGGRequestReviewListener {
        fun onDisabled(appRatingStatus: IGGAppRatingStatus)
        fun onError(exception: IGGException)
        fun onStandardModeEnabled(standardAppRating: IGGStandardAppRating)
        fun onMinimizedModeEnabled(minimizedAppRating: IGGMinimizedAppRating)
    }

    interface IGGAppRatingListener {
        fun onFinish(exception: IGGException, appStore: IGGDistributorAppStore?)
    }
}
