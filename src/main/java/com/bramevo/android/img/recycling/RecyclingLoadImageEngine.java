/*
 * Loads one image URI on a worker thread: it waits while a global pause is set, takes a lock for
 * the URI, decodes by scheme, caches a recycling drawable under the memory key, then reports
 * success or a typed failure to the listener. The static map from view hash code to memory key is
 * the shared state that tells a task whether its view still wants this image;
 * prepareDisplayTaskFor registers that key, and each outcome event clears it. pause and resume
 * block and release tasks at their check points and notify state listeners.
 */
package com.bramevo.android.img.recycling;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.widget.ImageView;

import com.bramevo.android.img.recycling.drawable.IRecyclingDrawable;
import com.bramevo.android.img.recycling.view.RecyclingImageView;
import com.bramevo.android.utils.AppMethods;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

public class RecyclingLoadImageEngine implements Runnable {
    /**
     * Keyed by the view's hashCode, not the view itself, and holds the memory key the view
     * currently expects; a running task whose own key differs treats itself as stale.
     */
    protected static final Map<Integer, String> cacheKeysForImageViews = Collections.synchronizedMap(new HashMap<>());
    /**
     * One lock per URI string, so concurrent tasks for the same URI decode one after another;
     * access is guarded in getLockForUri because WeakHashMap is not thread-safe.
     */
    protected static final Map<String, ReentrantLock> uriLocks = new WeakHashMap<>();
    /**
     * Also serves as the monitor that waitIfPaused waits on and resume notifies.
     */
    protected static final AtomicBoolean paused = new AtomicBoolean(false);

    private static WeakHashMap<Integer, StateListener> stateListeners = new WeakHashMap<>();

    public static void removeStateListener(StateListener listener) {
        if (listener != null) {
            // Entries are keyed by the listener's hashCode, so removal matches on that value.
            stateListeners.remove(listener.hashCode());
        }
    }

    private static void notifyStateListenerPaused() {
        Collection<StateListener> listeners = stateListeners.values();
        for (StateListener listener : listeners) {
            listener.onPaused();
        }
    }

    private static void notifyStateListenerResumed() {
        Collection<StateListener> listeners = stateListeners.values();
        for (StateListener listener : listeners) {
            listener.onResumed();
        }
    }

    /**
     * Sets the flag without taking the monitor; tasks only see it the next time they enter
     * waitIfPaused, so a decode already underway runs to completion.
     */
    public static void pause() {
        paused.set(true);
        notifyStateListenerPaused();
    }

    public static void resume() {
        // Clearing and notifying under the same monitor that waitIfPaused holds means a task
        // cannot miss the wake-up between reading the flag and calling wait.
        synchronized (paused) {
            paused.set(false);
            paused.notifyAll();
        }
        notifyStateListenerResumed();
    }

    protected final RecyclingImageView imageView;
    protected final ImageLoadingListener listener;
    protected final LoadOptions options;
    private final String memoryKey;
    private final String uri;
    protected final Handler uiHandler;

    private final ReentrantLock loadFromUriLock;

    public RecyclingLoadImageEngine(RecyclingImageView imageView, String uri,
            LoadOptions options, ImageLoadingListener listener, String memoryKey) {
        this.imageView = imageView;
        this.uri = uri;
        this.options = options;
        this.listener = listener;
        this.memoryKey = memoryKey;
        // The lock is fetched at construction, so two engines built for an equal URI share it even
        // before either runs.
        this.loadFromUriLock = getLockForUri(uri);
        // A Handler made here binds to the constructing thread's looper; one is created only on
        // the UI thread, and runOnCallThread later uses it to hop back there.
        if (AppMethods.isUIThread()) {
            uiHandler = new Handler();
        } else
            uiHandler = null;
    }

