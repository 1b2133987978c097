/*
 * Carries the kind of an image load failure together with the exception behind it, and turns it
 * into short English text for display. isDiskNoSpaceException recognizes a full storage from an
 * IOException's message text, and translateErrorMessage maps each FailType to a fixed sentence,
 * optionally followed by the cause.
 */
package com.bramevo.android.img.recycling;

import android.content.Context;

import java.io.IOException;

/**
 * Why an image could not be loaded: the kind of failure and the exception behind it.
 */
public class FailReason {

    private final FailType type;
    private final Throwable cause;

    public FailReason(FailType type, Throwable cause) {
        this.type = type;
        this.cause = cause;
    }

    public FailType getType() {
        return type;
    }

    public Throwable getCause() {
        return cause;
    }

    /** The write failed because the storage is full ("No space left on device", ENOSPC). */
    public static boolean isDiskNoSpaceException(IOException e) {
        // Matches on message text only, so an IOException whose message names neither ENOSPC nor
        // "No space left" is not seen as a full disk; a null exception or message gives false.
        String message = e != null ? e.getMessage() : null;
        return message != null && (message.contains("ENOSPC") || message.contains("No space left"));
    }

    /** A readable text for the failure; with detail the exception's message is added. */
    public static String translateErrorMessage(Context context, FailReason failReason, boolean detail) {
        // A null reason gives the same text as the UNKNOWN type.
        if (failReason == null) {
            return "unknown error";
        }
        String message;
        switch (failReason.getType()) {
            case IO_ERROR:
                message = "image could not be read";
                break;
            case DECODING_ERROR:
                message = "image could not be decoded";
                break;
            case NETWORK_DENIED:
                message = "image download failed";
                break;
            case OUT_OF_MEMORY:
                message = "out of memory";
                break;
            case DISK_NO_SPACE:
                message = "no space left on the storage";
                break;
            case DONOT_ALLOW_DOWNLOAD:
                message = "image not cached and download not allowed";
                break;
            case SUCCESS:
                message = "success";
                break;
            default:
                message = "unknown error";
                break;
        }
        // The cause is appended through its toString, so an IOException with message "x" under
        // IO_ERROR gives "image could not be read: java.io.IOException: x".
        if (detail && failReason.getCause() != null) {
            message = message + ": " + failReason.getCause();
        }
        return message;
    }

    public enum FailType {
        SUCCESS,
        IO_ERROR,
        DECODING_ERROR,
        NETWORK_DENIED,
        OUT_OF_MEMORY,
        DISK_NO_SPACE,
        DONOT_ALLOW_DOWNLOAD,
        UNKNOWN
    }
}
