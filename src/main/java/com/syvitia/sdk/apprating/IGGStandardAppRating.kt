/*
 * Actions for standard-mode rating: sending the user to the store, sending feedback through the
 * service with IDs from the compat proxy, and building a feedback page URL from the game ID and
 * access key.
 */
package com.syvitia.sdk.apprating

import android.content.Context
import com.syvitia.sdk.apprating.service.AppRatingService
import com.syvitia.sdk.apprating.service.AppRatingServiceAGImpl
import com.syvitia.sdk.error.IGGException

class IGGStandardAppRating(
    private val distributorAppStore: IGGDistributorAppStore,
    private val appRatingCompatProxy: IGGAppRatingCompatProxy
) {
    private val service: AppRatingService = AppRatingServiceAGImpl()

    fun like(context: Context, listener: IGGAppRatingResultListener) {
        // Reports success right after openStore returns, without knowing whether a page was
        // actually shown.
        distributorAppStore.openStore(context)
        listener.onComplete(IGGException.noneException())
    }

    fun feedback(feedback: IGGAppRatingFeedback, listener: IGGFeedbackResultListener) {
        service.feedback(
            gameId = appRatingCompatProxy.getGameId(),
            iggId = appRatingCompatProxy.getIGGId(),
            score = feedback.score,
            problemType = feedback.type,
            feedbackContent = feedback.content,
            listener = listener
        )
    }

    fun getFeedbackWebPageURL(listener: IGGFeedbackWebPageURLResultListener) {
        // The URL is built and handed back synchronously, on the caller's thread.
        val url = "https://report-info.example/score?game_id=${appRatingCompatProxy.getGameId()}&signed_key=${appRatingCompatProxy.getAccessKey()}"
        listener.onResult(url)
    }
}
