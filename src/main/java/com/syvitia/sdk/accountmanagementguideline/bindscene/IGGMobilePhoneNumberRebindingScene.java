/*
 * Covers changing a bound phone number in steps. First a code is sent to the phone that is bound
 * now, then a code is sent to the new number. Both go through one authentication object made in
 * the constructor. Each result is passed straight to the caller's listener.
 */
package com.syvitia.sdk.accountmanagementguideline.bindscene;

import com.syvitia.sdk.account.mobilephonenumberauthentication.IGGMobilePhoneNumberAuthentication;
import com.syvitia.sdk.account.mobilephonenumberauthentication.bean.IGGMobilePhoneNumberVerficationCodeResult;
import com.syvitia.sdk.error.IGGException;

@Deprecated
class IGGMobilePhoneNumberRebindingScene {

	private IGGMobilePhoneNumberAuthentication authentication;

	public IGGMobilePhoneNumberRebindingScene() {
		super();
		this.authentication = new IGGMobilePhoneNumberAuthentication();
	}

	public void checkRebindingCandidate(IGGRebindingcheckCandidateListener listener) {

	}

	public void sendVerificationCodeToCurrentPhone(final IGGSendVerificationCodeToCurrenPhoneListener listener) {
		// No number is passed in, so which phone receives this code is decided inside the
		// authentication object.
		authentication.sendVerificationCodeForChangeingCurrent(new IGGMobilePhoneNumberAuthentication.SendVerificationCodeListener() {
			@Override
			public void onComplete(IGGException error, IGGMobilePhoneNumberVerficationCodeResult result) {
				listener.onComplete(error, result);
			}
		});
	}

	public void identifyOldNumberForRebinding(String number, IGGIdentifyingOldNumberForRebindingListener listener) {

	}

	public void sendVerificationCodeToNewPhone(String newNumber, final IGGSendVerificationCodeToNewPhoneListener listener) {
		// Only the new number is given here; the sender's error and result are passed on
		// unchanged.
		authentication.sendVerificationCodeForChangeingConfirm(newNumber, new IGGMobilePhoneNumberAuthentication.SendVerificationCodeListener() {
			@Override
			public void onComplete(IGGException error, IGGMobilePhoneNumberVerficationCodeResult result) {
				listener.onComplete(error, result);
			}
		});
	}

	public void rebindWithPhoneNumber(String phoneNumber, String verificationCode, IGGRebindWithPhoneNumberListener listener) {

	}

	public interface IGGRebindingcheckCandidateListener {
		/**
		 * The flag's name refers to the thirty days since registration, and localTime is delivered
		 * as a long.
		 */
		void onComplete(IGGException error, boolean isThirtyDaysSinceRegistration, long localTime);
	}

	public interface IGGSendVerificationCodeToCurrenPhoneListener {
		/**
		 * Has the same shape as the new-phone listener, so one implementation can serve both send
		 * steps.
		 */
		void onComplete(IGGException error, IGGMobilePhoneNumberVerficationCodeResult result);	
	}

	public interface IGGIdentifyingOldNumberForRebindingListener {
		/**
		 * Only an error is reported; there is no payload.
		 */
		void onComplete(IGGException error);
	}

	public interface IGGSendVerificationCodeToNewPhoneListener {
		void onComplete(IGGException error, IGGMobilePhoneNumberVerficationCodeResult result);
	}

	public interface IGGRebindWithPhoneNumberListener {
		/**
		 * Delivers the phone number together with the outcome of the rebind.
		 */
		void onComplete(IGGException error, String phoneNumber);
	}
}
