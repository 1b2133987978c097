package com.rallerel.blued.ui.feed.manager;

import android.os.Build;
import com.rallerel.blued.ui.feed.model.BluedIngSelfFeed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import com.rallerel.blued.db.NewFeedDao;
import com.rallerel.blued.db.model.NewFeedModel;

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
    private final Map<String, String> atUserMap = new HashMap<>();
    private final List<NewFeedModel> sending = new ArrayList<>();

    public static FeedSendManager getInstance() {
        return instance;
    }

    public Map<String, String> getAtUserMap() {
        return atUserMap;
    }

    private static class AddedFeed {
        String feed_id;
    }

    /** Sends the draft; isNew is true for a draft just written (not one sent again from the draft box). */
    public void startUpload(final NewFeedModel model, boolean isNew) {
        synchronized (sending) {
            sending.add(model);
        }
        model.setState(1);
        final boolean withPicture = model.localPath != null && new File(model.localPath).exists();
        int offset = TimeZone.getDefault().getRawOffset() / 1000;
        UserApi.publishFeed(new ResponseCallback<String>() {
            @Override
            public void callback(String response, boolean isCache) {
                ListEnvelope<AddedFeed> result = ListEnvelope.parse(response, AddedFeed.class);
                if (result == null || !result.isOk() || result.getData().isEmpty()) {
                    failed(model);
                    return;
                }
                if (!withPicture) {
                    done(model);
                    return;
                }
                try {
                    UserApi.uploadFeedPic(new ResponseCallback<String>() {
                        @Override
                        public void callback(String response, boolean isCache) {
                            ListEnvelope<Object> r = ListEnvelope.parse(response, Object.class);
                            if (r != null && r.isOk()) {
                                done(model);
                            } else {
                                failed(model);
                            }
                        }
                    }, result.getData().get(0).feed_id, new FileInputStream(model.localPath));
                } catch (FileNotFoundException e) {
                    failed(model);
                }
            }
        }, model.getContent(), model.getLng(), model.getLat(), Build.VERSION.RELEASE, Build.MODEL,
                withPicture ? "0" : "1", String.valueOf(offset));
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

    private void done(NewFeedModel model) {
        removeNewFeed(model);
        NewFeedDao.getInstance().delNewFeed(model);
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
