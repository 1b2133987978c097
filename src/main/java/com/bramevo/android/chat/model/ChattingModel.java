package com.bramevo.android.chat.model;

import java.io.Serializable;

/**
 * One chat message; msgType tells its kind (24 burn-after-reading picture, 25 burn-after-reading video).
 */
public class ChattingModel implements Serializable {
    public int msgType;
}
