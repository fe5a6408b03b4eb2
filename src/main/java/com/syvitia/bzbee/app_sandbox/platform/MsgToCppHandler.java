/*
 * Turns results from the account, payment, mail, translation, agreement, ad, share and rating
 * flows into protobuf messages and hands each one to MsgMgr for delivery. Every public method
 * follows the same steps: make a fresh builder, copy the arguments into it, build the message,
 * wrap it in a ProtocolMsg with that method's own numeric id, and pass it to
 * MsgMgr.getInstance().sendMessage. The class keeps no state between calls apart from its single
 * instance, so the methods can be called in any order. The numeric id is what lets the receiving
 * side tell payload types apart, and each method here uses a different one.
 */
package com.syvitia.bzbee.app_sandbox.platform;

import android.util.Log;

import com.syvitia.bzbee.app_sandbox.platform.network.MsgMgr;
import com.syvitia.bzbee.app_sandbox.platform.network.MsgPB.ClientMsgPb;
import com.syvitia.bzbee.app_sandbox.platform.network.MsgPB.ClientMsgPb.*;
import com.syvitia.bzbee.app_sandbox.platform.network.MsgPB.ClientMsgPb.MsgAgreement.AgreementType;
import com.syvitia.bzbee.app_sandbox.platform.network.MsgPB.ClientMsgPb.MsgAgreementStatusRes.AgreementStatus;
import com.syvitia.bzbee.app_sandbox.platform.network.MsgPB.ClientMsgPb.MsgLocPlatformResponseSession.LOGIN_RESULT;
import com.syvitia.bzbee.app_sandbox.platform.network.MsgPB.ClientMsgPb.MsgWatchAdmobRes.watchEventType;
import com.syvitia.bzbee.app_sandbox.platform.network.ProtocolMsg;
import com.syvitia.sdk.IGGSDKConstant.IGGLoginType;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.agreementsigning.bean.IGGAgreement;

import java.util.ArrayList;
import java.util.List;

public class MsgToCppHandler {
	private static final String           TAG = "MsgToCppHandler";
	/**
	 * Created eagerly when the class loads, so getInstance never returns null and needs no
	 * locking; the private constructor keeps this the only instance.
	 */
	private static MsgToCppHandler        m_instance = new MsgToCppHandler();

	private MsgToCppHandler(){
	}// end MsgToCppHandler()

	public static MsgToCppHandler getInstance() {
		return m_instance;
	}

	/**
	 * The platFormType argument only reaches the message when session is null. A non-null session
	 * overwrites it with a value derived from the session, so the caller's platform is then
	 * ignored.
	 */
	public void sendSessionToCpp(LOGIN_RESULT result, IGGSession session, boolean isSwitch, ClientMsgPb.PlatFormType platFormType) {
		MsgLocPlatformResponseSession.Builder msg = MsgLocPlatformResponseSession.newBuilder();		
		msg.setMEresult(result);
		msg.setMSwitchAccount(isSwitch);
		msg.setEPlatform(platFormType);
		// With a null session the message carries only the result, the switch flag and the
		// caller's platform; the id, key and email fields are left unset rather than filled with
		// empty strings.
		if (session != null) {
			msg.setMIggId(session.getIGGId());
			// platform type is taken from the login type's ordinal
			msg.setEPlatform(ClientMsgPb.PlatFormType.values()[session.getLoginType().ordinal()]);
			msg.setMAccesskey(session.getAccesskey());
			msg.setMThirdPlatformAccessKey(session.getThirdPlatformAccessKey());
			msg.setMThirdPlatformId(session.getThirdPlatformId());
			msg.setIsBind(session.isHasBind());
			msg.setIsValid(session.isValid());
			msg.setMTimeToVerify(session.getTimeToVerify());
			// The email comes from the session's extra map under the key "email" and is cast to
			// String. It stays null when the map is missing or lacks that key, and the next line
			// sends "" in that case.
			String emailStr = null;
			if (session.getExtra() != null) {
				emailStr = (String) session.getExtra().get("email");
			}
			msg.setMBindEmail((null == emailStr) ? "" : emailStr);
		}
		MsgLocPlatformResponseSession msgLocPlatformResponseSession = msg.build();

		ProtocolMsg protocolMsg = new ProtocolMsg(10003, msgLocPlatformResponseSession);
		MsgMgr.getInstance().sendMessage(protocolMsg);
	}//end sendSessionToCpp

