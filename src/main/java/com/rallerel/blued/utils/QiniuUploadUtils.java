/*
 * Sends either a byte array or a local file to Qiniu cloud storage, using the key and upload token
 * carried by an album object. Both methods build a fresh `UploadManager` per call. They turn the
 * SDK's completion, progress and cancellation hooks into calls on one caller-supplied listener.
 * That listener is declared at the bottom and must not be null.
 */
package com.rallerel.blued.utils;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.rallerel.blued.model.BluedAlbum;

import org.json.JSONException;
import org.json.JSONObject;

public class QiniuUploadUtils {
    /**
     * `album.key` and `album.token` become the storage key and upload credential. The `key` later
     * passed to the listener is the one the SDK reports back.
     */
    public static void uploadBytes(byte[] bytes, BluedAlbum album, final QiNiuListener listener) {
        new UploadManager().put(bytes, album.key, album.token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // `name` stays null unless a successful response contains a string `name` field.
                String name = null;
                if (info != null) {
                    if (info.isOK()) {
                        Logger.debug("drb", "response = ", response.toString());
                        try {
                            // A missing `name` field throws `JSONException`, which is caught, so
                            // success is still reported but with a null name.
                            name = response.getString("name");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        listener.onSuccess(name, key);
                    } else {
                        // Both a non-OK response and a null `info` are reported as failure with
                        // the same key.
                        listener.onFailure(key);
                    }
                } else {
                    listener.onFailure(key);
                }
            }
        }, new UploadOptions(null, null, false, new UpProgressHandler() {
            // Progress fractions are forwarded unchanged as the SDK reports them.
            @Override
            public void progress(String key, double percent) {
                listener.onProgress(key, percent);
            }
        }, new UpCancellationSignal() {
            // The SDK polls this during the transfer, so a listener that starts returning true
            // stops the upload.
            @Override
            public boolean isCancelled() {
                return listener.isCancelled();
            }
        }));
    }

    /**
     * The same flow as `uploadBytes`, but the SDK reads the data from the given file path. It also
     * logs the parsed name.
     */
    public static void uploadFile(String file, BluedAlbum album, final QiNiuListener listener) {
        new UploadManager().put(file, album.key, album.token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                String name = null;
                if (info != null) {
                    if (info.isOK()) {
                        Logger.debug("drb", "response = ", response.toString());
                        try {
                            name = response.getString("name");
                            Logger.debug("drb", "name = ", name);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        listener.onSuccess(name, key);
                    } else {
                        listener.onFailure(key);
                    }
                } else {
                    listener.onFailure(key);
                }
            }
        }, new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                listener.onProgress(key, percent);
            }
        }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return listener.isCancelled();
            }
        }));

    }

    /**
     * The callback contract for both upload methods. `isCancelled` is polled, while the other
     * three are event notifications.
     */
    public interface QiNiuListener {
        void onFailure(String key);

        void onProgress(String key, double percent);

        void onSuccess(String name, String key);

        boolean isCancelled();
    }
}
