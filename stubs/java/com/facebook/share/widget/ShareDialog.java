/*
 * Stand-in for the Facebook SDK (a sign-in service that can't be had here): showing content
 * opens the share screen for a result (request code 64207), which posts it for the signed-in
 * user: RESULT_OK is success with the post id, RESULT_CANCELED a cancel, anything else an error.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareMediaContent;
import com.facebook.share.model.SharePhotoContent;

import java.util.ArrayList;
import java.util.List;

import standin.signin.FacebookShareActivity;

public class ShareDialog {
    public static final int SHARE_REQUEST_CODE = 64207;

    public enum Mode {
        AUTOMATIC, NATIVE, WEB
    }

    /** What was posted: "<caption>:<width>x<height>" per photo. */
    public static final List<String> posted = new ArrayList<>();
    static ShareMediaContent pending;
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<?> contentType) {
        return contentType == SharePhotoContent.class || contentType == ShareMediaContent.class;
    }

    public static ShareMediaContent takePending() {
        ShareMediaContent content = pending;
        pending = null;
        return content;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        callbackManager.register(SHARE_REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(new Sharer.Result(data.getStringExtra("postId")));
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else {
                    callback.onError(new FacebookException("share failed"));
                }
            }
        });
    }

    public void show(ShareMediaContent content, Mode mode) {
        pending = content;
        activity.startActivityForResult(new Intent(activity, FacebookShareActivity.class), SHARE_REQUEST_CODE);
    }
}
