/*
 * Keeps a named group of TimeRule entries under one group id. addRule turns away duplicates as
 * judged by TimeRule.isSameRule. Rules can be removed by time value, by name, all named rules at
 * once, or through a matches query. getRules hands out a shallow copy, so the held list changes
 * only through these methods.
 */
package com.elvoro.module.entity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

/*
 * 时间规则集
 */
public class TimeRuleSet {
	private long groupId = -1L;
	private String groupName = "";
	private ArrayList<TimeRule> rules = new ArrayList<>();

	public TimeRuleSet(String name, long id) {
		groupName = name;
		groupId = id;
	}

	public long getGroupId() {
		return groupId;
	}

	public void removeRulesByTime(long timeStamp) {
		// Matches are collected first and removed together, because removing from the ArrayList
		// while this iterator walks it would throw ConcurrentModificationException.
		Vector<TimeRule> tmp = new Vector<>();
		Iterator<TimeRule> itor = rules.iterator();
		TimeRule v;
		while (itor.hasNext()) {
			v = itor.next();
			if (v.getRuleType() == 0
					&& v.getTimeValue() == timeStamp) {
				tmp.add(v);
			}
		}

		rules.removeAll(tmp);
	}

	public void setGroupName(String v) {
		groupName = v;
	}

	public void setGroupId(long v) {
		// Also overwrites the id of every rule already held; rules added later keep whatever id
		// they were built with.
		groupId = v;
		Iterator<TimeRule> itor = rules.iterator();
		while (itor.hasNext()) {
			itor.next().setRuleId(groupId);
		}
	}

	/**
	 * Removes only the first rule for which matches holds and returns false when no rule matches.
	 */
	public boolean removeRule(int ruleType, long val, int start, int end,
			String ruleName) {
		Iterator<TimeRule> itor = rules.iterator();
		TimeRule ruleToRemove = null;

		while (itor.hasNext()) {
			TimeRule v = itor.next();
			if (v.matches(ruleType, val, start, end, ruleName)) {
				ruleToRemove = v;
				break;
			}
		}

		if (null != ruleToRemove) {
			return rules.remove(ruleToRemove);
		}

		return false;
	}

	/**
	 * Each existing rule is passed as the argument to isSameRule, so that rule's type picks the
	 * equality test. A null rule, or one judged the same as an existing rule, is not added and
	 * gives false.
	 */
	public boolean addRule(TimeRule v) {
		if (null != v) {
			Iterator<TimeRule> itor = rules.iterator();

			while (itor.hasNext()) {
				if (v.isSameRule(itor.next()))
					return false;
			}

			rules.add(v);
			return true;
		}

		return false;
	}

	public String getGroupName() {
		return groupName;
	}

	@SuppressWarnings("unchecked")
	public ArrayList<TimeRule> getRules() {
		return (ArrayList<TimeRule>) rules.clone();
	}

	public void removeAllNamedRules() {
		Vector<TimeRule> tmp = new Vector<>();
		Iterator<TimeRule> itor = rules.iterator();
		TimeRule v;

		while (itor.hasNext()) {
			v = itor.next();
			if (v.getRuleType() == 1) {
				tmp.add(v);
			}
		}
		rules.removeAll(tmp);
	}

	public void removeRulesByName(String v) {
		Vector<TimeRule> tmp = new Vector<>();
		Iterator<TimeRule> itor = rules.iterator();
		TimeRule rule;

		while (itor.hasNext()) {
			rule = itor.next();
			if (rule.getRuleType() == 1) {
				// A type-1 rule's name is dereferenced here, so type-1 rules need non-null names.
				if (rule.getRuleName().equals(v)) {
					tmp.add(rule);
				}
			}
		}

		rules.removeAll(tmp);
	}
}
