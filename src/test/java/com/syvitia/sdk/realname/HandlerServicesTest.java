/*
 * Each test starts from a fresh initSdk with "server_config" and a newly created guest session,
 * then drives one service through its listener. Listeners store their result in an
 * AtomicReference, and until waits for it. Server-side state is prepared by writing to
 * Accounts.members and checked by reading Services.incidents. Tests that stop the Backend restart
 * it in a finally block, so later tests find it running.
 */
package com.syvitia.sdk.realname;

import static com.syvitia.TestSupport.initSdk;
import static com.syvitia.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

import com.syvitia.TestSupport;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGURLBundle;
import com.syvitia.sdk.R;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.accountmanagementguideline.loginscene.IGGGuestLoginScene;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.incident.IGGIncident;
import com.syvitia.sdk.incident.IGGIncidentCollector;
import com.syvitia.sdk.ingamereporting.IGGInGameReporting;
import com.syvitia.sdk.ingamereporting.bean.IGGRuleViolation;
import com.syvitia.sdk.ingamereporting.listener.IGGInGameReportingListener;
import com.syvitia.sdk.realname.bean.IGGRealNameVerificationResult;
import com.syvitia.sdk.realname.bean.IGGRealNameVerificationState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.Accounts;
import standin.server.Backend;
import standin.server.Services;

/** The SDK services the handlers call: real-name check, service URLs, log upload, player reports. */
@RunWith(RobolectricTestRunner.class)
public class HandlerServicesTest {
    /**
     * Built in setUp for each test; used as the host for the login scene and the verification
     * panel.
     */
    private Activity activity;
    /**
     * The guest session created in setUp. Its IGG id keys the server records and appears in signed
     * URLs.
     */
    private IGGSession session;

    @Before
    public void setUp() throws Exception {
        initSdk("server_config");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        final AtomicReference<IGGSession> created = new AtomicReference<>();
        IGGSDK.kungfu().getPreparedAccountManagementGuideline().getAccountLoginScene(activity).getGuestLoginScene()
                .createAndLogin(new IGGGuestLoginScene.IGGGuestCreateAndLoginListener() {
                    public void onComplete(IGGException e, IGGSession s) {
                        created.set(s);
                    }
                });
        // Blocks until guest creation reports back, so every test runs with a logged-in session.
        session = until(created::get);
    }

    @Test
    public void realNameStateAndVerifyPanel() throws Exception {
        // The member record for this session is edited on the server side before the request. The
        // test expects realNameState 3 to come back as VERIFIED, and minor as isMinor().
        Accounts.members.get(session.getIGGId()).realNameState = 3;
        Accounts.members.get(session.getIGGId()).minor = true;
        final AtomicReference<IGGRealNameVerificationResult> state = new AtomicReference<>();
        new IGGRealNameVerification().requestState(new IGGVerificationStateListener() {
            public void onResult(IGGException e, IGGRealNameVerificationResult result) {
                state.set(result);
            }
        });
        assertEquals(IGGRealNameVerificationState.VERIFIED, until(state::get).getState());
        assertTrue(state.get().isMinor());

        final AtomicReference<String> closed = new AtomicReference<>();
        new IGGRealNameVerification().showPanel(activity, new IGGVerificationPanelListener() {
            public void onClose() {
                closed.set("closed");
            }

            public void onError(IGGException e) {
                closed.set("error");
            }
        });
        // showPanel is expected to open a Dialog. Its WebView carries the verification page.
        final Dialog panel = ShadowDialog.getLatestDialog();
        final WebView page = panel.findViewById(R.id.wv_auth_content);
        // The page loads asynchronously, so the test waits until the WebView has a last loaded
        // URL.
        String url = until(() -> shadowOf(page).getLastLoadedUrl());
        // The sso_token is checked only by its prefix. The URL must also end with the member id
        // and the game id, in that order.
        assertTrue(url, url.startsWith("http://verify.publisher.example/cn/user?sso_token=IGGSDK_REALNAME_VERIFICATION-"));
        assertTrue(url.endsWith("&m_id=" + session.getIGGId() + "&g_id=" + TestSupport.GAME_ID));
        // The panel's back control must close it through onClose, not onError.
        panel.findViewById(R.id.rl_back).performClick();
        assertEquals("closed", until(closed::get));
    }

