package com.syvitia.sdk.utils.common;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvitia.util.LogUtils;

/**
 * A WebViewClient that records the load errors of the SDK's pages in the log.
 */
public class WebViewClientRecordException extends WebViewClient {
    private static final String TAG = "WebViewClient";

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        LogUtils.e(TAG, request.getUrl() + " failed: " + error.getErrorCode() + " " + error.getDescription());
        super.onReceivedError(view, request, error);
    }
}
