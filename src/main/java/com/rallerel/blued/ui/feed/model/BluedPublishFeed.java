/*
 * Two public strings, a feed id and a status, with no behavior.
 */
package com.rallerel.blued.ui.feed.model;

public class BluedPublishFeed {
	public String feed_id;
	public String status;

}
