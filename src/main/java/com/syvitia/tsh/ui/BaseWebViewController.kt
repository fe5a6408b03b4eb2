/*
 * Runs an Activity that shows a hybrid web page of one of three kinds. Subclasses build every view
 * through the abstract create methods, and this class wires those views together. init() creates
 * and hooks up the views, configures the WebView and its clients, picks a page kind from the
 * launching Intent and loads it. Loading first fetches a web SSO token asynchronously, then builds
 * the URL for that kind and loads it with a fixed extra header. The chosen kind is kept for
 * retries and replaced on each new Intent, and on devices from one manufacturer a keyboard
 * detector shifts the root layout above the keyboard.
 */
package com.syvitia.tsh.ui

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.syvitia.sdk.account.ssotoken.IGGSSOTokenCompatProxy
import com.syvitia.sdk.error.IGGException
import com.syvitia.tsh.IGGTSHybrid
import com.syvitia.tsh.common.CookieStore
import com.syvitia.tsh.common.HeaderBuilder
import com.syvitia.tsh.common.ServiceUrls
import com.syvitia.tsh.common.WindowUtils
import com.syvitia.tsh.compact.TSHCompactProxyManager
import com.syvitia.tsh.keyboard.ImeVisibilityListener
import com.syvitia.tsh.keyboard.KeyboardStatusDetector

abstract class BaseWebViewController : Activity(), View.OnClickListener, ImeVisibilityListener {
    /**
     * Set by init and reloadFromIntent and read with !! on retry, so a retry click before a page
     * kind was chosen would throw.
     */
    private var currentType: TYPE ?= null
    protected var webView: WebView?=null
    protected var closeButton: View? = null
    protected var backButton: View? = null
    protected var progressBar: ProgressBar? = null
    protected var errorLayout: RelativeLayout? = null
    protected var retryButton: Button? = null
    protected var loadingView: View? = null
    protected var titleView: TextView? = null
    /**
     * Attached only after a page finishes on a OnePlus device, and released in onDestroy.
     */
    private var lifecycleHelper = KeyboardStatusDetector()
    /**
     * Filled once in init and sent with every loadUrl in loadContent.
     */
    private val headers = HashMap<String, String>()

    /**
     * Starts true and turns false only once the keyboard has been hidden, so the first show event
     * never adds a margin.
     */
    private var layoutRestored = true

