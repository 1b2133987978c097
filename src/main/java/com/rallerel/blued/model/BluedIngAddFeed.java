/*
 * Holds a feed item's id and status as Strings, with getters, setters and a readable toString.
 */
package com.rallerel.blued.model;

public class BluedIngAddFeed {

	private String feed_id;
	private String feed_status;

	public BluedIngAddFeed() {
		super();
	}

	public String getFeed_id() {
		return feed_id;
	}

	public void setFeed_id(String feed_id) {
		this.feed_id = feed_id;
	}

	public String getFeed_status() {
		return feed_status;
	}

	public void setFeed_status(String feed_status) {
		this.feed_status = feed_status;
	}

	@Override
	public String toString() {
		// Example: id 12 and status 1 print as BluedIngAddFeed [feed_id=12, feed_status=1]; unset
		// fields print as null.
		return "BluedIngAddFeed [feed_id=" + feed_id + ", feed_status="
				+ feed_status + "]";
	}
	
	
}
