/*
 * Serializable bean for one alarm event. It holds strings for message and alarm type, time, serial
 * and channel numbers, picture and video URLs, and custom content and type, plus an encryption
 * flag. Nothing is parsed or validated. The full constructor assigns its ten arguments in order.
 * The no-argument constructor leaves every string null and the flag false.
 */
package com.oblatix.open.push.inner.domain.bo;

import com.oblatix.open.push.inner.domain.EzvizpushBaseObj;

/**
 * 报警消息对象
 * 
 */
public class AlarmMessage implements EzvizpushBaseObj {

	private static final long serialVersionUID = -5206870202912404473L;

	// 消息类型
	private String msgType;
	
	// 报警时间
	private String time;
	
	// 设备序列号
	private String sn;
	
	// 通道号
	private String cn;
	
	// 报警类型
	private String alarmType;
	
	// 图片url
	private String picUrl;
	
	// 视频url
	private String videoUrl;
	
	// 业务自定义内容
	private String definedContent;
	
	// 业务自定义类型
	private String definedType;
	
	// 是否加密存储
	private boolean isEncripted;
	
	public AlarmMessage() {
		
	}
	
	/**
	 * Arguments are positional and nine of them are strings, so swapping two, for example sn and
	 * cn, still compiles. The boolean comes last.
	 */
	public AlarmMessage(String msgType, String time, String sn,
			String cn, String alarmType, String picUrl, String videoUrl,
			String definedContent, String definedType, boolean isEncripted) {
		this.msgType = msgType;
		this.time = time;
		this.sn = sn;
		this.cn = cn;
		this.alarmType = alarmType;
		this.picUrl = picUrl;
		this.videoUrl = videoUrl;
		this.definedContent = definedContent;
		this.definedType = definedType;
		this.isEncripted = isEncripted;
	}

	public String getAlarmType() {
		return alarmType;
	}
	
	public String getCn() {
		return cn;
	}
	
	public String getDefinedContent() {
		return definedContent;
	}

	public String getDefinedType() {
		return definedType;
	}

	public String getMsgType() {
		return msgType;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getSn() {
		return sn;
	}

	public String getTime() {
		return time;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	/**
	 * The field is named isEncripted, so the accessor pair is isEncripted/setEncripted. This
	 * follows the JavaBeans boolean pattern for a property named "encripted".
	 */
	public boolean isEncripted() {
		return isEncripted;
	}
	
	public void setAlarmType(String alarmType) {
		this.alarmType = alarmType;
	}
	
	public void setCn(String cn) {
		this.cn = cn;
	}
	
	public void setDefinedContent(String definedContent) {
		this.definedContent = definedContent;
	}

	public void setDefinedType(String definedType) {
		this.definedType = definedType;
	}

	public void setEncripted(boolean isEncripted) {
		this.isEncripted = isEncripted;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	@Override
	public String toString() {
		return "AlarmMessage [msgType=" + msgType + ", time=" + time + ", sn="
				+ sn + ", cn=" + cn + ", alarmType=" + alarmType + ", picUrl="
				+ picUrl + ",  isEncripted=" + isEncripted + ", videoUrl=" + videoUrl
				+ ", definedContent=" + definedContent + ", definedType="
				+ definedType + "]";
	}
	
}
