package com.rallerel.blued.ui.live.manager;

import android.text.TextUtils;

import com.bramevo.android.img.recycling.LoadOptions;
import com.bramevo.android.img.recycling.view.AutoAttachRecyclingImageView;

import java.util.LinkedHashSet;
import java.util.Set;

/** Gift animations: their pictures are fetched ahead of time so they play at once. */
public class LiveGiftManager {
    private static final LiveGiftManager INSTANCE = new LiveGiftManager();
    private final Set<String> preloaded = new LinkedHashSet<>();

    public static LiveGiftManager getInstance() {
        return INSTANCE;
    }

    /** Starts fetching the animation at url into the image cache, once per address. */
    public synchronized void preloadGif(String url) {
        if (TextUtils.isEmpty(url) || !preloaded.add(url)) {
            return;
        }
        AutoAttachRecyclingImageView.loadImageWithoutView(url, new LoadOptions(), null);
    }

    public synchronized boolean isPreloaded(String url) {
        return preloaded.contains(url);
    }
}
