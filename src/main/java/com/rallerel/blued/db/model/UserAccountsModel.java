/*
 * Keeps one signed-in account as plain fields whose setters store values unchanged and whose
 * getters return them as stored. Nothing here hashes or checks anything, so setPasswordSha must
 * already be given the digest.
 */
package com.rallerel.blued.db.model;

import java.io.Serializable;

/** An account signed in on this device: uid, user name, the password only as its SHA, the last login answer, whether it was synced. */
public class UserAccountsModel implements Serializable {
    private String uid;
    private String username;
    private String passwordSha;
    private String extra;
    /**
     * Stored as a bare long; its unit and clock are whatever the caller of setLastHandleTime uses.
     */
    private long lastHandleTime;
    /**
     * The login answer is kept as a raw String, and nothing here parses it.
     */
    private String loginresult;
    /**
     * Starts false on a new object, so an account reads as not synced until setSycOk(true) is
     * called.
     */
    private boolean sycOk;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPasswordSha() {
        return passwordSha;
    }

    public void setPasswordSha(String passwordSha) {
        this.passwordSha = passwordSha;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public long getLastHandleTime() {
        return lastHandleTime;
    }

    public void setLastHandleTime(long lastHandleTime) {
        this.lastHandleTime = lastHandleTime;
    }

    public String getLoginresult() {
        return loginresult;
    }

    public void setLoginresult(String loginresult) {
        this.loginresult = loginresult;
    }

    public boolean isSycOk() {
        return sycOk;
    }

    public void setSycOk(boolean sycOk) {
        this.sycOk = sycOk;
    }
}