	/**
	 * mIggId is guarded against null, but mErrorCode goes to the setter unchanged. Callers must
	 * therefore pass a non-null error code, because generated protobuf string setters reject null.
	 */
	public void sendBoundResultToCpp(BoundState eState, PlatFormType mEPlatform, String mIggId, String mErrorCode) {
		MsgLocPlatformReponseBind.Builder msg = MsgLocPlatformReponseBind.newBuilder();
		msg.setMEPlatform(mEPlatform);
		msg.setMEState(eState);
		msg.setMIggId((null == mIggId) ? "" : mIggId);
		msg.setMErrorCode(mErrorCode);
		MsgLocPlatformReponseBind msgLocPlatformReponseBind = msg.build();
		
		ProtocolMsg protocolMsg = new ProtocolMsg(10005, msgLocPlatformReponseBind);
		Log.i(TAG, "sendBoundResultToCpp, bound state = " + eState);
		MsgMgr.getInstance().sendMessage(protocolMsg);
	}//end sendBoundResultToCpp

	/**
	 * Turns the SDK login type into the message's platform enum. Calling this with a null
	 * loginType throws NullPointerException at the switch.
	 */
	public void sendSessionSwitch(IGGLoginType loginType) {
		// NONE is the fallback for any login type not listed in the switch below. Because the
		// switch has no default branch, such a type is sent as NONE rather than failing.
		PlatFormType mEplatform = PlatFormType.NONE;
		switch (loginType) {
		case FACEBOOK:
			mEplatform = PlatFormType.FACEBOOK;
			break;
		case GOOGLE_PLAY:
			mEplatform = PlatFormType.GOOGLE_PLAY;
			break;
		case Email:
			mEplatform = PlatFormType.EMAIL;
			break;
		case GUEST:
			mEplatform = PlatFormType.GUEST;
			break;
		case IGG_PASSPORT:
			mEplatform = PlatFormType.IGGPASSPORT;
			break;
		}
		MsgLocSessionSwitch.Builder loginSwitchResult = MsgLocSessionSwitch.newBuilder();
		loginSwitchResult.setMEPlatform(mEplatform);
		MsgLocSessionSwitch locPlatformRequestSession = loginSwitchResult.build();
		
		ProtocolMsg protocolMsg = new ProtocolMsg(10006, locPlatformRequestSession);
		Log.i(TAG, "sendSessionSwitch, platform = " + mEplatform);
		MsgMgr.getInstance().sendMessage(protocolMsg);
	}//end sendSessionSwitch

	/**
	 * m_state is a raw protobuf enum number. If it matches no REAL_NAME_STATE constant, valueOf
	 * returns null and the builder's setter rejects it, so only defined numbers can be sent.
	 */
	public void sendRealNameState(int m_state, boolean m_isMinor) {
		MsgLocRealNameStateResponse.Builder stateRes = MsgLocRealNameStateResponse.newBuilder();
		stateRes.setMState(REAL_NAME_STATE.valueOf(m_state));
		stateRes.setMIsMinor(m_isMinor);
		
		MsgLocRealNameStateResponse realNameStateResponse = stateRes.build();
		
		ProtocolMsg protocolMsg = new ProtocolMsg(10008, realNameStateResponse);
		Log.i(TAG, "MsgLocRealNameStateResponse, m_state = " + m_state);
		MsgMgr.getInstance().sendMessage(protocolMsg);
	}//end sendRealNameState
	
