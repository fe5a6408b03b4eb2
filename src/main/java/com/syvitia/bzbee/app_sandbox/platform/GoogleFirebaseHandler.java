/*
 * Receives analytics events from the native side as protobuf messages and logs them to Firebase
 * Analytics. initialize stores the activity and registers onGoogleFirebaseLog with MsgMgr. That
 * method parses each message and picks a logger by event id: some ids get an empty bundle, several
 * standard Firebase events map their numbered parameters to fixed Firebase keys, and any other id
 * goes to SendNormalEvent, which reads each parameter as a value-key pair. Every path reads the
 * activity stored by initialize, so initialize must run before any message arrives or setUserId is
 * called.
 */
package com.syvitia.bzbee.app_sandbox.platform;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.syvitia.bzbee.app_sandbox.SandboxActivity;
import com.syvitia.bzbee.app_sandbox.platform.network.MsgMgr;
import com.syvitia.bzbee.app_sandbox.platform.network.MsgPB.ClientMsgPb;
import com.syvitia.bzbee.app_sandbox.platform.utils.RawDataInputStream;
import com.syvitia.sdk.account.IGGSessionManager;

import java.io.IOException;

public class GoogleFirebaseHandler extends HandlerBase {
    private static String TAG = "GoogleFirebaseHandler";
    private static GoogleFirebaseHandler m_instance = new GoogleFirebaseHandler();
    /**
     * Set only by initialize. Every logger and setUserId dereference it, so before initialize they
     * throw; the exception is caught and printed everywhere except in setUserId.
     */
    private SandboxActivity m_sandBoxActivity=null;

    private GoogleFirebaseHandler() {
    }

    public static GoogleFirebaseHandler getInstance() {
        return m_instance;
    }


    public boolean initialize(SandboxActivity mainActivity) {
        super.initialize(mainActivity);
        m_sandBoxActivity=mainActivity;
        // The handler method is passed as a string, so it must match the name onGoogleFirebaseLog
        // exactly.
        MsgMgr.getInstance().registerMessage(20088, getInstance(), "onGoogleFirebaseLog");
        return true;
    }

    /**
     * Tags subsequent events with the id from the current session; it has no try block, so
     * failures reach the caller.
     */
    public void setUserId(){
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(m_sandBoxActivity.getApplicationContext());
        mFirebaseAnalytics.setUserId(IGGSessionManager.sharedInstance().currentSession().getIGGId());
    }

