/*
 * Describes one time rule. A rule of type 0 is identified by its time value and start and end
 * indexes, and a rule of type 1 by its name. isSameRule and matches apply these type-specific
 * tests, and TimeRuleSet uses them to reject duplicates and to find rules to remove. A rule of any
 * other type never matches in either method.
 */
package com.elvoro.module.entity;

import android.text.TextUtils;

public class TimeRule {
	private long ruleId = -1L;
	private String ruleName = null;
	private int ruleType = -1;
	private int repeatFlag = 0;
	private int endIndex = 0;
	private int startIndex = 0;
	private long timeValue = 0L;

	public TimeRule(long id, String name, int type, long timeVal, int start, int end) {
		ruleId = id;
		ruleName = name;
		ruleType = type;
		timeValue = timeVal;
		startIndex = start;
		endIndex = end;
	}
	
	public long getRuleId() {
		return ruleId;
	}
	
	public void setRuleId(long v) {
		ruleId = v;
	}
	
	public String getRuleName() {
		return ruleName;
	}
	
	public void setRuleName(String v) {
		ruleName = v;
	}
	
	public int getRuleType() {
		return ruleType;
	}
	
	public void setRuleType(int v) {
		ruleType = v;
	}
	
	public long getTimeValue() {
		return timeValue;
	}
	
	public void setTimeValue(long v) {
		timeValue = v;
	}
	
	public int getStartIndex() {
		return startIndex;
	}
	
	public void setStartIndex(int v) {
		startIndex = v;
	}
	
	public int getEndIndex() {
		return endIndex;
	}
	
	public void setEndIndex(int v) {
		endIndex = v;
	}
	
	public int getRepeatFlag() {
		return repeatFlag;
	}
	
	public void setRepeatFlag(int v) {
		repeatFlag = v;
	}
	
	/**
	 * The test is chosen by the argument's type. For type 0, type, time value, start and end must
	 * all be equal. For type 1, type, name and end index must be equal, so two type-1 rules named
	 * "night" with ends 3 and 5 differ. For type 1, the argument's name must be non-null.
	 */
	public boolean isSameRule(TimeRule v) {
		boolean equal = false;
		
		if(v.getRuleType() == 0) {
			if(v.getRuleType() == getRuleType() &&
					v.getTimeValue() == getTimeValue() &&
					v.getStartIndex() == getStartIndex() && 
					v.getEndIndex() == getEndIndex()) {
				equal = true;
			}
		} else if(1 == v.getRuleType()) {
			if(v.getRuleType() == getRuleType() && 
					v.getRuleName().equals(getRuleName()) &&
					v.getEndIndex() == getEndIndex()) {
				equal = true;
			}
		}
		
		return equal;
	}
	
	/**
	 * For type 1, only the name is checked, unlike isSameRule, which also compares the end index;
	 * a null or empty name never matches.
	 */
	public boolean matches(int type, long val, int start, int end, String name) {
		if(type == 0) {
			if(type == getRuleType() && 
				val == getTimeValue() &&
				start == getStartIndex() &&
				end == getEndIndex())
				return true;
			
		} else if(1 == type) {
			if(!TextUtils.isEmpty(name) && name.equals(getRuleName()))
				return true;
		}
		
		return false;
	}
}
