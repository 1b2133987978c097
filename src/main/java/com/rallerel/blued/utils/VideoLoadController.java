/*
 * Downloads a video address into the app cache on a background thread and relays the outcome, on
 * the main thread, to every listener registered for that address. Screens register per address,
 * before or during loading. loadVideo answers local paths and already cached files without the
 * network; otherwise it starts one thread per address, guarded by the in-flight set. download
 * streams to a temporary file, posting whole-percent progress, then renames it to the name from
 * cacheFile. post passes each result to a snapshot of that address's listeners.
 */
package com.rallerel.blued.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bramevo.android.core.AppInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Downloads videos into the app's video cache (one file per address) and tells the screens registered for an address
 * how it goes: progress 0..100, the finished file, or failure. Callbacks arrive on the main thread. A cached or local
 * file finishes at once; an address already downloading is not fetched twice.
 */
public class VideoLoadController {

    public interface IVideoController {
        void onDownloading(String videoUrl, int progress);

        void onDownloadFinish(String videoUrl, String movPath);

        void onDownloadFailed(String videoUrl);
    }

    /**
     * Listeners per video address, guarded by the class lock; an address's entry is removed once
     * its list is empty.
     */
    private static final Map<String, List<IVideoController>> controllers = new HashMap<String, List<IVideoController>>();
    /**
     * Addresses with a download thread running. A second loadVideo for one of them returns at
     * once, and its listeners still hear the running thread, since post looks them up only when it
     * runs.
     */
    private static final Set<String> loading = new HashSet<String>();
    private static final Handler main = new Handler(Looper.getMainLooper());

    public static synchronized void registerVideoController(String videoUrl, IVideoController controller) {
        if (videoUrl == null || controller == null) return;
        List<IVideoController> list = controllers.get(videoUrl);
        if (list == null) {
            list = new ArrayList<IVideoController>();
            controllers.put(videoUrl, list);
        }
        // A listener registered twice for one address is kept once, so it gets each callback a
        // single time.
        if (!list.contains(controller)) list.add(controller);
    }

    public static synchronized void unregisterVideoController(String videoUrl, IVideoController controller) {
        List<IVideoController> list = controllers.get(videoUrl);
        if (list != null) {
            list.remove(controller);
            if (list.isEmpty()) controllers.remove(videoUrl);
        }
    }

    /** Starts getting the video; the registered screens hear the outcome. */
    public static void loadVideo(final String videoUrl) {
        if (TextUtils.isEmpty(videoUrl)) {
            post(videoUrl, -1, null);
            return;
        }
        if (!videoUrl.startsWith("http://") && !videoUrl.startsWith("https://")) {
            File local = new File(videoUrl.startsWith("file://") ? videoUrl.substring(7) : videoUrl);
            post(videoUrl, -1, local.isFile() ? local.getAbsolutePath() : null);
            return;
        }
        final File target = cacheFile(videoUrl);
        // An empty file at the cache name counts as absent and is downloaded again.
        if (target.isFile() && target.length() > 0) {
            post(videoUrl, -1, target.getAbsolutePath());
            return;
        }
        synchronized (VideoLoadController.class) {
            if (!loading.add(videoUrl)) return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = null;
                try {
                    path = download(videoUrl, target);
                } catch (IOException e) {
                    path = null;
                } finally {
                    // Cleared in finally, before the result is posted and even after an exception,
                    // so a later loadVideo can retry the address.
                    synchronized (VideoLoadController.class) {
                        loading.remove(videoUrl);
                    }
                }
                post(videoUrl, -1, path);
            }
        }, "video-load").start();
    }

    private static String download(String videoUrl, File target) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(videoUrl).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        try {
            if (conn.getResponseCode() != 200) return null;
            // This is -1 when the server sends no length; then no progress is posted, only the
            // final result.
            long total = conn.getContentLength();
            // The download is written under a ".part" name and renamed at the end, so loadVideo's
            // cache check does not pick up a half-written file.
            File part = new File(target.getPath() + ".part");
            target.getParentFile().mkdirs();
            long done = 0;
            int lastPercent = -1;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[16 * 1024];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    done += n;
                    if (total > 0) {
                        // The long arithmetic multiplies before dividing: 5,000,000 of 20,000,000
                        // bytes gives 25. Posting only on a change means at most one post per
                        // whole percent.
                        int percent = (int) (done * 100 / total);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            post(videoUrl, percent, null);
                        }
                    }
                }
            }
            // A response with no bytes, or a failed rename, counts as failure, and the partial
            // file is deleted.
            if (done == 0 || !part.renameTo(target)) {
                part.delete();
                return null;
            }
            return target.getAbsolutePath();
        } finally {
            conn.disconnect();
        }
    }

    static File cacheFile(String videoUrl) {
        File base = AppInfo.getAppContext().getCacheDir();
        // The address's MD5 as 32 hex characters names the file, so each address maps to one fixed
        // cache file.
        return new File(new File(base, "video"), md5(videoUrl) + ".mp4");
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            // If hashing throws, the hex of String.hashCode names the file instead.
            return Integer.toHexString(s.hashCode());
        }
    }

    /** progress >= 0: downloading; otherwise finished with path, or failed when path is null. */
    private static void post(final String videoUrl, final int progress, final String path) {
        main.post(new Runnable() {
            @Override
            public void run() {
                List<IVideoController> list;
                synchronized (VideoLoadController.class) {
                    List<IVideoController> l = controllers.get(videoUrl);
                    // The list is copied under the lock and iterated outside it, so a callback may
                    // register or unregister without disturbing the loop. With no listeners, the
                    // post does nothing.
                    list = l == null ? new ArrayList<IVideoController>() : new ArrayList<IVideoController>(l);
                }
                for (IVideoController c : list) {
                    if (progress >= 0) {
                        c.onDownloading(videoUrl, progress);
                    } else if (path != null) {
                        c.onDownloadFinish(videoUrl, path);
                    } else {
                        c.onDownloadFailed(videoUrl);
                    }
                }
            }
        });
    }
}
