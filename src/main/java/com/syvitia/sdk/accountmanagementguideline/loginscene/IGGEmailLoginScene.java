/*
 * Wraps the email account steps of a login flow: checking whether an email is already bound,
 * sending a verification code for creating an account, and creating an account or logging in with
 * it. Each method forwards to either the IGGLogin passed in or an IGGAccountEmailAuthentication
 * built from the Context, then relays the outcome to one of the listener interfaces declared here.
 * The bind check and the code send also pass the email to setHistoryEmail on the shared
 * authentication object. Errors reach callers only as the IGGException argument, which they must
 * test themselves.
 */
package com.syvitia.sdk.accountmanagementguideline.loginscene;

import android.content.Context;

import com.syvitia.sdk.account.IGGLogin;
import com.syvitia.sdk.account.IGGLoginListener;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.account.emailauthentication.IGGAccountEmailAuthentication;
import com.syvitia.sdk.account.emailauthentication.IGGEmailVerficationCodeSenderListener;
import com.syvitia.sdk.account.emailauthentication.IGGEmailVerficationCodeSenderResult;
import com.syvitia.sdk.error.IGGException;

@Deprecated
class IGGEmailLoginScene {

    /**
     * Built once per scene from the Context; checkCandidate and sendVerificationCode both call
     * setHistoryEmail on this same instance, and only sendVerificationCode uses it to send a code.
     */
    private IGGAccountEmailAuthentication authentication;
    private IGGLogin iggLogin;

    //region api
    public IGGEmailLoginScene(Context context, IGGLogin iggLogin) {
        this.authentication = new IGGAccountEmailAuthentication(context);
        this.iggLogin = iggLogin;
    }

    public void checkCandidate(final String account, final IGGEmailLoginCheckListener listener) {

        iggLogin.checkEmailHasBind(account, new IGGLogin.IGGCheckAccountBindStateListener() {
            @Override
            public void onComplete(IGGException e, String iggId, boolean hasBound, boolean hasBindInOtherGame) {
                // Maps the bind check to a candidate state. A bound email gives UNAVAIABLE with
                // its id. An unbound email gives AVALIABLE_BOUND_IN_OTHER_GAME or AVALIABLE,
                // depending on hasBindInOtherGame. For example, no error, hasBound false and
                // hasBindInOtherGame true records the email and reports
                // AVALIABLE_BOUND_IN_OTHER_GAME.
                if (e.isNone()) {
                    if (hasBound) {
                        listener.onComplete(e, IGGAccountEmailAuthentication.IGGCandidateState.UNAVAIABLE, iggId);
                    } else {
                        if (hasBindInOtherGame){
                            // The email is recorded on both available branches, and never when it
                            // is already bound.
                            IGGEmailLoginScene.this.authentication.setHistoryEmail(account);
                            listener.onComplete(e, IGGAccountEmailAuthentication.IGGCandidateState.AVALIABLE_BOUND_IN_OTHER_GAME, iggId);
                        }else {
                            IGGEmailLoginScene.this.authentication.setHistoryEmail(account);
                            listener.onComplete(e, IGGAccountEmailAuthentication.IGGCandidateState.AVALIABLE, iggId);
                        }
                    }
                } else {
                    // On error the id is dropped and the state is forced to UNAVAIABLE, so a
                    // failed check looks like a bound email unless the listener inspects e.
                    listener.onComplete(e, IGGAccountEmailAuthentication.IGGCandidateState.UNAVAIABLE, null);
                }
            }
        });
    }

    public void sendVerificationCode(final String account, final IGGSendEmailVerificationCodeListener listener) {
        this.authentication.sendVerificationCodeForCreating(account, new IGGEmailVerficationCodeSenderListener() {
            @Override
            public void onSend(IGGException e, IGGEmailVerficationCodeSenderResult iggEmailVerficationCodeSenderResult) {
                // The email is recorded whether or not e reports a failed send.
                IGGEmailLoginScene.this.authentication.setHistoryEmail(account);
                listener.onComplete(e, iggEmailVerficationCodeSenderResult);
            }
        });
    }


    /**
     * Unlike createAndLogin, this variant forwards a verification code, such as one requested
     * through sendVerificationCode, along with the email and password. Both report through
     * IGGEmailCreateAndLoginListener.
     */
    public void createNewEmailAndLogin(String email, String password, String code, final IGGEmailCreateAndLoginListener listener) {
        this.iggLogin.createAndLoginWithNewEmail(email, password, code, new IGGLoginListener() {
            @Override
            public void onLoginFinished(IGGException e, IGGSession iggSession) {
                listener.onComplete(e, iggSession);
            }
        });
    }

    /**
     * Creates and logs in with only the account and password; no code is sent with the request.
     */
    public void createAndLogin(String account, String password, final IGGEmailCreateAndLoginListener listener) {
        this.iggLogin.createAndLoginWithEmail(account, password, new IGGLoginListener() {
            @Override
            public void onLoginFinished(IGGException e, IGGSession iggSession) {
                listener.onComplete(e, iggSession);
            }
        });
    }

    /**
     * Plain password login for an email that checkCandidate found bound; the session and error
     * pass through unchanged.
     */
    public void login(String account, String password, final IGGEmailPasswodLoginListener listener) {
        this.iggLogin.loginWithEmail(account, password, new IGGLoginListener() {
            @Override
            public void onLoginFinished(IGGException e, IGGSession iggSession) {
                listener.onComplete(e, iggSession);
            }
        });
    }

    /**
     * iggId is null whenever the bind check failed.
     */
    public interface IGGEmailLoginCheckListener {
        void onComplete(IGGException e, IGGAccountEmailAuthentication.IGGCandidateState candidateState, String iggId);
    }

    public interface IGGEmailCreateAndLoginListener {
        void onComplete(IGGException e, IGGSession session);
    }

    public interface IGGEmailPasswodLoginListener {
        void onComplete(IGGException e, IGGSession session);
    }

    public interface IGGSendEmailVerificationCodeListener {
        void onComplete(IGGException e, IGGEmailVerficationCodeSenderResult result);
    }
    //endregion
}
