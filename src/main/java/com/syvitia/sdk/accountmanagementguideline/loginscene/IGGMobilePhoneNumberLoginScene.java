/*
 * Phone-number login scene built around an IGGMobilePhoneNumberAuthentication created in the
 * constructor. The two send methods request verification codes through it, one for login and one
 * for combined login and creation, and relay the error and result to
 * IGGSendVerificationCodeListener. restoreSession rebuilds a session in the shared
 * IGGSessionManager instance from the fields of an existing IGGSession.
 */
package com.syvitia.sdk.accountmanagementguideline.loginscene;

import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.account.IGGSessionManager;
import com.syvitia.sdk.account.mobilephonenumberauthentication.IGGMobilePhoneNumberAuthentication;
import com.syvitia.sdk.account.mobilephonenumberauthentication.bean.IGGMobilePhoneNumberVerficationCodeResult;
import com.syvitia.sdk.error.IGGException;

@Deprecated
class IGGMobilePhoneNumberLoginScene {

    /**
     * Created by the no-argument constructor and shared by both verification-code senders.
     */
    private IGGMobilePhoneNumberAuthentication mobilePhoneAuthentication;

    //region api
    public IGGMobilePhoneNumberLoginScene() {
        this.mobilePhoneAuthentication = new IGGMobilePhoneNumberAuthentication();
    }

        public void checkCandidate(String phoneNumber, final IGGMobilePhoneNumberCheckCandidateListener listener){

        }

        /**
         * 2.发送登录验证码
         */
        public void sendLoginVerificationCode(String phoneNumber,final IGGSendVerificationCodeListener listener){
        this.mobilePhoneAuthentication.sendVerificationCodeForLogin(phoneNumber, new IGGMobilePhoneNumberAuthentication.SendVerificationCodeListener() {
            @Override
            public void onComplete(IGGException exception, IGGMobilePhoneNumberVerficationCodeResult result) {
                // The error and result reach the caller's listener unchanged, and listener is
                // called without a null check.
                listener.onComplete(exception, result);
            }
        });
    }

        public void login(String disguisedPhoneNumberString, String verficationCodeString, final IGGMobilePhoneNumberLoginListener listener){

        }

    /**
         * 4.发送创建验证码
         */
        public void sendLoginAndCreateVerificationCode(String disguisedPhoneNumberString, final IGGSendVerificationCodeListener listener){
        // Same relay as sendLoginVerificationCode, but requests a code for login-and-create.
        // disguisedPhoneNumberString is passed on as given.
        this.mobilePhoneAuthentication.sendVerificationCodeForLoginAndCreate(disguisedPhoneNumberString, new IGGMobilePhoneNumberAuthentication.SendVerificationCodeListener() {
            @Override
            public void onComplete(IGGException exception, IGGMobilePhoneNumberVerficationCodeResult result) {
                // The listener is called without a null check, so callers must supply one.
                listener.onComplete(exception, result);
            }
        });
    }

        public void createAndLogin(String disguisedPhoneNumberString, String verificationCodeString, final IGGMobilePhoneNumberLoginListener listener){

        }

        /**
     * 6.实现session的恢复
     */
    public void restoreSession(IGGSession session){
        // Copies seven session fields into quickCreate in this order: login type, IGG id, access
        // key, bind flag, time to verify, third-party access key and third-party id. session must
        // be non-null because its getters are called directly.
        IGGSessionManager.sharedInstance().quickCreate(
                session.getLoginType(),
                session.getIGGId(),
                session.getAccesskey(),
                session.isHasBind(),
                session.getTimeToVerify(),
                session.getThirdPlatformAccessKey(),
                session.getThirdPlatformId());
    }
    //endregion

    //region  关联性接口
    public interface IGGMobilePhoneNumberCheckCandidateListener {
        void onComplete(IGGException e, boolean hasBind, String iggId);
    }
    /**
     * Shared by both send methods, so a listener cannot tell which kind of code it is receiving.
     */
    public interface IGGSendVerificationCodeListener{
        void onComplete(IGGException exception, IGGMobilePhoneNumberVerficationCodeResult result);
    }
    public interface IGGMobilePhoneNumberLoginListener{
        void onComplete(IGGException e, IGGSession session);
    }
    //endregion
}
