package com.syvitia.bzbee.app_sandbox;

import static com.syvitia.TestSupport.engineReceives;
import static com.syvitia.TestSupport.engineSends;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.syvitia.TestSupport;
import com.syvitia.android.craftlegendepicadventure.R;
import com.syvitia.bzbee.app_sandbox.platform.network.MsgPB.ClientMsgPb;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.engine.Engine;
import standin.server.Backend;

/**
 * The running game shell for tests: SandboxActivity with the backend stand-in, driven by engine
 * frames.
 */
final class Sandbox {
    final ActivityController<SandboxActivity> controller;
    final SandboxActivity activity;

    private Sandbox() throws Exception {
        Backend.reset();
        Backend.start();
        Engine.clear();
        controller = Robolectric.buildActivity(SandboxActivity.class).setup();
        activity = controller.get();
    }

    /** Starts the shell and has the engine initialize the SDK for production. */
    static Sandbox started() throws Exception {
        Sandbox sandbox = new Sandbox();
        engineSends(20080, ClientMsgPb.MsgInitSdkReq.newBuilder().setMEnvironment(ClientMsgPb.Environment.ENV_PRODUCTION).build());
        assertEquals(ClientMsgPb.MsgInitSdkRes.Result.success, ((ClientMsgPb.MsgInitSdkRes) engineReceives(20081)).getResult());
        return sandbox;
    }

    static Sandbox startedWithoutSdk() throws Exception {
        return new Sandbox();
    }

    /** The engine asks to log in with a platform; returns the session reply once dialogs are answered by the caller. */
    void login(ClientMsgPb.PlatFormType platform, boolean switchAccount) {
        engineSends(10001, ClientMsgPb.MsgLocPlatformRequestLogin.newBuilder().setEPlatform(platform)
                .setMChannel(ClientMsgPb.Channel.FOREIGN).setMEnvironment(ClientMsgPb.Environment.ENV_PRODUCTION)
                .setMSwitchAccount(switchAccount).build());
    }

    ClientMsgPb.MsgLocPlatformResponseSession session() throws Exception {
        return (ClientMsgPb.MsgLocPlatformResponseSession) engineReceives(10003);
    }

    /** Logs in as a new guest, confirming the dialog. */
    ClientMsgPb.MsgLocPlatformResponseSession newGuest() throws Exception {
        login(ClientMsgPb.PlatFormType.GUEST, false);
        answerCommonDialog(true);
        return session();
    }

    /** Clicks confirm or cancel of the shell's own dialog (MyCommonDialog), once it shows. */
    String answerCommonDialog(final boolean confirm) throws Exception {
        Dialog dialog = TestSupport.until(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != null && latest.isShowing() && latest.findViewById(R.id.confirm) != null ? latest : null;
        });
        String message = ((android.widget.TextView) dialog.findViewById(R.id.message)).getText().toString();
        dialog.findViewById(confirm ? R.id.confirm : R.id.cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    /** Clicks a button of the SDK's confirm dialog (DialogTool), once it shows. */
    String answerAlertDialog(final boolean confirm) throws Exception {
        android.app.AlertDialog dialog = TestSupport.until(() -> {
            android.app.AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            return latest != null && latest.isShowing() ? latest : null;
        });
        String message = shadowOf(dialog).getMessage().toString();
        dialog.getButton(confirm ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    /** Runs the stand-in screen the shell started for a result and hands the answer to the shell. */
    void answerStartedScreen() {
        TestSupport.answerStartedActivity(activity);
    }
}
