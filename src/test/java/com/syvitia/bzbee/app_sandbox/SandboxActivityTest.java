/*
 * Covers the shell activity's own duties. At start it hands device, app and path details to the
 * engine, and it reports moving behind and coming back as 10004 frames. It ends the process after
 * the engine answers a back press. Other tests check SDK init, which replies with server config or
 * names a fallback cache when the backend is down, and the community entrance and red-point flow
 * driven by 30000-series frames.
 */
package com.syvitia.bzbee.app_sandbox;

import static com.syvitia.TestSupport.engineReceives;
import static com.syvitia.TestSupport.engineSends;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;

import com.syvitia.android.WegamersSDK;
import com.syvitia.bzbee.app_sandbox.platform.network.MsgPB.ClientMsgPb;
import com.syvitia.sdk.IGGSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.engine.Engine;
import standin.server.Backend;

@RunWith(RobolectricTestRunner.class)
public class SandboxActivityTest {
    @Test
    public void startHandsDeviceToEngineAndFollowsLifecycle() throws Exception {
        // SDK init is skipped, so the engine state holds only what the activity set up by itself.
        Sandbox sandbox = Sandbox.startedWithoutSdk();
        assertEquals(Build.MODEL, Engine.state("deviceModel"));
        assertEquals("Craft Legend", Engine.state("applicationName"));
        assertEquals("1.0", Engine.state("versionName"));
        assertEquals(Build.VERSION.RELEASE, Engine.state("androidVersion"));
        // The main OBB path is the OBB dir plus main.1.<package name>.obb.
        assertEquals(new java.io.File(sandbox.activity.getObbDir(), "main.1." + sandbox.activity.getPackageName() + ".obb").getPath(), Engine.state("mainObbPath"));
        assertEquals(sandbox.activity.getFilesDir() + "/dump", Engine.state("dumpFilePath"));
        assertEquals(sandbox.activity.getFilesDir() + "/assets/", Engine.state("obbAssetsDir"));

        // Pausing and stopping sends a background event, and restarting then sends a foreground
        // event, in that order.
        sandbox.controller.pause().stop();
        assertEquals(ClientMsgPb.ForeBackgroundEvent.BACK_GROUND_EVET, ((ClientMsgPb.MsgLocForeBackgroundEvent) engineReceives(10004)).getEEvent());
        sandbox.controller.restart().start().resume();
        assertEquals(ClientMsgPb.ForeBackgroundEvent.FORE_GROUND_EVET, ((ClientMsgPb.MsgLocForeBackgroundEvent) engineReceives(10004)).getEEvent());

        shadowOf(sandbox.activity.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final boolean[] ran = {false};
        // With the permission already granted, the callback runs before the call returns.
        sandbox.activity.requestDeviceIdPermissions(() -> ran[0] = true);
        assertTrue(ran[0]);

        sandbox.activity.onBackPressed();
        engineReceives(10011);
        // The engine's 10012 answer to the 10011 back-press query finishes the activity and exits
        // the process with status 0, which exitStatusOf captures.
        int exitStatus = com.syvitia.TestSupport.exitStatusOf(() -> engineSends(10012, ClientMsgPb.MsgLocGameBackpressedRes.getDefaultInstance()));
        assertTrue(sandbox.activity.isFinishing());
        assertEquals(0, exitStatus);
    }

    @Test
    public void sdkInitSendsConfigOrFailback() throws Exception {
        Sandbox.started();
        ClientMsgPb.MsgLocServreConfig config = (ClientMsgPb.MsgLocServreConfig) engineReceives(20057);
        assertEquals(Backend.appConfigs.get("server_config").toString(), new org.json.JSONObject(config.getMServerconfigJson()).toString());
        assertEquals(com.syvitia.TestSupport.GAME_ID, config.getMGameId());
        // The UDID has 32 characters, and the same value is handed to the engine as deviceId.
        assertEquals(32, IGGSDK.kungfu().UDID().length());
        assertEquals(IGGSDK.kungfu().UDID(), Engine.state("deviceId"));

        // With the backend down, init still replies and names its fallback: the SDK cache for
        // production, the developer cache for ENV_DEV.
        Backend.stop();
        try {
            engineSends(20080, ClientMsgPb.MsgInitSdkReq.newBuilder().setMEnvironment(ClientMsgPb.Environment.ENV_PRODUCTION).build());
            assertEquals(ClientMsgPb.MsgInitSdkRes.Result.FAIL_USED_IGGSDK_CACHE, ((ClientMsgPb.MsgInitSdkRes) engineReceives(20081)).getResult());
            engineSends(20080, ClientMsgPb.MsgInitSdkReq.newBuilder().setMEnvironment(ClientMsgPb.Environment.ENV_DEV).build());
            assertEquals(ClientMsgPb.MsgInitSdkRes.Result.FAIL_USED_DEVELOPER_CACHE, ((ClientMsgPb.MsgInitSdkRes) engineReceives(20081)).getResult());
        } finally {
            // Restarted in finally so the backend is up again even if an assertion above fails.
            Backend.start();
        }
    }

    @Test
    public void weGamersCommunity() throws Exception {
        Sandbox sandbox = Sandbox.started();
        engineSends(30005, ClientMsgPb.MsgLocWegamersSetPlayerInfo.newBuilder().setAccountId("1900000001").setName("hero").build());
        assertTrue(((ClientMsgPb.MsgLocWegamersShowEntrance) engineReceives(30000)).getIsShow());
        WegamersSDK.getInstance().postNotice();
        engineSends(30002, ClientMsgPb.MsgLocWegamersCheckNewNoticeMessage.getDefaultInstance());
        // After a posted notice the check reports a red point, and opening a post in the browser
        // sends a cleared one.
        assertTrue(((ClientMsgPb.MsgLocWegamersShowRedPoint) engineReceives(30001)).getIsHas());
        engineSends(30004, ClientMsgPb.MsgLocWegamersStartBrowser.newBuilder().setSnsDetailUrl("http://community.publisher.example/post/7").build());
        Intent browser = shadowOf(sandbox.activity).getNextStartedActivity();
        assertEquals("http://community.publisher.example/post/7", browser.getDataString());
        assertTrue(!((ClientMsgPb.MsgLocWegamersShowRedPoint) engineReceives(30001)).getIsHas());
        WegamersSDK.getInstance().postNotice();
        engineSends(30003, ClientMsgPb.MsgLocWegamersSetInComBat.newBuilder().setInComBat(true).build());
        engineSends(30002, ClientMsgPb.MsgLocWegamersCheckNewNoticeMessage.getDefaultInstance());
        // While in combat the check sends no red-point frame, so await gives up after 200 ms and
        // returns null.
        assertEquals(null, Engine.await(30001, 200));
    }
}
