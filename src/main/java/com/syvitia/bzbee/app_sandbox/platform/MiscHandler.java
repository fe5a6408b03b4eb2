/*
 * Bridges native-side protocol messages to Android and SDK features: the back button, customer
 * service, app rating, local push notifications, log-file upload and player reports. A single
 * instance registers its public handler methods with MsgMgr under numeric message IDs. Each
 * handler decodes a protobuf request from the stream, calls the platform or SDK, and for most
 * flows sends a protobuf result back through MsgMgr under another ID, often from an asynchronous
 * SDK callback. The log upload keeps its request fields in instance state so that a later
 * permission callback and the result message can reuse them. initialize must run before any
 * message arrives, because every handler depends on the activity it stores.
 */
package com.syvitia.bzbee.app_sandbox.platform;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.syvitia.bzbee.app_sandbox.SandboxActivity;
import com.syvitia.bzbee.app_sandbox.platform.network.MsgMgr;
import com.syvitia.bzbee.app_sandbox.platform.network.MsgPB.ClientMsgPb;
import com.syvitia.bzbee.app_sandbox.platform.network.ProtocolMsg;
import com.syvitia.bzbee.app_sandbox.platform.push.NotificationUtil;
import com.syvitia.bzbee.app_sandbox.platform.push.NotifyObject;
import com.syvitia.bzbee.app_sandbox.platform.utils.RawDataInputStream;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGURLBundle;
import com.syvitia.sdk.account.IGGSessionManager;
import com.syvitia.sdk.apprating.IGGAppRating;
import com.syvitia.sdk.apprating.IGGAppRatingResultListener;
import com.syvitia.sdk.apprating.IGGMinimizedAppRating;
import com.syvitia.sdk.apprating.IGGStandardAppRating;
import com.syvitia.sdk.apprating.error.IGGAppRatingErrorCode;
import com.syvitia.sdk.bean.IGGAppRatingStatus;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.incident.IGGIncident;
import com.syvitia.sdk.incident.IGGIncidentCollector;
import com.syvitia.sdk.ingamereporting.IGGInGameReporting;
import com.syvitia.sdk.ingamereporting.bean.IGGRuleViolation;
import com.syvitia.sdk.ingamereporting.listener.IGGInGameReportingListener;
import com.syvitia.sdk.misc.R;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class MiscHandler extends HandlerBase {
    final static public String TAG = "MiscHandler";
    final static public int REQUEST_PERMISSION_CODE = 100001;
    final static public String KEY_AF_SING_UP           = "afSingUp";

    /**
     * Created eagerly when the class loads, and the constructor is private, so every registration
     * and caller shares this one object and its upload state.
     */
    private static MiscHandler m_instance  = new MiscHandler();
    /**
     * Stays null until initialize runs, so any handler or SDK callback that runs earlier fails
     * when it touches the activity.
     */
    private SandboxActivity m_sandBoxActivity = null;
    /**
     * Set by onUploadLogFile and read later by upLogfileByIggsdk and sendUplogFileRet, so a newer
     * upload request overwrites the values an earlier pending upload will report.
     */
    private String logFileFullPath = "";
    private String clientVersion = "";
    private String svnVersion = "";
    /**
     * Sent as the upload's extra field, and echoed back so the native side can match the result to
     * the file it asked about.
     */
    private long logFileIndex = 0;
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE" };


    static public  MiscHandler getInstance(){
        return m_instance;
    }

    private MiscHandler(){}
    /**
     * Returns true unconditionally once the handlers are registered; call it once with the
     * activity before native code sends any of the messages below.
     */
    public boolean initialize(SandboxActivity activity) {
        super.initialize(activity);

        m_sandBoxActivity = activity;

        // Each handler is identified by its method name as a string, so renaming one of these
        // public methods means changing the matching string here too.
        MsgMgr.getInstance().registerMessage(10012, getInstance(), "processBackPressed");
        MsgMgr.getInstance().registerMessage(20071, getInstance(), "gameCustomerService");
        MsgMgr.getInstance().registerMessage(20054, getInstance(), "doGameRating");
        MsgMgr.getInstance().registerMessage(20056, getInstance(), "onPushService");
        MsgMgr.getInstance().registerMessage(20084, getInstance(), "onUploadLogFile");
        MsgMgr.getInstance().registerMessage(20093, getInstance(), "onIGGReport");

        return true;
    }

    //MsgLocGameBackpressedReq
    //MsgLocGameBackpressedRes
    public void processBackPressed(int nMsgType, RawDataInputStream stream) throws IOException {
        Log.i(TAG, "MsgLocGameBackpressedRes");
        try{
            // The response fields are never read; its arrival alone confirms that the native side
            // accepted the back-press request sent by sendBackPressedMsg.
            ClientMsgPb.MsgLocGameBackpressedRes response = ClientMsgPb.MsgLocGameBackpressedRes.parseFrom(stream.getData());
            if(response == null) return;
            Log.i(TAG, "processBackPressed SandBoxActivity finish.");
            // finish is called before System.exit so the activity starts its normal shutdown
            // before the whole process ends.
            m_sandBoxActivity.finish();
            System.exit(0);
        }catch (IOException e){
            e.printStackTrace();
        }

    }

    //MsgLocGameBackpressedReq
    public void sendBackPressedMsg(){
        // This request goes out as 10011, and the reply comes back as 10012, which initialize
        // routes to processBackPressed, where the app closes.
        Log.i(TAG, "MsgLocGameBackpressedReq");

        ClientMsgPb.MsgLocGameBackpressedReq message = ClientMsgPb.MsgLocGameBackpressedReq.newBuilder().build();

        ProtocolMsg protocolMsg = new ProtocolMsg(10011, message);
        MsgMgr.getInstance().sendMessage(protocolMsg);

    }
    //MsgLocLiveChatReq
    //MsgLocLiveChatRes
    public void gameCustomerService(int nMsgType, RawDataInputStream stream) throws IOException {
        try {
            final ClientMsgPb.MsgLocLiveChatReq request = ClientMsgPb.MsgLocLiveChatReq.parseFrom(stream.getData());

            if(request == null) return;

            // All four chat types lead to the same ticket screen; any other type value matches no
            // case, so nothing happens and no reply is sent.
            switch (request.getType()) {
                case LiveChat_Login:
                    onTickets();
                    break;
                case LiveChat_Payment:
                    onTickets();
                    break;
                case LiveChat_Forum:
                    onTickets();
                    break;
                case LiveChat_Service:
                    onTickets();
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
    /**
     * Uses m_mainActivity from HandlerBase rather than m_sandBoxActivity, and casts it, so the
     * activity passed to initialize must be a SandboxActivity.
     */
    private void onTickets(){
        ((SandboxActivity) m_mainActivity).showTSH();
    }

    /**
     * The three URL helpers differ only in which SDK URL they request; on success they open the
     * URL with an ACTION_VIEW intent, and on an error they only log it.
     */
    private void onPaymentLiveChat(){
        IGGURLBundle.sharedInstance().paymentLivechatURL(new IGGURLBundle.IGGURLBundleListener() {
            @Override
            public void onComplete(IGGException exception, String urlString) {
                if(exception.isOccurred()) {
                    Log.i(TAG,"payment live chat exception:" + exception.getReadableUniqueCode());
                } else {
                    Uri uri = Uri.parse(urlString);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    m_sandBoxActivity.startActivity(it);
                }
            }
        });
    }

    private void onLiveChat(){
        IGGURLBundle.sharedInstance().livechatURL(new IGGURLBundle.IGGURLBundleListener() {
            @Override
            public void onComplete(IGGException exception, String urlString) {
                if(exception.isOccurred()){
                    Log.i(TAG,"login live chat exception:"+exception.getReadableUniqueCode());
                }else {
                    Uri uri = Uri.parse(urlString);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    m_sandBoxActivity.startActivity(it);
                }
            }
        });
    }

    private void onForum(){
        IGGURLBundle.sharedInstance().forumURL(new IGGURLBundle.IGGURLBundleListener() {
            @Override
            public void onComplete(IGGException iggException, String urlString) {
                if(iggException.isOccurred()){
                    Log.i(TAG,"forum exception:"+iggException.getReadableUniqueCode());
                }else {
                    Uri uri = Uri.parse(urlString);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    m_sandBoxActivity.startActivity(it);
                }
            }
        });
    }

    //MsgOpenScoreReq / MsgOpenScoreRes
    public void doGameRating(int nMsgType, RawDataInputStream stream) throws IOException {
        Log.i(TAG, "begin do game rating");

        // The request content is not read here; the SDK picks one of four callbacks, and only some
        // of them report a result to the native side.
        IGGSDK.kungfu().getAppRating().requestReview(new IGGAppRating.IGGRequestReviewListener() {
            @Override
            public void onStandardModeEnabled(IGGStandardAppRating standardMode) {
                //商店内评分
                standardMode.like(m_sandBoxActivity, new IGGAppRatingResultListener() {
                    @Override
                    public void onComplete(IGGException exception) {
                        // Standard mode sends eSuccess whatever the exception holds, since only
                        // its code is logged.
                        Log.i(TAG,"goto appstore complete:"+exception.getReadableUniqueCode());
                        MsgToCppHandler.getInstance().sendRatingResultToCpp(ClientMsgPb.MsgOpenScoreRes.EResult.eSuccess);
                    }
                });
            }

            @Override
            public void onMinimizedModeEnabled(IGGMinimizedAppRating minimizedMode) {
                //商店外评分
                minimizedMode.goRating(m_sandBoxActivity, new IGGAppRatingResultListener() {
                    @Override
                    public void onComplete(IGGException exception) {
                        // A user cancel shows a toast and sends nothing to the native side; every
                        // other outcome, including other errors, sends eSuccess.
                        if (exception.isOccurred() &&
                                TextUtils.equals(exception.getCode(), IGGAppRatingErrorCode.Companion.getAPPRATING_ERROR_FOR_CANCEL())){
                            Toast.makeText(m_sandBoxActivity,"被玩家取消。",Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(m_sandBoxActivity,"成功进入评分。",Toast.LENGTH_SHORT).show();
                            MsgToCppHandler.getInstance().sendRatingResultToCpp(ClientMsgPb.MsgOpenScoreRes.EResult.eSuccess);
                        }
                    }
                });
            }

            @Override
            public void onDisabled(IGGAppRatingStatus status) {
                // When rating is disabled, only a log line is written and no result is sent.
                Log.i(TAG,"Scoring function is turned off");
            }

            @Override
            public void onError(IGGException exception) {
                Log.i(TAG,"Failed to request score info:"  + exception.getCode());
                Log.i(TAG, "end do game rating");
                // Only the request-failure path reports eError.
                MsgToCppHandler.getInstance().sendRatingResultToCpp(ClientMsgPb.MsgOpenScoreRes.EResult.eError);
            }
        });

    }

    //MsgLocalPushReq
    //Local(Not Server) Push
    public void onPushService(int nMsgType, RawDataInputStream stream) {
        try {
            final ClientMsgPb.MsgLocalPushReq request = ClientMsgPb.MsgLocalPushReq.parseFrom(stream.getData());

            if(request == null) return;

            NotifyObject obj = new NotifyObject();

            // The notification title is always the app name from resources; the request supplies
            // only the body text, delay and id.
            obj.m_title = this.m_mainActivity.getString(R.string.app_name);
            obj.m_subText = "";
            obj.m_content = request.getText();
            // Delay seconds become an absolute wall-clock time in milliseconds, for example
            // remainSecs 60 gives now plus 60000.
            obj.m_firstTime = System.currentTimeMillis() + request.getRemainSecs() * 1000;
            obj.m_activityClass = SandboxActivity.class;
            obj.m_icon = com.syvitia.android.craftlegendepicadventure.R.drawable.ic_small_icon;
            // The enum ordinal of the request id serves as the notification type, so reordering
            // that enum changes the type numbers of newly scheduled pushes.
            obj.m_type = request.getId().ordinal();

            NotificationUtil.notifyByAlarm(m_mainActivity, obj);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //MsgLocUploadLogFileReq
    //MsgLocUploadLogFileRes
    public void onUploadLogFile(int nMsgType, RawDataInputStream stream){
        try {
            final ClientMsgPb.MsgLocUploadLogFileReq request = ClientMsgPb.MsgLocUploadLogFileReq.parseFrom(stream.getData());

            if(request == null) return;

            // The fields are stored before the empty-path check, so even a failed reply echoes the
            // request's index and its empty path.
            logFileFullPath = request.getLogFileFullPath();
            logFileIndex = request.getLogFileIndex();
            clientVersion = request.getClientVersion();
            svnVersion = request.getSvnVersion();

            if(request.getLogFileFullPath().isEmpty()) {
                sendUplogFileRet(ClientMsgPb.MsgLocUploadLogFileRes.Result.fail);
                return;
            }
            // The upload starts right away here; the permission result path below can also start
            // it with the fields stored above.
            upLogfileByIggsdk();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an incident from SDK identity, device model and the stored versions, attaches the
     * file at logFileFullPath, and reports the outcome once the SDK finishes saving.
     */
    private void upLogfileByIggsdk(){
        //Save an incident carrying the log file to upload
        IGGIncident incident = new IGGIncident();
        incident.setGid(IGGSDK.kungfu().getGameId());
        incident.setDeviceId(IGGSDK.kungfu().UDID());
        incident.setDeviceMode(Build.MODEL);
        // Reads the id from the current SDK session, so this step depends on a session being
        // available when the upload runs.
        incident.setIggId(IGGSessionManager.sharedInstance().currentSession().getIGGId());
        incident.setDevicePlatform(3);
        incident.setGameVersion(clientVersion);
        incident.setVcsVersion(svnVersion);

        // The index is sent as text under the key extraFields1; for example index 3 is stored as
        // "3".
        String logfIndex = String.valueOf(logFileIndex);
        HashMap<String, String> extraInfo = new HashMap<String, String>();
        extraInfo.put("extraFields1",logfIndex);
        incident.setExtraFields1(extraInfo);

        File postFile = new File(logFileFullPath);
        incident.setPostFile(postFile);

        new IGGIncidentCollector().saveIncident(incident, new IGGIncidentCollector.IncidentListener() {
            @Override
            public void onFinished(IGGException iggException, boolean success, String code, String description) {
                Log.i(TAG, "saveIncident result-success:" + success + ",code:" + code + ",description:" + description);
                // The SDK's success flag alone decides the result; the code and description only
                // go to the log.
                if (success)
                {
                    sendUplogFileRet(ClientMsgPb.MsgLocUploadLogFileRes.Result.success);
                }
                else
                {
                    sendUplogFileRet(ClientMsgPb.MsgLocUploadLogFileRes.Result.fail);
                }
            }
        });
    }

    /**
     * Sends message 20085 with the stored path and index, so the reply describes the upload state
     * as it stands when this runs.
     */
    private void sendUplogFileRet(ClientMsgPb.MsgLocUploadLogFileRes.Result result) {
        ClientMsgPb.MsgLocUploadLogFileRes.Builder builder = ClientMsgPb.MsgLocUploadLogFileRes.newBuilder();
        builder.setLogFileFullPath(logFileFullPath);
        builder.setLogFileIndex(logFileIndex);
        builder.setResult(result);
        ClientMsgPb.MsgLocUploadLogFileRes response = builder.build();
        ProtocolMsg protocolMsg = new ProtocolMsg(20085, response);
        MsgMgr.getInstance().sendMessage(protocolMsg);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the request code defined in this class is handled; other codes are ignored.
        if (requestCode == REQUEST_PERMISSION_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // It rechecks read-storage permission instead of reading grantResults; if it is
                // granted, the upload retries with the fields stored by the last onUploadLogFile,
                // and if not, Refuse is sent.
                if (ActivityCompat.checkSelfPermission(m_sandBoxActivity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    upLogfileByIggsdk();
                }
                else
                {
                    sendUplogFileRet(ClientMsgPb.MsgLocUploadLogFileRes.Result.Refuse);
                }
            }
        }
    }

    //MsgLocIggReportReq
    //MsgLocIggReportRes
    public void onIGGReport(int nMsgType, RawDataInputStream stream){
        try {
            final ClientMsgPb.MsgLocIggReportReq request = ClientMsgPb.MsgLocIggReportReq.parseFrom(stream.getData());

            if(request == null) return;

            // Copies the reported player's id, nickname, type and free-text content from the
            // request into the SDK's rule-violation record.
            IGGInGameReporting sdkReport = new IGGInGameReporting();
            IGGRuleViolation reportBean = new IGGRuleViolation();
            reportBean.setContent(request.getContent());
            reportBean.setIGGID(request.getBeReportIggId());
            reportBean.setNickname(request.getBeReportNickName());
            reportBean.setType(request.getType());

            sdkReport.report(reportBean, new IGGInGameReportingListener() {
                @Override
                public void onFinish(IGGException e) {
                    // No error means success; base error code "9" is reported as tooOften, and any
                    // other error as fail.
                    if (e.isNone()) {
                        onIggReportRet(ClientMsgPb.MsgLocIggReportRes.Result.success);
                    } else {
                        if (TextUtils.equals(e.getBaseErrorCode(),"9")) {
                            onIggReportRet(ClientMsgPb.MsgLocIggReportRes.Result.tooOften);
                        }
                        else {
                            onIggReportRet(ClientMsgPb.MsgLocIggReportRes.Result.fail);
                        }
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void onIggReportRet(ClientMsgPb.MsgLocIggReportRes.Result result){
        ClientMsgPb.MsgLocIggReportRes.Builder builder = ClientMsgPb.MsgLocIggReportRes.newBuilder();
        builder.setResult(result);
        ClientMsgPb.MsgLocIggReportRes response = builder.build();
        // The result goes back as 20094, the reply to the report request that initialize
        // registered under 20093.
        ProtocolMsg protocolMsg = new ProtocolMsg(20094, response);
        MsgMgr.getInstance().sendMessage(protocolMsg);
    }
}
