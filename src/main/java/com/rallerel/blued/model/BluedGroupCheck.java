package com.rallerel.blued.model;

import java.util.List;

/**
 * Result of a group check: an able value plus a list of failure reasons. Both fields can be read
 * directly, and both are null until set.
 */
public class BluedGroupCheck {
	String able;
    public List<BluedGroupCheck$GroupFailureReason> reason;
	
	public String getAble() {
		return able;
	}
	public void setAble(String able) {
		this.able = able;
	}
	public List<BluedGroupCheck$GroupFailureReason> getReason() {
		return reason;
	}
	public void setReason(List<BluedGroupCheck$GroupFailureReason> reason) {
		this.reason = reason;
	}
}
