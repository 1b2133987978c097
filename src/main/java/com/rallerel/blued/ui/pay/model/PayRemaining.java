package com.rallerel.blued.ui.pay.model;

import java.io.Serializable;

/**
 * What a pay request left: the beans and bonus beans still held, a fresh pay token (plain, or
 * encrypted in "__"), and for gift sends the status and error text the screen shows.
 */
public class PayRemaining implements Serializable {
    public double beans;
    public double bonus;
    public String token;
    /** The pay token, AES-encrypted (see DecryptJson). */
    public String __;
    /** 3 when the send failed. */
    public int sendGiftStatus;
    public String errorMessage;
}
