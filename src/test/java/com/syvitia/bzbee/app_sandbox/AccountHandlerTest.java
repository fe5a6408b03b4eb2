/*
 * Robolectric tests that drive the SDK's account flows from the engine side. Each test starts a
 * Sandbox, sends protobuf messages by id through engineSends, answers the sign-in screens and
 * dialogs the SDK opens, and reads replies through sandbox.session() or engineReceives. Guest,
 * third-party and passport logins, binding, account info, config reload, real-name state and URL
 * opening are checked against server-side account data. The bind helper and findWebView are shared
 * by the later tests.
 */
package com.syvitia.bzbee.app_sandbox;

import static com.syvitia.TestSupport.engineReceives;
import static com.syvitia.TestSupport.engineSends;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.syvitia.TestSupport;
import com.syvitia.bzbee.app_sandbox.platform.network.MsgPB.ClientMsgPb;
import com.syvitia.bzbee.app_sandbox.platform.network.MsgPB.ClientMsgPb.MsgLocPlatformResponseSession.LOGIN_RESULT;
import com.syvitia.sdk.account.IGGSessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.Accounts;

@RunWith(RobolectricTestRunner.class)
public class AccountHandlerTest {
    /**
     * Declining the new-device dialog cancels the guest login; newGuest then creates a guest whose
     * access key matches the session manager's current session.
     */
    @Test
    public void guestLoginAskedOnNewDeviceThenAutoLoginAndInvalidate() throws Exception {
        Sandbox sandbox = Sandbox.started();
        sandbox.login(ClientMsgPb.PlatFormType.GUEST, false);
        assertEquals("Create a new game account on this device?", sandbox.answerCommonDialog(false));
        assertEquals(LOGIN_RESULT.RESULT_USER_CANCEL, sandbox.session().getMEresult());

        ClientMsgPb.MsgLocPlatformResponseSession guest = sandbox.newGuest();
        assertEquals(LOGIN_RESULT.RESULT_OK, guest.getMEresult());
        assertEquals(ClientMsgPb.PlatFormType.GUEST, guest.getEPlatform());
        assertEquals(IGGSessionManager.sharedInstance().currentSession().getAccesskey(), guest.getMAccesskey());

        // Auto-login arrives as a MsgLocPlatformAutoLogin, and the looper clock is then advanced
        // 200 ms so tasks posted on the main looper within that delay run before the session reply
        // is read.
        engineSends(10000, ClientMsgPb.MsgLocPlatformAutoLogin.newBuilder().setMEnvironment(ClientMsgPb.Environment.ENV_PRODUCTION).build());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        ClientMsgPb.MsgLocPlatformResponseSession auto = sandbox.session();
        assertEquals(LOGIN_RESULT.RESULT_OK, auto.getMEresult());
        // Auto-login restores the guest just created, so the IGG IDs match.
        assertEquals(guest.getMIggId(), auto.getMIggId());

        // After this message the session manager holds no current session.
        engineSends(10013, ClientMsgPb.MsgLocAccountInfoReq.getDefaultInstance());
        assertNull(IGGSessionManager.sharedInstance().currentSession());
    }