    @Override
    public void run() {
        // First check point: returns if interrupted while paused, or if the view has been
        // reassigned, in which case onLoadingCancelled has already fired.
        if (waitIfPaused())
            return; // 暂停

        try {
            // Interruptible, so a worker blocked behind another load of the same URI can give up
            // when interrupted.
            loadFromUriLock.lockInterruptibly();
        } catch (InterruptedException e1) {
            e1.printStackTrace();
            return;
        }

        Drawable drawable = null;
        FailReason.FailType result = FailReason.FailType.SUCCESS;
        Throwable failCause = null;

        try {
            // The scheme chooses the decoder; only HTTP and HTTPS pass the handler and listener
            // along.
            switch (RecyclingUtils.Scheme.ofUri(uri)) {
                case HTTP:
                case HTTPS:
                    drawable = RecyclingUtils.decodeHttpToDrawable(uri, options, uiHandler, listener);
                    break;
                case FILE:
                    // FILE URIs are percent-decoded into a path before decoding.
                    String strPath = Uri.decode(uri);
                    drawable = RecyclingUtils.decodeFileToDrawable(strPath, options);
                    break;
                case CONTENT:
                    drawable = RecyclingUtils.decodeInputStreamToDrawable(uri, RecyclingUtils.getStreamFromContent(uri), options);
                    break;
                case ASSETS:
                    drawable = RecyclingUtils.decodeInputStreamToDrawable(uri, RecyclingUtils.getStreamFromAssets(uri), options);
                    break;
                case DRAWABLE:
                    drawable = RecyclingUtils.decodeLocalDrawable(uri, options);
                    break;
                default:
                    // Unknown schemes are thrown here and caught by the
                    // UnsupportedOperationException handler below, which reports UNKNOWN.
                    throw new UnsupportedOperationException(String.format(
                            "UIL doesn't support scheme(protocol) by default [%s]. " + "You should implement this support yourself "
                                    + "(BaseImageDownloader.getStreamFromOtherSource(...))",
                            uri));
            }
            if (drawable != null && drawable instanceof IRecyclingDrawable) {
                IRecyclingDrawable finalDrawable = (IRecyclingDrawable) drawable;
                // Cache insertion runs on the constructing thread: posted to the UI handler when
                // one exists, otherwise inline on this worker.
                runOnCallThread(new Runnable() {
                    @Override
                    public void run() {
                        RecyclingImageLoader.addBitmapToCache(memoryKey, finalDrawable);
                    }
                });
            }
        } catch (RecyclingUtils.ImageLoadException e) {
            failCause = e;
            // Network errors map to NETWORK_DENIED, a refused download to DONOT_ALLOW_DOWNLOAD
            // without a stack trace, and any other code to UNKNOWN.
            if (e.errorCode == RecyclingUtils.ImageLoadException.NETWORK_EXCEPTION) {
                e.printStackTrace();
                result = FailReason.FailType.NETWORK_DENIED;
            } else if (e.errorCode == RecyclingUtils.ImageLoadException.DONOT_ALLOW_DOWNLOAD) {
                result = FailReason.FailType.DONOT_ALLOW_DOWNLOAD;
            } else {
                e.printStackTrace();
                result = FailReason.FailType.UNKNOWN;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            failCause = e;
            result = FailReason.FailType.UNKNOWN;
        } catch (IOException e) {
            e.printStackTrace();
            failCause = e;
            // An IOException is split by FailReason.isDiskNoSpaceException into DISK_NO_SPACE or
            // IO_ERROR.
            if (FailReason.isDiskNoSpaceException(e))
                result = FailReason.FailType.DISK_NO_SPACE;
            else
                result = FailReason.FailType.IO_ERROR;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            failCause = e;
            result = FailReason.FailType.OUT_OF_MEMORY;
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
            failCause = e;
            result = FailReason.FailType.UNKNOWN;
        } catch (Throwable e) {
            e.printStackTrace();
            failCause = e;
            result = FailReason.FailType.UNKNOWN;
        } finally {
            // Released in finally so every exit, including errors, frees the URI for the next
            // waiting task.
            loadFromUriLock.unlock();
        }

        // A null drawable with no exception counts as a failure only when options.createMemory is
        // set; otherwise it is reported as success with a null drawable.
        if (result == FailReason.FailType.SUCCESS && drawable == null) {
            if (options.createMemory) {
                result = FailReason.FailType.UNKNOWN;
            }
        }

        // Second check point after the slow work: a pause holds delivery until resume, and a view
        // reassigned in the meantime suppresses both events.
        if (!waitIfPaused()) {
            if (result != FailReason.FailType.SUCCESS) {
                fireImageLoadingFailedEvent(this, result, failCause);
            } else {
                fireImageLoadingSuccessEvent(this, drawable);
            }
        }
    }

    /**
     * Runs the task at once when already on the UI thread or when the engine was built off it (no
     * handler); otherwise posts it, so callbacks land on the UI thread when that thread created
     * the engine.
     */
    private void runOnCallThread(Runnable task) {
        if (task != null) {
            if (AppMethods.isUIThread() || uiHandler == null) {
                task.run();
            } else {
                if (uiHandler != null)
                    uiHandler.post(task);
            }
        }
    }

    private static void fireImageLoadingFailedEvent(final RecyclingLoadImageEngine enginer, final FailReason.FailType failType,
            final Throwable failCause) {
        // Thread.interrupted also clears the interrupt flag; an interrupted worker delivers no
        // event.
        if (!Thread.interrupted()) {
            enginer.runOnCallThread(new Runnable() {
                @Override
                public void run() {
                    // Staleness is checked again on the delivery thread because the view may be
                    // rebound while the task is queued; removing the registration before the
                    // callback makes any other task for this view see a null key and treat itself
                    // as stale.
                    if (!enginer.checkTaskIsNotActual()) {
                        cancelDisplayTaskFor(enginer.imageView);
                        enginer.listener.onLoadingFailed(enginer.uri, enginer.imageView, enginer.options, new FailReason(failType, failCause));
                    }
                }
            });

        }
    }

    private static void fireImageLoadingSuccessEvent(final RecyclingLoadImageEngine enginer, final Drawable drawable) {
        if (!Thread.interrupted()) {
            enginer.runOnCallThread(new Runnable() {
                @Override
                public void run() {
                    if (!enginer.checkTaskIsNotActual()) {
                        cancelDisplayTaskFor(enginer.imageView);
                        // The options' syncFlag is passed as the listener's loadFromCache
                        // argument.
                        enginer.listener.onLoadingComplete(enginer.uri, enginer.imageView, enginer.options, drawable, enginer.options.syncFlag);
                    }
                }
            });

        }
    }

    private boolean waitIfPaused() {
        synchronized (paused) {
            if (paused.get()) {
                try {
                    // Waits once; resume's notifyAll wakes it, and an interrupt here abandons the
                    // task without any event.
                    paused.wait();
                } catch (InterruptedException e) {
                    return true;
                }
            }
        }
        return checkTaskIsNotActual();
    }

    private boolean checkTaskIsNotActual() {
        boolean imageViewWasReused = false;
        // A null view never counts as stale.
        if (imageView != null) {
            String currentCacheKey = getLoadingUriForView(imageView);
            // Check whether memory cache key (image URI) for current
            // ImageView is actual.
            // If ImageView is reused for another task then current task
            // should be cancelled.
            imageViewWasReused = !memoryKey.equals(currentCacheKey);
            // Example: view registered with "k1", then rebound to "k2"; this task, built with
            // "k1", sees "k2", fires the cancel callback and returns true.
            if (imageViewWasReused) {
                listener.onLoadingCancelled(uri, imageView, options);
            }
        }
        return imageViewWasReused;
    }

    // -------------------------------------------------
    // Util
    // -------------------------------------------------
    static String getLoadingUriForView(ImageView imageView) {
        // Returns the key registered for the view's hash code, or null when none is registered or
        // the view is null.
        return imageView != null ? cacheKeysForImageViews.get(imageView.hashCode()) : null;
    }

    static void prepareDisplayTaskFor(ImageView imageView, String memoryCacheKey) {
        if (imageView != null) {
            // A later registration for the same view overwrites this one and makes earlier tasks
            // for it stale.
            cacheKeysForImageViews.put(imageView.hashCode(), memoryCacheKey);
        }
    }

    /** Cancels the task of loading and displaying image for incoming <b>imageView</b>. */
    static void cancelDisplayTaskFor(ImageView imageView) {
        if (imageView != null) {
            cacheKeysForImageViews.remove(imageView.hashCode());
        }
    }

    static ReentrantLock getLockForUri(String uri) {
        // The check-then-put is done under the map's monitor, so every caller for an equal URI
        // string gets the same lock while the entry is held.
        synchronized (uriLocks) {
            ReentrantLock lock = uriLocks.get(uri);
            if (lock == null) {
                lock = new ReentrantLock();
                uriLocks.put(uri, lock);
            }
            return lock;
        }
    }

    /**
     * Called on the thread that invokes pause or resume.
     */
    public interface StateListener {
        public void onPaused();

        public void onResumed();
    }

}
