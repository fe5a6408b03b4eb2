package com.syvitia.sdk.apprating

/**
 * The game and player a rating is given for.
 */
interface IGGAppRatingCompatProxy {
    fun getGameId(): String

    fun getIGGId(): String

    fun getAccessKey(): String
}
