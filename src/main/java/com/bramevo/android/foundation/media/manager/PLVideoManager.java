package com.bramevo.android.foundation.media.manager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Remembers where each video was left (ms), separately for muted and sounded playback, so a video shown again
 * resumes there; the most recent 100 videos are kept.
 */
public class PLVideoManager {
    private static final int MAX_ENTRIES = 100;
    private static final Map<String, Long> positions = new LinkedHashMap<String, Long>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Long> eldest) {
            return size() > MAX_ENTRIES;
        }
    };

    private static String key(String path, boolean soundEnabled) {
        return (soundEnabled ? "s:" : "m:") + path;
    }

    public static synchronized void savePlayPosition(String path, boolean soundEnabled, long position) {
        if (path == null) return;
        positions.put(key(path, soundEnabled), position);
    }

    /** The saved position, or 0 when the video wasn't played before. */
    public static synchronized long getPlayPosition(String path, boolean soundEnabled) {
        if (path == null) return 0;
        Long p = positions.get(key(path, soundEnabled));
        return p == null ? 0 : p;
    }

    /** Where the video was left (ms), kept like savePlayPosition. */
    public static void setPlayProgress(String path, boolean soundEnabled, long position) {
        savePlayPosition(path, soundEnabled, position);
    }
}
