/*
 * Tests the TSH hybrid panel, a TSHybridWebViewController activity whose WebView loads the game
 * service page. setUp initializes the SDK, logs in as a new guest, and registers a compact proxy
 * and a repayment handler on the shared IGGTSHybrid before any panel opens. The tests follow
 * WebView loads through awaitLoaded, including the javascript: URLs the panel uses to call back
 * into the page. They drive the page's side by calling the "igg" JavaScript interface directly:
 * setting the title, picking and uploading images, loading pay items and buying. Two more tests
 * cover the semantic version string and a push that refreshes the unread count.
 */
package com.syvitia.tsh;

import static com.syvitia.TestSupport.initSdk;
import static com.syvitia.TestSupport.runStartedScreen;
import static com.syvitia.TestSupport.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.syvitia.TestSupport;
import com.syvitia.bzbee.app_sandbox.platform.TSH.TSHCompactDefaultProxy;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.accountmanagementguideline.loginscene.IGGGuestLoginScene;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.payment.IGGRepayment;
import com.syvitia.tsh.tasks.UploadFileManager;
import com.syvitia.tsh.tasks.UploadTask;
import com.syvitia.tsh.tasks.model.UploadImageTask;
import com.syvitia.tsh.ui.TSHybridJavaScriptHandler;
import com.syvitia.tsh.ui.TSHybridWebViewController;
import com.syvitia.tsh.version.SemanticVersion;
import com.ts.photoselector.model.PhotoModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import standin.billing.BillingService;
import standin.server.Services;

@RunWith(RobolectricTestRunner.class)
public class TSHybridPanelTest {
    private Activity host;
    /**
     * The guest session from setUp. Its IGG id keys unread counts and deliveries on the server
     * side.
     */
    private IGGSession session;

    @Before
    public void setUp() throws Exception {
        initSdk("server_config");
        host = Robolectric.buildActivity(Activity.class).setup().get();
        final AtomicReference<IGGSession> created = new AtomicReference<>();
        IGGSDK.kungfu().getPreparedAccountManagementGuideline().getAccountLoginScene(host).getGuestLoginScene()
                .createAndLogin(new IGGGuestLoginScene.IGGGuestCreateAndLoginListener() {
                    public void onComplete(IGGException e, IGGSession s) {
                        created.set(s);
                    }
                });
        session = until(created::get);
        // The proxy and the repayment handler are registered here, so every panel the tests open
        // finds them set.
        IGGTSHybrid.Companion.sharedInstance().setTSHCompactProxy(new TSHCompactDefaultProxy());
        IGGTSHybrid.Companion.sharedInstance().registerRepayment(new IGGRepayment());
    }

    private ActivityController<TSHybridWebViewController> open(Intent intent) {
        // setup() runs the activity through create, start and resume, so the WebView has begun
        // loading before this returns.
        return Robolectric.buildActivity(TSHybridWebViewController.class, intent).setup();
    }

    private static WebView webView(Activity panel) {
        return panel.findViewById(R.id.wv_tsh);
    }

    /**
     * Polls the WebView's last loaded URL until it contains part, then returns it. Only the most
     * recent load is visible, so an earlier matching load that was already replaced is not seen.
     */
    private static String awaitLoaded(final Activity panel, final String part) throws Exception {
        return until(() -> {
            String url = shadowOf(webView(panel)).getLastLoadedUrl();
            return url != null && url.contains(part) ? url : null;
        });
    }

    @Test
    public void panelLoadsServicePageWithSSOToken() throws Exception {
        ShadowBuild.setModel("Pixel 7 Pro");
        IGGTSHybrid.Companion.sharedInstance().showPanel(host);
        // showPanel only starts an activity from the host. The started intent is taken and run to
        // get the panel.
        ActivityController<TSHybridWebViewController> panel = open(shadowOf(host).getNextStartedActivity());
        String url = awaitLoaded(panel.get(), "/game/service/");
        assertTrue(url, url.startsWith("https://goto.publisher.example/game/service/" + TestSupport.GAME_ID + "?mobile=1&login=1&sso_token=IGGSDK_TSH-"));
        assertTrue(url.contains("&dev_ver=Pixel+7+Pro&"));
        // The panel opened by showPanel sends an empty method. The services and repayment panels
        // send "list" and "repayment".
        assertTrue(url.contains("&method=&"));
        panel.get().findViewById(R.id.iv_close).performClick();
        assertTrue(panel.get().isFinishing());

        ActivityController<TSHybridWebViewController> list = open(IGGTSHybrid.Companion.sharedInstance().getServicesPanel(host));
        assertTrue(awaitLoaded(list.get(), "/game/service/").contains("&method=list&"));
        assertTrue(awaitLoaded(open(IGGTSHybrid.Companion.sharedInstance().getRepaymentPanel(host)).get(), "/game/service/").contains("&method=repayment&"));
        // Delivering a new intent to the already open list panel must make it load the repayment
        // page.
        awaitLoaded(list.newIntent(IGGTSHybrid.Companion.sharedInstance().getRepaymentPanel(host)).get(), "&method=repayment&");
    }

    @Test
    public void versionStringCarriesPreReleaseAndBuild() {
        Map<String, String> fields = new HashMap<>();
        fields.put("major", "1");
        fields.put("minor", "2");
        fields.put("patch", "3");
        fields.put("pre_release", "Beta 2");
        fields.put("build", "7");
        // "Beta 2" is lowercased and its space becomes a dot, and the build follows "+". So major
        // 1, minor 2, patch 3, pre_release "Beta 2" and build 7 yield "1.2.3-beta.2+7".
        assertEquals("1.2.3-beta.2+7", new SemanticVersion(fields).getVersionString());
    }