    /**
     * Must run after the subclass can build its views. The back button starts invisible and
     * becomes visible only when a finished page has history behind it.
     */
    fun init() {
        headers["X-IGG-TICKET-HYBRID"] = "1"
        webView = createWebView()
        progressBar = createProgressBar()
        errorLayout = createErrorLayout()
        errorLayout?.visibility = View.GONE
        retryButton = createRetryButton()
        retryButton?.setOnClickListener(this)
        closeButton = createCloseButton()
        closeButton?.setOnClickListener(this)
        backButton = createBackButton()
        backButton?.setOnClickListener(this)
        backButton?.visibility = View.INVISIBLE
        loadingView = createLoadingView()
        titleView = createTitleView()
        // Without a WebView the method stops here, so no page loads and currentType stays null.
        if (webView == null) {
            return
        }
        WindowUtils.setup(this)

        val webSettings = webView!!.settings
        webSettings.javaScriptEnabled = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Allow the loading of mixed "passive" HTTPS and HTTP content, as modern browsers do
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        webSettings.savePassword = false
        webSettings.domStorageEnabled = true
        webSettings.saveFormData = false
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webSettings.userAgentString = HeaderBuilder.buildUserAgent(this, IGGTSHybrid.sharedInstance().getVersionName())

        webView?.webViewClient = object: WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                Log.i(TAG, "MODEL:" + Build.MODEL)
                Log.i(TAG, "MANUFACTURER:" + Build.MANUFACTURER)
                // This runs on every finished page, so the detector is attached again after each
                // navigation.
                if (TextUtils.equals("OnePlus", Build.MANUFACTURER)) {
                    lifecycleHelper.setListener(this@BaseWebViewController)
                    lifecycleHelper.attachActivity(this@BaseWebViewController)
                }
                // The cookie string for the finished URL is persisted under the session cookie
                // name, replacing the one saved for the previous page.
                val cookie = CookieManager.getInstance().getCookie(url)
                if (cookie != null) {
                    CookieStore.saveCookie(applicationContext, CookieStore.sessionCookieName, cookie)
                    Log.i(TAG, "cookie saved")
                } else {
                    Log.w(TAG, "cookie is null,please check it.")
                }

                // The back button follows the WebView history, and its listener is removed
                // whenever there is nothing to go back to.
                view?.run {
                    if (canGoBack()) {
                        Log.i(TAG, "it.canGoBack()")
                        backButton?.visibility = View.VISIBLE
                        backButton?.setOnClickListener(this@BaseWebViewController)
                    } else {
                        Log.i(TAG, "!it.canGoBack()")
                        backButton?.visibility = View.INVISIBLE
                        backButton?.setOnClickListener(null)
                    }
                }

            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                Log.i(TAG, "SDK_INT:" + Build.VERSION.SDK_INT)
                // The default result is false, so the WebView loads every URL itself.
                return super.shouldOverrideUrlLoading(view, url)
            }

            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError
            ) {
                super.onReceivedError(view, request, error)
                // Only a failing main page switches to the error layout; failed images or scripts
                // are ignored. Loading about:blank replaces the WebView's own error page behind
                // the layout.
                if (request.isForMainFrame) {
                    view.loadUrl("about:blank")
                    showError()
                }
            }
        }

        webView?.webChromeClient = object: WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // Below 100 the bar is shown again, so a later navigation after a finished load
                // brings it back.
                if (newProgress == 100) {
                    progressBar?.visibility = View.GONE
                } else {
                    if (progressBar?.visibility == View.GONE) {
                        progressBar?.visibility = View.VISIBLE
                    }
                    progressBar?.progress = newProgress
                }
                super.onProgressChanged(view, newProgress)
            }
        }

        currentType = parseType(true, intent)
        loadContent(currentType!!)
    }

    /**
     * The margin is set only when the keyboard shows after an earlier hide and the root still
     * reaches rootViewHeight. For example, with rootViewHeight 2000 and imeHeight 800, the root
     * gets an 800 bottom margin and its content ends at 1200. bottomAboveIme is only logged.
     */
    override fun onKeyboardVisibilityChanged(visible: Boolean, rootViewHeight: Int, imeHeight: Int) {
        Log.w(TAG, "onVisibilityChanged:$visible")
        if (visible) {
            val newBottom = findRootView().bottom
            Log.w(TAG, "findRootView().bottom:$newBottom")
            Log.w(TAG, "findRootView().rootViewHeight:$rootViewHeight")
            Log.w(TAG, "findRootView().imeHeight:$imeHeight")
            if (!layoutRestored) {
                if (findRootView().bottom == rootViewHeight) {
                    val bottomAboveIme = findRootView().bottom - imeHeight
                    Log.w(TAG, "findRootView().newBottom:$bottomAboveIme")
                    val layoutParam = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    layoutParam.setMargins(0, 0, 0, imeHeight)
                    findRootView().layoutParams = layoutParam
                }
            }
        } else {
            // Hiding resets the root to full size with no margin.
            layoutRestored = false
            findRootView().layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    private fun reloadFromIntent() {
        currentType = parseType(true, this.intent)
        loadContent(currentType!!)
    }

    /**
     * LIST takes priority over REPAYMENT. A null Intent, or two empty extras, gives TICKETS.
     * openView only appears in the logs.
     */
    private fun parseType(openView: Boolean, intent: Intent?): TYPE {
        val settingLink = intent?.getStringExtra(TSHybridWebViewController.SHOW_TICKETS_LIST)
        Log.d(TAG, "parseIntent openView:$openView value:$settingLink")
        if (!TextUtils.isEmpty(settingLink)) {
            return TYPE.LIST
        }
        val settingRepayment = intent?.getStringExtra(TSHybridWebViewController.SHOW_REPAYMENT)
        Log.d(TAG, "parseIntent openView:$openView value:$settingRepayment")
        if (!TextUtils.isEmpty(settingRepayment)) {
            return TYPE.REPAYMENT
        }
        return TYPE.TICKETS
    }


    /**
     * If there is no compact proxy, no token request is made and the loading view stays visible. A
     * token error is only logged, and the URL is still built with whatever token came back,
     * possibly null.
     */
    fun loadContent(type: TYPE) {
        val gameId:String? = TSHCompactProxyManager.sharedInstance().tshCompactProxy?.gameId

        loadingView?.visibility = View.VISIBLE
        TSHCompactProxyManager.sharedInstance().tshCompactProxy?.getSSOTokenForWeb(object : IGGSSOTokenCompatProxy.IGGGetWebSSOTokenListener{
            override fun onComplete(exception: IGGException, webSSOToken: String?) {
                loadingView?.visibility = View.GONE
                if (exception.isOccurred) {
                    Log.e(TAG, "get web sso token error.${exception.baseErrorCode}")
                }
                val url = if (TYPE.TICKETS == type) {
                    ServiceUrls.buildGameServiceUrl(this@BaseWebViewController, gameId, webSSOToken)
                } else if (TYPE.LIST == type) {
                    ServiceUrls.buildListServiceUrl(this@BaseWebViewController, gameId, webSSOToken)
                } else {
                    ServiceUrls.buildRepaymentServiceUrl(this@BaseWebViewController, gameId, webSSOToken)
                }
                Log.d(TAG, "web url loaded, type:$type")
                // The error layout is hidden before loading, so a retry clears the error screen
                // even before the page arrives.
                showWebView()
                webView?.loadUrl(url, headers)
            }
        })
    }

    fun showWebView() {
        webView?.visibility = View.VISIBLE
        errorLayout?.visibility = View.GONE
    }

    fun showError() {
        webView?.visibility = View.GONE
        errorLayout?.visibility = View.VISIBLE
    }

    fun addJsInterface(handler: JsBridge) {
        // On API 17 and below the bridge is not added, and pages get no object under
        // handler.methodName().
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) return
        webView?.addJavascriptInterface(handler, handler.methodName())
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The new Intent is stored first, because reloadFromIntent reads this.intent.
        setIntent(intent)
        reloadFromIntent()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Releases the detector once the Activity is destroyed.
        lifecycleHelper.destory()
    }


    override fun onBackPressed() {
        // With history present, going back is left to the subclass's onBackAction. Otherwise the
        // default back behaviour runs.
        if (webView!!.canGoBack()) {
            this.onBackAction()
        } else {
            super.onBackPressed()
        }
    }


    /**
     * The close button runs the subclass hook before finish(). Retry reloads the kind chosen last,
     * including a token fetch.
     */
    override fun onClick(v: View?) {
        if (v == closeButton) {
            onCloseAction()
            finish()
        }
        if (v == backButton) {
            Log.d(TAG, "v == back")
            onBackAction()
        }
        if (v == retryButton) {
            loadContent(currentType!!)
        }
    }

    abstract fun createWebView(): WebView?
    //关闭按钮
    abstract fun createCloseButton(): View?
    //返回按钮
    abstract fun createBackButton(): View?
    abstract fun createProgressBar(): ProgressBar?
    abstract fun createErrorLayout(): RelativeLayout?
    abstract fun createRetryButton(): Button?
    abstract fun createLoadingView(): View?
    abstract fun createTitleView(): TextView?
    abstract fun findRootView(): RelativeLayout


    /**
     * Hooks called from the close button, the back button and the system back key.
     */
    abstract fun onCloseAction()
    abstract fun onBackAction()

    /**
     * Each kind picks one ServiceUrls builder in loadContent.
     */
    enum class TYPE {
        TICKETS, LIST, REPAYMENT
    }
    companion object {
        /**
         * The log tag for this class; it can only be reassigned inside the companion.
         */
        var TAG = "BaseWebViewController"
            private set
    }
}
