/*
 * Holds a check result: a top-level able String and a list of per-item entries, each with its own
 * able and reason Strings.
 */
package com.rallerel.blued.model;

import java.util.List;

public class BluedGroupCheck {
	String able;
    /**
     * This list is public, as are both fields of GroupFailureReason, so callers can read them
     * without the getters.
     */
    public List<GroupFailureReason> reason;
	
	public String getAble() {
		return able;
	}
	public void setAble(String able) {
		this.able = able;
	}
	public List<GroupFailureReason> getReason() {
		return reason;
	}
	public void setReason(List<GroupFailureReason> reason) {
		this.reason = reason;
	}

	public static class GroupFailureReason{
		public String able;
		public String reason;
		public String getAble() {
			return able;
		}
		public void setAble(String able) {
			this.able = able;
		}
		public String getReason() {
			return reason;
		}
		public void setReason(String reason) {
			this.reason = reason;
		}
	}
}
