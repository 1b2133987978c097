package com.rallerel.blued.model;

import java.io.Serializable;

/**
 * Entry of the "active" list (sorted by last operation time). Numbers come as strings.
 */
public class BluedFindTimeResult implements Serializable {
	private static final long serialVersionUID = 1L;
	public String uid;
	public String name;
	public String avatar;
	public String age;
	public String height;
	public String weight;
	public String role;
	public String description;
	public String distance;
	public String last_operate;
	public String online_state;
	public String vbadge;
	public String hot;
	public String note;
}
