/*
 * Bridges the WeGamers SDK and the native game through MsgMgr. Incoming messages 30002 to 30005
 * are parsed as protobufs and turned into SDK calls, while SDK callbacks go back out as messages
 * 30000 (entrance visibility) and 30001 (red point). Calls that need a Context or Activity take it
 * from SandboxActivity.getInstance, so they depend on that activity's onCreate having run;
 * SandboxActivity also forwards its pause, resume and destroy events here. Setup happens only when
 * a set-player-info message arrives, and once the SDK reports completion, the m_initComplete flag
 * makes later setup calls do nothing.
 */
package com.syvitia.bzbee.app_sandbox;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.syvitia.android.WegamersSDK;
import com.syvitia.android.core.model.WeGamersSDKParams;
import com.syvitia.bzbee.app_sandbox.platform.HandlerBase;
import com.syvitia.bzbee.app_sandbox.platform.network.MsgMgr;
import com.syvitia.bzbee.app_sandbox.platform.network.MsgPB.ClientMsgPb;
import com.syvitia.bzbee.app_sandbox.platform.network.ProtocolMsg;
import com.syvitia.bzbee.app_sandbox.platform.utils.RawDataInputStream;

import java.io.IOException;

public class WeGamers extends HandlerBase {

    /**
     * Set only from the SDK's onInitComplete callback, not when initialize is called. Until then,
     * each initWeGamers call configures and initializes the SDK again.
     */
    private static boolean m_initComplete = false;
    /**
     * Eagerly created singleton; registerMessage hands this same object to MsgMgr for all four
     * handlers.
     */
    private static WeGamers m_instance = new WeGamers();
    public static WeGamers getInstance()
    {
        return m_instance;
    }



    public static boolean registerMessage()
    {
        // Handlers are registered by method name, so each string must match one of the (int,
        // RawDataInputStream) methods below. The method always returns true.
        MsgMgr.getInstance().registerMessage(30002, WeGamers.getInstance(), "processCheckNewNoticeMessage");
        MsgMgr.getInstance().registerMessage(30003, WeGamers.getInstance(), "processSetInComBat");
        MsgMgr.getInstance().registerMessage(30004, WeGamers.getInstance(), "processStartBrowser");
        MsgMgr.getInstance().registerMessage(30005, WeGamers.getInstance(), "processSetPlayerInfo");

        return true;
    }

