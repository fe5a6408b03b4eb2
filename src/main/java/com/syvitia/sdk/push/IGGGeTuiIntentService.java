/*
 * Receives callbacks from the GeTui push service and turns them into SDK actions. When a client id
 * arrives, it is saved as the registration id and registered with MobileDeviceService, together
 * with the IGG id and game id that IGGGeTuiPushNotification stored earlier. Pass-through payloads
 * are parsed from JSON into an IGGPushMessage. A subclass can claim the message through
 * generateNotification; otherwise the message is broadcast to the message center and may also be
 * shown as a system notification, using the icon and title the subclass supplies. The remaining
 * callbacks only log.
 */
package com.syvitia.sdk.push;

import android.content.Context;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.syvitia.sdk.push.service.MobileDeviceService;
import com.syvitia.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class IGGGeTuiIntentService extends GTIntentService {

    private static final String TAG = "GeTuiIntentService";

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        LogUtils.d(TAG, "onReceiveServicePid -> " + pid);
    }

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        LogUtils.e(TAG, "onReceiveClientId -> " + "clientid = " + clientId);

        // The client id is persisted as the registration id. IGGGeTuiPushNotification clears this
        // value to an empty string on re-registration, and this callback writes the new one.
        IGGGeTuiPushStorageService geTuiPushStorageService = new IGGGeTuiPushStorageService(context);
        geTuiPushStorageService.setRegId(clientId);
        LogUtils.d(TAG, "current registrationId: " + clientId);

        // These values are whatever IGGGeTuiPushNotification.initGeTuiService last saved in
        // storage, so they are only current if that setup ran first.
        String iggId = geTuiPushStorageService.currentIGGId();
        String gameId = geTuiPushStorageService.currentGameId();

        LogUtils.d(TAG, "current iggId: " + iggId);
        LogUtils.d(TAG, "current gameId: " + gameId);

        MobileDeviceService service = new MobileDeviceService(context);
        // The third argument is empty, matching IGGGeTuiPushNotification.getPushToken, which
        // returns "" for this push type; the device is identified by the client id.
        service.register(IGGPushType.GETUI.toString(), /* Getui */
                clientId, "", iggId, gameId);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        LogUtils.d(TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    /**
     * Called with the result of a push command.
     */
    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        LogUtils.d(TAG, "onReceiveCommandResult -> " + cmdMessage);

        cmdMessage.getAction();
    }

    /**
     * Called when a notification message arrives.
     */
    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        LogUtils.d(TAG, "onNotificationMessageArrived -> " + "appid = " + msg.getAppid() + "\ntaskid = " + msg.getTaskId() + "\nmessageid = " + msg.getMessageId() + "\npkg = " + msg.getPkgName()
                + "\ncid = " + msg.getClientId() + "\ntitle = " + msg.getTitle() + "\ncontent = " + msg.getContent());
    }

    /**
     * Called when a notification message is clicked.
     */
    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        LogUtils.d(TAG, "onNotificationMessageClicked -> " + "appid = " + msg.getAppid() + "\ntaskid = " + msg.getTaskId() + "\nmessageid = " + msg.getMessageId() + "\npkg = " + msg.getPkgName()
                + "\ncid = " + msg.getClientId() + "\ntitle = " + msg.getTitle() + "\ncontent = " + msg.getContent());
    }

    /**
     * Called when a pass-through message with payload data is received.
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage message) {
        LogUtils.d(TAG, "onReceiveMessageData");

        byte[] payload = message.getPayload();

        // A message with no payload is dropped without logging anything beyond the first line.
        if (payload != null) {
            // The bytes are decoded with the platform default charset.
            String data = new String(payload);

            LogUtils.d(TAG, "Get payload data:" + data);
            IGGPushMessage pushMessage = null;

            try {
                JSONObject json = new JSONObject(data);
                pushMessage = IGGPushMessage.create(json);
                // create returns null when "msg" or "m_qid" is missing from the JSON, so such a
                // message is logged by create and then dropped.
                if(pushMessage == null){
                    return;
                }

                // In the Bundle-based handler the fourth argument carries the message's display
                // field. Here it carries the app state instead: "5" when the app is in the
                // foreground and "2" otherwise, because the JSON path always builds the message
                // with an empty display.
                if (!generateNotification(context, pushMessage.getMsg(), pushMessage.getMessageId(), IGGMessageMarker.getAPPState(context), pushMessage.getLaunchActivity(context))) {
                    // With the default false result, notify both broadcasts the message and, for
                    // plain messages, shows a notification. A true result from a subclass only
                    // broadcasts the message.
                    pushMessage.notify(context,
                            IGGNotificationMessageCenter.sharedInstance().getConfig().isCustomHandle(context),
                            notificationIcon(context),
                            notificationTitle(context));
                } else {
                    pushMessage.sendToMessageCenter(context);
                }
            } catch (JSONException e) {
                LogUtils.w(TAG, "Data format error:" + data);
                LogUtils.w(TAG, "Data format error:" + e.getMessage());
            }
        }
    }

    /**
     * If you want to customize or the message processing, you can rewrite this method.
     * 
     * @return Returns false or return default value, the message will be processed through the existing way </br> Returns true, the message identified by <IGGPushMessageHandler> don't handle, it appear in the message center or later based on the type of information for further processing.
     */
    protected boolean generateNotification(Context context, String msg, String qid, String display, Class<?> launchActivity) {
        return false;
    }

    /**
     * The drawable resource id is used both as the small icon and, decoded to a bitmap, as the
     * large icon.
     */
    protected abstract int notificationIcon(Context context);

    protected abstract String notificationTitle(Context context);
}
