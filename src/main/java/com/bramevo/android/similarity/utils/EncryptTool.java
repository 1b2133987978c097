package com.bramevo.android.similarity.utils;

import org.hashids.Hashids;

/**
 * Id obfuscation (hashids with the app's salt, as the framework EncryptTool decodes it) and MD5.
 */
public class EncryptTool {
    private static Hashids hashids() {
        return new Hashids("1766", 6);
    }

    /** A numeric id as its hashids string; a non-numeric id is returned as it came. */
    public static String encrypt(String id) {
        try {
            return hashids().encode(Long.parseLong(id.trim()));
        } catch (Exception e) {
            return id;
        }
    }

    /** The numeric id behind a hashids string ("" when it is not one). */
    public static String decrypt(String encryptId) {
        return com.bramevo.android.utils.EncryptTool.hashidsDecode(encryptId);
    }

    public static String md5(String text) {
        try {
            return com.bramevo.android.similarity.http.BluedHttpTools.md5(text);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
