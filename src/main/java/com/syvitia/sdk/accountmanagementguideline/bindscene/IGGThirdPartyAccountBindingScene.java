/*
 * Binds the current session's account to a third-party account. The caller supplies the
 * authorization profile. The server's binding profile is added to the guideline, and then the
 * nickname goes to the listener.
 */
package com.syvitia.sdk.accountmanagementguideline.bindscene;

import com.syvitia.sdk.account.IGGSessionManager;
import com.syvitia.sdk.account.bean.IGGThirdPartyAuthorizationProfile;
import com.syvitia.sdk.account.service.AccountService;
import com.syvitia.sdk.account.service.AccountServiceAGImpl;
import com.syvitia.sdk.account.service.BindThirdPartyAccountListener;
import com.syvitia.sdk.accountmanagementguideline.IGGAccountManagementGuideline;
import com.syvitia.sdk.accountmanagementguideline.valueobject.IGGUserBindingProfile;
import com.syvitia.sdk.error.IGGException;

public class IGGThirdPartyAccountBindingScene {

	private IGGAccountManagementGuideline guideline;
	private AccountService service;

	public IGGThirdPartyAccountBindingScene(IGGAccountManagementGuideline guideline) {
		super();
		this.guideline = guideline;
		this.service = new AccountServiceAGImpl();
	}

	/**
	 * The access key is read from the current session at call time. The profile is sent as given,
	 * without any changes.
	 */
	public void bind(IGGThirdPartyAuthorizationProfile authorizationProfile, final IGGThirdPartyAccountBindListener listener) {
		service.bindToThirdPartyAccount(IGGSessionManager.sharedInstance().currentSession().getAccesskey(),
				authorizationProfile, new BindThirdPartyAccountListener() {
			@Override
			public void onComplete(IGGException error, String nickname, IGGUserBindingProfile newBindingProfile) {
				// The guideline is updated before the listener is called, regardless of the error.
				guideline.addUserBindingProfile(newBindingProfile);
				listener.onComplete(error, nickname);
			}
		});
	}

	public interface IGGThirdPartyAccountBindListener {
		/**
		 * nickname is whatever the bind service returned for the linked account.
		 */
		void onComplete(IGGException error, String nickname);
	}
}
