/*
 * Drives the SDK's account management guideline scenes against the Backend and its Accounts store,
 * after initSdk with server_config and with a new activity for each test. The helpers and tests
 * start an asynchronous scene call, let its listener drop the result into an AtomicReference, and
 * wait in until until it is set. A slot reused for several calls is reset to null first, so the
 * wait sees the new result. The tests cover, in turn: the device id and game id; guest check,
 * create and login; third-party login with a SignInTokens token; and passport sign-in screen
 * results. They also cover binding with loadUserFromNetwork, quickLogin with server-side session
 * expiry, and email password reset.
 */
package com.syvitia.sdk.accountmanagementguideline;

import static com.syvitia.TestSupport.runStartedScreen;
import static com.syvitia.TestSupport.initSdk;
import static com.syvitia.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.syvitia.TestSupport;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.account.IGGLoginDelegate;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.account.IGGSessionManager;
import com.syvitia.sdk.account.bean.IGGThirdPartyAuthorizationProfile;
import com.syvitia.sdk.account.emailauthentication.IGGAccountEmailAuthentication;
import com.syvitia.sdk.account.emailauthentication.IGGEmailVerficationCodeSenderResult;
import com.syvitia.sdk.accountmanagementguideline.bindscene.IGGThirdPartyAccountBindingScene;
import com.syvitia.sdk.accountmanagementguideline.loginscene.IGGGuestLoginScene;
import com.syvitia.sdk.accountmanagementguideline.loginscene.IGGPassportLoginContext;
import com.syvitia.sdk.accountmanagementguideline.loginscene.IGGPassportLoginResult;
import com.syvitia.sdk.accountmanagementguideline.loginscene.IGGPassportLoginScene;
import com.syvitia.sdk.accountmanagementguideline.loginscene.IGGThirdPartyAccountLoginScene;
import com.syvitia.sdk.accountmanagementguideline.valueobject.IGGUserBindingProfile;
import com.syvitia.sdk.accountmanagementguideline.valueobject.IGGUserProfile;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.framework.listener.IGGQuickLoginListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import standin.server.Accounts;
import standin.server.Backend;
import standin.signin.SignInTokens;

@RunWith(RobolectricTestRunner.class)
public class AccountScenesTest {
    private Activity activity;
    private IGGAccountManagementGuideline guideline;

