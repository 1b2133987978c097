package com.rallerel.blued.ui.user.model;

import java.io.Serializable;

/**
 * One verification request of the account: has_audited "0" under review, "1" passed, "2" refused
 * (PersonalVerifyFragment.STATUS_*); verified_time the time (seconds) it passed, "" before.
 */
public class VerifyStatus implements Serializable {
	public String has_audited;
	public String verified_time;
}
