/*
 * Exercises the shell's miscellaneous handlers end to end. Each test starts the activity through
 * Sandbox, initializes the SDK and logs in as a new guest. It then sends engine frames with
 * engineSends and checks the results: reply frames from engineReceives, started activities and
 * services, alarms, notifications, and what the backend Services recorded. Under Robolectric,
 * started activities and services are only recorded and must be popped from the shadow, and posted
 * work runs only when the main looper is idled.
 */
package com.syvitia.bzbee.app_sandbox;

import static com.syvitia.TestSupport.engineReceives;
import static com.syvitia.TestSupport.engineSends;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.facebook.share.widget.ShareDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.syvitia.TestSupport;
import com.syvitia.bzbee.app_sandbox.platform.network.MsgPB.ClientMsgPb;
import com.syvitia.tsh.ui.TSHybridWebViewController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import standin.server.Backend;
import standin.server.Services;

@RunWith(RobolectricTestRunner.class)
public class MiscHandlerTest {
    @Test
    public void contactUsAndCustomerServicePanel() throws Exception {
        Sandbox sandbox = Sandbox.started();
        // The guest id is kept because the service URL opened below must carry it as its igg_id
        // value.
        String iggId = sandbox.newGuest().getMIggId();
        engineSends(20000, ClientMsgPb.MsgLocIggsdkShowViewEvent.newBuilder().setMViewType(ClientMsgPb.ViewType.IGGCRM_CONTACT_US).build());
        // Polls until the contact-us request has started an activity; only the URL prefix is
        // checked because the sso_token value that follows is not known to the test.
        Intent service = TestSupport.until(() -> shadowOf(sandbox.activity).getNextStartedActivity());
        assertTrue(service.getDataString(), service.getDataString().startsWith("http://goto.publisher.example/game/" + TestSupport.GAME_ID + "/service?igg_id=" + iggId + "&sso_token="));

        // A live-chat request of the service type opens the hybrid web view screen rather than a
        // browser URL.
        engineSends(20071, ClientMsgPb.MsgLocLiveChatReq.newBuilder().setType(ClientMsgPb.LiveChatType.LiveChat_Service).build());
        assertEquals(TSHybridWebViewController.class.getName(), shadowOf(sandbox.activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ratingAndReport() throws Exception {
        Sandbox sandbox = Sandbox.started();
        sandbox.newGuest();
        // The engine's back-press frame is answered on 20055 with a score result, and the store
        // page for this game is opened.
        engineSends(20054, ClientMsgPb.MsgLocGameBackpressedReq.getDefaultInstance());
        assertEquals(ClientMsgPb.MsgOpenScoreRes.EResult.eSuccess, ((ClientMsgPb.MsgOpenScoreRes) engineReceives(20055)).getResult());
        assertEquals("http://store.publisher.example/app/" + TestSupport.GAME_ID, shadowOf(sandbox.activity).getNextStartedActivity().getDataString());

        ClientMsgPb.MsgLocIggReportReq report = ClientMsgPb.MsgLocIggReportReq.newBuilder().setBeReportIggId("1900000077")
                .setBeReportNickName("griefer").setContent("spam").setType(1).build();
        engineSends(20093, report);
        assertEquals(ClientMsgPb.MsgLocIggReportRes.Result.success, ((ClientMsgPb.MsgLocIggReportRes) engineReceives(20094)).getResult());
        // Sending the identical report again at once is refused as tooOften, so the handler keeps
        // state between reports.
        engineSends(20093, report);
        assertEquals(ClientMsgPb.MsgLocIggReportRes.Result.tooOften, ((ClientMsgPb.MsgLocIggReportRes) engineReceives(20094)).getResult());
    }

    @Test
    public void logUploadAndLocalPush() throws Exception {
        Sandbox sandbox = Sandbox.started();
        sandbox.newGuest();
        File log = File.createTempFile("client", ".log");
        try (FileOutputStream out = new FileOutputStream(log)) {
            out.write("engine log".getBytes());
        }
        // The index 5 comes back in the reply, which lets the engine match the answer to its log
        // file.
        engineSends(20084, ClientMsgPb.MsgLocUploadLogFileReq.newBuilder().setLogFileFullPath(log.getPath()).setLogFileIndex(5)
                .setClientVersion("1.0").setSvnVersion("r42").build());
        ClientMsgPb.MsgLocUploadLogFileRes uploaded = (ClientMsgPb.MsgLocUploadLogFileRes) engineReceives(20085);
        assertEquals(ClientMsgPb.MsgLocUploadLogFileRes.Result.success, uploaded.getResult());
        assertEquals(5, uploaded.getLogFileIndex());
        // The first backend incident holds the file contents under "file:" plus the file name, and
        // holds the setSvnVersion value under vcs_version.
        assertEquals("engine log", Services.incidents.get(0).get("file:" + log.getName()));
        assertEquals("r42", Services.incidents.get(0).get("vcs_version"));
        // A request with no file path replies fail instead of uploading.
        engineSends(20084, ClientMsgPb.MsgLocUploadLogFileReq.newBuilder().build());
        assertEquals(ClientMsgPb.MsgLocUploadLogFileRes.Result.fail, ((ClientMsgPb.MsgLocUploadLogFileRes) engineReceives(20085)).getResult());

        // Read from the shadow clock so the expected trigger time uses the same time source as the
        // alarm.
        long before = org.robolectric.shadows.ShadowSystem.currentTimeMillis();
        engineSends(20056, ClientMsgPb.MsgLocalPushReq.newBuilder().setText("Crops are ready").setRemainSecs(90)
                .setId(ClientMsgPb.LocalPushType.LocalPush_Building).build());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) sandbox.activity.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // RemainSecs becomes milliseconds from now: 90 seconds gives before + 90000.
        assertEquals(before + 90000, alarm.getTriggerAtMs());
        // Marks the game process as cached so the alarm fires as if the game were not in front.
        com.syvitia.TestSupport.gameProcess(android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        // Pops started services until one whose class name ends in AlarmService; any services
        // started earlier are skipped.
        do {
            started = shadowOf(sandbox.activity.getApplication()).getNextStartedService();
        } while (!started.getComponent().getClassName().endsWith("AlarmService"));
        // Robolectric does not run started services, so AlarmService is built from the popped
        // intent and its start command is run by hand.
        org.robolectric.Robolectric.buildService(com.syvitia.bzbee.app_sandbox.platform.push.AlarmService.class, started).create().startCommand(0, 1);
        // The notification id is the ordinal of the local push type, so each push type posts under
        // its own id.
        android.app.Notification n = shadowOf((android.app.NotificationManager) sandbox.activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(ClientMsgPb.LocalPushType.LocalPush_Building.ordinal());
        assertEquals("Craft Legend", shadowOf(n).getContentTitle());
        assertEquals("Crops are ready", shadowOf(n).getContentText());
        assertEquals(SandboxActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void facebookShareAndFirebaseEvents() throws Exception {
        Sandbox sandbox = Sandbox.started();
        sandbox.newGuest();
        File photo = File.createTempFile("shot", ".png");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(4, 3, android.graphics.Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        engineSends(20082, ClientMsgPb.MsgLocShareReq.newBuilder().setPlatTpy(ClientMsgPb.SharePlatform.Platform_Facebook)
                .setStrUrl(photo.getPath()).setCaption("My castle").build());
        // Answers the screen the share started for a result; the share reply on 20083 depends on
        // that answer.
        sandbox.answerStartedScreen();
        assertEquals(ClientMsgPb.MsgLocShareRes.RET_TPY.RET_TPY_Success, ((ClientMsgPb.MsgLocShareRes) engineReceives(20083)).getRet());
        // The posted entry joins the caption and the image size as caption:widthxheight, so the
        // 4x3 bitmap gives "My castle:4x3".
        assertEquals("My castle:4x3", ShareDialog.posted.get(ShareDialog.posted.size() - 1));

        List<String> events = FirebaseAnalytics.getInstance(sandbox.activity).events;
        // Cleared so the indexes checked below count only this test's events.
        events.clear();
        engineSends(20088, ClientMsgPb.MsgLocGoogleFirebaseLog.newBuilder().setMEventId(FirebaseAnalytics.Event.SPEND_VIRTUAL_CURRENCY)
                .setParameter1("sword").setParameter2("gem").setParameter3("150").setParameter4("USD").build());
        engineSends(20088, ClientMsgPb.MsgLocGoogleFirebaseLog.newBuilder().setMEventId("open_chest")
                .setParameter1("12,gold").setParameter2("3,chest_level").build());
        // The standard spend event maps the four parameters to item_name, virtual_currency_name,
        // value and currency, and the string "150" becomes the number 150.0.
        assertEquals("spend_virtual_currency {currency=USD item_name=sword value=150.0 virtual_currency_name=gem}", events.get(0));
        // For other events each parameter is read as value,key, so "12,gold" becomes gold=12 and
        // "3,chest_level" becomes chest_level=3.
        assertEquals("open_chest {chest_level=3 gold=12}", events.get(1));
    }
}
