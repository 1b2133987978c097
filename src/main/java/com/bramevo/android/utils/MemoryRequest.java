/*
 * Process-wide registry that frees memory on demand: requestMemory clears the image loader's
 * memory cache, notifies each listener that is still reachable, then asks the VM to collect
 * garbage.
 */
package com.bramevo.android.utils;

import android.util.SparseArray;

import com.bramevo.android.img.recycling.RecyclingImageLoader;

import java.lang.ref.WeakReference;

public class MemoryRequest {

    /**
     * Keyed by hashCode and holding weak references, so this map does not keep a listener alive.
     * Two listeners with equal hash codes share one slot, and the later one replaces the earlier.
     */
    private SparseArray<WeakReference<MemoryListener>> memoryListeners = new SparseArray<WeakReference<MemoryListener>>();

    public static MemoryRequest getInstance() {
        return SingletonCreator.instance;
    }

    public void requestMemory() {
        RecyclingImageLoader.clearMemoryCache();

        for (int i = 0; i < memoryListeners.size(); i++) {
            WeakReference<MemoryListener> refListener = memoryListeners.valueAt(i);
            // A collected listener's entry stays in the map and is skipped here.
            MemoryListener listener = refListener.get();
            if (listener != null) {
                listener.onRequestMemory();
            }
        }

        System.gc();
    }

    public void registerMemoryListener(MemoryListener listener) {
        if (listener != null) {
            memoryListeners.put(listener.hashCode(), new WeakReference<MemoryListener>(listener));
        }
    }

    public void unregisterMemoryListener(MemoryListener listener) {
        if (listener != null) {
            memoryListeners.remove(listener.hashCode());
        }
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and class
     * initialization guarantees a single instance across threads.
     */
    private static class SingletonCreator {
        private static final MemoryRequest instance = new MemoryRequest();
    }

    public interface MemoryListener {
        public void onRequestMemory();
    }

}
