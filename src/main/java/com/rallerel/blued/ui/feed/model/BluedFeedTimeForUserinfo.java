/*
 * Holds a day and a month as strings, both empty by default.
 */
package com.rallerel.blued.ui.feed.model;

public class BluedFeedTimeForUserinfo {
	
	public String day = "";
	public String month = "";
}
