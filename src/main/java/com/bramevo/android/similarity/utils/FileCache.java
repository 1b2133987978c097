/*
 * Stores text on disk under hashed keys and reads it back. write puts the text in a temporary file
 * and renames it over the target, so a read sees a complete file. read returns null when the file
 * is absent or cannot be read. saveCache, getContent and saveContent only forward to write and
 * read.
 */
package com.bramevo.android.similarity.utils;

import com.bramevo.android.utils.AppInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * Text cache of responses on disk (app files dir, "similarity_cache"), one file per key.
 */
public class FileCache {

    /** The cached text of the key, or null. */
    public static String read(String key) {
        // fileOf also creates the cache folder, so a read can leave an empty folder behind.
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                // The buffer is sized from the file length, which assumes files far below 2 GB.
                byte[] data = new byte[(int) file.length()];
                int off = 0;
                // A single read may return fewer bytes than asked, so the loop keeps reading until
                // the buffer is full or the stream ends.
                while (off < data.length) {
                    int n = in.read(data, off, data.length - off);
                    if (n < 0) {
                        break;
                    }
                    off += n;
                }
                // Only the off bytes actually read are decoded, so a file that shrank mid-read
                // yields the shorter text.
                return new String(data, 0, off, "UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // I/O errors are logged and reported as a cache miss.
            e.printStackTrace();
            return null;
        }
    }

    public static void write(String key, String content) {
        // Null content removes the entry, so a later read returns null.
        if (content == null) {
            fileOf(key).delete();
            return;
        }
        File file = fileOf(key);
        File tmp = new File(file.getPath() + ".tmp");
        try {
            OutputStream out = new FileOutputStream(tmp);
            try {
                out.write(content.getBytes("UTF-8"));
            } finally {
                out.close();
            }
            // When the rename fails, the temporary file is dropped and any older cached text stays
            // in place.
            if (!tmp.renameTo(file)) {
                tmp.delete();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static File fileOf(String key) {
        File dir = new File(AppInfo.getAppContext().getFilesDir(), "similarity_cache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Hashing maps any key, including one with slashes, to a plain file name.
        return new File(dir, md5(key));
    }

    private static String md5(String text) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Each byte becomes two hex digits, so MD5's 16 bytes give a 32-character name.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // If hashing fails, the key's hashCode becomes the name, so different keys can share a
            // file.
            return String.valueOf(text.hashCode());
        }
    }

    /** Keeps the text under key (as write). */
    public static void saveCache(String key, String content) {
        write(key, content);
    }

    /** The cached text of the key, or null (as read). */
    public static String getContent(String key) {
        return read(key);
    }

    /** Keeps the text under key (as write). */
    public static void saveContent(String key, String content) {
        write(key, content);
    }
}
