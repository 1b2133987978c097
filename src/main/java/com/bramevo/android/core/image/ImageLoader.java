/*
 * Builds a load request for one picture source and, on into, puts the decoded picture in an
 * ImageView. A resource id is set at once on the calling thread. An asset or a web address is read
 * fully and decoded on a two-thread pool, and the view, the animation listener and the result are
 * then handled on the main thread. Each factory fills one source field on a fresh Request.
 */
package com.bramevo.android.core.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.net.IRequestHost;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads a picture (an app resource, an asset, or a web address) into an ImageView:
 * {@code ImageLoader.loadUrl(host, url).asAnimation().setAnimationListener(l).into(view)}.
 * Animated pictures (APNG) are shown by their first frame, so an animation starts and ends at once.
 * Nothing is set once the host is no longer active.
 */
public class ImageLoader {
    /**
     * Two worker threads shared by every request, so at most two pictures are fetched and decoded
     * at once and the rest wait in the queue.
     */
    private static final ExecutorService POOL = Executors.newFixedThreadPool(2);
    /**
     * Posts back to the main looper, where the view and the callbacks are touched.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface OnAnimationStateListener {
        void onStart();

        void onEnd();
    }

    public static Request loadResource(IRequestHost host, int resId) {
        Request r = new Request(host);
        r.resId = resId;
        return r;
    }

    public static Request loadAsset(IRequestHost host, String assetName) {
        Request r = new Request(host);
        r.asset = assetName;
        return r;
    }

    public static Request url(IRequestHost host, String url) {
        return loadUrl(host, url);
    }

    public static Request loadUrl(IRequestHost host, String url) {
        Request r = new Request(host);
        r.url = url;
        return r;
    }

    /**
     * Holds the source and options chosen through the chained setters; into reads them, so every
     * setter must be called before into.
     */
    public static class Request {
        private final IRequestHost host;
        private int resId;
        private String asset;
        private String url;
        private boolean animation;
        private OnAnimationStateListener listener;
        private ImageLoadResult result;

        Request(IRequestHost host) {
            this.host = host;
        }

        /** Play the picture as an animation (listener told when it starts and ends). */
        public Request asAnimation() {
            animation = true;
            return this;
        }

        /** The loader's usual options (no placeholder, picture decoded at its own size). */
        public Request withDefaultOptions() {
            return this;
        }

        /** Told whether the picture could be loaded. */
        public Request setImageLoadResult(ImageLoadResult result) {
            this.result = result;
            return this;
        }

        public Request setAnimationListener(OnAnimationStateListener listener) {
            this.listener = listener;
            return this;
        }

        public void into(final ImageView view) {
            if (view == null) {
                return;
            }
            // A nonzero resource id takes this path and skips the pool; the request host is not
            // consulted here, only the result's own host.
            if (resId != 0) {
                view.setImageResource(resId);
                played();
                if (result != null && result.isActive()) {
                    result.onSuccess();
                }
                return;
            }
            // Asset and web sources are read off the calling thread; a request with no source,
            // such as loadResource with id 0, also lands here, decodes to null and reports
            // onFailure(-1, null).
            POOL.execute(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = decode();
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            // When the host has gone inactive by the time the decode finishes, the
                            // view, the animation listener and the result all hear nothing.
                            if (host != null && !host.isActive()) {
                                return;
                            }
                            if (bitmap != null) {
                                view.setImageBitmap(bitmap);
                            }
                            played();
                            if (result != null && result.isActive()) {
                                if (bitmap != null) {
                                    result.onSuccess();
                                } else {
                                    result.onFailure(-1, null);
                                }
                            }
                        }
                    });
                }
            });
        }

        /**
         * Animated pictures show only their first frame, so both events fire back to back, and
         * only when asAnimation was called and a listener set.
         */
        private void played() {
            if (animation && listener != null) {
                listener.onStart();
                listener.onEnd();
            }
        }

        /**
         * Reads the whole stream into memory and decodes it at full size; any exception or
         * undecodable bytes yield null, which the caller reports as failure -1.
         */
        private Bitmap decode() {
            InputStream in = null;
            try {
                if (asset != null) {
                    in = AppInfo.getAppContext().getAssets().open(asset);
                } else if (url != null && url.length() > 0) {
                    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                    // Waits at most 10 seconds to connect and 15 seconds between reads before the
                    // exception path returns null.
                    c.setConnectTimeout(10000);
                    c.setReadTimeout(15000);
                    in = c.getInputStream();
                } else {
                    return null;
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                byte[] bytes = out.toByteArray();
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } catch (Exception e) {
                return null;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }
}