    @Before
    public void setUp() throws Exception {
        assertNotNull(initSdk("server_config"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The guideline is kept for the whole test, while each scene is requested again with the
        // activity.
        guideline = IGGSDK.kungfu().getPreparedAccountManagementGuideline();
    }

    /**
     * Returns the error, hasBound and the IGG id, in that order.
     */
    private Object[] checkGuest() throws Exception {
        final AtomicReference<Object[]> r = new AtomicReference<>();
        guideline.getAccountLoginScene(activity).getGuestLoginScene().checkCandidate(new IGGGuestLoginScene.IGGGuestLoginCheckingListener() {
            public void onComplete(IGGException e, boolean hasBound, String iggId) {
                r.set(new Object[] {e, hasBound, iggId});
            }
        });
        return until(r::get);
    }

    private IGGSession createGuest() throws Exception {
        final AtomicReference<IGGSession> session = new AtomicReference<>();
        // The error is dropped; until waits for the session itself.
        guideline.getAccountLoginScene(activity).getGuestLoginScene().createAndLogin(new IGGGuestLoginScene.IGGGuestCreateAndLoginListener() {
            public void onComplete(IGGException e, IGGSession s) {
                session.set(s);
            }
        });
        return until(session::get);
    }

    @Test
    public void initializeGivesConfigAndDeviceId() {
        // The device id has 32 characters, and the game id is the one TestSupport configures.
        assertEquals(32, IGGSDK.kungfu().UDID().length());
        assertEquals(com.syvitia.TestSupport.GAME_ID, IGGSDK.kungfu().getGameId());
    }

    @Test
    public void guestIsCreatedOnceThenLogsInAgain() throws Exception {
        // A new device has no bound guest yet, so hasBound is false.
        Object[] first = checkGuest();
        assertEquals(false, first[1]);
        IGGSession created = createGuest();
        assertTrue(created.isValid());
        assertEquals(IGGSDKConstant.IGGLoginType.GUEST, created.getLoginType());
        // Creating the guest also makes it the current session.
        assertEquals(created.getIGGId(), IGGSessionManager.sharedInstance().currentSession().getIGGId());

        // The same device now finds a bound guest, carrying the id just created.
        Object[] second = checkGuest();
        assertEquals(true, second[1]);
        assertEquals(created.getIGGId(), second[2]);
        final AtomicReference<IGGSession> again = new AtomicReference<>();
        // login reuses the existing guest instead of making another.
        guideline.getAccountLoginScene(activity).getGuestLoginScene().login(new IGGGuestLoginScene.IGGGuestLoginListener() {
            public void onComplete(IGGException e, IGGSession s) {
                again.set(s);
            }
        });
        // The second login yields the same IGG id as the created guest.
        assertEquals(created.getIGGId(), until(again::get).getIGGId());
    }

    @Test
    public void thirdPartyAccountNeedsTokenOfSignInService() throws Exception {
        IGGThirdPartyAccountLoginScene scene = guideline.getAccountLoginScene(activity).getThirdPartyAccountLoginScene();
        final IGGThirdPartyAuthorizationProfile profile = new IGGThirdPartyAuthorizationProfile();
        profile.setPlatform("facebook");
        profile.setToken(SignInTokens.issue("facebook", "fb-1"));
        final AtomicReference<Object> r = new AtomicReference<>();
        // A first-time facebook user has no bound account.
        scene.checkCandidate(profile, new IGGThirdPartyAccountLoginScene.IGGThirdPartyAccountLoginCheckListener() {
            public void onComplete(IGGException e, boolean hasBound, String iggId) {
                r.set(new Object[] {hasBound});
            }
        });
        assertEquals(false, ((Object[]) until(r::get))[0]);
        r.set(null);
        // createAndLogin makes a facebook account for this token and logs in with it.
        scene.createAndLogin(profile, new IGGThirdPartyAccountLoginScene.IGGThirdPartyAccountCreateAndLoginListener() {
            public void onComplete(IGGException e, IGGSession session) {
                r.set(session);
            }
        });
        IGGSession created = (IGGSession) until(r::get);
        assertEquals(IGGSDKConstant.IGGLoginType.FACEBOOK, created.getLoginType());
        // The third platform id is the user the token was issued for.
        assertEquals("fb-1", created.getThirdPlatformId());
        r.set(null);
        scene.login(profile, new IGGThirdPartyAccountLoginScene.IGGThirdPartyAccountLoginListener() {
            public void onComplete(IGGException e, IGGSession session) {
                r.set(session);
            }
        });
        assertEquals(created.getIGGId(), ((IGGSession) until(r::get)).getIGGId());

        // This string was not issued by SignInTokens, so login fails with 111201 wrapping an
        // underlying 401.
        profile.setToken("facebook.fb-1.forged");
        r.set(null);
        scene.login(profile, new IGGThirdPartyAccountLoginScene.IGGThirdPartyAccountLoginListener() {
            public void onComplete(IGGException e, IGGSession session) {
                r.set(e);
            }
        });
        IGGException e = (IGGException) until(r::get);
        assertEquals("111201", e.getCode());
        assertEquals("401", e.getUnderlyingException().getCode());
    }

    @Test
    public void passportSignInPageGivesCandidateOrCancel() throws Exception {
        IGGPassportLoginScene scene = guideline.getAccountLoginScene(activity).getIGGPassportLoginScene();
        final AtomicReference<Object[]> r = new AtomicReference<>();
        IGGPassportLoginScene.IGGPassportLoginCheckListener listener = new IGGPassportLoginScene.IGGPassportLoginCheckListener() {
            public void onComplete(IGGException e, IGGPassportLoginResult result) {
                r.set(new Object[] {e, result});
            }
        };
        // checkCandidate starts a sign-in screen. runStartedScreen runs that screen and returns
        // its request code, result code and data, which are fed back through
        // scene.onActivityResult as the hosting activity would do.
        scene.checkCandidate(activity, listener);
        TestSupport.ScreenResult page = runStartedScreen(activity);
        assertEquals(16641, page.requestCode);
        scene.onActivityResult(page.requestCode, page.resultCode, page.data);
        IGGPassportLoginResult candidate = (IGGPassportLoginResult) until(r::get)[1];
        // The passport is not yet bound, so the candidate's context creates an account and logs in
        // as IGG_PASSPORT.
        assertFalse(candidate.isHasBound());
        final AtomicReference<IGGSession> session = new AtomicReference<>();
        candidate.getContext().createAndLogin(new IGGPassportLoginContext.IGGPassportCreateAndLoginListener() {
            public void onComplete(IGGException e, IGGSession s) {
                session.set(s);
            }
        });
        assertEquals(IGGSDKConstant.IGGLoginType.IGG_PASSPORT, until(session::get).getLoginType());

        r.set(null);
        scene.checkCandidate(activity, listener);
        // A cancelled screen ends the check with 114103.
        scene.onActivityResult(16641, Activity.RESULT_CANCELED, null);
        assertEquals("114103", ((IGGException) until(r::get)[0]).getCode());
        r.set(null);
        scene.checkCandidate(activity, listener);
        // RESULT_OK with an empty intent ends the check with 114104.
        scene.onActivityResult(16641, Activity.RESULT_OK, new Intent());
        assertEquals("114104", ((IGGException) until(r::get)[0]).getCode());
    }

    @Test
    public void boundAccountIsListedByLoadUser() throws Exception {
        // The current guest then binds a googleplus account.
        IGGSession guest = createGuest();
        IGGThirdPartyAuthorizationProfile profile = new IGGThirdPartyAuthorizationProfile();
        profile.setPlatform("googleplus");
        profile.setToken(SignInTokens.issue("googleplus", "g-7"));
        final AtomicReference<Object[]> r = new AtomicReference<>();
        // isNone on the returned error means the bind succeeded.
        guideline.getAccountBindScene(activity).getThirdPartyAccountBindingScene().bind(profile, new IGGThirdPartyAccountBindingScene.IGGThirdPartyAccountBindListener() {
            public void onComplete(IGGException error, String nickname) {
                r.set(new Object[] {error, nickname});
            }
        });
        assertTrue(((IGGException) until(r::get)[0]).isNone());

        final AtomicReference<IGGUserProfile> profileRef = new AtomicReference<>();
        // loadUserFromNetwork fetches the current user's profile together with its bindings.
        guideline.loadUserFromNetwork(new IGGAccountManagementGuideline.IGGAccountManagementGuidelineListener() {
            public void onComplete(IGGException e, IGGUserProfile user) {
                profileRef.set(user);
            }
        });
        IGGUserProfile user = until(profileRef::get);
        // The user is still a guest, now with two binding profiles; the googleplus one comes
        // second, with key and display name both g-7.
        assertEquals(guest.getIGGId(), user.getIGGID());
        assertEquals("GUEST", user.getLoginType());
        assertEquals(2, user.getBindingProfiles().size());
        IGGUserBindingProfile google = user.getBindingProfiles().get(1);
        assertEquals("googleplus", google.getType());
        assertEquals("g-7", google.getKey());
        assertEquals("g-7", google.getDisplayName());

        // Next, the same googleplus account is bound from a different account.
        createGuestElsewhereAndBind(profile, r);
    }

    private void createGuestElsewhereAndBind(IGGThirdPartyAuthorizationProfile profile, AtomicReference<Object[]> r) throws Exception {
        // Dropping the session lets the facebook login below become the new current account.
        IGGSessionManager.sharedInstance().invalidateCurrentSession();
        IGGThirdPartyAuthorizationProfile other = new IGGThirdPartyAuthorizationProfile();
        other.setPlatform("facebook");
        other.setToken(SignInTokens.issue("facebook", "fb-2"));
        final AtomicReference<IGGSession> s = new AtomicReference<>();
        guideline.getAccountLoginScene(activity).getThirdPartyAccountLoginScene().createAndLogin(other, new IGGThirdPartyAccountLoginScene.IGGThirdPartyAccountCreateAndLoginListener() {
            public void onComplete(IGGException e, IGGSession session) {
                s.set(session);
            }
        });
        until(s::get);
        r.set(null);
        guideline.getAccountBindScene(activity).getThirdPartyAccountBindingScene().bind(profile, new IGGThirdPartyAccountBindingScene.IGGThirdPartyAccountBindListener() {
            public void onComplete(IGGException error, String nickname) {
                r.set(new Object[] {error, nickname});
            }
        });
        Object[] bound = until(r::get);
        // Binding an account that is already bound elsewhere fails with 111409. The second value
        // has the length of a key from Accounts.members, which assumes all such keys share one
        // length.
        assertEquals("111409", ((IGGException) bound[0]).getCode());
        assertEquals(Accounts.members.keySet().iterator().next().length(), ((String) bound[1]).length());
    }

    @Test
    public void quickLoginUsesStoredSessionAndReportsExpiry() throws Exception {
        IGGSession guest = createGuest();
        final AtomicReference<Object> r = new AtomicReference<>();
        IGGQuickLoginListener listener = new IGGQuickLoginListener() {
            public void OnLoggedIn(IGGSession session) {
                r.set(session);
            }

            public void OnError(IGGException exception) {
                r.set(exception);
            }
        };
        // With a guest session stored, quickLogin logs in as that guest.
        IGGSDK.kungfu().quickLogin(listener);
        assertEquals(guest.getIGGId(), ((IGGSession) until(r::get)).getIGGId());

        final AtomicReference<IGGSession> expired = new AtomicReference<>();
        // The delegate is set before the expiry so that it can receive the expired session.
        IGGSDK.kungfu().setLoginDelegate(new IGGLoginDelegate() {
            public void onSessionExpired(IGGSession session) {
                expired.set(session);
            }
        });
        // Expiring the session on the server makes the next quickLogin fail with an underlying
        // 910.
        Accounts.expireSessions(guest.getIGGId());
        r.set(null);
        IGGSDK.kungfu().quickLogin(listener);
        assertEquals("910", ((IGGException) until(r::get)).getUnderlyingException().getCode());
        // This is read without waiting, so the delegate must have been called by the time the
        // listener got the error.
        assertEquals(guest.getIGGId(), expired.get().getIGGId());
    }

    @Test
    public void emailPasswordResetScene() throws Exception {
        IGGSession guest = createGuest();
        // The password is set directly in the account store so that later changes can be checked
        // there.
        Accounts.members.get(guest.getIGGId()).password = "old";
        IGGEmailPasswordResetScene scene = guideline.getEmailPasswordResetScene(activity);
        final AtomicReference<Object> r = new AtomicReference<>();
        scene.checkCandidate("a@b.example", new IGGEmailPasswordResetScene.IGGEmailStateListener() {
            public void onComplete(IGGException e, IGGAccountEmailAuthentication.IGGCandidateState state) {
                r.set(state);
            }
        });
        // An unbound address is reported as AVALIABLE and a bound one as UNAVAIABLE; the enum
        // names are spelled as shown.
        assertEquals(IGGAccountEmailAuthentication.IGGCandidateState.AVALIABLE, until(r::get));

        // Binds the address directly in the store, so the same address now counts as taken.
        accountsBindEmail(guest.getIGGId(), "a@b.example");
        r.set(null);
        scene.checkCandidate("a@b.example", new IGGEmailPasswordResetScene.IGGEmailStateListener() {
            public void onComplete(IGGException e, IGGAccountEmailAuthentication.IGGCandidateState state) {
                r.set(state);
            }
        });
        assertEquals(IGGAccountEmailAuthentication.IGGCandidateState.UNAVAIABLE, until(r::get));

        r.set(null);
        scene.sendVerificationCode("a@b.example", new IGGEmailPasswordResetScene.IGGSendVerificationCodeListener() {
            public void onComplete(IGGException e, IGGEmailVerficationCodeSenderResult result) {
                r.set(result);
            }
        });
        // The send result gives 60 as the time left.
        assertEquals(60, ((IGGEmailVerficationCodeSenderResult) until(r::get)).getLeftTime());
        String code = Accounts.codeSentTo("a@b.example");

        r.set(null);
        scene.reset("a@b.example", "new1", "000000", new IGGEmailPasswordResetScene.IGGEmailResetPasswordListener() {
            public void onComplete(IGGException e) {
                r.set(e);
            }
        });
        // A wrong code is refused with an underlying 403.
        assertEquals("403", ((IGGException) until(r::get)).getUnderlyingException().getCode());
        r.set(null);
        // A fresh code is requested after the failed attempt, and that code, read from the store,
        // completes the reset.
        scene.sendVerificationCode("a@b.example", new IGGEmailPasswordResetScene.IGGSendVerificationCodeListener() {
            public void onComplete(IGGException e, IGGEmailVerficationCodeSenderResult result) {
                r.set(result);
            }
        });
        until(r::get);
        code = Accounts.codeSentTo("a@b.example");
        r.set(null);
        scene.reset("a@b.example", "new1", code, new IGGEmailPasswordResetScene.IGGEmailResetPasswordListener() {
            public void onComplete(IGGException e) {
                r.set(e);
            }
        });
        // The reset with the right code succeeds, and the stored password becomes new1.
        assertTrue(((IGGException) until(r::get)).isNone());
        assertEquals("new1", Accounts.members.get(guest.getIGGId()).password);

        r.set(null);
        // This overload takes no code and changes the same member's password to new2.
        scene.reset("a@b.example", "new2", new IGGEmailPasswordResetScene.IGGEmailUpdatePasswordListener() {
            public void onComplete(IGGException e) {
                r.set(e);
            }
        });
        assertTrue(((IGGException) until(r::get)).isNone());
        assertEquals("new2", Accounts.members.get(guest.getIGGId()).password);
    }

    /**
     * Reaches the store's bind through reflection and calls it with the member, the type email and
     * the address; setAccessible allows the call whatever bind's access modifier is.
     */
    private static void accountsBindEmail(String iggId, String email) throws Exception {
        java.lang.reflect.Method bind = Accounts.class.getDeclaredMethod("bind", Accounts.Member.class, String.class, String.class);
        bind.setAccessible(true);
        bind.invoke(null, Accounts.members.get(iggId), "email", email);
    }
}
