package com.rallerel.blued.model;

import java.io.Serializable;

/**
 * One album picture: its id on the server and its url.
 */
public class BluedAlbum implements Serializable {
	private static final long serialVersionUID = 1L;
	private String pid;
	private String url;
	/** Where the picture goes in the cloud store, and the upload token for it (both from the server). */
	public String key;
	public String token;
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
