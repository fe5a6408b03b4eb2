/*
 * Sends a verification code for binding a phone number, using a phone-number authentication object
 * that the scene creates itself.
 */
package com.syvitia.sdk.accountmanagementguideline.bindscene;

import com.syvitia.sdk.account.mobilephonenumberauthentication.IGGMobilePhoneNumberAuthentication;
import com.syvitia.sdk.account.mobilephonenumberauthentication.bean.IGGMobilePhoneNumberVerficationCodeResult;
import com.syvitia.sdk.error.IGGException;

@Deprecated
class IGGMobilePhoneNumberBindingScene {

	private IGGMobilePhoneNumberAuthentication authentication;

	public IGGMobilePhoneNumberBindingScene() {
		super();
		this.authentication = new IGGMobilePhoneNumberAuthentication();
	}

	/**
	 * The sender's error and result reach the listener unchanged, with no state kept in this
	 * class.
	 */
	public void sendVerificationCode(String phoneNumber, final IGGSendVerificationCodeListener listener) {
		authentication.sendVerificationCodeForBinding(phoneNumber, new IGGMobilePhoneNumberAuthentication.SendVerificationCodeListener() {
			@Override
			public void onComplete(IGGException error, IGGMobilePhoneNumberVerficationCodeResult result) {
				listener.onComplete(error, result);
			}
		});
	}

	public void checkCandidatePhoneNumber(String phoneNumber, IGGMobilePhoneNumberCheckCandidateListener listener) {

	}

	public void bindPhoneNumber(String phoneNumber, String verificationCode, IGGBindMobilePhoneNumberListener listener) {

	}

	public interface IGGSendVerificationCodeListener {
		void onComplete(IGGException error, IGGMobilePhoneNumberVerficationCodeResult result);
	}

	public interface IGGMobilePhoneNumberCheckCandidateListener {
		/**
		 * available reports whether the number can be bound, together with the phone number it
		 * refers to.
		 */
		void onComplete(IGGException error, boolean available, String phoneNumber);
	}

	public interface IGGBindMobilePhoneNumberListener {
		/**
		 * Gives the bound phone number together with the outcome of the bind request.
		 */
		void onComplete(IGGException error, String phoneNumber);
	}
}
