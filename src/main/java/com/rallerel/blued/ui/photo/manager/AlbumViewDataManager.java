package com.rallerel.blued.ui.photo.manager;

import com.rallerel.blued.ui.feed.observer.AlbumViewObserver;
import com.rallerel.blued.ui.user.model.AlbumFlow;

import java.util.ArrayList;
import java.util.List;

/**
 * The album the viewer pages through: the profile page hands over each loaded page here; when the viewer
 * reaches the end and more exist, it asks the profile (AlbumViewObserver) for the next page.
 */
public class AlbumViewDataManager {
    private static final AlbumViewDataManager instance = new AlbumViewDataManager();
    private final List<AlbumFlow> albumFlows = new ArrayList<>();
    private boolean hasMore;
    private boolean loading;
    private boolean loadFailed;

    public static AlbumViewDataManager getInstance() {
        return instance;
    }

    /** A first page arrived: it starts a new album, so the pages of the one before go. */
    public synchronized void clearAlbumFlows() {
        albumFlows.clear();
    }

    /** A page arrived: null means the page was empty. */
    public synchronized void setAlbumFlows(boolean hasMore, List<AlbumFlow> flows) {
        this.hasMore = hasMore;
        this.loading = false;
        this.loadFailed = false;
        if (flows != null) {
            albumFlows.addAll(flows);
        }
    }

    public synchronized void onLoadFailed() {
        loading = false;
        loadFailed = true;
        com.rallerel.blued.ui.photo.observer.AlbumDownLoadObserver.getInstance().notifyDownloadFailed();
    }

    /** Asks the album's owner for the next page, once at a time and only if more exist. */
    public void startDownAlbumData() {
        synchronized (this) {
            if (!hasMore || loading) {
                return;
            }
            loading = true;
            loadFailed = false;
        }
        AlbumViewObserver.getInstance().notifyLoadMoreAlbum();
    }

    public synchronized List<AlbumFlow> getAlbumFlows() {
        return new ArrayList<>(albumFlows);
    }
}
