package com.rallerel.blued.emoticon.model;

import java.io.Serializable;

/**
 * One key of the emoticon panel. eventType 0 is an emoticon whose code goes into the text, 1 the
 * delete key, 2 an empty cell that fills a page.
 */
public class EmoticonModel implements Serializable {
    public static final long TYPE_EMOTICON = 0;
    public static final long TYPE_DELETE = 1;
    public static final long TYPE_BLANK = 2;

    public long eventType;
    /** What the emoticon writes into the text. */
    public String code;
    /** What the key shows. */
    public String name;

    public EmoticonModel() {
    }

    public EmoticonModel(long eventType, String code) {
        this.eventType = eventType;
        this.code = code;
        this.name = code;
    }
}
