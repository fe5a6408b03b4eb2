package com.syvitia.tsh

/**
 * Gets the number of customer-service replies the player has not read.
 */
interface TSHUnreadMessageCountCallback {
    fun onResult(count: Int)
}
