package com.bramevo.android.framework.utils;

/** Unchecked casts in one place. */
public class TypeUtils {
    @SuppressWarnings("unchecked")
    public static <T> T cast(Object object) {
        return (T) object;
    }
}
