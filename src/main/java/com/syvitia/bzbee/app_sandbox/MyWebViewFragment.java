/*
 * Fragment that shows the page named by its "url" argument in a WebView, added under a close
 * button. A missing or empty url leaves only the close button, and pressing it removes the
 * fragment. The WebView keeps navigation for http and https links inside itself and hands other
 * schemes to the system. The fragment's pause, resume and destroy calls are passed on to the
 * WebView when one exists.
 */
package com.syvitia.bzbee.app_sandbox;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.syvitia.android.craftlegendepicadventure.R;

public class MyWebViewFragment extends Fragment {
    private WebView m_webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Making the root clickable keeps touches on the fragment's area from reaching views
        // beneath it.
        view.setClickable(true);

        ImageButton imgBtnClose = view.findViewById(R.id.imagebtn_webview_close);
        imgBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("MyWebViewFragment", "Close MyWebViewFragment.");
                // Removes this fragment through the host activity's fragment manager, which ends
                // its lifecycle and runs onDestroy.
                getActivity().getFragmentManager().beginTransaction().remove(MyWebViewFragment.this).commit();
            }
        });


        // The fragment must be created with an arguments Bundle; if getArguments returns null, the
        // next line throws.
        Bundle bundle = getArguments();
        String url = bundle.getString("url");
        // Returning here leaves m_webView null, which the lifecycle methods below check for.
        if(url == null || "".equals(url)) {
            return;
        }

        m_webView = new WebView(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        m_webView.setLayoutParams(lp);

        // The inflated fragment_webview root must be a LinearLayout, or this cast throws
        // ClassCastException.
        LinearLayout root = (LinearLayout)view;
        root.addView(m_webView);

        WebSettings webSettings = m_webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // HTTPS页面不加载HTTP资源
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        m_webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // Any link whose scheme does not start with "http" (for example "tel:123") is
                    // sent to the system as an ACTION_VIEW intent.
                    if (!url.startsWith("http") && !url.startsWith("https")) {//非http链接交给系统处理
                        Uri uri = Uri.parse(url);
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(it);
                        return true;
                    }
                } catch (Exception e) {
                    // If sending the intent fails, for example when no app handles the scheme, the
                    // link is dropped and the page stays where it is.
                    return true;
                }
                view.loadUrl(url);
                return true;
            }
        });

        if(url.startsWith("http:")) { //如果网址使用http，则替换为https
            url = url.replaceFirst("http:", "https:");
        }
        m_webView.loadUrl(url);
    }

    @Override
    public void onPause() {
        if(m_webView != null) {
            m_webView.onPause();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        if(m_webView != null) {
            m_webView.onResume();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Teardown order: detach the clients, blank the page, clear history, take the view out of
        // its parent, then destroy it. destroy comes after the view has been removed from the
        // hierarchy.
        if(m_webView != null) {
            m_webView.setWebChromeClient(null);
            m_webView.setWebViewClient(null);
            m_webView.loadDataWithBaseURL(null, "", "txt/html", "utf-8", null);
            m_webView.clearHistory();

            ((ViewGroup) m_webView.getParent()).removeView(m_webView);
            m_webView.destroy();
            m_webView = null;
        }
        super.onDestroy();
    }
}
