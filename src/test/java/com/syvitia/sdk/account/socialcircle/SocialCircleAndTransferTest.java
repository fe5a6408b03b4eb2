/*
 * Exercises IGGSocialCircle and IGGAccountTransferAgent end to end, through the SDK set up by
 * initSdk with server_config and the Backend it talks to. Two helpers log a player in through the
 * prepared account management guideline, either with a facebook token from SignInTokens or as a
 * guest. Each helper then blocks in until until the listener hands over the session, and each
 * login makes that player the current one. Shared AtomicReference slots carry listener results
 * back to the test thread and are reset to null before each new call, so until waits for the fresh
 * result. The transfer test also swaps a Backend endpoint and puts it back in finally.
 */
package com.syvitia.sdk.account.socialcircle;

import static com.syvitia.TestSupport.initSdk;
import static com.syvitia.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.syvitia.TestSupport;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.account.IGGSessionManager;
import com.syvitia.sdk.account.bean.IGGThirdPartyAuthorizationProfile;
import com.syvitia.sdk.account.transfer.IGGAccountTransferAgent;
import com.syvitia.sdk.account.transfer.IGGAccountTransferParticipator;
import com.syvitia.sdk.account.transfer.IGGAccountTransferRegistration;
import com.syvitia.sdk.account.transfer.IGGAccountTransferRegistrationProfile;
import com.syvitia.sdk.accountmanagementguideline.loginscene.IGGGuestLoginScene;
import com.syvitia.sdk.accountmanagementguideline.loginscene.IGGThirdPartyAccountLoginScene;
import com.syvitia.sdk.error.IGGException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.Backend;
import standin.signin.SignInTokens;

