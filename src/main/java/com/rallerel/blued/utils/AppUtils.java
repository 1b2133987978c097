package com.rallerel.blued.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * The app's helpers ({@link unnamed.AppUtils}) plus the identities sent to the risk service: an
 * account is never sent in clear, only the SHA-256 (hex) of its normalised form, "" for none.
 */
public class AppUtils extends unnamed.AppUtils {

    /** The email trimmed and lower-cased, hashed. */
    public static String toEmailIdentity(String email) {
        if (email == null || email.trim().length() == 0) {
            return "";
        }
        return sha256(email.trim().toLowerCase(Locale.ROOT));
    }

    /** The phone number's digits only (so "+86 138-0000" and "861380000" match), hashed. */
    public static String toMobileIdentity(String mobile) {
        String digits = mobile == null ? "" : mobile.replaceAll("[^0-9]", "");
        if (digits.length() == 0) {
            return "";
        }
        return sha256(digits);
    }

    private static String sha256(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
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
