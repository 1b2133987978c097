package com.meltavex.mobile.android.shortvideo.pics;

/**
 * The thumbnail memory cache: the platform LruCache, sized by what sizeOf charges each entry.
 */
public class LruCache<K, V> extends android.util.LruCache<K, V> {
    public LruCache(int maxSize) {
        super(maxSize);
    }
}