    @Test
    public void serviceUrlIsSignedAndErrorsArrive() throws Exception {
        // Holds [exception, url] so both the success and the failure paths can be checked from one
        // listener.
        final AtomicReference<Object[]> r = new AtomicReference<>();
        IGGURLBundle.IGGURLBundleListener listener = new IGGURLBundle.IGGURLBundleListener() {
            public void onComplete(IGGException e, String url) {
                r.set(new Object[] {e, url});
            }
        };
        IGGURLBundle.sharedInstance().serviceURL(listener);
        String url = (String) until(r::get)[1];
        assertTrue(url, url.startsWith("http://goto.publisher.example/game/" + TestSupport.GAME_ID + "/service?igg_id=" + session.getIGGId() + "&sso_token=IGGSDK_URL_BUNDLE-"));
        // Cleared before each reuse of the listener. Otherwise until would return the previous
        // call's array at once.
        r.set(null);
        IGGURLBundle.sharedInstance().forumURL(listener);
        // The forum URL is expected to be just the forum host plus the game id, with no IGG id or
        // token.
        assertEquals("http://forum.publisher.example/" + TestSupport.GAME_ID, until(r::get)[1]);

        Backend.stop();
        try {
            r.set(null);
            IGGURLBundle.sharedInstance().serviceURL(listener);
            // With the Backend stopped, the same call must still complete, with an exception whose
            // isOccurred() is true instead of a URL.
            assertTrue(((IGGException) until(r::get)[0]).isOccurred());
        } finally {
            Backend.start();
        }
    }

    @Test
    public void incidentUploadsLogFile() throws Exception {
        File log = File.createTempFile("game", ".log");
        // Known contents, so the server-side copy can be compared byte for byte as text.
        Files.write(log.toPath(), "frame 12 crashed".getBytes());
        IGGIncident incident = new IGGIncident();
        incident.setGid(TestSupport.GAME_ID);
        incident.setIggId(session.getIGGId());
        HashMap<String, String> extra = new HashMap<>();
        extra.put("extraFields1", "7");
        // Extra fields are sent as a JSON object. The assertion below expects {"extraFields1":"7"}
        // exactly.
        incident.setExtraFields1(extra);
        incident.setPostFile(log);
        final AtomicReference<Object[]> r = new AtomicReference<>();
        IGGIncidentCollector.IncidentListener listener = new IGGIncidentCollector.IncidentListener() {
            public void onFinished(IGGException e, boolean success, String code, String description) {
                r.set(new Object[] {success, code});
            }
        };
        new IGGIncidentCollector().saveIncident(incident, listener);
        assertEquals(true, until(r::get)[0]);
        // The server stores the upload under "file:" plus the file's name.
        assertEquals("frame 12 crashed", Services.incidents.get(0).get("file:" + log.getName()));
        assertEquals("{\"extraFields1\":\"7\"}", Services.incidents.get(0).get("extra"));

        // Points the same incident at a file that does not exist. saveIncident must then report
        // success false, not throw.
        incident.setPostFile(new File(log.getPath() + ".missing"));
        r.set(null);
        new IGGIncidentCollector().saveIncident(incident, listener);
        assertFalse((Boolean) until(r::get)[0]);
    }

    @Test
    public void reportingTheSamePlayerTwiceIsTooOften() throws Exception {
        // The same violation is sent twice.
        IGGRuleViolation violation = new IGGRuleViolation();
        violation.setIGGID("1900000099");
        violation.setNickname("griefer");
        violation.setContent("spam");
        violation.setType(2);
        final AtomicReference<IGGException> r = new AtomicReference<>();
        IGGInGameReportingListener listener = new IGGInGameReportingListener() {
            public void onFinish(IGGException e) {
                r.set(e);
            }
        };
        new IGGInGameReporting().report(violation, listener);
        // The first report succeeds, so the exception reports isNone().
        assertTrue(until(r::get).isNone());
        r.set(null);
        new IGGInGameReporting().report(violation, listener);
        // The second report of the same player is expected to fail with base error code "9".
        assertEquals("9", until(r::get).getBaseErrorCode());
    }
}
