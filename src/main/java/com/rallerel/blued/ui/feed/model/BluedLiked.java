/*
 * Serializable record of one user in a post's liked list: id, name, avatar and note.
 */
package com.rallerel.blued.ui.feed.model;

import java.io.Serializable;

public class BluedLiked implements Serializable{

	private static final long serialVersionUID = 1L;
	public String uid;
	public String note;
	public String name;
	public String avatar;
}
