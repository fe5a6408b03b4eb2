package com.syvitia.sdk.apprating.service

import com.syvitia.sdk.apprating.IGGDistributorAppStore
import com.syvitia.sdk.apprating.IGGFeedbackResultListener
import com.syvitia.sdk.error.IGGException

interface IGGAppRatingServiceListener {
    fun onResponse(exception: IGGException, appStore: IGGDistributorAppStore?)
}

interface AppRatingService {
    /** The store the game is rated in for the distributor ("" the default one). */
    fun requestDistributorAppStore(gameId: String, distributor: String, listener: IGGAppRatingServiceListener)

    fun feedback(gameId: String, iggId: String, score: Int, problemType: Int, feedbackContent: String, listener: IGGFeedbackResultListener)
}
