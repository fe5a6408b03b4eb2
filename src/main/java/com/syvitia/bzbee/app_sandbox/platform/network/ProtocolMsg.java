package com.syvitia.bzbee.app_sandbox.platform.network;

import android.util.Log;

import com.google.protobuf.GeneratedMessage;
import com.syvitia.bzbee.app_sandbox.platform.utils.RawDataInputStream;
import com.syvitia.bzbee.app_sandbox.platform.utils.RawDataOutputStream;

/**
 * @ingroup Network
 * @brief 协议格式消息
 * 
 * 用于发送协议格式消息，二进制byte数据发送需要用封装类派生类发送，
 * 实现pack和unpack两个函数，j解析消息需要接受类继承IMsgHandler接口
 * 
 */
public class ProtocolMsg extends IMsgBase {
	private GeneratedMessage m_ProtoMsg;
	public ProtocolMsg(int msgId, GeneratedMessage protoMessage) {
		super(msgId);
		m_ProtoMsg = protoMessage;
	}

	/**
	 * @brief 不支持解析
	 * @param reader 二进制数据读取
	 * @return boolean 解析失败
	 */
	@Override
	public boolean unpack(RawDataInputStream reader) {
		Log.e("Msg", "MsgPoker2Base does not support unpacking");
		return false;
	}
	
	/**
	 * @brief 打包到二进制数据流
	 * @param writer 二进制数据写入
	 * @return boolean 打包成功
	 */
	@Override
	public boolean pack(RawDataOutputStream writer) {
		writer.writeBytes(m_ProtoMsg.toByteArray());
		return true;
	}
}
