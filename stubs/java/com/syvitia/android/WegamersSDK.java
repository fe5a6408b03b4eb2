/*
 * Stand-in for the WeGamers community SDK (a community service that can't be had here): the
 * entrance shows once it is initialized for a game account; new community notices (postNotice)
 * light the red dot when checked outside combat; its browser is the community page in a browser.
 */
package com.syvitia.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.syvitia.android.core.model.WeGamersSDKParams;

public class WegamersSDK {
    public interface WGSDKInitListener {
        void onInitComplete();

        void onShowEntrance(boolean isShow);
    }

    public interface WGMsgReddotListener {
        void onMsgReddot(boolean isShow);
    }

    private static final String COMMUNITY_URL = "http://community.publisher.example/";
    private static final WegamersSDK instance = new WegamersSDK();
    private WeGamersSDKParams params;
    private WGMsgReddotListener reddotListener;
    private boolean inCombat;
    private int unreadNotices;

    public static WegamersSDK getInstance() {
        return instance;
    }

    public void setSdkParams(WeGamersSDKParams params) {
        this.params = params;
    }

    public void initialize(Context context, WGSDKInitListener listener) {
        listener.onInitComplete();
        listener.onShowEntrance(params != null && params.getGameAccountId() != null && !params.getGameAccountId().isEmpty());
    }

    public void setWGMsgReddotListener(WGMsgReddotListener listener) {
        reddotListener = listener;
    }

    /** A notice the community posted for the player. */
    public synchronized void postNotice() {
        unreadNotices++;
    }

    public synchronized void checkNewNoticeMessage(Activity activity) {
        if (reddotListener != null && !inCombat) {
            reddotListener.onMsgReddot(unreadNotices > 0);
        }
    }

    public void setInComBat(boolean inCombat) {
        this.inCombat = inCombat;
    }

    public void startBrowser(Context context) {
        startBrowser(context, COMMUNITY_URL);
    }

    public synchronized void startBrowser(Context context, String url) {
        unreadNotices = 0;
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        if (reddotListener != null) {
            reddotListener.onMsgReddot(false);
        }
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
        reddotListener = null;
    }
}
