package com.rallerel.blued.ui.pay.model;

/** The decrypted content of PayRemaining.__: the pay token. */
public class DecryptJson {
    public String token;
}
