package com.rallerel.blued.ui.feed.manager;

import com.rallerel.blued.ui.feed.model.ChildImageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos of the album folder the picker is showing; cleared with the picked photos when the
 * page that picked them is done.
 */
public class ChildPhotoManager {
    private static final ChildPhotoManager INSTANCE = new ChildPhotoManager();

    private final List<ChildImageInfo> photos = new ArrayList<ChildImageInfo>();

    public static ChildPhotoManager getInstance() {
        return INSTANCE;
    }

    public synchronized void clear() {
        photos.clear();
    }
}
