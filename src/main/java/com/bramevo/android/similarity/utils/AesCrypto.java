/*
 * Encrypts and decrypts text with AES in CBC mode with PKCS5 padding, using a fixed key and IV,
 * and carries the cipher bytes as single-line Base64; decrypt(encrypt(s)) returns s.
 */
package com.bramevo.android.similarity.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128/CBC/PKCS5 with the app's key, Base64 (no wrap) outside: how sensitive request fields
 * (device ids, login data) travel in the "_" parameter.
 */
public class AesCrypto {
    /**
     * The 16 UTF-8 bytes select AES-128; encrypt and decrypt must share this key, so changing it
     * leaves earlier output unreadable.
     */
    private static final byte[] KEY = "blued-app-aeskey".getBytes(StandardCharsets.UTF_8);
    /**
     * A fixed IV means the same text always encrypts to the same Base64 string.
     */
    private static final byte[] IV = "blued-app-aes-iv".getBytes(StandardCharsets.UTF_8);

    /**
     * A new Cipher per call keeps calls on different threads from sharing cipher state.
     */
    public static String encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    /**
     * Input that is not NO_WRAP Base64, or whose padding fails to check, throws rather than
     * returning null.
     */
    public static String decrypt(String base64) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return new String(cipher.doFinal(Base64.decode(base64, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }
}
