/*
 * Serializable record of one nearby user's profile, such as age, height, weight, role, distance,
 * online state and photo count, with every field kept as a public string.
 */
package com.rallerel.blued.ui.find.model;

import java.io.Serializable;

public class BluedFindNearByResult implements Serializable{
	private static final long serialVersionUID = 1L;
	public String uid;
	public String last_operate;
	public String age;
	public String online_state;
	public String note;
    public String weight;
	public String email;
    public String name;
    public String distance;
	public String avatar;
    public String height;
	public String role;
    public String photos_count;
	public String description;
   	public String hot;
	public String vbadge;
}
