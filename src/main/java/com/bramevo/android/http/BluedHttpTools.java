package com.bramevo.android.http;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** The http-package name of the request helpers (the similarity BluedHttpTools) plus the SHA digest of secrets. */
public class BluedHttpTools extends com.bramevo.android.similarity.http.BluedHttpTools {

    /** The SHA-1 of text as lower-case hex ("" for null). */
    public static String getSHA(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] hash = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
