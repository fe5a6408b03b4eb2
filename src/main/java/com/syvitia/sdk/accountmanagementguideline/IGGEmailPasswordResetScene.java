/*
 * Drives an email password reset through an email authentication object and the login object.
 * checkCandidate classifies an address by its bind state, sendVerificationCode requests a reset
 * code, and the two reset overloads change the password either without a code or with one. Each
 * call forwards to the underlying service and passes its error and result straight to the caller's
 * listener.
 */
package com.syvitia.sdk.accountmanagementguideline;

import android.content.Context;

import com.syvitia.sdk.account.IGGLogin;
import com.syvitia.sdk.account.emailauthentication.IGGAccountEmailAuthentication;
import com.syvitia.sdk.account.emailauthentication.IGGEmailPasswordModifyListener;
import com.syvitia.sdk.account.emailauthentication.IGGEmailPasswordResetListener;
import com.syvitia.sdk.account.emailauthentication.IGGEmailVerficationCodeSenderListener;
import com.syvitia.sdk.account.emailauthentication.IGGEmailVerficationCodeSenderResult;
import com.syvitia.sdk.error.IGGException;

public class IGGEmailPasswordResetScene {
  private IGGAccountEmailAuthentication authentication;
  private IGGLogin iggLogin;

  /**
   * The authentication object is built with this context and kept for every later call.
   */
  public IGGEmailPasswordResetScene(Context context, IGGLogin iggLogin) {
    authentication = new IGGAccountEmailAuthentication(context);
    this.iggLogin = iggLogin;
  }

  /**
   * A lookup error is reported as UNAVAIABLE along with the error; otherwise an address bound in
   * this game is UNAVAIABLE, one bound only in another game is AVALIABLE_BOUND_IN_OTHER_GAME, and
   * an unbound one is AVALIABLE.
   */
  public void checkCandidate(final String email, final IGGEmailStateListener listener) {
    iggLogin.checkEmailHasBind(email, new IGGLogin.IGGCheckAccountBindStateListener() {
      @Override
      public void onComplete(IGGException e, String iggId, boolean hasBound, boolean hasBoundInOtherGame) {
        if (e.isNone()) {
          if (hasBound) {
            listener.onComplete(e, IGGAccountEmailAuthentication.IGGCandidateState.UNAVAIABLE);
          } else {
            if (hasBoundInOtherGame) {
              listener.onComplete(e, IGGAccountEmailAuthentication.IGGCandidateState.AVALIABLE_BOUND_IN_OTHER_GAME);
            } else {
              listener.onComplete(e, IGGAccountEmailAuthentication.IGGCandidateState.AVALIABLE);
            }
          }
        } else {
          listener.onComplete(e, IGGAccountEmailAuthentication.IGGCandidateState.UNAVAIABLE);
        }
      }
    });
  }

  public void sendVerificationCode(String email, final IGGSendVerificationCodeListener listener) {
    authentication.sendVerificationCodeForReset(email, new IGGEmailVerficationCodeSenderListener() {
      @Override
      public void onSend(IGGException e, IGGEmailVerficationCodeSenderResult result) {
        listener.onComplete(e, result);
      }
    });

  }

  /**
   * Without a code, this calls modifyEmailPassword rather than the code-based reset below.
   */
  public void reset(String email, String newPassword, IGGEmailUpdatePasswordListener listener) {
    authentication.modifyEmailPassword(email, newPassword, new IGGEmailPasswordModifyListener() {
      @Override
      public void onResult(IGGException e) {
        listener.onComplete(e);
      }
    });
  }

  /**
   * The code obtained via sendVerificationCode goes to resetEmailPassword together with the
   * address and new password.
   */
  public void reset(String email, String newPassword, String code, IGGEmailResetPasswordListener listener) {
    authentication.resetEmailPassword(email, newPassword, code, new IGGEmailPasswordResetListener() {
      @Override
      public void onResult(IGGException e) {
        listener.onComplete(e);
      }
    });
  }

  public interface IGGEmailStateListener {
    public void onComplete(IGGException e, IGGAccountEmailAuthentication.IGGCandidateState state);
  }

  public interface IGGSendVerificationCodeListener {
    public void onComplete(IGGException e, IGGEmailVerficationCodeSenderResult result);
  }

  /**
   * Both password listeners carry only the error, with no result object.
   */
  public interface IGGEmailUpdatePasswordListener {
    public void onComplete(IGGException e);
  }

  public interface IGGEmailResetPasswordListener {
    public void onComplete(IGGException e);
  }

}
