/*
 * Stand-in for the Qiniu storage SDK: Qiniu's cloud can't be reached here. Uploads go into an
 * in-process bucket (key -> bytes) in 4 KB steps, reporting progress and polling cancellation;
 * the answer is {"key": key, "name": key}. A missing key, token or file fails with InvalidArgument.
 * Callbacks come on the main thread, as with the real SDK.
 */
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UploadManager {
    private static final Map<String, byte[]> bucket = new ConcurrentHashMap<String, byte[]>();
    private static final int STEP = 4096;

    private final Handler main = new Handler(Looper.getMainLooper());

    /** What the bucket holds under key (null when nothing was uploaded there). */
    public static byte[] stored(String key) {
        return bucket.get(key);
    }

    public void put(final String filePath, final String key, final String token, final UpCompletionHandler handler, final UploadOptions options) {
        new Thread(new Runnable() {
            public void run() {
                byte[] data = null;
                try {
                    data = filePath == null ? null : Files.readAllBytes(new File(filePath).toPath());
                } catch (Exception e) {
                    data = null;
                }
                upload(data, key, token, handler, options);
            }
        }, "qiniu-upload").start();
    }

    public void put(final byte[] data, final String key, final String token, final UpCompletionHandler handler, final UploadOptions options) {
        new Thread(new Runnable() {
            public void run() {
                upload(data, key, token, handler, options);
            }
        }, "qiniu-upload").start();
    }

    private void upload(byte[] data, final String key, String token, final UpCompletionHandler handler, final UploadOptions options) {
        if (data == null || key == null || token == null || token.length() == 0) {
            finish(handler, key, new ResponseInfo(ResponseInfo.InvalidArgument, "invalid argument"), null);
            return;
        }
        int sent = 0;
        while (sent < data.length || data.length == 0) {
            if (options != null && options.cancellationSignal != null && options.cancellationSignal.isCancelled()) {
                finish(handler, key, new ResponseInfo(ResponseInfo.Cancelled, "cancelled by user"), null);
                return;
            }
            sent = Math.min(data.length, sent + STEP);
            final double percent = data.length == 0 ? 1.0 : (double) sent / data.length;
            if (options != null && options.progressHandler != null) {
                main.post(new Runnable() {
                    public void run() {
                        options.progressHandler.progress(key, percent);
                    }
                });
            }
            if (data.length == 0) {
                break;
            }
        }
        bucket.put(key, data.clone());
        JSONObject response = new JSONObject();
        try {
            response.put("key", key);
            response.put("name", key);
        } catch (Exception e) {
            // cannot happen for plain strings
        }
        finish(handler, key, new ResponseInfo(200, null), response);
    }

    private void finish(final UpCompletionHandler handler, final String key, final ResponseInfo info, final JSONObject response) {
        main.post(new Runnable() {
            public void run() {
                handler.complete(key, info, response);
            }
        });
    }
}
