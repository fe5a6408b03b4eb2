/*
 * Opens a distributor's store page for the running app, either in the store app or, when that app
 * is not installed, in a browser. The public openStore looks for the store's package among the
 * installed packages. If it is there, openStore builds a market details intent for this app's own
 * package aimed at that store package; if not, it opens the web URL. openStoreWithConfirmation
 * puts the same path behind an alert dialog and reports the user's choice to an optional listener.
 */
package com.syvitia.sdk.apprating

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.syvitia.sdk.R
import com.syvitia.util.LogUtils

/**
 * bundleId is the package of the store app to target and to look for among installed packages, not
 * this app's own package.
 */
class IGGDistributorAppStore internal constructor(
    val name: String,
    private val bundleId: String,
    private val webURL: String,
) {
    companion object {
        val TAG: String = "IGGDistributorAppStore"
    }

    fun openStore(context: Context) {
        if (isMarketInstall(context, bundleId)) {
            openStore(
                context,
                getAppPackageName(context),
                bundleId
            )
        } else {
            openBrowser(context)
        }
    }

    fun openStoreWithConfirmation(context: Context, listener: AppRatingConfirmationListener?) {
        val dialogBuilder: AlertDialog.Builder = AlertDialog.Builder(
            context
        )
        val tip: String = String.format(context.getString(R.string.goto_market_tip), name)
        // The negative button reports onCancel, and the positive button reports onOK and then
        // opens the store. The dialog is cancelable and has no cancel listener, so back or outside
        // taps dismiss it without calling either callback.
        dialogBuilder.setTitle(tip).setNegativeButton(
            R.string.rate_later
        ) { _, _ ->
            listener?.onCancel()
        }.setPositiveButton(R.string.rate) { di, which ->
            listener?.onOK()
            openStore(context)
        }
        dialogBuilder.setCancelable(true)
        dialogBuilder.show()
    }

    private fun openStore(context: Context, appPkg: String?, marketPkg: String?) {
        try {
            // An empty app package ends the call silently, and any failure to launch, such as no
            // activity for the intent, is caught and logged.
            if (TextUtils.isEmpty(appPkg)) return
            val uri: Uri = Uri.parse("market://details?id=" + appPkg)
            val intent: Intent = Intent(Intent.ACTION_VIEW, uri)
            // Without a store package, the intent is left open to any app that handles market
            // URIs.
            if (!TextUtils.isEmpty(marketPkg)) intent.setPackage(marketPkg)
            // NEW_TASK lets the launch work from a non-activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {
            LogUtils.e(TAG, "", e)
        }
    }

    private fun getAppPackageName(context: Context): String {
        return try {
            // Looks up the package info for the context's own package. On failure, the empty
            // result makes the private openStore do nothing.
            context.packageManager.getPackageInfo(context.packageName, 0).packageName
        } catch (e: Exception) {
            LogUtils.e(TAG, "Exception", e)
            ""
        }
    }

    private fun isMarketInstall(context: Context, packageName: String): Boolean {
        val pkgManager: PackageManager = context.packageManager
        // Collects the names of all installed packages and checks membership. For example, a store
        // package missing from that list sends openStore to the browser.
        var pkgList: List<PackageInfo?>? = pkgManager.getInstalledPackages(0)
        var installedPackage: MutableList<String?> = ArrayList<String?>()
        pkgList?.let {
            for (packageInfo in it) {
                installedPackage.add(packageInfo!!.packageName)
            }
        }
        return installedPackage.contains(packageName)
    }

    private fun openBrowser(context: Context) {
        val intent: Intent = Intent()
        intent.setAction(Intent.ACTION_VIEW)
        intent.setData(Uri.parse(webURL))
        context.startActivity(intent)
    }

    /**
     * A dialog that has the "OK" and "Cancel" buttons.
     */
    private class ConfirmationDialog: Dialog, View.OnClickListener {
        private var marketName: String? = null
        private var listener: AppRatingConfirmationListener? = null
        constructor(context: Context) : super(context)

        constructor(context: Context, theme: Int) : super(context, theme)

        protected constructor(
            context: Context,
            cancelable: Boolean,
            cancelListener: DialogInterface.OnCancelListener?
        ) : super(context, cancelable, cancelListener)

        private var title: TextView? = null
        private var okButton: Button? = null
        private var cancelButton: Button? = null

        fun setMarketName(marketName: String) {
            this.marketName = marketName
        }

        fun setListener(listener: AppRatingConfirmationListener) {
            this.listener = listener
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.apprating_confirmation_view)
            title = findViewById<View>(R.id.tv_title) as TextView
            okButton = findViewById<View>(R.id.bt_ok) as Button
            cancelButton = findViewById<View>(R.id.bt_cancel) as Button
            okButton!!.setOnClickListener(this)
            cancelButton!!.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            if (listener != null) {
                when (v.id) {
                    R.id.bt_ok -> listener!!.onOK()
                    R.id.bt_cancel -> listener!!.onCancel()
                }
            }
        }
    }

    interface AppRatingConfirmationListener {
        fun onOK()
        fun onCancel()
    }
}
