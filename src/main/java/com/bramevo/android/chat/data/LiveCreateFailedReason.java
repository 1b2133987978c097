package com.bramevo.android.chat.data;

/** Why a live chat could not be created. */
public enum LiveCreateFailedReason {
    UNKNOWN,
    /** The user has no live permission. */
    NO_AUTHORITY_LIVE,
    /** The user is banned from going live. */
    FORBIDDEN_LIVE,
    /** The live's title is not accepted. */
    DESCRIPTION_INVALID
}
