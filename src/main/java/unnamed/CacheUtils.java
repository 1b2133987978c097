package unnamed;

import com.bramevo.android.similarity.utils.FileCache;

/** Answers kept on disk under a key, to show again before the network answers. */
public class CacheUtils {
    public static void putString(String key, String value) {
        FileCache.write(key, value);
    }
}
