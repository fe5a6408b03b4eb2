/*
 * Bridges a WebView page to native image upload, payment and page-title features. The page calls
 * the @JavascriptInterface methods. Results go back by loading "javascript:" URLs into the same
 * WebView on the UI thread. Image picking is a fixed sequence: openImagePicker(Int, String) stores
 * the limit and item id, a storage-permission dialog may run, and the hosting activity must
 * forward onRequestPermissionsResult and onActivityResult here, where uploads start with one
 * UploadTaskCallback per file. SDK payment and product-query callbacks turn outcomes into numeric
 * codes passed to Repayment.* functions in the page.
 */
package com.syvitia.tsh.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.inputmethod.InputMethodManager
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.core.app.ActivityCompat
import com.syvitia.sdk.error.IGGException
import com.syvitia.sdk.payment.bean.IGGProduct
import com.syvitia.sdk.payment.bean.IGGRepaymentItem
import com.syvitia.sdk.payment.listener.IIGGRepaymentListener
import com.syvitia.sdk.payment.listener.IQueryRepaymentProductsListener
import com.syvitia.tsh.R
import com.syvitia.tsh.common.AppInfo
import com.syvitia.tsh.common.PermissionUtils
import com.syvitia.tsh.tasks.TaskStateListener
import com.syvitia.tsh.tasks.UploadFileManager
import com.syvitia.tsh.tasks.UploadTask
import com.ts.photoselector.model.PhotoModel
import java.util.ArrayList
import org.json.JSONArray
import org.json.JSONObject