    public void processCheckNewNoticeMessage( int msgID, RawDataInputStream inputData ) throws IOException {
        try {
            // Each handler parses the raw bytes as its own message type. An IOException from
            // parsing is printed and the message is dropped.
            ClientMsgPb.MsgLocWegamersCheckNewNoticeMessage localProto = ClientMsgPb.MsgLocWegamersCheckNewNoticeMessage.parseFrom(inputData.getData());

            if (localProto == null)
            {
                return;
            }

            checkNewNoticeMessage((Activity)SandboxActivity.getInstance());

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void processSetInComBat( int msgID, RawDataInputStream inputData ) throws IOException {
        try {
            ClientMsgPb.MsgLocWegamersSetInComBat localProto = ClientMsgPb.MsgLocWegamersSetInComBat.parseFrom(inputData.getData());

            if (localProto == null)
            {
                return;
            }

            // Forwards the inComBat flag unchanged.
            setInComBat(localProto.getInComBat());

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void processStartBrowser( int msgID, RawDataInputStream inputData ) throws IOException {
        try {
            ClientMsgPb.MsgLocWegamersStartBrowser localProto = ClientMsgPb.MsgLocWegamersStartBrowser.parseFrom(inputData.getData());

            if (localProto == null)
            {
                return;
            }

            String snsDetailUrl = localProto.getSnsDetailUrl();

            // A protobuf string field reads as empty when unset, so a message without a URL opens
            // the SDK browser without a detail URL.
            if (!snsDetailUrl.isEmpty())
            {
                startBrowser(snsDetailUrl);
            }
            else
            {
                startBrowser();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void processSetPlayerInfo( int msgID, RawDataInputStream inputData ) throws IOException {
        try {
            ClientMsgPb.MsgLocWegamersSetPlayerInfo localProto = ClientMsgPb.MsgLocWegamersSetPlayerInfo.parseFrom(inputData.getData());

            if (localProto == null)
            {
                return;
            }

            String strAccountId = localProto.getAccountId();
            String strPlayerName = localProto.getName();

            // The account id and name reach the SDK only while setup has not completed; once
            // m_initComplete is true, they are ignored.
            initWeGamers(strAccountId, strPlayerName);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // init WeGamers SDK
    public static boolean initWeGamers(String gameAccountId, String nickName)
    {
        if (m_initComplete)
        {
            return true;
        }

        // Skin type 2 and landscape mode are fixed here, alongside the account id and nickname
        // taken from the message.
        WeGamersSDKParams params = new WeGamersSDKParams();
        params.setGameAccountId(gameAccountId);
        params.setNickName(nickName);
        params.setSkinType(2);
        params.setLandscape(true);
        params.setSdkId("YOUR_WEGAMERS_SDK_ID");
        params.setSessionkey("YOUR_WEGAMERS_SESSION_KEY");
        WegamersSDK.getInstance().setSdkParams(params);

        // The activity instance serves as the Context. onShowEntrance and onMsgReddot are relayed
        // to the native side through showEntrance and showRedPoint.
        WegamersSDK.getInstance().initialize((Context) SandboxActivity.getInstance(), new WegamersSDK.WGSDKInitListener() {
            @Override
            public void onInitComplete() {
                m_initComplete = true;
            }

            @Override
            public void onShowEntrance(boolean isShow) {
                showEntrance(isShow);
            }
        });
        WegamersSDK.getInstance().setWGMsgReddotListener(new WegamersSDK.WGMsgReddotListener() {
            @Override
            public void onMsgReddot(boolean isShow) {
                Log.d("WegamersSDK", "Recieve Red Point Event......");
                showRedPoint(isShow);
            }
        });

        return true;
    }

    /**
     * Sends message 30000 carrying the flag in isShow; always returns true.
     */
    private static boolean showEntrance(boolean isShow)
    {
        ClientMsgPb.MsgLocWegamersShowEntrance.Builder builderSE = ClientMsgPb.MsgLocWegamersShowEntrance.newBuilder();
        builderSE.setIsShow(isShow);
        ClientMsgPb.MsgLocWegamersShowEntrance localProtoSE = builderSE.build();
        ProtocolMsg msgSE = new ProtocolMsg(30000, localProtoSE);
        MsgMgr.getInstance().sendMessage(msgSE);

        return true;
    }

    /**
     * Same pattern with message 30001, with the flag stored in isHas.
     */
    private static boolean showRedPoint(boolean isShow)
    {
        ClientMsgPb.MsgLocWegamersShowRedPoint.Builder builderRP = ClientMsgPb.MsgLocWegamersShowRedPoint.newBuilder();
        builderRP.setIsHas(isShow);
        ClientMsgPb.MsgLocWegamersShowRedPoint localProtoRP = builderRP.build();
        ProtocolMsg msgRP = new ProtocolMsg(30001, localProtoRP);
        MsgMgr.getInstance().sendMessage(msgRP);

        return true;
    }


    // check for new notice messages
    public static boolean checkNewNoticeMessage(Activity activity)
    {
        WegamersSDK.getInstance().checkNewNoticeMessage(activity);

        return true;
    }

    // set player in-combat status
    public static boolean setInComBat(boolean isInCombat)
    {
        WegamersSDK.getInstance().setInComBat(isInCombat);
        return true;
    }

    // start browser
    public static boolean startBrowser()
    {
        WegamersSDK.getInstance().startBrowser((Context) SandboxActivity.getInstance());
        return true;
    }

    // start browser at the given url
    public static boolean startBrowser(String detailSnsUrl)
    {
        WegamersSDK.getInstance().startBrowser((Context) SandboxActivity.getInstance(), detailSnsUrl);

        return true;
    }

    // on destroy
    public static boolean shutWeGamers()
    {
        WegamersSDK.getInstance().onDestroy();

        return true;
    }

    /**
     * Called from SandboxActivity's onPause, and onResume below from its onResume, keeping the SDK
     * in step with the activity lifecycle.
     */
    public static void onPause()
    {
        WegamersSDK.getInstance().onPause();
    }

    public static void onResume()
    {
        WegamersSDK.getInstance().onResume();
    }
}