	/**
	 * mIggId is not null-checked here, unlike in sendBoundResultToCpp, so a null id fails in the
	 * string setter.
	 */
	public void sendPlaymentResult(PAYMENT_STATE eState, String mIggId, int mPicId) {
		MsgLocPaymentResponse.Builder stateRes = MsgLocPaymentResponse.newBuilder();
		stateRes.setMPaymentState(eState);
		stateRes.setMIggId(mIggId);
		stateRes.setMPicId(mPicId);
		
		MsgLocPaymentResponse locPaymentResponse = stateRes.build();
		
		ProtocolMsg protocolMsg = new ProtocolMsg(10010, locPaymentResponse);
		Log.i(TAG, "MsgLocPaymentResponse, m_paymentState = " + eState + ", IGGID = " + mIggId);
		MsgMgr.getInstance().sendMessage(protocolMsg);
	}//end sendPlaymentResult
	
	/**
	 * Shares the bindMailRes result enum with sendEmailLoginCheckResult, but builds MsgBindMailRes
	 * with its own id. The receiver can therefore tell a bind check from a login check even when
	 * both report the same result value.
	 */
	public void sendEmailBindCheckResult(bindMailRes eResult, String mEmail, String mIggId) {
		MsgBindMailRes.Builder bindMailRes = MsgBindMailRes.newBuilder();
		bindMailRes.setResult(eResult);
		bindMailRes.setMEmail(mEmail);
		bindMailRes.setMIggId(mIggId);
		
		MsgBindMailRes msgBindMailRes = bindMailRes.build();
		
		ProtocolMsg protocolMsg = new ProtocolMsg(20009, msgBindMailRes);
		Log.i(TAG, "MsgBindMailRes, result = " + eResult + ", email = " + mEmail + ", IGGID = " + mIggId);
		MsgMgr.getInstance().sendMessage(protocolMsg);
	}//end sendEmailBindCheckResult
	
	/**
	 * Reports the final bind step, the one that uses a password and a verification code. It
	 * carries the errorMailRes result and an integer error code instead of an IGG id.
	 */
	public void sendEmailBindResult(errorMailRes eResult, String mMail, int mErrorCode) {
		MsgUsePwdAndValityBindMailRes.Builder bindMailRes = MsgUsePwdAndValityBindMailRes.newBuilder();
		bindMailRes.setResult(eResult);
		bindMailRes.setMail(mMail);
		bindMailRes.setErrorCode(mErrorCode);
		
		MsgUsePwdAndValityBindMailRes msgBindMailRes = bindMailRes.build();
		
		ProtocolMsg protocolMsg = new ProtocolMsg(20013, msgBindMailRes);
		Log.i(TAG, "MsgUsePwdAndValityBindMailRes, result = " + eResult + ", email = " + mMail + ", errorCode = " + mErrorCode);
		MsgMgr.getInstance().sendMessage(protocolMsg);
	}//end sendEmailBindResult
	
	/**
	 * This is the login counterpart of sendEmailBindCheckResult. Its message type names the email
	 * field setMMail instead of setMEmail.
	 */
	public void sendEmailLoginCheckResult(bindMailRes eResult, String mEmail, String mIggId) {
		MsgSwitchMailRes.Builder bindMailRes = MsgSwitchMailRes.newBuilder();
		bindMailRes.setResult(eResult);
		bindMailRes.setMMail(mEmail);
		bindMailRes.setMIggId(mIggId);
		
		MsgSwitchMailRes msgBindMailRes = bindMailRes.build();
		
		ProtocolMsg protocolMsg = new ProtocolMsg(20017, msgBindMailRes);
		Log.i(TAG, "MsgSwitchMailRes, result = " + eResult + ", email = " + mEmail + ", IGGID = " + mIggId);
		MsgMgr.getInstance().sendMessage(protocolMsg);
	}//end sendEmailLoginCheckResult
	
