/*
 * Handler bound to the main looper that runs reflective message callbacks: each message carries a
 * MsgMgr.MsgParam whose method is invoked on its handler object with the message id and data
 * reader.
 */
package com.syvitia.bzbee.app_sandbox.platform.network;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

/**
 * @ingroup Network
 * @brief 消息处理基类
 *
 * 在主线程上调用 MsgMgr.registerMessage 注册的处理函数 (int msgId, RawDataInputStream)
 */
public class IMsgHandler extends Handler {
    private static final String TAG = "IMsgHandler";

    public IMsgHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        MsgMgr.MsgParam param = (MsgMgr.MsgParam) msg.obj;
        // Exceptions from the call, including ones the callback throws, are logged and dropped so
        // later messages still run.
        try {
            param.info.method.invoke(param.info.handler, param.msgId, param.dataReader);
        } catch (Exception e) {
            Log.e(TAG, "message " + param.msgId + " failed", e);
        }
    }
}
