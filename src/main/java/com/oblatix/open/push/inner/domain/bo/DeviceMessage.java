/*
 * Serializable bean for a device notification made of five strings: type, subtype, time, serial
 * number and channel number. Fields are only assigned and read back, never checked, so any of them
 * may be null. The no-argument constructor leaves all five null.
 */
package com.oblatix.open.push.inner.domain.bo;

import com.oblatix.open.push.inner.domain.EzvizpushBaseObj;

/**
 * 设备消息对象
 * 
 */
public class DeviceMessage implements EzvizpushBaseObj {
	private static final long serialVersionUID = -5074465422900159220L;

	// 消息类型
	private String msgType;
	
	// 消息子类型
	private String msgSubType;
	
	// 消息时间
	private String msgTime;
	
	// 设备序列号
	private String sn;
	
	// 通道号
	private String cn;
	
	public DeviceMessage() {
		
	}
	
	/**
	 * Parameters follow the field order. All are strings, so the compiler does not catch
	 * misordered arguments.
	 */
	public DeviceMessage(String msgType, String msgSubType, String msgTime, String sn, String cn) {
		this.msgType = msgType;
		this.msgSubType = msgSubType;
		this.msgTime = msgTime;
		this.sn = sn;
		this.cn = cn;
	}

	public String getCn() {
		return cn;
	}

	public String getMsgSubType() {
		return msgSubType;
	}

	public String getMsgTime() {
		return msgTime;
	}

	public String getMsgType() {
		return msgType;
	}

	public String getSn() {
		return sn;
	}

	public void setCn(String cn) {
		this.cn = cn;
	}

	public void setMsgSubType(String msgSubType) {
		this.msgSubType = msgSubType;
	}

	public void setMsgTime(String msgTime) {
		this.msgTime = msgTime;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}
	
	@Override
	public String toString() {
		return "DeviceMessage [msgType=" + msgType + ", msgSubType="
				+ msgSubType + ", msgTime=" + msgTime + ", sn=" + sn + ", cn="
				+ cn + "]";
	}
}