	/**
	 * The password-only login result carries just the outcome and error code, with no email or id.
	 */
	public void sendEmailLoginWithPwdResult(errorMailRes eResult, int mErrorCode) {
		MsgUsePwdLoginMailRes.Builder usePwdLoginMailRes = MsgUsePwdLoginMailRes.newBuilder();
		usePwdLoginMailRes.setResult(eResult);
		usePwdLoginMailRes.setErrorCode(mErrorCode);
		
		MsgUsePwdLoginMailRes msgUsePwdLoginMailRes = usePwdLoginMailRes.build();
		
		ProtocolMsg protocolMsg = new ProtocolMsg(20019, msgUsePwdLoginMailRes);
		Log.i(TAG, "MsgUsePwdLoginMailRes, result = " + eResult + ", errorCode = " + mErrorCode);
		MsgMgr.getInstance().sendMessage(protocolMsg);
	}//end sendEmailLoginWithPwdResult
	
	/**
	 * Same shape as the password-only login result, but it is sent as a different message type and
	 * id so the receiver knows the login also used a verification code.
	 */
	public void sendEmailLoginWithVerificationCodeResult(errorMailRes eResult, int mErrorCode) {
		MsgMailUsePwdAndValityLoginRes.Builder usePwdAndValityLoginMailRes = MsgMailUsePwdAndValityLoginRes.newBuilder();
		usePwdAndValityLoginMailRes.setResult(eResult);
		usePwdAndValityLoginMailRes.setErrorCode(mErrorCode);
		
		MsgMailUsePwdAndValityLoginRes msgUsePwdAndValityLoginMailRes = usePwdAndValityLoginMailRes.build();
		
		ProtocolMsg protocolMsg = new ProtocolMsg(20021, msgUsePwdAndValityLoginMailRes);
		Log.i(TAG, "MsgMailUsePwdAndValityLoginRes, result = " + eResult + ", errorCode = " + mErrorCode);
		MsgMgr.getInstance().sendMessage(protocolMsg);
	}//end sendEmailLoginWithVerificationCodeResult
	
	/**
	 * mLeftTime is copied into the message but left out of the log line, so the log does not show
	 * it.
	 */
	public void sendEmailBindVerificationCodeResult(errorMailRes eResult, String mMail, int mErrorCode, int mLeftTime) {
		MsgGetBindMailVerificationRes.Builder bindGetMailVerificationRes = MsgGetBindMailVerificationRes.newBuilder();
		bindGetMailVerificationRes.setResult(eResult);
		bindGetMailVerificationRes.setMail(mMail);
		bindGetMailVerificationRes.setErrorCode(mErrorCode);
		bindGetMailVerificationRes.setLeftTime(mLeftTime);
		
		MsgGetBindMailVerificationRes _MsgGetBindMailVerificationRes = bindGetMailVerificationRes.build();
		
		ProtocolMsg protocolMsg = new ProtocolMsg(20011, _MsgGetBindMailVerificationRes);
		Log.i(TAG, "MsgGetBindMailVerificationRes, result = " + eResult + ", email = " + mMail + ", errorCode = " + mErrorCode);
		MsgMgr.getInstance().sendMessage(protocolMsg);
	}//end sendEmailBindVerificationCodeResult
	
	/**
	 * mTime is copied into the message's time field. This method and
	 * sendEmailResetPwdVerificationCodeResult build the same three fields but differ in message
	 * type and id.
	 */
	public void sendEmailLoginVerificationCodeResult(errorMailRes eResult, int mErrorCode, int mTime) {
		MsgGetSwitchMailValityRes.Builder switchMailValityRes = MsgGetSwitchMailValityRes.newBuilder();
		switchMailValityRes.setResult(eResult);
		switchMailValityRes.setErrorCode(mErrorCode);
		switchMailValityRes.setTime(mTime);
		
		MsgGetSwitchMailValityRes msgSwitchMailValityRes = switchMailValityRes.build();
		
		ProtocolMsg protocolMsg = new ProtocolMsg(20029, msgSwitchMailValityRes);
		Log.i(TAG, "MsgGetSwitchMailValityRes, result = " + eResult + ", errorCode = " + mErrorCode);
		MsgMgr.getInstance().sendMessage(protocolMsg);
	}//end sendEmailLoginVerificationCodeResult
	
