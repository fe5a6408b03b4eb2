/*
 * Shares a local image file to Facebook through the SDK share dialog and reports the outcome to
 * the native side via MsgToCppHandler. The single instance builds a fresh CallbackManager for each
 * share. The host must pass the activity result to onActivityResult so that manager can fire the
 * dialog callback.
 */
package com.syvitia.bzbee.app_sandbox.platform;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareMediaContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.syvitia.bzbee.app_sandbox.platform.network.MsgPB.ClientMsgPb;

import java.io.FileInputStream;
import java.io.IOException;

public class FacebookMisc extends HandlerBase{

    private static String TAG = "FacebookMisc";
    /**
     * Created eagerly, so every getInstance call returns this one object along with its share
     * callback state.
     */
    private static FacebookMisc m_instance = new FacebookMisc();
    /**
     * Holds the manager of the most recent share only; it is replaced on each share and cleared
     * after one forwarded result.
     */
    private CallbackManager m_shareCallbackManager;

    private FacebookMisc() {

    }

    public static FacebookMisc getInstance() {
        return m_instance;
    }

    @Override
    public boolean initialize(Activity activity) {
        super.initialize(activity);
        return true;
    }

    //分享照片到facebook
    public void facebookShare(String photoPath, String share_title,String extra1,String extra2) {

        // Each dialog outcome sends exactly one result: success, cancel or fail. A device that
        // cannot show photo content gets "unable". A missing file sends fail.
        Log.d(TAG, "facebookShare begin");

        Log.d(TAG, "facebook sdk version = " +FacebookSdk.getSdkVersion());

        try{
            // The file is opened before the canShow check, so a bad photoPath ends in the
            // IOException branch.
            FileInputStream fis = new FileInputStream(photoPath);
            if(ShareDialog.canShow(SharePhotoContent.class)){
                // The stream is read into a bitmap here, which is why closing it after show does
                // not affect the dialog content.
                Bitmap bitmap = BitmapFactory.decodeStream(fis);
                SharePhoto photo = new SharePhoto.Builder()
                        .setBitmap(bitmap)
                        .setCaption(share_title)
                        .build();
                ShareMediaContent content = new ShareMediaContent.Builder()
                        .addMedium(photo)
                        .build();

                ShareDialog shareDialog = new ShareDialog(m_mainActivity);
                // A new manager is made per share, so a callback registered for an earlier dialog
                // is no longer reached by onActivityResult.
                m_shareCallbackManager = CallbackManager.Factory.create();
                shareDialog.registerCallback(m_shareCallbackManager,new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        Log.d(TAG, "shareDialog success");
                        MsgToCppHandler.getInstance().sendShareResultToCpp(ClientMsgPb.MsgLocShareRes.RET_TPY.RET_TPY_Success);
                    }

                    @Override
                    public void onCancel() {
                        Log.d(TAG, "shareDialog cancel");
                        MsgToCppHandler.getInstance().sendShareResultToCpp(ClientMsgPb.MsgLocShareRes.RET_TPY.RET_TPY_Cancle);
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Log.d(TAG, "shareDialog error");
                        MsgToCppHandler.getInstance().sendShareResultToCpp(ClientMsgPb.MsgLocShareRes.RET_TPY.RET_TPY_Fail);
                    }
                });
                // AUTOMATIC lets the SDK choose how the dialog is shown; the result callbacks
                // above run later, from onActivityResult.
                shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
            }else {
                MsgToCppHandler.getInstance().sendShareResultToCpp(ClientMsgPb.MsgLocShareRes.RET_TPY.RET_TPY_unable);
            }
            fis.close();


        }catch (IOException fe){
            Log.e(TAG, "FileNotFoundException");
            fe.printStackTrace();
            MsgToCppHandler.getInstance().sendShareResultToCpp(ClientMsgPb.MsgLocShareRes.RET_TPY.RET_TPY_Fail);
        }
    }

    /**
     * Forwards one activity result and then drops the manager. A second result before the next
     * share is ignored, and so is any result when no share is pending.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(m_shareCallbackManager != null) {
            m_shareCallbackManager.onActivityResult(requestCode, resultCode, data);
            m_shareCallbackManager = null;
        }
    }
}
