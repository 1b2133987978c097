package com.rallerel.blued.ui.feed.model;

import java.io.Serializable;

/** One picture picked for a feed post: its local file path. */
public class ChildImageInfo implements Serializable {
    public String mImagePath;

    public ChildImageInfo() {
    }

    public ChildImageInfo(String imagePath) {
        mImagePath = imagePath;
    }
}