	public void sendEmailResetPwdVerificationCodeResult(errorMailRes eResult, int mErrorCode, int mTime) {
		MsgGetResetMailValityRes.Builder resetMailValityRes = MsgGetResetMailValityRes.newBuilder();
		resetMailValityRes.setResult(eResult);
		resetMailValityRes.setErrorCode(mErrorCode);
		resetMailValityRes.setTime(mTime);
		
		MsgGetResetMailValityRes msgResetMailValityRes = resetMailValityRes.build();
		
		ProtocolMsg protocolMsg = new ProtocolMsg(20027, msgResetMailValityRes);
		Log.i(TAG, "MsgGetResetMailValityRes, result = " + eResult + ", errorCode = " + mErrorCode);
		MsgMgr.getInstance().sendMessage(protocolMsg);
	}//end sendEmailResetPwdVerificationCodeResult
	
	/**
	 * This reports the outcome of a password reset, as opposed to sendEmailChangePwdResult, which
	 * reports a change of password. The two are kept apart only by message type and id.
	 */
	public void sendEmailResetPwdResult(errorMailRes eResult, int mErrorCode) {
		MsgResetMailPwdRes.Builder resetMailPwdRes = MsgResetMailPwdRes.newBuilder();
		resetMailPwdRes.setResult(eResult);
		resetMailPwdRes.setErrorCode(mErrorCode);
		
		MsgResetMailPwdRes msgResetMailPwdRes = resetMailPwdRes.build();
		
		ProtocolMsg protocolMsg = new ProtocolMsg(20025, msgResetMailPwdRes);
		Log.i(TAG, "MsgResetMailPwdRes, result = " + eResult + ", errorCode = " + mErrorCode);
		MsgMgr.getInstance().sendMessage(protocolMsg);
	}//end sendEmailResetPwdResult
	
	public void sendEmailChangePwdResult(errorMailRes eResult, int mErrorCode) {
		MsgModifMailPwdRes.Builder modifMailPwdRes = MsgModifMailPwdRes.newBuilder();
		modifMailPwdRes.setResult(eResult);
		modifMailPwdRes.setErrorCode(mErrorCode);
		
		MsgModifMailPwdRes msgModifMailPwdRes = modifMailPwdRes.build();
		
		ProtocolMsg protocolMsg = new ProtocolMsg(20023, msgModifMailPwdRes);
		Log.i(TAG, "MsgModifMailPwdRes, result = " + eResult + ", errorCode = " + mErrorCode);
		MsgMgr.getInstance().sendMessage(protocolMsg);
	}//end sendEmailChangePwdResult
	
	/**
	 * The id argument is echoed back in the message so the receiver can match this result to the
	 * text it asked to translate; srcLan carries the source language as a string.
	 */
	public void sendTranslateResult(MsgChatTranRes.ChatTranRes result, String text, int id, String srcLan) {
		MsgChatTranRes.Builder chatTranRes = MsgChatTranRes.newBuilder();
		chatTranRes.setResult(result);
		chatTranRes.setText(text);
		chatTranRes.setId(id);
		chatTranRes.setSrcLan(srcLan);
		
		MsgChatTranRes msgChatTranRes = chatTranRes.build();
		
		ProtocolMsg protocolMsg = new ProtocolMsg(20007, msgChatTranRes);
		Log.i(TAG, "MsgChatTranRes, result = " + result);
		MsgMgr.getInstance().sendMessage(protocolMsg);
	}//end sendTranslateResult
	
	/**
	 * This and the other result senders from here to the end of the class send without logging,
	 * unlike most of the methods above.
	 */
	public void sendServerConfigToCpp(String mServerConfigJson, String mGameId, long mServerTm) {
		MsgLocServreConfig.Builder msg = MsgLocServreConfig.newBuilder();
		msg.setMServerconfigJson(mServerConfigJson);
		msg.setMGameId(mGameId);
		// mServerTm is a long and is stored without conversion.
		msg.setMServerTm(mServerTm);
		MsgLocServreConfig msgLocServreConfig = msg.build();
		ProtocolMsg protocolMsg = new ProtocolMsg(20057, msgLocServreConfig);
		MsgMgr.getInstance().sendMessage(protocolMsg);
	}//end sendServerConfigToCpp
	