    public void onGoogleFirebaseLog(int messageId, RawDataInputStream inputStream) throws IOException {
        try {


            // Parses the raw bytes of the message; a malformed payload throws and ends in the
            // catch below, so nothing is logged.
            ClientMsgPb.MsgLocGoogleFirebaseLog msg = ClientMsgPb.MsgLocGoogleFirebaseLog.parseFrom(inputStream.getData());
            if(msg==null){
                return;
            }

            Log.d(TAG, "onGoogleFirebase: "+msg.getMEventId());
            Log.d(TAG, "Parameter1: "+msg.getParameter1());
            Log.d(TAG, "Parameter2: "+msg.getParameter2());
            Log.d(TAG, "Parameter3: "+msg.getParameter3());
            Log.d(TAG, "Parameter4: "+msg.getParameter4());
            Log.d(TAG, "Parameter5: "+msg.getParameter5());
            Log.d(TAG, "Parameter6: "+msg.getParameter6());
            Log.d(TAG, "Parameter7: "+msg.getParameter7());

            // Ids are compared case-sensitively. The three early returns change nothing, since
            // every other branch also ends the method.
            if(msg.getMEventId().equals("SIGN_UP")){
                LogSignUp(msg);
                return;
            }else if (msg.getMEventId().equals("DAY2_RETENTION")) {
                LogStandard(msg.getMEventId());
                return;
            }else if(msg.getMEventId().equals("IGG_LAUNCH")){
                LogStandard(msg.getMEventId());
                return;
            }else if (msg.getMEventId().equals("Android_6_And_Above")){
                // Logged with an empty bundle, the same as the LogStandard branches, but under the
                // received id.
                LogAndroidAbove(msg);
            }else if(msg.getMEventId().equals(FirebaseAnalytics.Event.TUTORIAL_BEGIN)){
                LogStandard(FirebaseAnalytics.Event.TUTORIAL_BEGIN);
            }else if(msg.getMEventId().equals(FirebaseAnalytics.Event.TUTORIAL_COMPLETE)){
                LogStandard(FirebaseAnalytics.Event.TUTORIAL_COMPLETE);
            }else if(msg.getMEventId().equals(FirebaseAnalytics.Event.JOIN_GROUP)){
                LogJoinGroup(msg);
            }else if(msg.getMEventId().equals(FirebaseAnalytics.Event.SPEND_VIRTUAL_CURRENCY)){
                LogSpendVirtualCurrency(msg);
            }else if(msg.getMEventId().equals(FirebaseAnalytics.Event.EARN_VIRTUAL_CURRENCY)){
                LogEarnVirtualCurrency(msg);
            }else if(msg.getMEventId().equals(FirebaseAnalytics.Event.LEVEL_UP)){
                LogLevelUp(msg);
            }else if(msg.getMEventId().equals(FirebaseAnalytics.Event.UNLOCK_ACHIEVEMENT)){
                LogUnlockAchievement(msg);
            }else{
                // Any unmatched id is logged under that id, with its parameters decoded as pairs.
                SendNormalEvent(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    // Each non-empty parameter is "value,key"
    private void SendNormalEvent(ClientMsgPb.MsgLocGoogleFirebaseLog msg){
        // One try covers all seven parameters, so a single malformed one drops the whole event,
        // not just that pair.
        try{
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(m_sandBoxActivity.getApplicationContext());
            Bundle bundle = new Bundle();
            if(msg.getParameter1()!=null&&msg.getParameter1().length()!=0) {
                String[] paramStrings=msg.getParameter1().split(",");
                // Example: "1500,gold" puts key "gold" with value "1500". For "a,b,c" the text
                // after the key is ignored, and a value with no comma throws out of bounds.
                bundle.putString(paramStrings[1],paramStrings[0]);
            }
            if(msg.getParameter2()!=null&&msg.getParameter2().length()!=0) {
                String[] paramStrings=msg.getParameter2().split(",");
                bundle.putString(paramStrings[1],paramStrings[0]);
            }
            if(msg.getParameter3()!=null&&msg.getParameter3().length()!=0) {
                String[] paramStrings=msg.getParameter3().split(",");
                bundle.putString(paramStrings[1],paramStrings[0]);
            }
            if(msg.getParameter4()!=null&&msg.getParameter4().length()!=0) {
                String[] paramStrings=msg.getParameter4().split(",");
                bundle.putString(paramStrings[1],paramStrings[0]);
            }
            if(msg.getParameter5()!=null&&msg.getParameter5().length()!=0) {
                String[] paramStrings=msg.getParameter5().split(",");
                bundle.putString(paramStrings[1],paramStrings[0]);
            }
            if(msg.getParameter6()!=null&&msg.getParameter6().length()!=0) {
                String[] paramStrings=msg.getParameter6().split(",");
                bundle.putString(paramStrings[1],paramStrings[0]);
            }
            if(msg.getParameter7()!=null&&msg.getParameter7().length()!=0) {
                String[] paramStrings=msg.getParameter7().split(",");
                bundle.putString(paramStrings[1],paramStrings[0]);
            }
            mFirebaseAnalytics.logEvent(msg.getMEventId(), bundle);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Logs the given name with an empty bundle, for ids that carry no parameters.
     */
    private void LogStandard(String string) {

        try{
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(m_sandBoxActivity.getApplicationContext());
            Bundle bundle = new Bundle();

            mFirebaseAnalytics.logEvent(string, bundle);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    private void LogSignUp(ClientMsgPb.MsgLocGoogleFirebaseLog msg) {
        try{
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(m_sandBoxActivity.getApplicationContext());
            Bundle bundle = new Bundle();
            // The method is fixed to "google"; none of the message's parameters are read.
            bundle.putString(FirebaseAnalytics.Param.METHOD, "google");
            mFirebaseAnalytics.logEvent(msg.getMEventId(), bundle);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void LogAndroidAbove(ClientMsgPb.MsgLocGoogleFirebaseLog msg){
        try{
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(m_sandBoxActivity.getApplicationContext());
            Bundle bundle = new Bundle();
            mFirebaseAnalytics.logEvent(msg.getMEventId(), bundle);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Unlike the other loggers it has no try block; an exception here reaches the catch in
     * onGoogleFirebaseLog, which also just prints it.
     */
    private void LogJoinGroup(ClientMsgPb.MsgLocGoogleFirebaseLog msg){
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(m_sandBoxActivity.getApplicationContext());
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.GROUP_ID, msg.getParameter1());
        mFirebaseAnalytics.logEvent(msg.getMEventId(), bundle);
    }
    private void LogSpendVirtualCurrency(ClientMsgPb.MsgLocGoogleFirebaseLog msg){
        try{
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(m_sandBoxActivity.getApplicationContext());
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, msg.getParameter1());
            bundle.putString(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, msg.getParameter2());
            // Parameter3 must parse as a double, e.g. "25" gives 25.0; text or an empty string
            // throws, and the event is not logged at all.
            bundle.putDouble(FirebaseAnalytics.Param.VALUE,Double.valueOf(msg.getParameter3()));
            bundle.putString(FirebaseAnalytics.Param.CURRENCY, msg.getParameter4());
            mFirebaseAnalytics.logEvent(msg.getMEventId(), bundle);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    private void LogEarnVirtualCurrency(ClientMsgPb.MsgLocGoogleFirebaseLog msg){
        try{
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(m_sandBoxActivity.getApplicationContext());
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, msg.getParameter1());
            // Parameter2 is parsed the same way, while Parameter1 names the currency.
            bundle.putDouble(FirebaseAnalytics.Param.VALUE,Double.valueOf(msg.getParameter2()));
            mFirebaseAnalytics.logEvent(msg.getMEventId(), bundle);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    private void LogLevelUp(ClientMsgPb.MsgLocGoogleFirebaseLog msg){
        //level_up   character   level
        try{
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(m_sandBoxActivity.getApplicationContext());

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.CHARACTER, msg.getParameter1());
            // Parameter2 must be an integer string: "12" gives 12, while "12.0" or a value beyond
            // the long range throws and skips the event.
            bundle.putLong(FirebaseAnalytics.Param.LEVEL,Long.valueOf(msg.getParameter2()));

            mFirebaseAnalytics.logEvent(msg.getMEventId(), bundle);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    private void LogUnlockAchievement(ClientMsgPb.MsgLocGoogleFirebaseLog msg){
        try{
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(m_sandBoxActivity.getApplicationContext());

            Bundle bundle = new Bundle();
            // Only Parameter1 is sent, as the achievement id.
            bundle.putString(FirebaseAnalytics.Param.ACHIEVEMENT_ID, msg.getParameter1());
            mFirebaseAnalytics.logEvent(msg.getMEventId(), bundle);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