    /**
     * Covers a failed Facebook token, a new Facebook account, a Google Play login and switching
     * back to the first Facebook account.
     */
    @Test
    public void thirdPartyLoginsAndSwitch() throws Exception {
        Sandbox sandbox = Sandbox.started();
        String guestId = sandbox.newGuest().getMIggId();

        sandbox.login(ClientMsgPb.PlatFormType.FACEBOOK, true);
        // The sign-in page is answered directly with a token that leads to RESULT_FAILED, without
        // any dialog.
        Intent page = shadowOf(sandbox.activity).getNextStartedActivityForResult().intent;
        shadowOf(sandbox.activity).receiveResult(page, Activity.RESULT_OK, new Intent().putExtra("token", "facebook.revoked"));
        assertEquals(LOGIN_RESULT.RESULT_FAILED, sandbox.session().getMEresult());

        sandbox.login(ClientMsgPb.PlatFormType.FACEBOOK, true);
        sandbox.answerStartedScreen();
        // Accepting the no-account dialog creates a new account, so its IGG ID differs from the
        // guest's.
        assertTrue(sandbox.answerAlertDialog(true).startsWith("This account has no game account yet."));
        ClientMsgPb.MsgLocPlatformResponseSession facebook = sandbox.session();
        assertEquals(LOGIN_RESULT.RESULT_OK, facebook.getMEresult());
        assertEquals(ClientMsgPb.PlatFormType.FACEBOOK, facebook.getEPlatform());
        assertNotEquals(guestId, facebook.getMIggId());
        // The switch is also sent to the engine as a MsgLocSessionSwitch naming Facebook.
        assertEquals(ClientMsgPb.PlatFormType.FACEBOOK, ((ClientMsgPb.MsgLocSessionSwitch) engineReceives(10006)).getMEPlatform());

        sandbox.login(ClientMsgPb.PlatFormType.GOOGLE_PLAY, false);
        // A Google Play login needs two screens answered before its confirmation dialog.
        sandbox.answerStartedScreen();
        sandbox.answerStartedScreen();
        sandbox.answerAlertDialog(true);
        ClientMsgPb.MsgLocPlatformResponseSession google = sandbox.session();
        assertEquals(ClientMsgPb.PlatFormType.GOOGLE_PLAY, google.getEPlatform());

        sandbox.login(ClientMsgPb.PlatFormType.FACEBOOK, false);
        sandbox.answerStartedScreen();
        // Logging in to Facebook again finds the account created above and offers its IGG ID, and
        // accepting returns that account.
        assertEquals("Log in to the game account with IGG ID " + facebook.getMIggId() + "?", sandbox.answerAlertDialog(true));
        assertEquals(facebook.getMIggId(), sandbox.session().getMIggId());
    }

    /**
     * A passport without an account gets a create dialog; the second login, made after a new
     * guest, is declined at the same dialog and ends in RESULT_USER_CANCEL.
     */
    @Test
    public void passportLoginThroughSignInPage() throws Exception {
        Sandbox sandbox = Sandbox.started();
        sandbox.login(ClientMsgPb.PlatFormType.IGGPASSPORT, false);
        sandbox.answerStartedScreen();
        assertEquals("Create a new game account for this IGG passport?", sandbox.answerCommonDialog(true));
        ClientMsgPb.MsgLocPlatformResponseSession passport = sandbox.session();
        assertEquals(LOGIN_RESULT.RESULT_OK, passport.getMEresult());
        assertEquals(ClientMsgPb.PlatFormType.IGGPASSPORT, passport.getEPlatform());

        sandbox.newGuest();
        sandbox.login(ClientMsgPb.PlatFormType.IGGPASSPORT, true);
        sandbox.answerStartedScreen();
        sandbox.answerCommonDialog(false);
        assertEquals(LOGIN_RESULT.RESULT_USER_CANCEL, sandbox.session().getMEresult());
    }

    /**
     * Sends a bind request for the platform, answers its sign-in screen (plus a second one for
     * Google Play, as in login) and returns the bind reply the engine receives.
     */
    private static ClientMsgPb.MsgLocPlatformReponseBind bind(Sandbox sandbox, ClientMsgPb.PlatFormType platform) throws Exception {
        engineSends(10002, ClientMsgPb.MsgLocPlatformRequestBind.newBuilder().setEPlatform(platform).build());
        sandbox.answerStartedScreen();
        if (platform == ClientMsgPb.PlatFormType.GOOGLE_PLAY) {
            sandbox.answerStartedScreen();
        }
        return (ClientMsgPb.MsgLocPlatformReponseBind) engineReceives(10005);
    }

    /**
     * Binds three platforms to one guest, each keeping the guest's IGG ID, then checks that
     * binding the same Facebook account from a new guest reports HAS_BEEN_BOUND with the first
     * guest's ID.
     */
    @Test
    public void bindPlatformsToGuest() throws Exception {
        Sandbox sandbox = Sandbox.started();
        String guestId = sandbox.newGuest().getMIggId();
        for (ClientMsgPb.PlatFormType platform : new ClientMsgPb.PlatFormType[] {
                ClientMsgPb.PlatFormType.IGGPASSPORT, ClientMsgPb.PlatFormType.FACEBOOK, ClientMsgPb.PlatFormType.GOOGLE_PLAY}) {
            ClientMsgPb.MsgLocPlatformReponseBind bound = bind(sandbox, platform);
            assertEquals(platform, bound.getMEPlatform());
            assertEquals(ClientMsgPb.BoundState.BOUND_SUCCESS, bound.getMEState());
            assertEquals(guestId, sandbox.session().getMIggId());
        }

        // Clearing the SDK's stored data with a synchronous commit, dropping the session and
        // reinitializing make the next newGuest yield a different IGG ID.
        sandbox.activity.getSharedPreferences("igg_sdk_data_center", 0).edit().clear().commit();
        IGGSessionManager.sharedInstance().invalidateCurrentSession();
        engineSends(20080, ClientMsgPb.MsgInitSdkReq.newBuilder().setMEnvironment(ClientMsgPb.Environment.ENV_PRODUCTION).build());
        engineReceives(20081);
        assertNotEquals(guestId, sandbox.newGuest().getMIggId());
        ClientMsgPb.MsgLocPlatformReponseBind elsewhere = bind(sandbox, ClientMsgPb.PlatFormType.FACEBOOK);
        assertEquals(ClientMsgPb.BoundState.HAS_BEEN_BOUND, elsewhere.getMEState());
        assertEquals(guestId, elsewhere.getMIggId());
    }

