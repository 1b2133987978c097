package com.rallerel.blued.ui.feed.manager;

import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.support.v4.util.ArrayMap;

import com.bramevo.android.http.parser.BluedEntityA;
import com.bramevo.android.similarity.http.BluedHttpUtils;
import com.bramevo.android.similarity.http.BluedUIHttpResponse;
import com.rallerel.blued.http.CommonHttpUtils;
import com.rallerel.blued.model.BluedAlbum;
import com.rallerel.blued.user.UserInfo;
import com.rallerel.blued.utils.QiniuUploadUtils;
import com.rallerel.blued.ui.feed.model.BluedIngSelfFeed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import com.rallerel.blued.db.NewFeedDao;
import com.rallerel.blued.db.model.NewFeedModel;
import com.rallerel.blued.ui.find.observer.FeedRefreshObserver;
import com.rallerel.blued.ui.find.observer.NewFeedSynObserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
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
 * being sent. A draft is published, then its cover picture uploaded; a video draft's clip and cover go
 * to the cloud store first and the video feed is published with them. Once the server has it the draft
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
        if (model.isVideo == 1) {
            uploadVideo(model, null);
            return;
        }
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

    /**
     * A video draft: the clip goes to the cloud store under a video upload token (videoKey null), then
     * its cover (the first frame) under a picture token; then the feed is published with both keys.
     */
    private void uploadVideo(final NewFeedModel model, final String videoKey) {
        final boolean cover = videoKey != null;
        BluedUIHttpResponse<BluedEntityA<BluedAlbum>> token = new BluedUIHttpResponse<BluedEntityA<BluedAlbum>>() {
            @Override
            protected void onData(BluedEntityA<BluedAlbum> entity) {
                if (entity == null || entity.data == null || entity.data.isEmpty()) {
                    failed(model);
                    return;
                }
                QiniuUploadUtils.uploadFile(cover ? model.localPath : model.localVideoPath, entity.data.get(0), new QiniuUploadUtils.QiNiuListener() {
                    @Override
                    public void onFailure(String key) {
                        failed(model);
                    }

                    @Override
                    public void onProgress(String key, double percent) {
                    }

                    @Override
                    public void onSuccess(String name, String key) {
                        if (cover) {
                            publishVideo(model, videoKey, key);
                        } else {
                            uploadVideo(model, key);
                        }
                    }

                    @Override
                    public boolean isCancelled() {
                        return false;
                    }
                });
            }

            @Override
            public boolean onError(int errorCode, String message, String data) {
                failed(model);
                return false;
            }
        };
        if (cover) {
            CommonHttpUtils.fetchQiniuTicktocksToken(null, token);
        } else {
            CommonHttpUtils.fetchQiniuVideosTicktocksToken(null, token);
        }
    }

    /** Publishes the video feed with its cover and clip, and the clip's size and length (seconds) as the phone reads them. */
    private void publishVideo(final NewFeedModel model, String videoKey, String coverKey) {
        String[] meta = new String[3];
        try (MediaMetadataRetriever media = new MediaMetadataRetriever()) {
            media.setDataSource(model.localVideoPath);
            meta[0] = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            meta[1] = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            meta[2] = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (IOException e) {
            // the retriever failed to close; what it read stands
        }
        CommonHttpUtils.publishTicktock(null, new BluedUIHttpResponse<BluedEntityA<BluedIngSelfFeed>>() {
            @Override
            protected void onData(BluedEntityA<BluedIngSelfFeed> entity) {
                if (entity != null && BluedHttpUtils.isSuccess(entity.code, entity.message) && entity.data != null && !entity.data.isEmpty()) {
                    done(model, entity.data.get(0));
                } else {
                    failed(model);
                }
            }

            @Override
            public boolean onError(int errorCode, String message, String data) {
                failed(model);
                return false;
            }
        }, UserInfo.getInstance().getMyUid(), model.getContent(), model.getLng(), model.getLat(), Build.VERSION.RELEASE,
                Build.MODEL, String.valueOf(TimeZone.getDefault().getRawOffset() / 1000), new String[]{coverKey}, new String[]{videoKey},
                meta[0], meta[1], model.allow_comments, model.address, null, false, meta[2] == null ? 0 : Long.parseLong(meta[2]) / 1000.0);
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

    /** The server has the feed: the screens showing my feeds take it (state 2), and the new-feed lists (discovery). */
    private void done(NewFeedModel model, BluedIngSelfFeed feed) {
        removeNewFeed(model);
        NewFeedDao.getInstance().delNewFeed(model);
        FeedRefreshObserver.getInstance().notifyObserver(feed, 2);
        NewFeedSynObserver.getInstance().notifyNewFeed(feed);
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
