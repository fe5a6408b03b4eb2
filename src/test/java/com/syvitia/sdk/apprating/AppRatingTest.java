/*
 * Checks that the kind of app-rating request the SDK hands back follows the loaded primary app
 * config. After initSdk with "server_config" the listener gets a standard rating. With
 * "server_config_test" it gets a minimized one, whose goRating opens a confirm dialog. After that
 * config's app_rating_status is set to "0" and the config is reloaded, the request reports a
 * disabled status. The steps depend on their order, because each one reuses the SDK state left by
 * the last initSdk or config load.
 */
package com.syvitia.sdk.apprating;

import static com.syvitia.TestSupport.initSdk;
import static com.syvitia.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.apprating.error.IGGAppRatingErrorCode;
import com.syvitia.sdk.bean.IGGAppRatingStatus;
import com.syvitia.sdk.bean.IGGEasternStandardTime;
import com.syvitia.sdk.bean.IGGPrimaryAppConfig;
import com.syvitia.sdk.bean.IGGPrimaryAppConfigBackup;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.service.IGGAppConfigService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.atomic.AtomicReference;

import standin.server.Backend;

@RunWith(RobolectricTestRunner.class)
public class AppRatingTest {
    /**
     * All four listener callbacks write into one AtomicReference, so the caller gets whichever
     * outcome arrived: an IGGAppRatingStatus, an IGGException or one of the two rating objects.
     * The caller then checks its type.
     */
    private Object review() throws Exception {
        final AtomicReference<Object> r = new AtomicReference<>();
        IGGSDK.kungfu().getAppRating().requestReview(new IGGAppRating.IGGRequestReviewListener() {
            public void onDisabled(IGGAppRatingStatus status) {
                r.set(status);
            }

            public void onError(IGGException exception) {
                r.set(exception);
            }

            public void onStandardModeEnabled(IGGStandardAppRating standardAppRating) {
                r.set(standardAppRating);
            }

            public void onMinimizedModeEnabled(IGGMinimizedAppRating minimizedAppRating) {
                r.set(minimizedAppRating);
            }
        });
        // until waits for the reference to be set and returns its value, so review() blocks until
        // a callback has run.
        return until(r::get);
    }

    @Test
    public void reviewModeFollowsPrimaryConfig() throws Exception {
        initSdk("server_config");
        assertTrue(review() instanceof IGGStandardAppRating);

        initSdk("server_config_test");
        IGGMinimizedAppRating minimized = (IGGMinimizedAppRating) review();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final AtomicReference<IGGException> result = new AtomicReference<>();
        minimized.goRating(activity, new IGGAppRatingResultListener() {
            public void onComplete(IGGException exception) {
                result.set(exception);
            }
        });
        // goRating is expected to have shown an AlertDialog, and the latest dialog is that confirm
        // prompt.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Would you like to rate us on Google Play?", org.robolectric.Shadows.shadowOf(dialog).getTitle().toString());
        // Pressing the negative button is treated as a cancel: the result listener must get the
        // cancel error code, not a null exception.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(IGGAppRatingErrorCode.Companion.getAPPRATING_ERROR_FOR_CANCEL(), until(result::get).getCode());

        // Only the Backend's copy is changed here. The explicit loadPrimaryConfig below fetches
        // it, so that the next review() sees status "0".
        Backend.appConfigs.get("server_config_test").put("app_rating_status", "0");
        final AtomicReference<Object> loaded = new AtomicReference<>();
        new IGGAppConfigService().loadPrimaryConfig("server_config_test", new IGGAppConfigService.PrimaryAppConfigListener() {
            public void onAppConfigLoadFinished(IGGPrimaryAppConfig config, IGGEasternStandardTime time) {
                loaded.set(config);
            }

            public void onAppConfigLoadFailed(IGGPrimaryAppConfigBackup backup, IGGEasternStandardTime time, IGGException e) {
                loaded.set(e);
            }
        });
        // The loaded value is not checked; waiting for it only ensures the reload finished before
        // review() runs.
        until(loaded::get);
        assertTrue(review() instanceof IGGAppRatingStatus);
    }
}
