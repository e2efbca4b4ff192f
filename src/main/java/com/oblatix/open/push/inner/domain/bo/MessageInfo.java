/*
 * Serializable holder for a long t, a string ext and a map of extra values. t defaults to 0 and
 * the other two to null.
 */
package com.oblatix.open.push.inner.domain.bo;

import com.oblatix.open.push.inner.domain.EzvizpushBaseObj;

import java.util.Map;

/**
 * 消息内容信息
 * 
 */
public class MessageInfo implements EzvizpushBaseObj {

	private static final long serialVersionUID = 1792344105048991541L;

	private long t;
	
	private String ext;
	
	private Map<String, Object> extras;
	
	public String getExt() {
		return ext;
	}
	
	public Map<String, Object> getExtras() {
	    return extras;
	}

	public long getT() {
		return t;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}
	
	/**
	 * The map is stored by reference, not copied, so later changes the caller makes to it show
	 * through getExtras.
	 */
	public void setExtras(Map<String, Object> extras) {
	    this.extras = extras;
	}

	public void setT(long t) {
		this.t = t;
	}
	
	@Override
	public String toString() {
		return "{t:"+t+", ext:"+ext+", extras:"+extras+"}";
	}
}