	public void sendInitSdkRes(MsgInitSdkRes.Result result) {
		MsgInitSdkRes.Builder msgInitSdkRes = MsgInitSdkRes.newBuilder();
		msgInitSdkRes.setResult(result);
		MsgInitSdkRes res = msgInitSdkRes.build();
		ProtocolMsg msg = new ProtocolMsg(20081, res);
		MsgMgr.getInstance().sendMessage(msg);
	}//end sendInitSdkRes

	/**
	 * The watch event type is the only payload, so one message is sent for each ad event the
	 * caller reports.
	 */
	public void sendWatchADMOBResult(watchEventType type) {
		MsgWatchAdmobRes.Builder msgWatchAdmobRes = MsgWatchAdmobRes.newBuilder();
		msgWatchAdmobRes.setWatchRes(type);
		MsgWatchAdmobRes res = msgWatchAdmobRes.build();
		ProtocolMsg msg = new ProtocolMsg(20065, res);
		Log.i(TAG, "MsgWatchAdmobRes, watchRes = " + type);
		MsgMgr.getInstance().sendMessage(msg);
	}//end sendWatchADMOBResult
	
	/**
	 * A null or empty suggestList still sends a message, carrying only the success flag and no
	 * ids. The Integer elements are unboxed when added, so a null element would throw
	 * NullPointerException.
	 */
	public void sendSuggestList(boolean isSuccess,ArrayList<Integer> suggestList) {
		MsgLocSuggestFriendsRes.Builder suggestFriendRes = MsgLocSuggestFriendsRes.newBuilder();
		suggestFriendRes.setMIsSuccess(isSuccess);
		if(suggestList!=null&&suggestList.size()>0){
			// The ids keep the list's order. For example, [7, 3] is added as 7 and then 3 to the
			// repeated field.
			for (Integer integer : suggestList) {
				suggestFriendRes.addMIggId(integer);
			}
		}
		MsgLocSuggestFriendsRes res = suggestFriendRes.build();
		ProtocolMsg msg = new ProtocolMsg(20061, res);
		MsgMgr.getInstance().sendMessage(msg);
	}//end sendSuggestList

	public void sendFriendsRegisterResult(boolean isSuccess){
		MsgLocRegisterFriendsRes.Builder registerFriendRes = MsgLocRegisterFriendsRes.newBuilder();
		registerFriendRes.setMIsSuccess(isSuccess);
		MsgLocRegisterFriendsRes res = registerFriendRes.build();
		ProtocolMsg msg = new ProtocolMsg(20059,res);
		MsgMgr.getInstance().sendMessage(msg);

	}//end sendFriendsRegisterResult

	
	/**
	 * The status int is mapped with AgreementStatus.valueOf, so only numbers that match a defined
	 * constant can be sent.
	 */
	public void sendAgreementStatusResult(int status, String tiltle, String content, String btnTiltle, List<IGGAgreement> aggrelist){
		MsgAgreementStatusRes.Builder msgAgreementStatusRes = MsgAgreementStatusRes.newBuilder();
		msgAgreementStatusRes.setResult(AgreementStatus.valueOf(status));
		msgAgreementStatusRes.setTile(tiltle);
		msgAgreementStatusRes.setContent(content);
		msgAgreementStatusRes.setBtnTile(btnTiltle);
		// The jump title defaults to "" so that setJumpTile below always gets a non-null value
		// when there are no agreements.
		String mJumpTiltle = "";
		if(aggrelist != null && aggrelist.size()>0){
		    // The jump title is the first agreement's localized name. For a list [A, B], the
		    // message gets A's name as the jump title and two entries in the agreement list, A
		    // then B.
		    mJumpTiltle = aggrelist.get(0).getLocalizedName();
			for (IGGAgreement item : aggrelist ) {
				ClientMsgPb.MsgAgreement.Builder msg = ClientMsgPb.MsgAgreement.newBuilder();
				msg.setUrl(item.getUrl());
				// Each agreement's type is mapped through AgreementType.valueOf, so every item
				// must carry a type that the enum defines.
				msg.setType(AgreementType.valueOf(item.getType()));
				msg.setLocalizedName(item.getLocalizedName());
				msgAgreementStatusRes.addAgreeList(msg);
			}
		}
		msgAgreementStatusRes.setJumpTile(mJumpTiltle);
		MsgAgreementStatusRes _msg  = msgAgreementStatusRes.build();
		ProtocolMsg msg = new ProtocolMsg(20067,_msg);
		MsgMgr.getInstance().sendMessage(msg);
	}//end sendAgreementStatusResult

