/*
 * Hosts the hybrid web page in a full-screen activity whose content extends under a transparent
 * status bar, with a top spacer sized to the status bar or notch height. onCreate builds a
 * JavaScript handler and hands it to the shared repayment object, so both can reach the page.
 * Activity results go to both of them, and permission results go only to the handler. A listener
 * registered in onCreate makes the page run confirmNewReply on each notification until onDestroy
 * removes it. The create and find overrides supply the views from activity_tsh.
 */
package com.syvitia.tsh.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.webkit.WebView
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.syvitia.sdk.payment.IGGRepaymentCompatProxy
import com.syvitia.sdk.payment.IIGGRepayment
import com.syvitia.sdk.payment.bean.IGGRepaymentItem
import com.syvitia.tsh.IGGTSHybrid
import com.syvitia.tsh.R
import com.syvitia.tsh.common.NotificationCenter
import com.syvitia.tsh.compact.TSHCompactProxyManager
import com.syvitia.tsh.tasks.UploadFileManager
import com.syvitia.tsh.keyboard.NotchUtil

class TSHybridWebViewController : BaseWebViewController(), NotificationCenter.Listener, TSHybridCallback {

    private var repayment: IIGGRepayment? = null
    private var jsHandler: TSHybridJavaScriptHandler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "TSHybridWebViewController onCreate")
        // This must come before setContentView, because Android throws if a window feature is
        // requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_tsh)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 内容布局延伸到状态栏下方
            val decorView = window.decorView
            // LAYOUT_FULLSCREEN lets content draw behind the status bar, so the view_top_bar
            // spacer below is what keeps the page from sitting under it.
            val option = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            decorView.systemUiVisibility = option
        }

        setTransparentStatusBar(this)
        val view_top_bar: View = findViewById(R.id.view_top_bar)
        val layoutParams = view_top_bar.layoutParams
        // getStatusBarHeight prefers the notch height when one is reported.
        layoutParams.height = getStatusBarHeight()
        view_top_bar.layoutParams = layoutParams

        // webView is read with !! right after this call, so it must be set by this point or
        // onCreate throws.
        this.init()

        // This activity fills two arguments, as the hosting Activity and as the TSHybridCallback
        // implementation.
        val jsHandler = TSHybridJavaScriptHandler (this, this.webView!!, this)
        this.jsHandler = jsHandler
        // Every use of repayment is a safe call, so if the shared instance has none, repay and
        // queryProducts do nothing.
        this.repayment = IGGTSHybrid.sharedInstance().repayment
        this.repayment?.setRepaymentCompatProxy(RepaymentCompatProxy())
        repayment?.initialize(this, jsHandler)
        this.addJsInterface(jsHandler)


        // The listener is keyed by this action, and onDestroy removes it by the same key.
        NotificationCenter.addListener(NotificationCenter.NOTIFICATION_ACTION, this)
    }

    /**
     *  设置状态栏为透明色
     */
    fun setTransparentStatusBar(activity: Activity) {
        Log.d(TAG, "Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT)
        // On 5.0 and up the color is set directly, 4.4 falls back to the translucent flag, and
        // below 4.4 nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // >=5.0
            // 5.0以上修改状态栏
            activity.window.statusBarColor = Color.TRANSPARENT
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // >=4.4
            // 4.4-5.0设置透明状态栏(这样处理后, activity的高度是屏幕的总高度, 而不是选了的高度)
            activity.window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    /**
     * 设置view的paddingTop为状态栏高度
     */
    fun setViewPaddingTop(view: View) = view.setPadding(view.paddingLeft, getStatusBarHeight(), view.paddingRight, view.paddingBottom)

    /**
     * 获取状态栏高度
     */
    fun getStatusBarHeight() : Int {
        // 获取刘海屏高度
        val notchHeight = NotchUtil.getNotchHeight(this)
        // A value of -1 means no notch height; any other value, e.g. 80, is returned as the height
        // instead of the normal bar height.
        if (-1 != notchHeight) {
            return notchHeight
        }
        return NotchUtil.getStatusBarHeight(this)
    }

    /**
     * Each lookup uses !!, so a missing id in the layout throws here even though the return type
     * is nullable.
     */
    override fun createWebView(): WebView? {
        return findViewById<WebView>(R.id.wv_tsh)!!
    }

    override fun createProgressBar(): ProgressBar? {
        return findViewById<ProgressBar>(R.id.pb_web_content_load_progress)!!
    }

    override fun createErrorLayout(): RelativeLayout? {
        return findViewById<RelativeLayout>(R.id.rl_load_error)!!
    }

    override fun createRetryButton(): Button? {
        return findViewById<Button>(R.id.bt_reload)!!
    }

    override fun createCloseButton(): View? {
        return findViewById<View>(R.id.iv_close)!!
    }

    override fun createLoadingView(): View? {
        return findViewById<View>(R.id.rl_loading)!!
    }

    override fun createBackButton(): View? {
        return findViewById<View>(R.id.iv_back_content)!!
    }

    override fun createTitleView(): TextView? {
        return findViewById<TextView>(R.id.tv_title)!!
    }

    override fun findRootView(): RelativeLayout {
        return findViewById<RelativeLayout>(R.id.rl_root_content_view)!!
    }

    /**
     * Closing clears both the handler's chat list and UploadFileManager's upload list.
     */
    override fun onCloseAction() {
        if (null != jsHandler) {
            jsHandler?.clearChatList()
        }
        UploadFileManager.getUploadList().clear()
    }

    /**
     * Back navigation is left to the handler; with no handler, back does nothing here.
     */
    override fun onBackAction() {
        Log.d(TAG,"onPreBack")
        if (jsHandler !=null) {
            jsHandler?.goBack()
        }
    }

    /**
     * The handler gets every result first and repayment gets it second.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        jsHandler?.onActivityResult(requestCode, resultCode, data)
        this.repayment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the handler sees permission results; repayment does not.
        jsHandler?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onEvent() {
        Log.d(TAG, "onReceive Event")
        // The call is posted to the UI thread because WebView methods must run there.
        this.runOnUiThread { this.webView?.loadUrl("javascript:confirmNewReply()") }
    }

    override fun repay(productId: String, num: String, webview: WebView) {
        Log.d(TAG, "onRepay")
        val item = IGGRepaymentItem()
        item.id = productId
        // Only productId is used; num and webview are ignored.
        this.repayment?.repay(item)
    }

    override fun queryProducts(webview: WebView) {
        Log.d(TAG, "onQueryProducts")
        // jsHandler!! throws if the handler was never set, but when repayment is null the safe
        // call skips the argument entirely.
        this.repayment?.queryProducts(this.jsHandler!!)
    }

    override fun showTitle(title: String?) {
        // A null title leaves the current text unchanged.
        this.runOnUiThread { title?.let { this.titleView!!.text = it } }
    }

    override fun onDestroy() {
        super.onDestroy()
        NotificationCenter.removeListener(NotificationCenter.NOTIFICATION_ACTION)
    }

    /**
     * Gets the user ID from the compat proxy manager, or returns null when no compat proxy is
     * registered.
     */
    class RepaymentCompatProxy : IGGRepaymentCompatProxy {
        override fun getIGGID(): String? {
            val tshCompactProxy = TSHCompactProxyManager.sharedInstance().getTSHCompactProxy()
            return tshCompactProxy?.getIGGID()
        }
    }

    companion object {
        @JvmField
        val SHOW_TICKETS_LIST = "SHOW_TICKETS_LIST"
        @JvmField
        val SHOW_REPAYMENT = "SHOW_REPAYMENT"

        /**
         * Starts this screen with a bare intent that carries no URL or extras.
         */
        fun showPanel(activity : Activity) {
            val intent = Intent()
            intent.setClass(activity, TSHybridWebViewController::class.java)
            activity.startActivity(intent)
        }

        fun closePanel() {

        }
    }

}
