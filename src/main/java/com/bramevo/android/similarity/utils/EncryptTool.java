package com.bramevo.android.similarity.utils;

/** Decoding of the ids that links carry encrypted (hashids, as com.bramevo.android.utils.EncryptTool). */
public class EncryptTool {

    /** The decoded id; empty when the text is not a valid encoded id. */
    public static String decrypt(String encrypted) {
        return com.bramevo.android.utils.EncryptTool.hashidsDecode(encrypted);
    }
}
