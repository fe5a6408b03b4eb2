/*
 * Calls from the page's JavaScript handler back to the hosting screen.
 */
package com.syvitia.tsh.ui

import android.webkit.WebView

interface TSHybridCallback {

    fun repay(productId: String, num: String, webview: WebView)
    fun queryProducts(webview: WebView)

    fun showTitle(title: String?)
}
