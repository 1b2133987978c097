/*
 * Uploads pictures through QiniuUploadUtils with a Recorder listener, which logs each success or
 * failure as a string, keeps the last progress value and can ask for cancellation. awaitEvent
 * polls until the first event arrives, running the main looper each round so callbacks posted
 * there get delivered. Stored bytes are read back by key through UploadManager.stored.
 */
package com.rallerel.blued.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qiniu.android.storage.UploadManager;
import com.rallerel.blued.model.BluedAlbum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Picture upload to the cloud store: one success or one failure per upload, progress up to 1.
 */
@RunWith(RobolectricTestRunner.class)
public class QiniuUploadUtilsTest {

    /**
     * Progress is kept only as its last value, so events holds nothing but outcome lines and its
     * string form shows exactly how many there were.
     */
    static class Recorder implements QiniuUploadUtils.QiNiuListener {
        final List<String> events = new ArrayList<String>();
        double lastPercent;
        /**
         * Returned from isCancelled; it must be set before the upload starts.
         */
        boolean cancel;

        public void onFailure(String key) {
            events.add("failure:" + key);
        }

        public void onProgress(String key, double percent) {
            lastPercent = percent;
        }

        public void onSuccess(String name, String key) {
            events.add("success:" + name + ":" + key);
        }

        public boolean isCancelled() {
            return cancel;
        }
    }

    /**
     * Waits up to about two seconds and returns without failing, leaving the assertions after it
     * to report a missing event.
     */
    private static void awaitEvent(Recorder r) throws Exception {
        for (int i = 0; i < 100 && r.events.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static BluedAlbum album(String key, String token) {
        BluedAlbum album = new BluedAlbum();
        album.key = key;
        album.token = token;
        return album;
    }

    @Test
    public void uploadedBytesAreStoredUnderTheAlbumKey() throws Exception {
        byte[] picture = new byte[10000];
        // A nonzero last byte, so an upload cut short would not compare equal.
        picture[9999] = 7;
        Recorder r = new Recorder();
        QiniuUploadUtils.uploadBytes(picture, album("album/10001/p1.jpg", "tok"), r);
        awaitEvent(r);
        // One event only, with the album key as both name and key.
        assertEquals("[success:album/10001/p1.jpg:album/10001/p1.jpg]", r.events.toString());
        // Progress ends at exactly 1.0.
        assertEquals(1.0, r.lastPercent, 0.0);
        assertArrayEquals(picture, UploadManager.stored("album/10001/p1.jpg"));
    }

    @Test
    public void aCancelledOrUnauthorisedUploadFailsAndStoresNothing() throws Exception {
        Recorder cancelled = new Recorder();
        cancelled.cancel = true;
        QiniuUploadUtils.uploadBytes(new byte[100], album("album/x.jpg", "tok"), cancelled);
        awaitEvent(cancelled);
        assertEquals("[failure:album/x.jpg]", cancelled.events.toString());

        Recorder noToken = new Recorder();
        // An empty token and a path that does not exist still yield exactly one failure naming the
        // key.
        QiniuUploadUtils.uploadFile("/no/such/file.jpg", album("album/y.jpg", ""), noToken);
        awaitEvent(noToken);
        assertEquals("[failure:album/y.jpg]", noToken.events.toString());
        assertNull(UploadManager.stored("album/x.jpg"));
        assertNull(UploadManager.stored("album/y.jpg"));
    }
}
