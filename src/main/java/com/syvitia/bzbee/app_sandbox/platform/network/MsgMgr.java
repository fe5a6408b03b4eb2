/*
 * Keeps a singleton table that maps each message id to a handler and a reflected method, and moves
 * framed packets between Java and native code. Inbound, native code passes a whole packet to
 * sendMsgPbToJava. That method skips the length, reads the id, and recvMessage wraps the rest in
 * an Android Message for the registered handler. Outbound, both send methods frame a message and
 * queue the work through the activity given to initialize, so initialize must run before any send.
 */
package com.syvitia.bzbee.app_sandbox.platform.network;

import android.os.Message;

import com.syvitia.bzbee.app_sandbox.platform.ToCppNative;
import com.syvitia.bzbee.app_sandbox.platform.utils.RawDataInputStream;
import com.syvitia.bzbee.app_sandbox.platform.utils.RawDataOutputStream;
import com.syvitia.bzbee.static_app.ActivityBase;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * @ingroup Network
 * @brief 消息管理类
 *
 * 管理所有消息类，分发消息
 *
 *
 */
public class MsgMgr {
    /*
     * 消息处理函数信息
     */
    public class MethodInfo {
        /**
         * The handler whose sendMessage receives the Message built for this id.
         */
        public IMsgHandler handler = null;
        /**
         * A public method taking (int, RawDataInputStream), found by registerMessage.
         */
        public Method method = null;

        public MethodInfo(IMsgHandler handler, Method method) {
            this.handler = handler;
            this.method = method;
        }
    }

    /*
     * 消息数据
     */
    public class MsgParam {
        public int msgId = 0;
        /**
         * Reader already positioned past the 4-byte header when it comes from sendMsgPbToJava.
         */
        public RawDataInputStream dataReader = null;
        public MethodInfo info = null;

        public MsgParam(int msgId, RawDataInputStream dataReader, MethodInfo info) {
            this.msgId = msgId;
            this.dataReader = dataReader;
            this.info = info;
        }
    }

    private static MsgMgr s_instance = new MsgMgr();
    private ActivityBase m_activity = null;
    private Map<Integer, MethodInfo> m_MsgMap = new HashMap<Integer, MethodInfo>();

    public static MsgMgr getInstance() {
        return s_instance;
    }

    // jni调用接口,Cpp给java发送消息，需要输入整个包字节流
    public static void sendMsgPbToJava(final byte[] data){
        RawDataInputStream dataReader = new RawDataInputStream(data);
        // 跳过包长度
        dataReader.readShort();
        // Packet layout is [short length][short id][payload]; after these two reads the reader
        // sits at the payload.
        final short msgId = dataReader.readShort();

        getInstance().recvMessage(msgId,dataReader);
    }

    // jni调用接口,java给Cpp发送消息，需要输入整个包字节流
    public static void sendMsgPbToCpp(byte[] data,boolean isSocket){
        ToCppNative.sendMsgPbToCpp(data,isSocket);
    }

    /**
     * @brief 初始化消息管理器
     * @param activity 管理主类
     * @return boolean 初始化成功失败
     */
    public boolean initialize(ActivityBase activity) {
        m_activity = activity;
        return true;
    }

    /**
     * @brief 发送消息
     * @param msg 要发送的消息类对象
     */
    public void sendMessage(final IMsgBase msg) {
        m_activity.sendMsgToCpp(new Runnable() {
            @Override
            public void run() {
                RawDataOutputStream writer = new RawDataOutputStream();
                byte[] data = msg.toBytes();
                short msgId = (short)msg.getMsgId();
                // The length counts the 4 header bytes as well. For example, a 10-byte payload
                // gives length 14 and a 14-byte packet.
                writer.writeShort((short)(data.length+4));
                writer.writeShort(msgId);
                writer.writeBytes(data);

                sendMsgPbToCpp(writer.getBytes(),false);
            }
        });
    }

    public void sendMessageDirct(final IMsgBase msg) {
        m_activity.sendMsgToCpp(new Runnable() {
            @Override
            public void run() {
                RawDataOutputStream writer = new RawDataOutputStream();
                byte[] data = msg.toBytes();
                short msgId = (short)msg.getMsgId();
                writer.writeShort((short)(data.length+4));
                writer.writeShort(msgId);
                writer.writeBytes(data);

                // Identical framing to sendMessage; only the isSocket flag passed to native code
                // differs (true here).
                sendMsgPbToCpp(writer.getBytes(),true);
            }
        });
    }
    /**
     * @brief 接收消息
     * @param msgId 消息ID
     * @param data 消息解析后二进制数组
     */
    public boolean recvMessage(int msgId, RawDataInputStream data) {
        MethodInfo info = m_MsgMap.get(msgId);
        // Returns false for unregistered ids, so unknown packets are dropped.
        if (info == null) {
            return false;
        }

        MsgParam param = new MsgParam(msgId, data, info);

        Message msg = new Message();
        msg.obj = param;
        // The result is whatever the handler's sendMessage reports.
        return info.handler.sendMessage(msg);
    }

    /**
     * @brief 注册消息
     * @param msgId 消息ID
     * @param handler 消息处理类
     * @param method 消息处理函数
     * @return boolean 成功失败
     */
    public boolean registerMessage(int msgId, IMsgHandler handler, String method) {
        Method class_method = null;
        try {
            // getMethod finds only public methods, inherited ones included, with exactly these
            // parameter types. Any other signature makes registration return false.
            class_method = handler.getClass().getMethod(method,
                    int.class, RawDataInputStream.class);
        } catch (SecurityException e) {
            e.printStackTrace();
            return false;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return false;
        }

        MethodInfo info = new MethodInfo(handler, class_method);

        // Registering an id again replaces the earlier handler.
        m_MsgMap.put(msgId, info);
        return true;
    }

    public void clear() {
        m_MsgMap.clear();
    }
}