	/**
	 * Builds the agreement entries the same way sendAgreementStatusResult does, but without
	 * status, texts or jump title. A null or empty list sends a message with no entries.
	 */
	public void sendAgreementList(List<IGGAgreement> aggrelist){
		MsgAgreementListRes.Builder msgAgreementListRes = MsgAgreementListRes.newBuilder();
		if(aggrelist != null && aggrelist.size()>0){
			for (IGGAgreement item : aggrelist ) {
				ClientMsgPb.MsgAgreement.Builder msg = ClientMsgPb.MsgAgreement.newBuilder();
				msg.setUrl(item.getUrl());
				msg.setType(AgreementType.valueOf(item.getType()));
				msg.setLocalizedName(item.getLocalizedName());
				msgAgreementListRes.addAgreeList(msg);
			}
		}
		MsgAgreementListRes _msg = msgAgreementListRes.build();
		ProtocolMsg msg = new ProtocolMsg(20069,_msg);
		MsgMgr.getInstance().sendMessage(msg);
	}//end sendAgreementList
	
	/**
	 * Only the open-email result enum is sent; there is no email address or error code in this
	 * message.
	 */
	public void sendOpenEmailResult(MsgLocOpenEmailResponse.RESULT_OPEN_EMAIL result) {
		MsgLocOpenEmailResponse.Builder msgOpenEmail = MsgLocOpenEmailResponse.newBuilder();
		msgOpenEmail.setMResult(result);
		ClientMsgPb.MsgLocOpenEmailResponse msg = msgOpenEmail.build();
		ProtocolMsg pro = new ProtocolMsg(20087, msg);
		MsgMgr.getInstance().sendMessage(pro);
	}//end sendOpenEmailResult

	/**
	 * The share result enum is the whole payload, so the receiver learns only the outcome of the
	 * share.
	 */
	public void sendShareResultToCpp(MsgLocShareRes.RET_TPY ret){
		ClientMsgPb.MsgLocShareRes.Builder msgLocShare = ClientMsgPb.MsgLocShareRes.newBuilder();
		msgLocShare.setRet(ret);
		ClientMsgPb.MsgLocShareRes msg = msgLocShare.build();
		ProtocolMsg pro = new ProtocolMsg(20083, msg);
		MsgMgr.getInstance().sendMessage(pro);
	}//end sendShareResultToCpp

    /**
     * The rating-prompt result is sent on its own, with no log line, the same way as the other
     * single-enum results.
     */
    public void sendRatingResultToCpp(MsgOpenScoreRes.EResult result) {
        MsgOpenScoreRes.Builder msgOpenScoreRes = MsgOpenScoreRes.newBuilder();
        msgOpenScoreRes.setResult(result);
        ClientMsgPb.MsgOpenScoreRes msg = msgOpenScoreRes.build();
        ProtocolMsg pro = new ProtocolMsg(20055, msg);
        MsgMgr.getInstance().sendMessage(pro);
    }//end sendRatingResultToCpp

}// end class MsgToCppHandler
