package com.rallerel.blued.ui.feed.manager;

import com.rallerel.blued.ui.feed.model.ChildImageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos picked for the page being written (a feed post, a report), in order, shared by the
 * picker, the preview/remove page and the page itself; at most MAX_COUNT, each path once.
 */
public class SelectPhotoManager {
    /** A feed carries at most nine photos. */
    public static final int MAX_COUNT = 9;

    private static final SelectPhotoManager INSTANCE = new SelectPhotoManager();

    private final List<ChildImageInfo> photos = new ArrayList<ChildImageInfo>();

    public static SelectPhotoManager getInstance() {
        return INSTANCE;
    }

    /** A copy of the picked photos, in order. */
    public synchronized List<ChildImageInfo> getSelectedPhotos() {
        return new ArrayList<ChildImageInfo>(photos);
    }

    public List<ChildImageInfo> getList() {
        return getSelectedPhotos();
    }

    /** Adds the photo at the end; false (nothing added) for an empty path, a path already picked or a full list. */
    public synchronized boolean add(ChildImageInfo info) {
        if (info == null || info.mImagePath == null || info.mImagePath.length() == 0 || photos.size() >= MAX_COUNT) {
            return false;
        }
        for (ChildImageInfo p : photos) {
            if (info.mImagePath.equals(p.mImagePath)) {
                return false;
            }
        }
        photos.add(info);
        return true;
    }

    public boolean addPhoto(ChildImageInfo info) {
        return add(info);
    }

    /** Takes out the photo at index (no change for an index out of range). */
    public synchronized void remove(int index) {
        if (index >= 0 && index < photos.size()) {
            photos.remove(index);
        }
    }

    /** Moves the photo at from to position to (the grid's drag reordering). */
    public synchronized void move(int from, int to) {
        if (from < 0 || from >= photos.size() || to < 0 || to >= photos.size() || from == to) {
            return;
        }
        photos.add(to, photos.remove(from));
    }

    public synchronized void clear() {
        photos.clear();
    }
}
