/*
 * Queries and displays a user's real-name verification status. requestState and showPanel both
 * first ask the compat proxy for a web SSO token, and an empty token becomes an IGGException with
 * code 290105 that wraps the proxy's error. Otherwise the token, the proxy's IGG id and its game
 * id go either to IGGRealNameVerificationServiceAGImpl for a state query or into a URL that a
 * full-screen WebView dialog loads. The dialog opens with a loading overlay before the token
 * arrives, and the overlay is hidden when the token request finishes, whether or not it succeeded.
 */
package com.syvitia.sdk.realname;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.syvitia.sdk.R;
import com.syvitia.sdk.account.ssotoken.IGGSSOTokenCompatProxy;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.realname.service.IGGRealNameVerificationServiceAGImpl;
import com.syvitia.sdk.utils.common.IGGURLHelper;
import com.syvitia.sdk.utils.common.WebViewClientRecordException;

public class IGGRealNameVerification {

	private static final String TAG = "RealNameVerification";
	private IGGRealNameVerificationCompatProxy proxy;
	private AuthPanel authPanel;

	public IGGRealNameVerification(){
		// Starts with the default proxy. Because the callbacks read the proxy field when they run,
		// a proxy swapped in by the setter is already used for the id lookups of requests still
		// waiting on a token.
		proxy = new IGGRealNameVerificationDefaultCompatProxy();
	}

	public void setRealNameVerificationCompatProxy(IGGRealNameVerificationCompatProxy proxy){
		this.proxy = proxy;
	}

	public void requestState(final IGGVerificationStateListener stateListener){

		proxy.getSSOTokenForWeb(new IGGSSOTokenCompatProxy.IGGGetWebSSOTokenListener() {
			@Override
			public void onComplete(IGGException exception, String accessKey) {
				if (TextUtils.isEmpty(accessKey)) {
					// The listener gets either this error with a null state or the service's
					// answer; it is called without a null check, so it must not be null.
					stateListener.onResult(IGGException.exception("290105", null, null, exception), null);
					return;
				}

				IGGRealNameVerificationServiceAGImpl serviceImpl = new IGGRealNameVerificationServiceAGImpl();
				serviceImpl.requestState(accessKey, proxy.getIGGId(), proxy.getGameId(), stateListener);
			}
		});
	}
	
	public void showPanel(Context context, final IGGVerificationPanelListener panelListener){
		// The local copy keeps this call's dialog for the token callback even if a later showPanel
		// call replaces authPanel.
		final AuthPanel panel = authPanel = new AuthPanel(context);
		authPanel.requestWindowFeature(Window.FEATURE_NO_TITLE);
		authPanel.setCancelable(true);
		// onClose fires on every dismiss: the back view, a cancel, or closePanel.
		authPanel.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (panelListener != null) {
					panelListener.onClose();
				}
			}
		});
		// Shown before the token request so that onCreate has built the views that hideLoading and
		// loadVerificationUrl use.
		authPanel.displayPanel();

		proxy.getSSOTokenForWeb(new IGGSSOTokenCompatProxy.IGGGetWebSSOTokenListener() {
			@Override
			public void onComplete(IGGException exception, String accessKey) {
				panel.hideLoading();
                
				if (TextUtils.isEmpty(accessKey)) {
					// The panel stays open with its overlay hidden, and the caller receives the
					// error.
					panelListener.onError(IGGException.exception("290105", null, null, exception));
					return;
				}
				
				panel.loadVerificationUrl(accessKey, proxy.getIGGId(), proxy.getGameId());
			}
		});
	}
	
	public void closePanel(){
		// Acts only on the most recently shown panel, and only while it is visible.
		if (authPanel != null && authPanel.isShowing()) {
			authPanel.dismiss();
		}
	}

	private static final class AuthPanel extends Dialog implements View.OnClickListener {
		private WebView panelContent;
		private String accessKey;
		private String gameId;
		private String memberId;
		private ProgressBar progressBar;
		private RelativeLayout loadingOverlay;
		private RelativeLayout back;


		public AuthPanel(Context context) {
			// Uses the full-screen platform theme. The context is cast to Activity to set the
			// owner, so a non-Activity context throws here.
			super(context, android.R.style.Theme);
			setOwnerActivity((Activity) context);
		}

		protected AuthPanel(Context context, boolean cancelable,
				DialogInterface.OnCancelListener cancelListener) {
			super(context, cancelable, cancelListener);
		}

		public AuthPanel(Context context, int theme) {
			super(context, theme);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.real_name_verification_panel);
			back = findViewById(R.id.rl_back);
			progressBar = findViewById(R.id.pb_web_content_load_progress);
			panelContent = findViewById(R.id.wv_auth_content);
			loadingOverlay = findViewById(R.id.rl_loading);

			back.setOnClickListener(this);
			
			// JavaScript is enabled, and every link opens inside this WebView rather than in
			// another app.
			panelContent.getSettings().setJavaScriptEnabled(true);
			panelContent.setWebViewClient(new WebViewClientRecordException() {
				@Override
			    public boolean shouldOverrideUrlLoading(WebView view, String url) {
			        view.loadUrl(url);
			        return true;
			    }
			});
			panelContent.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					// The bar hides at 100 and reappears with the current value when a later page
					// starts loading.
					if (newProgress == 100) {
						progressBar.setVisibility(View.GONE);
					} else {
						if (progressBar.getVisibility() == View.GONE) {
							progressBar.setVisibility(View.VISIBLE);
						}
						progressBar.setProgress(newProgress);
					}
					super.onProgressChanged(view, newProgress);
				}

			});
			// The overlay covers the content until the token request finishes and hideLoading is
			// called.
			loadingOverlay.setVisibility(View.VISIBLE);
		}	

		@Override
		protected void onStart() {
			super.onStart();

		}

		
		public void displayPanel() {
			show();
		}
		
		public void hideLoading() {
			loadingOverlay.setVisibility(View.GONE);
		}
		
		public void loadVerificationUrl(String accessKey, String memberId, String gameId) {
			this.accessKey = accessKey;
			this.memberId = memberId;
			this.gameId = gameId;
			StringBuilder url = new StringBuilder();
			// For example, token abc, member 7 and game 9 give host +
			// /cn/user?sso_token=abc&m_id=7&g_id=9.
			url.append(IGGURLHelper.getVerfiyHost()).append("/cn/user?sso_token=").append(accessKey).append("&m_id=").append(memberId).append("&g_id=").append(gameId);
			panelContent.loadUrl(url.toString());
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.rl_back) {
				dismiss();
			}
		}
	}
}