    /**
     * Binds Facebook to a guest, then checks the account info, a config reload and the real-name
     * state query.
     */
    @Test
    public void accountInfoConfigReloadAndRealName() throws Exception {
        Sandbox sandbox = Sandbox.started();
        String guestId = sandbox.newGuest().getMIggId();
        bind(sandbox, ClientMsgPb.PlatFormType.FACEBOOK);
        sandbox.session();

        engineSends(20030, ClientMsgPb.MsgLocAccountInfoReq.getDefaultInstance());
        ClientMsgPb.MsgAccountInfo info = (ClientMsgPb.MsgAccountInfo) engineReceives(20031);
        assertEquals(ClientMsgPb.errorMailRes.sccu, info.getResult());
        assertEquals(guestId, info.getIggId());
        assertEquals("GUEST", info.getLoginType());
        // There are four bind entries in a fixed order: entry 0 and the Facebook entry at index 2
        // are bound (state 1), and entry 3 is not (state 0).
        assertEquals(4, info.getBindArryCount());
        assertEquals(1, info.getBindArry(0).getMBindState());
        ClientMsgPb.MsgCommonBindPlaformData facebook = info.getBindArry(2);
        assertEquals(ClientMsgPb.PlatFormType.FACEBOOK, facebook.getMEPlatform());
        assertEquals(1, facebook.getMBindState());
        assertEquals("facebook-user", facebook.getMAccount());
        assertEquals(0, info.getBindArry(3).getMBindState());

        engineSends(20073, ClientMsgPb.MsgLocReloadConfig.newBuilder().setMEnvironment(ClientMsgPb.Environment.ENV_PRODUCTION).build());
        assertTrue(((ClientMsgPb.MsgLocServreConfig) engineReceives(20057)).getMServerTm() > 0);

        // Setting the server-side account's realNameState to 2 is expected to come back as
        // REAL_NAME_VERIFYING.
        Accounts.members.get(guestId).realNameState = 2;
        engineSends(10007, ClientMsgPb.MsgLocRealNameStateQuery.newBuilder().setMOpenProcess(false).build());
        assertEquals(ClientMsgPb.REAL_NAME_STATE.REAL_NAME_VERIFYING, ((ClientMsgPb.MsgLocRealNameStateResponse) engineReceives(10008)).getMState());
    }

    /**
     * Searches the view tree depth-first and returns the first WebView in pre-order, or null so
     * that until keeps polling.
     */
    private static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Opens one URL in a WebView with an SSO token, and another outside the app through a chooser.
     */
    @Test
    public void openUrlInWebViewOrBrowserWithSSOToken() throws Exception {
        Sandbox sandbox = Sandbox.started();
        sandbox.newGuest();
        engineSends(20001, ClientMsgPb.MsgLocOpenUrl.newBuilder().setMUrl("http://news.publisher.example/?id=3").setMWebView(true).setMNeedSsoToken(true).build());
        WebView page = TestSupport.until(() -> findWebView(sandbox.activity.getWindow().getDecorView()));
        String url = shadowOf(page).getLastLoadedUrl();
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());
        // The http URL is loaded as https, with an sso_token parameter appended after the existing
        // query.
        assertTrue(url, url.startsWith("https://news.publisher.example/?id=3&sso_token=Game_News-"));

        engineSends(20001, ClientMsgPb.MsgLocOpenUrl.newBuilder().setMUrl("http://news.publisher.example/").build());
        Intent chooser = shadowOf(sandbox.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Without the WebView flag the URL goes to an ACTION_CHOOSER whose wrapped intent carries
        // the https form of the URL.
        assertEquals("https://news.publisher.example/", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
    }
}
