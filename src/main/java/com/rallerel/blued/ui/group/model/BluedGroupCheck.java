package com.rallerel.blued.ui.group.model;

import java.util.List;

/**
 * Whether a user may create a group (able "1"), and when not, why: the account-age rule (days) and
 * the group-count rule (num, whose reason holds the count text and the groups left text).
 */
public class BluedGroupCheck {
	public String able;
	public GroupFailureReason reason;

	public String getAble() { return able; }
	public GroupFailureReason getReason() { return reason; }

	public static class GroupFailureReason {
		public Rule days;
		public CountRule num;

		public Rule getDays() { return days; }
		public CountRule getNum() { return num; }
	}

	public static class Rule {
		public String able;
		public String reason;

		public String getAble() { return able; }
		public String getReason() { return reason; }
	}

	public static class CountRule {
		public String able;
		public List<String> reason;

		public String getAble() { return able; }
		public List<String> getReason() { return reason; }
	}
}
