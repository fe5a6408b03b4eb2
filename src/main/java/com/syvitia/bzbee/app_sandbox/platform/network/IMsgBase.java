package com.syvitia.bzbee.app_sandbox.platform.network;

import com.syvitia.bzbee.app_sandbox.platform.utils.RawDataInputStream;
import com.syvitia.bzbee.app_sandbox.platform.utils.RawDataOutputStream;

/**
 * @ingroup Network
 * @brief 消息日志基类
 *
 * 所有消息类继承自此类
 *
 *
 */
public abstract class IMsgBase {
    private int m_msgId = 0;

    public IMsgBase(int msgId) {
        m_msgId = msgId;
    }

    /**
     * @brief 获取消息ID
     * @return int 消息ID
     */
    public int getMsgId() {
        return m_msgId;
    }

    /**
     * @brief 由于二进制数组解析
     * @param reader 数据读取
     * @return boolean 解析成功失败
     */
    public boolean fromBytes(RawDataInputStream reader) {
        if (unpack(reader) == false) {
            return false;
        }
        return true;
    }

    /**
     * @brief 打包成二进制数组
     * @return byte[] 数据包
     */
    public byte[] toBytes() {
        RawDataOutputStream writer = new RawDataOutputStream();
        if (pack(writer) == false) {
            return null;
        }
        return writer.getBytes();
    }

    public abstract boolean pack(RawDataOutputStream writer);

    /**
     * @brief 解析消息
     * @param reader 二进制数据读取
     * @return boolean 解析成功
     */
    public abstract boolean unpack(RawDataInputStream reader);
}
