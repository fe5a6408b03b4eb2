/*
 * Contract for objects a WebView page calls through JavaScript.
 */
package com.syvitia.tsh.ui

import android.webkit.JavascriptInterface

/**
 * Description : JS页面调用接口的统一封装
 */
interface JsBridge {

    fun methodName(): String

    @JavascriptInterface
    fun stub()

    fun handler()
}