class TSHybridJavaScriptHandler(
    val activity: Activity,
    val webView: WebView,
    val operationListener: TSHybridCallback,
): IIGGRepaymentListener, IQueryRepaymentProductsListener, JsBridge{
    companion object {
        private const val TAG = "UploadImageHandler"
        /**
         * Sent with the permission request; onRequestPermissionsResult opens the picker only when
         * the result carries this code.
         */
        private const val REQUEST_CODE_ASK_PERMISSIONS = 10002
        //repayment code
        private const val REPAYMENT_FAILED = 100201
        /**
         * Default code for onTransactionPurchaseFailed, replaced by TRANSACTION_PURCHASE_CANCEL
         * when the SDK error matches one specific code.
         */
        private const val TRANSACTION_PURCHASE_FAILED = 100202
        private const val GATEWAY_FAILED = 100203
        private const val TRANSACTION_PURCHASE_CANCEL = 100204
        //query product code
        private const val QUERY_PRODUCTS_SUCCESS = 100101
        private const val QUERY_PRODUCTS_FAILED = 100102
        private const val HAS_PROCESSING_ORDER = 100103

        /**
         * Turns value.toString() into a quoted JSON string literal so it can be embedded in a
         * javascript: URL, e.g. ab"c becomes "ab\"c"; a null value becomes the quoted text "null".
         */
        private fun jsString(value: Any?): String = JSONObject.quote(value.toString())
    }

    override fun methodName(): String = "igg"
    override fun handler() {
    }

    override fun stub() {
    }
    /**
     * Picker limit and target item, written by the JS call and read once the permission flow ends;
     * 0 from the page falls back to 9.
     */
    private var currentLimitCount: Int = 9
    private var currentItemId: String = ""
    /**
     * Rationale flag captured before the permission prompt; onRequestPermissionsResult compares it
     * with the value after the prompt.
     */
    private var lastShouldShowRequestPermissionRationale: Boolean = true

    /**
     * JS调用，删除图片
     */
    @JavascriptInterface
    fun deleteImage(itemId: String, taskId: String){
        Log.i(TAG, "deleteImage")
        // Only taskId is used; itemId does not affect which upload is cancelled.
        UploadFileManager.getInstance().cancelTask(taskId)
    }

    /**
     * JS调用，打开图片选择器
     */
    @JavascriptInterface
    fun openImagePicker(maximumOfImage: Int,itemId: String) {
        Log.i(TAG, "maximumOfImage:"+maximumOfImage)
        Log.i(TAG, "currentItemId:"+ itemId)
        // For example maximumOfImage 0 gives a limit of 9, and 5 stays 5; other values are kept as
        // given.
        currentLimitCount = maximumOfImage
        if (currentLimitCount == 0) {
            currentLimitCount = 9
        }
        currentItemId = itemId
        // Dialogs must be built on the UI thread, so the permission path hops there from the
        // bridge thread.
        if (PermissionUtils.lacksPermissions(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            activity.runOnUiThread { requestPermissions() }
        } else {
            openImagePicker()
        }
    }

    private fun hideKeyboard(activity: Activity) {
        val imm = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hides the keyboard only when an input method is active and some focused view has a
        // window token to hide it from.
        if (imm.isActive) {
            val focus = activity.getCurrentFocus()
            if (focus != null && focus.getWindowToken() != null) {
                imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
    }

    private fun openImagePicker() {
        hideKeyboard(activity)
        // Taken now, so that a later call within the delay does not change this launch.
        val limitCount = currentLimitCount
        val itemId = currentItemId
        activity.runOnUiThread {
            // A no-argument Handler binds to the current thread's looper, which is the main looper
            // here because this runs inside runOnUiThread; the picker starts 600 ms later.
            Handler().postDelayed({
                val option = Bundle()
                option.putInt("limit_select_count", limitCount)
                option.putString("item_id", itemId)
                // Paths of files the upload manager already holds are passed to the picker;
                // onActivityResult later reads an "item_id" extra from the result.
                option.putStringArrayList("select_paths", UploadFileManager.getInstance().getFilePaths())
                PhotoSelectorConfig.startPhotoSelector(activity, option)
            },600)
        }

    }

    /**
     * 添加图片预览功能
     */
    @JavascriptInterface
    fun openImageViewer(itemId: String, taskId: String, url: String) {
        val imagePaths = ArrayList<String>()
        // Looks up the local file of the upload task; with no path the preview is skipped, and the
        // url argument is never used.
        val filePath: String = UploadFileManager.getInstance().getFilePathOfTask(taskId)
        if (TextUtils.isEmpty(filePath)) {
            return
        }
        imagePaths.add(filePath)
        PhotoPreviewHolder.startPreview(activity, imagePaths)
    }
    /**
     * 购买道具
     * @param productId 道具ID
     * @param num 道具数量
     */
    @JavascriptInterface
    fun buyItem(productId: String, num: String){
        // Both values stay strings and are forwarded unchanged, together with the WebView, to the
        // callback owner.
        operationListener.repay(productId, num, webView)
    }

    /**
     * 加载付费道具信息
     */
    @JavascriptInterface
    fun loadPayItems(){
        operationListener.queryProducts(webView)
    }

    /**
     * js调用，设置页面标题
     * @param title 页面标题
     */
    @JavascriptInterface
    fun setTitle(title: String?){
        Log.d(TAG, "setTitle(Javascript) Title:$title")
        operationListener.showTitle(title)
    }

    /**
     * 申请读取/写入外部存储的权限
     */
    fun requestPermissions() {
        // Before Android M nothing is shown here, so neither a dialog nor the picker opens from
        // this path.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return
        }
        // Saved before the prompt. If it was false before and is still false after a denial, the
        // system will no longer show its own prompt, which triggers the settings dialog.
        lastShouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        Log.i(TAG, "requestPermissions:" + ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
        showRequestPermissionsTipDialog()
    }

    /**
     * 检查打开权限
     */
    fun requestPermissionsOrTip() {
        // No rationale flag leads to the in-app request dialog; a set flag sends the user to the
        // settings tip instead.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            //申请权限
            showRequestPermissionsTipDialog()
        }
        else {
            //提示用户开启权限
            showGotoPermissionsSettingsTipDialog()
        }
    }

    /**
     * 显示申请授权提示对话框
     */
    fun showRequestPermissionsTipDialog() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
        // The title resource is a format string filled with the app name.
        builder.setTitle(String.format(activity.getString(R.string.request_permissions_dialog_title), AppInfo.getAppName(activity)))
        builder.setMessage(R.string.request_permissions_dialog_message)
        builder.setNegativeButton(R.string.request_permissions_dialog_cancel, DialogDismissListener())
        builder.setPositiveButton(R.string.request_permissions_dialog_ok, object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                // The system result reaches the activity, which must pass it to
                // onRequestPermissionsResult along with REQUEST_CODE_ASK_PERMISSIONS.
                activity.requestPermissions(arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_CODE_ASK_PERMISSIONS)
            }
        })
        builder.create().show()
    }

    /**
     * 显示打开权限设置提示对话框
     */
    fun showGotoPermissionsSettingsTipDialog() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
        builder.setTitle(String.format(activity.getString(R.string.request_permissions_tip_dialog_title), AppInfo.getAppName(activity)))
        builder.setMessage(String.format(activity.getString(R.string.request_permissions_tip_dialog_message), AppInfo.getAppName(activity)))
        builder.setPositiveButton(R.string.request_permissions_tip_dialog_know, object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                // Opens the app's permission settings page; nothing here reopens the picker
                // afterwards.
                PermissionUtils.gotoAppPermissionSettingPage(activity)
            }
        })
        builder.create().show()
    }

    /**
     * Negative-button listener that only dismisses the dialog; it holds no reference to the
     * handler.
     */
    class DialogDismissListener: DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog?.dismiss()
        }
    }

    /**
     * 申请权限的回调
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // An empty result array means the request was interrupted, which counts as not granted.
        if (requestCode == REQUEST_CODE_ASK_PERMISSIONS && grantResults.isNotEmpty() && hasAllPermissionsGranted(grantResults)) {
            // Reuses the limit and item id that openImagePicker(Int, String) stored before the
            // permission request.
            openImagePicker()
        } else {
            Log.i(TAG, "not hasAllPermissionsGranted:" + ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
            // Any other request code or a denial lands here; the settings dialog shows only when
            // the rationale flag is false both before and after the prompt.
            if (!lastShouldShowRequestPermissionRationale  && !ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showGotoPermissionsSettingsTipDialog()
            }
        }
    }

    /**
     * Returns true for an empty array, which is why the caller checks isNotEmpty first.
     */
    private fun hasAllPermissionsGranted(grantResults: IntArray): Boolean {
        for (grantResult in grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false
            }
        }
        return true
    }


    /**
     * 清除聊天记录列表
     */
    fun clearChatList(){
        // WebView methods must run on the UI thread, and unlike the callbacks below this does not
        // post there itself, so callers must already be on it.
        webView?.let { it ->
            it.loadUrl("javascript:chatList.clear()")
        }
    }

    /**
     * 返回上一页
     */
    fun goBack(){
        webView?.let { it ->
            it.loadUrl("javascript:localHistory.goBack()")
        }
    }

    /**
     * One instance is created per selected file; each callback posts to the UI thread before
     * calling the page's UploadImg functions with item id, task id and path.
     */
    class UploadTaskCallback(private val handler: TSHybridJavaScriptHandler) : TaskStateListener {
        override fun onProgress(uploadTask: UploadTask, progress: Float) {
            handler.runOnUiThread {
                // The progress parameter is ignored; the value sent is read from the task.
                handler.webView.loadUrl("javascript:UploadImg.progressCallback(${jsString(uploadTask.getItemId())}, ${jsString(uploadTask.id())}, ${jsString(uploadTask.getPath())}, ${uploadTask.getProgress()})")
            }
        }

        override fun onUploadProgress(uploadTask: UploadTask, progress: Float) {
            var progress = uploadTask.getProgress()
            // Upload-stage progress is capped, e.g. 97.5 is sent as 90 while 42 stays 42.
            if (progress > 90f) {
                progress = 90f
            }
            handler.runOnUiThread {
                handler.webView.loadUrl("javascript:UploadImg.progressCallback(${jsString(uploadTask.getItemId())}, ${jsString(uploadTask.id())}, ${jsString(uploadTask.getPath())}, $progress)")
            }
        }

        override fun onSuccess(uploadTask: UploadTask, result: String) {
            handler.runOnUiThread {

                // The server result string is not passed to the page, only the task's identifiers
                // and path.
                handler.webView.loadUrl("javascript:UploadImg.successCallback(${jsString(uploadTask.getItemId())}, ${jsString(uploadTask.id())}, ${jsString(uploadTask.getPath())})")
            }

        }

        override fun onError(uploadTask: UploadTask, e: Exception) {
            handler.runOnUiThread {
                // The exception is dropped; the page learns only which task failed.
                handler.webView.loadUrl("javascript:UploadImg.failCallback(${jsString(uploadTask.getItemId())}, ${jsString(uploadTask.id())}, ${jsString(uploadTask.getPath())})")
            }
        }
    }

    /**
     * 图片选择完毕后调用JS，上传图片
     *
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        Intent data
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the picker's request code with RESULT_OK is handled; cancelled or unrelated results
        // do nothing.
        if (requestCode == PhotoSelectorConfig.getRequestCode()) {
            if (resultCode == Activity.RESULT_OK) {
                if (data?.getExtras() != null) {
                    val result: List<PhotoModel>? = data.extras!!.getSerializable("photos") as List<PhotoModel>?
                    val itemId: String? = data.extras!!.getString("item_id")
                    // With no photos or no item id, the method returns before any JavaScript call
                    // or upload.
                    if (result == null || result.isEmpty() || TextUtils.isEmpty(itemId)) {
                        return
                    }
                    Log.i(TAG, "upload count:" + result.size)
                    webView?.let {
                        // The page gets the raw selection count, which includes entries later
                        // skipped for having an empty path.
                        it.loadUrl("javascript:UploadImg.checkLimitNum(" + jsString(itemId) + ", "+result.size+")")
                    }
                    val selectPath: MutableList<String> = ArrayList()
                    val callbackList: MutableList<TaskStateListener?> = ArrayList()
                    // Paths and callbacks are appended together, so entry i of callbackList
                    // belongs to entry i of selectPath even when items are skipped.
                    for (item in result) {
                        if (TextUtils.isEmpty(item.originalPath)) {
                            continue
                        }
                        selectPath.add(item.originalPath)
                        callbackList.add(UploadTaskCallback(this))
                    }
                    UploadFileManager.getInstance().uploadFiles(itemId, activity, selectPath, callbackList)
                }
            }
        }
    }

    //---------------------------------------------------------repayment start-----------------------------------------------------
    override fun onRepaymentFailed(e: IGGException?, item: IGGRepaymentItem?) {
        // The exception and item are ignored; the page always receives the same code and message.
        Log.i(TAG, "onRepaymentFailed:$REPAYMENT_FAILED")
        runOnUiThread {
            webView.let {
                it.loadUrl("javascript:Repayment.payFailedCallback('$REPAYMENT_FAILED', 'Repayment Failed')")
            }
        }
    }

    override fun onTransactionPurchaseFailed(e: IGGException?, purchaseItem: IGGRepaymentItem?) {
        var code = TRANSACTION_PURCHASE_FAILED
        Log.i(TAG, "onTransactionPurchaseFailed(raw code):" + e?.code)
        // The code becomes TRANSACTION_PURCHASE_CANCEL only when the error is marked as occurred
        // and its code equals "120704"; every other case keeps TRANSACTION_PURCHASE_FAILED.
        if (e!!.isOccurred && TextUtils.equals(e.code, "120704")) {
            code = TRANSACTION_PURCHASE_CANCEL
        }
        val finalCode: Int = code
        Log.i(TAG, "onTransactionPurchaseFailed:$finalCode")
        runOnUiThread {
            Log.i(TAG, "onTransactionPurchaseFailed:$finalCode")
            webView.let {
                it.loadUrl("javascript:Repayment.payFailedCallback('$finalCode', 'Transaction Purchase Failed')")
            }
        }
    }

    /**
     * Reports success to the page without looking at e or the item.
     */
    override fun onTransactionPurchaseFinished(e: IGGException?, purchaseItem: IGGRepaymentItem?) {
        Log.i(TAG, "onTransactionPurchaseFinished")
        runOnUiThread {
            webView.let {
                it.loadUrl("javascript:Repayment.paySuccessCallback()")
            }
        }
    }

    override fun onGatewayFailed(e: IGGException?, item: IGGRepaymentItem?) {
        Log.i(TAG, "onGatewayFailed:$GATEWAY_FAILED")
        runOnUiThread {
            webView.let {
                it.loadUrl("javascript:Repayment.payFailedCallback('$GATEWAY_FAILED', 'GatewayFailed')")
            }
        }
    }

    /**
     * These two states produce no JavaScript call; the page hears only about finished or failed
     * purchases.
     */
    override fun onTransactionPurchasePurchasing(e: IGGException?, item: IGGRepaymentItem?) {
    }

    override fun onTransactionPurchasePurchased(e: IGGException?, item: IGGRepaymentItem?) {
    }
    //---------------------------------------------------repayment end----------------------------------------------------------

    //---------------------------------------------Query productlist-------------------------------------------------------------------------------
    override fun onQueried(e: IGGException?, hasProcessingOrder: Boolean, products: MutableList<IGGProduct>?) {
        // Products are listed only when e is non-null and reports no error; a null e leaves an
        // empty array and QUERY_PRODUCTS_FAILED. For example, no error with two products gives
        // 100101 and two objects, but hasProcessingOrder true still sends 100103 with the same
        // array.
        var arr: JSONArray = JSONArray()
        var code = QUERY_PRODUCTS_FAILED
        if (e != null && e.isNone) {
            products?.let {
                for (product : IGGProduct in it) {
                    val json = JSONObject()
                    json.put("id", product.id)
                    json.put("currencyCode", product.currencyCode)
                    // The price sent is the SDK's micros amount, not a decimal price.
                    json.put("price", product.priceAmountMicros)
                    json.put("currencySymbol", "")
                    arr.put(json)
                }
            }
            code = QUERY_PRODUCTS_SUCCESS
        }
        if (hasProcessingOrder) {
            code = HAS_PROCESSING_ORDER
        }
        runOnUiThread {
            Log.i(TAG, "productArray:$arr")
            webView.let {
                // The array is passed as a quoted JSON string, so the page receives text that it
                // must parse.
                it.loadUrl("javascript:Repayment.payItemsLoadCallback('$code', ${jsString(arr)})")
            }
        }
    }
    //---------------------------------------------Query productlist end---------------------------------------------------------------------------

    internal fun runOnUiThread(runnable : ()->Unit){
        // Shared by the SDK listener callbacks and UploadTaskCallback so that all WebView calls
        // run on the activity's main thread.
        activity.runOnUiThread(runnable)
    }
}
