/*
 * Plain field holder for one user in a list result, with every value kept as a nullable string.
 */
package com.rallerel.blued.ui.feed.model;

public class BluedFindCommonListResult {

	public String name;
	public String description; //描述
	public String hot;
	public String avatar;    //图Url
	public String age;
	public String uid;
	public String online_state; //在线状态
	public String last_operate;  //最后访问时间
	public String weight;   //体重
	public String height;   //身高
	public String distance;   //距离
	public String photos_count;
	public String role;
	public String email;
	public String note;
	
}