    @Test
    public void pageSetsTitleAndUploadsPickedImages() throws Exception {
        TSHybridWebViewController panel = open(new Intent()).get();
        awaitLoaded(panel, "/game/service/");
        // The panel registers its bridge on the WebView under the name "igg". The test calls that
        // object as page script would.
        TSHybridJavaScriptHandler js = (TSHybridJavaScriptHandler) shadowOf(webView(panel)).getJavascriptInterface("igg");
        js.setTitle("My tickets");
        // Idling runs any main-thread work that setTitle queued, before the title view is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("My tickets", ((TextView) panel.findViewById(R.id.tv_title)).getText().toString());

        // Called from a separate thread, as WebView bridge methods are, while storage permission
        // is not granted. The test expects an alert dialog once the main looper runs.
        Thread bridge = new Thread(() -> js.openImagePicker(3, "item-9"));
        bridge.start();
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        js.openImagePicker(3, "item-9");
        // Advances the main looper's clock by 700 ms so that any delayed work that starts the
        // picker has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(panel).getNextStartedActivityForResult();
        assertEquals("com.ts.photoselector.ui.PhotoSelectorActivity", picker.intent.getComponent().getClassName());
        // The requested count of 3 is passed to the picker as limit_select_count.
        assertEquals(3, picker.intent.getIntExtra("limit_select_count", 0));

        File image = File.createTempFile("shot", ".jpg");
        byte[] bytes = "jpeg bytes".getBytes();
        Files.write(image.toPath(), bytes);
        ArrayList<PhotoModel> photos = new ArrayList<>();
        photos.add(new PhotoModel(image.getPath()));
        // A result without "photos" comes first. Only the second result, which carries the file
        // and the same item id, is expected to lead to the successCallback load.
        shadowOf(panel).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("item_id", "item-9"));
        shadowOf(panel).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("photos", photos).putExtra("item_id", "item-9"));
        String done = awaitLoaded(panel, "UploadImg.successCallback");
        assertTrue(done.startsWith("javascript:UploadImg.successCallback(\"item-9\""));
        // The server must have received the file's exact bytes, stored under its file name.
        assertArrayEquals(bytes, Services.uploads.get(image.getName()));

        UploadTask task = UploadFileManager.INSTANCE.getUploadList().get(0);
        Field pool = UploadImageTask.class.getDeclaredField("executor");
        pool.setAccessible(true);
        // The task's private executor is read by reflection. awaitTermination returns true only
        // once that pool has shut down and finished, so the upload is complete before the image is
        // deleted.
        assertTrue(((ExecutorService) pool.get(task)).awaitTermination(5, TimeUnit.SECONDS));
        String taskId = task.id();
        // Deleting by item id and task id must leave no file paths in the upload manager.
        js.deleteImage("item-9", taskId);
        assertEquals(0, UploadFileManager.INSTANCE.getFilePaths().size());
    }

    @Test
    public void tshPushUpdatesUnreadCountAndOpenPanel() throws Exception {
        // The server-side unread count for this member is set before the push. The callback must
        // then report 3.
        Services.unreadCounts.put(session.getIGGId(), 3);
        final AtomicReference<Integer> count = new AtomicReference<>();
        IGGTSHybrid.Companion.sharedInstance().setUnreadMessageCountCallback(new TSHUnreadMessageCountCallback() {
            public void onResult(int c) {
                count.set(c);
            }
        });
        TSHybridWebViewController panel = open(new Intent()).get();
        awaitLoaded(panel, "/game/service/");
        Map<String, String> push = new HashMap<>();
        push.put("m_crm", "1");
        push.put("msg", "New reply");
        // A push carrying m_crm "1" must be claimed (return true). It should trigger an
        // unread-count callback and a confirmNewReply() load in the open panel.
        assertTrue(IGGTSHybrid.Companion.sharedInstance().didReceiveRemoteNotifications(push));
        assertEquals(3, (int) until(count::get));
        awaitLoaded(panel, "confirmNewReply()");
    }

    @Test
    public void pageLoadsPayItemsAndBuysOne() throws Exception {
        TSHybridWebViewController panel = open(new Intent()).get();
        awaitLoaded(panel, "/game/service/");
        TSHybridJavaScriptHandler js = (TSHybridJavaScriptHandler) shadowOf(webView(panel)).getJavascriptInterface("igg");
        js.loadPayItems();
        String items = awaitLoaded(panel, "payItemsLoadCallback");
        // The callback URL must start with code '100101' and list the gem60 item among the loaded
        // pay items.
        assertTrue(items, items.startsWith("javascript:Repayment.payItemsLoadCallback('100101'"));
        assertTrue(items.contains("com.syvitia.craft.gem60"));

        // Marks the next purchase as paid before buying.
        BillingService.setNextPurchasePaid(true);
        js.buyItem("com.syvitia.craft.gem980", "1");
        // runStartedScreen runs the billing screen the panel started and returns its result. That
        // result is fed back to the panel through receiveResult.
        TestSupport.ScreenResult bought = runStartedScreen(panel);
        shadowOf(panel).receiveResult(bought.request, bought.resultCode, bought.data);
        awaitLoaded(panel, "Repayment.paySuccessCallback()");
        // A paid purchase must produce one delivery recorded as the member's IGG id followed by
        // ":1003".
        assertEquals(session.getIGGId() + ":1003", Services.deliveries.get(0));

        // Repeats the same purchase without calling setNextPurchasePaid again. The page is
        // expected to get payFailedCallback with '100202'.
        js.buyItem("com.syvitia.craft.gem980", "1");
        bought = runStartedScreen(panel);
        shadowOf(panel).receiveResult(bought.request, bought.resultCode, bought.data);
        awaitLoaded(panel, "Repayment.payFailedCallback('100202'");
    }
}
