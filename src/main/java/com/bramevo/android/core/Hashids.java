package com.bramevo.android.core;

/** The core-package name of the Hashids encoder (numbers to short reversible ids); the work is done by org.hashids. */
public class Hashids extends org.hashids.Hashids {

    public Hashids(String salt, int minHashLength, String alphabet) {
        super(salt, minHashLength, alphabet);
    }
}
