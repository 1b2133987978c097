package com.rallerel.blued.model;

/**
 * One failure reason, with its own able value and text. The fields are public, so setters are
 * optional.
 */
public class BluedGroupCheck$GroupFailureReason{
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
