/*
 * Serializable message carrying a type and an id alongside the same t, ext and extras fields as
 * MessageInfo. It can be built empty, with just type and id, or with all five values. The full
 * constructor delegates to the two-argument one before setting the rest.
 */
package com.oblatix.open.push.inner.domain.bo;

import com.oblatix.open.push.inner.domain.EzvizpushBaseObj;

import java.util.Map;

public class TransparentMessage implements EzvizpushBaseObj {
	private static final long serialVersionUID = -7087035102111862659L;

	private String msgType;
	
	private long t;
	
	private String ext;
	
	private String tMsgId;
	
	private Map<String, Object> extras;
	
	public TransparentMessage() {
		
	}
	
	/**
	 * With this constructor t stays 0 and ext and extras stay null.
	 */
	public TransparentMessage(String msgType, String tMsgId) {
		this.msgType = msgType;
		this.tMsgId = tMsgId;
	}
	
	public TransparentMessage(String msgType, String tMsgId, long t, String ext, Map<String, Object> extras) {
		this(msgType, tMsgId);
		this.t = t;
		this.ext = ext;
		this.extras = extras;
	}
	
	public String getExt() {
		return ext;
	}

	
	public Map<String, Object> getExtras() {
	    return extras;
	}

	public String getMsgType() {
		return msgType;
	}

	public long getT() {
		return t;
	}

	public String gettMsgId() {
		return tMsgId;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}
	
	/**
	 * Stores the caller's map itself, so later changes to that map are visible here.
	 */
	public void setExtras(Map<String, Object> extras) {
	    this.extras = extras;
	}
	
	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public void setT(long t) {
		this.t = t;
	}

	public void settMsgId(String tMsgId) {
		this.tMsgId = tMsgId;
	}

	@Override
	public String toString() {
		return "TransparentMessage [msgType=" + msgType + ", t=" + t
				+ ", ext=" + ext + ", tMsgId=" + tMsgId
				+ ", extras=" + extras + "]";
	}


}
