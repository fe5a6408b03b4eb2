/*
 * Starts the app's own sign-in activity for a result and turns the returned intent into a token
 * callback. login records the request code and the listener; the host must then pass its activity
 * result to onActivityResult. The listener fires at most once per login. Only one login can be
 * pending, because a second login replaces the stored code and listener.
 */
package com.syvitia.sdk.account.iggpassport;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.syvitia.sdk.account.iggpassport.bean.IGGPassportLoginBehavior;
import com.syvitia.sdk.account.iggpassport.bean.IGGPassportTokenResult;
import com.syvitia.sdk.account.iggpassport.listener.IGGPassportLoginManagerRequestTokenListener;
import com.syvitia.sdk.error.IGGException;

/**
 * Signs the player in on the passport sign-in page, started for a result with the request code
 * bid; the host hands the result to onActivityResult. A cancel answers 114103, a result without a
 * token 114104.
 */
public class IGGPassportLoginManager {
    public static final String ACTION_SIGN_IN = "com.syvitia.sdk.iggpassport.SIGN_IN";
    /**
     * Sent as its enum name string in the intent extra.
     */
    private IGGPassportLoginBehavior behavior = IGGPassportLoginBehavior.IGGPassportLoginBehaviorBrowser;
    private int requestCode;
    private IGGPassportLoginManagerRequestTokenListener listener;

    public void setBehavior(IGGPassportLoginBehavior behavior) {
        this.behavior = behavior;
    }

    public void login(int bid, Activity activity, IGGPassportLoginManagerRequestTokenListener listener) {
        this.requestCode = bid;
        this.listener = listener;
        // setPackage limits the implicit action to activities in the calling app's own package.
        Intent intent = new Intent(ACTION_SIGN_IN).setPackage(activity.getPackageName())
                .putExtra("bid", bid).putExtra("behavior", behavior.name());
        activity.startActivityForResult(intent, bid);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with another request code, or arriving when no login is pending, are ignored, so
        // the host can forward every result here.
        if (listener == null || requestCode != this.requestCode) {
            return;
        }
        IGGPassportLoginManagerRequestTokenListener l = listener;
        // The listener is cleared before dispatch. A repeated result is then ignored, and the
        // callback may start a new login without having its listener wiped afterwards.
        listener = null;
        String token = data == null ? null : data.getStringExtra("token");
        // Cancel is checked first, so a cancelled result that still carries a token reports
        // 114103. RESULT_OK with null data or without a token extra reports 114104.
        if (resultCode == Activity.RESULT_CANCELED) {
            l.onLoginIGGPassportResult(IGGException.exception("114103", "10"), null);
        } else if (TextUtils.isEmpty(token)) {
            l.onLoginIGGPassportResult(IGGException.exception("114104", "10"), null);
        } else {
            l.onLoginIGGPassportResult(IGGException.noneException(), new IGGPassportTokenResult(token));
        }
    }
}
