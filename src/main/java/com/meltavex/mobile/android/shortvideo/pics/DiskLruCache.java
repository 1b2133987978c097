/*
 * Keeps bitmaps as PNG files in one folder, tracked by an access-ordered map from file name to
 * file and a running byte total. Each put writes the file, corrects the total and then trims. get
 * and containsKey also mark an entry as recently used. Every public method locks the instance.
 */
package com.meltavex.mobile.android.shortvideo.pics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Thumbnails kept as PNG files in one folder, least recently used dropped first once the folder holds more than
 * maxBytes.
 */
public class DiskLruCache {
    private final File dir;
    private final long maxBytes;
    private long size;
    /**
     * The third argument true gives access order, so iteration starts at the least recently used
     * entry, which trim removes first.
     */
    private final LinkedHashMap<String, File> entries = new LinkedHashMap<String, File>(16, 0.75f, true);

    private DiskLruCache(File dir, long maxBytes) {
        this.dir = dir;
        this.maxBytes = maxBytes;
        // Files already in the folder are taken in with their sizes, in listing order, and are not
        // trimmed until the next put.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) {
                    entries.put(f.getName(), f);
                    size += f.length();
                }
            }
        }
    }

    /** The cache over dir (made if missing), or null when the folder can't be written. */
    public static DiskLruCache openCache(File dir, long maxBytes) {
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        if (!dir.isDirectory() || !dir.canWrite()) {
            return null;
        }
        return new DiskLruCache(dir, maxBytes);
    }

    public synchronized boolean containsKey(String key) {
        File f = entries.get(fileName(key));
        return f != null && f.exists();
    }

    public synchronized void put(String key, Bitmap bitmap) {
        String name = fileName(key);
        File f = new File(dir, name);
        // Measured before the write replaces the file, so the old size can be taken off the total.
        long oldLength = entries.containsKey(name) ? f.length() : 0;
        try (OutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            f.delete();
            return;
        }
        File old = entries.put(name, f);
        if (old != null) size -= oldLength;
        size += f.length();
        trim();
    }

    /** The stored bitmap for key, or null. */
    public synchronized Bitmap get(String key) {
        File f = entries.get(fileName(key));
        if (f == null || !f.exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(f.getAbsolutePath());
    }

    private void trim() {
        // With maxBytes 1000 and two 400-byte files, a 300-byte put brings the total to 1100 and
        // drops the eldest, leaving 700. A single file larger than maxBytes is dropped too, the
        // new one included.
        while (size > maxBytes && !entries.isEmpty()) {
            Map.Entry<String, File> eldest = entries.entrySet().iterator().next();
            size -= eldest.getValue().length();
            eldest.getValue().delete();
            entries.remove(eldest.getKey());
        }
    }

    private static String fileName(String key) {
        // Characters other than letters, digits, dot, underscore and dash become underscores, so
        // the keys a/b and a:b share the file thumb_a_b.png.
        return "thumb_" + key.replaceAll("[^A-Za-z0-9._-]", "_") + ".png";
    }
}
