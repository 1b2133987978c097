package com.rallerel.blued.ui.feed.manager;

import android.os.Build;
import android.support.v4.util.ArrayMap;
import com.rallerel.blued.ui.feed.model.BluedIngSelfFeed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import com.rallerel.blued.db.NewFeedDao;
import com.rallerel.blued.db.model.NewFeedModel;
import com.rallerel.blued.ui.find.observer.FeedRefreshObserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import unnamed.ListEnvelope;
import unnamed.ResponseCallback;
import unnamed.UserApi;

/**
 * The feed being written: the users mentioned in it (name to uid), sent with the post; and the drafts
 * being sent. A draft is published, then its cover picture uploaded; once the server has it the draft
 * leaves the queue and the draft store. A failed send keeps the draft (state 0) to try again.
 */
public class FeedSendManager {
    private static final FeedSendManager instance = new FeedSendManager();
    private final ArrayMap<String, String> atUserMap = new ArrayMap<>();
    private final List<NewFeedModel> sending = new ArrayList<>();

    public static FeedSendManager getInstance() {
        return instance;
    }

    public ArrayMap<String, String> getMentionMap() {
        return atUserMap;
    }

    /** The composer closed: the users mentioned in it are forgotten. */
    public void release() {
        atUserMap.clear();
    }

    /**
     * Sends the draft; isNew is true for a draft just written (not one sent again from the draft
     * box). Its photos (the ';'-separated pics, else the cover localPath) are uploaded one after
     * another once the feed is published; the draft is done when the last one is through.
     */
    public void startUpload(final NewFeedModel model, boolean isNew) {
        synchronized (sending) {
            sending.add(model);
        }
        model.setState(1);
        final List<String> pictures = new ArrayList<>();
        if (model.getPics() != null) {
            for (String p : model.getPics().split(";")) {
                if (p.length() > 0 && new File(p).exists()) {
                    pictures.add(p);
                }
            }
        }
        if (pictures.isEmpty() && model.localPath != null && new File(model.localPath).exists()) {
            pictures.add(model.localPath);
        }
        int offset = TimeZone.getDefault().getRawOffset() / 1000;
        UserApi.publishFeed(new ResponseCallback<String>() {
            @Override
            public void callback(String response, boolean isCache) {
                ListEnvelope<BluedIngSelfFeed> result = ListEnvelope.parse(response, BluedIngSelfFeed.class);
                if (result == null || !result.isOk() || result.getData().isEmpty()) {
                    failed(model);
                    return;
                }
                uploadPictures(model, result.getData().get(0), pictures, 0);
            }
        }, model.getContent(), model.getLng(), model.getLat(), Build.VERSION.RELEASE, Build.MODEL,
                pictures.isEmpty() ? "1" : "0", String.valueOf(offset), model.address);
    }

    /** feed: the server's latest answer for it. */
    private void uploadPictures(final NewFeedModel model, final BluedIngSelfFeed feed, final List<String> pictures, final int index) {
        if (index >= pictures.size()) {
            done(model, feed);
            return;
        }
        try {
            UserApi.uploadFeedPic(new ResponseCallback<String>() {
                @Override
                public void callback(String response, boolean isCache) {
                    ListEnvelope<BluedIngSelfFeed> r = ListEnvelope.parse(response, BluedIngSelfFeed.class);
                    if (r != null && r.isOk() && !r.getData().isEmpty()) {
                        uploadPictures(model, r.getData().get(0), pictures, index + 1);
                    } else {
                        failed(model);
                    }
                }
            }, feed.feed_id, new FileInputStream(pictures.get(index)));
        } catch (FileNotFoundException e) {
            failed(model);
        }
    }

    /** Takes the draft out of the send queue. */
    public void removeNewFeed(NewFeedModel model) {
        synchronized (sending) {
            for (int i = sending.size() - 1; i >= 0; i--) {
                if (sending.get(i) == model || sending.get(i).id == model.id) {
                    sending.remove(i);
                }
            }
        }
    }

    /** The server has the feed: the screens showing my feeds take it (state 2). */
    private void done(NewFeedModel model, BluedIngSelfFeed feed) {
        removeNewFeed(model);
        NewFeedDao.getInstance().delNewFeed(model);
        FeedRefreshObserver.getInstance().notifyObserver(feed, 2);
    }

    private void failed(NewFeedModel model) {
        removeNewFeed(model);
        model.setState(0);
    }

    /** The feeds posted but not yet through, oldest first (the send list shows them). */
    private final List<BluedIngSelfFeed> sendingFeeds = new CopyOnWriteArrayList<>();

    public List<BluedIngSelfFeed> getSendingFeeds() {
        return sendingFeeds;
    }
}
