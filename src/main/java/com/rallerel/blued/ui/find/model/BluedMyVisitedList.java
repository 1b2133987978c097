/*
 * Public-field holder whose values are all strings describing one listed user; it has no methods,
 * so any parsing or display formatting of these values happens in the code that uses it.
 */
package com.rallerel.blued.ui.find.model;

public class BluedMyVisitedList {
	public String avatar;
	public String name;
	
	public String visited_time;
	public String uid;
	public String distance;
	public String age;
	public String role;
	public String vbadge;
	public String height;
	public String weight;
	public String note;
	public String description;
	public String date_line;
	
	public String online_state;
	public String last_operate;
	public String hot;
}
