/*
 * Turns incoming show-view messages into UI actions through one eagerly created singleton.
 * initialize registers processShowView for message id 20000, and that method parses the protobuf
 * event and passes its view type to showIGGCRM. Only the contact-us type does anything: it
 * asynchronously fetches a service URL and opens it with an ACTION_VIEW intent from the stored
 * activity.
 */
package com.syvitia.bzbee.app_sandbox.platform;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.syvitia.bzbee.app_sandbox.platform.network.MsgMgr;
import com.syvitia.bzbee.app_sandbox.platform.network.MsgPB.ClientMsgPb;
import com.syvitia.bzbee.app_sandbox.platform.utils.RawDataInputStream;
import com.syvitia.sdk.IGGURLBundle;
import com.syvitia.sdk.error.IGGException;

import java.io.IOException;

public class ShowViewHandler extends HandlerBase {
    public static final String TAG = "ShowViewHandler";
    private static ShowViewHandler m_instance = new ShowViewHandler();

    static public ShowViewHandler getInstance() {
        return m_instance;
    }

    private ShowViewHandler() {
    }

    @Override
    public boolean initialize(Activity activity) {
        super.initialize(activity);

        // message id of the show-view event
        MsgMgr.getInstance().registerMessage(20000, getInstance(), "processShowView");
        return true;
    }

    public void processShowView(int msgId, RawDataInputStream is) throws IOException {
        // Starts as IGGCRM_NONE, so a parse failure still reaches showIGGCRM but matches no
        // action.
        ClientMsgPb.ViewType _iggcrmType = ClientMsgPb.ViewType.IGGCRM_NONE;

        try {
            ClientMsgPb.MsgLocIggsdkShowViewEvent event_ = ClientMsgPb.MsgLocIggsdkShowViewEvent.parseFrom(is.getData());

            if (null == event_) {
                return;
            }

            _iggcrmType = event_.getMViewType();

        } catch (IOException e) {
            e.printStackTrace();
        }
        showIGGCRM(_iggcrmType);
    }

    public void showIGGCRM(ClientMsgPb.ViewType iggcrmType) {
        switch (iggcrmType) {
            case IGGCRM_CONTACT_US://means contact us
            {
                // The URL arrives later in the listener, and the activity is started only when no
                // error is reported.
                IGGURLBundle.sharedInstance().serviceURL(new IGGURLBundle.IGGURLBundleListener() {
                    @Override
                    public void onComplete(IGGException e, String url) {
                        if (e.isOccurred()) {
                            Log.i(TAG, "open service url exception: " + e.getReadableUniqueCode());
                        } else {
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            // m_mainActivity is the activity field inherited from HandlerBase.
                            m_mainActivity.startActivity(intent);
                        }
                    }
                });
            }
            break;
            default:
                break;
        }
    }

    public void initCRM() {

    }
}
