/*
 * A tracker filter extended with name and image resource ids, and made serializable.
 */
package com.bramevo.android.module.shortvideo.model;

import com.bramevo.android.similarity.annotations.NotProguard;
import com.kiwi.tracker.bean.KwFilter;

import java.io.Serializable;

@NotProguard
public class FilterData extends KwFilter implements Serializable {
	/**
	 * -1 means no resource, and the no-arg constructor leaves both ids at -1.
	 */
	public int nameResourceId = -1;
	public int imageResourceId = -1;

	public FilterData() {
	}

	public FilterData(String name, String path, String desc, int nameResourceId, int imageResourceId) {
		super(name, path, desc);
		this.nameResourceId = nameResourceId;
		this.imageResourceId = imageResourceId;
	}
}