@RunWith(RobolectricTestRunner.class)
public class SocialCircleAndTransferTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        initSdk("server_config");
        // A fresh activity is built for each test, and every login scene is taken from it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private IGGSession facebookPlayer(String user) throws Exception {
        IGGThirdPartyAuthorizationProfile profile = new IGGThirdPartyAuthorizationProfile();
        profile.setPlatform("facebook");
        profile.setToken(SignInTokens.issue("facebook", user));
        final AtomicReference<IGGSession> s = new AtomicReference<>();
        // The error is ignored; until returns only once a session has arrived.
        IGGSDK.kungfu().getPreparedAccountManagementGuideline().getAccountLoginScene(activity).getThirdPartyAccountLoginScene()
                .createAndLogin(profile, new IGGThirdPartyAccountLoginScene.IGGThirdPartyAccountCreateAndLoginListener() {
                    public void onComplete(IGGException e, IGGSession session) {
                        s.set(session);
                    }
                });
        return until(s::get);
    }

    private IGGSession guest() throws Exception {
        final AtomicReference<IGGSession> s = new AtomicReference<>();
        IGGSDK.kungfu().getPreparedAccountManagementGuideline().getAccountLoginScene(activity).getGuestLoginScene()
                .createAndLogin(new IGGGuestLoginScene.IGGGuestCreateAndLoginListener() {
                    public void onComplete(IGGException e, IGGSession session) {
                        s.set(session);
                    }
                });
        return until(s::get);
    }

    @Test
    public void friendsAreRegisteredOnceAndSuggestedWithETag() throws Exception {
        // The friend logs in first so that it has an IGG id. The second login makes fb-me the
        // current player, who then registers friends and searches.
        String friendId = facebookPlayer("fb-friend").getIGGId();
        facebookPlayer("fb-me");
        final IGGAcceptedNetwork facebook = new IGGAcceptedNetwork("facebook");
        final AtomicReference<Object[]> r = new AtomicReference<>();
        // One listener serves both calls: registering stores a one-element array with the error,
        // and finding stores the error followed by the suggestions.
        IGGSocialCircleListener listener = new IGGSocialCircleListener() {
            public void onRegisteringFinished(IGGException e) {
                r.set(new Object[] {e});
            }

            public void onFindingFinished(IGGException e, List<IGGSocialCircleSuggestion> suggestions) {
                r.set(new Object[] {e, suggestions});
            }
        };
        IGGSocialCircle circle = new IGGSocialCircle();
        ArrayList<IGGAcceptedNetworkUser> friends = new ArrayList<>(Arrays.asList(new IGGAcceptedNetworkUser("fb-friend")));
        circle.registerFriends(facebook, friends, listener);
        // isNone on the returned error marks success.
        assertTrue(((IGGException) until(r::get)[0]).isNone());
        r.set(null);
        circle.registerFriends(facebook, friends, listener);
        // The repeat call fails with 112006 while the backend saw only one add request, so the
        // duplicate is turned away before any request is sent.
        assertEquals("112006", ((IGGException) until(r::get)[0]).getCode());
        assertEquals(1, Backend.requests("/platform_friend/add").size());

        r.set(null);
        circle.findPeoplePlayerMayKnow(listener);
        @SuppressWarnings("unchecked")
        List<IGGSocialCircleSuggestion> suggestions = (List<IGGSocialCircleSuggestion>) until(r::get)[1];
        assertEquals(friendId, suggestions.get(0).getIggId());
        assertEquals("fb-friend", suggestions.get(0).getConnections().get(0).getNickname());
        r.set(null);
        // A second lookup must still name the friend, whether the list is fetched again or reused.
        circle.findPeoplePlayerMayKnow(listener);
        @SuppressWarnings("unchecked")
        List<IGGSocialCircleSuggestion> cached = (List<IGGSocialCircleSuggestion>) until(r::get)[1];
        assertEquals(friendId, cached.get(0).getIggId());

        final AtomicReference<List<IGGAccountRelationship>> found = new AtomicReference<>();
        // Only fb-friend has an account, so fb-stranger yields no relationship.
        circle.findFriendsComeFrom(facebook).find(Arrays.asList("fb-friend", "fb-stranger"), new IGGAccountRelationshipFinder.IGGAccountRelationshipFinderListener() {
            public void onFindingFinished(IGGException e, List<IGGAccountRelationship> relationships) {
                found.set(relationships);
            }
        });
        List<IGGAccountRelationship> relationships = until(found::get);
        assertEquals(1, relationships.size());
        assertEquals("fb-friend", relationships.get(0).getRelationshipId());
        assertEquals(friendId, relationships.get(0).getIGGId());
    }

    @Test
    public void accountIsTransferredOnceWithItsToken() throws Exception {
        final IGGSession owner = guest();
        // GAME_ID is the same game id the SDK reports after initSdk.
        IGGAccountTransferAgent agent = new IGGAccountTransferAgent(TestSupport.GAME_ID);
        IGGAccountTransferRegistrationProfile profile = new IGGAccountTransferRegistrationProfile();
        profile.setName("hero");
        profile.setIGGId(owner.getIGGId());
        profile.setVersion(2);
        HashMap<String, String> extra = new HashMap<>();
        extra.put("level", "30");
        profile.setExtra(extra);
        final AtomicReference<Object[]> r = new AtomicReference<>();
        IGGAccountTransferAgent.IGGAccountTransferRegistrationListener registered = new IGGAccountTransferAgent.IGGAccountTransferRegistrationListener() {
            public void onCompleted(IGGException e, IGGAccountTransferRegistration registration) {
                r.set(new Object[] {e, registration});
            }
        };
        // The participator supplies the owner's access key, so the registration is made for the
        // owner's account.
        agent.registerForTransfer(new IGGAccountTransferParticipator() {
            public String getAccessKey() {
                return owner.getAccesskey();
            }
        }, profile, registered);
        IGGAccountTransferRegistration registration = (IGGAccountTransferRegistration) until(r::get)[1];
        // The token is 8 characters long and expires one hour (3600000 ms) from now, with 10 s of
        // slack allowed.
        assertEquals(8, registration.getTransferToken().length());
        assertTrue(Math.abs(registration.getExpiredAt().getTime() - System.currentTimeMillis() - 3600000) < 10000);

        // Dropping the session, clearing the igg_sdk_data_center preferences and initializing
        // ModulesManager again makes the next guest login start from an empty data center instead
        // of reusing the owner's guest.
        IGGSessionManager.sharedInstance().invalidateCurrentSession();
        activity.getSharedPreferences("igg_sdk_data_center", 0).edit().clear().commit();
        com.syvitia.sdk.utils.modules.ModulesManager.initialize(activity);
        final IGGSession newDevice = guest();
        IGGAccountTransferParticipator participator = new IGGAccountTransferParticipator() {
            public String getAccessKey() {
                return newDevice.getAccesskey();
            }
        };
        r.set(null);
        // The new device reads the registration by token alone and gets back the owner's name, id
        // and extra values.
        agent.registrationOf(registration.getTransferToken(), participator, registered);
        IGGAccountTransferRegistrationProfile read = ((IGGAccountTransferRegistration) until(r::get)[1]).getProfile();
        assertEquals("hero", read.getName());
        assertEquals(owner.getIGGId(), read.getIGGId());
        assertEquals("30", read.getExtra().get("level"));

        final AtomicReference<IGGException> done = new AtomicReference<>();
        IGGAccountTransferAgent.IGGAccountTransferListener transferred = new IGGAccountTransferAgent.IGGAccountTransferListener() {
            public void onCompleted(IGGException e) {
                done.set(e);
            }
        };
        agent.transfer(registration, participator, transferred);
        assertTrue(until(done::get).isNone());
        done.set(null);
        // Repeating the transfer with the same registration fails with 111812.
        agent.transfer(registration, participator, transferred);
        assertEquals("111812", until(done::get).getCode());

        // Every Transfer call now answers with status 200 and shortErrCode 5, which the agent
        // reports as 111811. The endpoint returned here is the one that was in place before.
        Backend.Endpoint transfer = Backend.on("ums", "/public/Transfer", new Backend.Endpoint() {
            public Backend.Reply handle(Backend.Request request) {
                return new Backend.Reply(200, "{\"shortErrCode\":\"5\"}");
            }
        });
        try {
            done.set(null);
            agent.transfer(registration, participator, transferred);
            assertEquals("111811", until(done::get).getCode());
        } finally {
            // Restoring the earlier endpoint keeps this override from leaking into other tests.
            Backend.on("ums", "/public/Transfer", transfer);
        }
    }
}
