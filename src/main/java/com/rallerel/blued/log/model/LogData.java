package com.rallerel.blued.log.model;

import java.io.Serializable;

/**
 * One instant log event: its name, what it was about (target), extra data and an error message.
 */
public class LogData implements Serializable {
    public String event;
    public String target;
    public String extra;
    public String message;

    public LogData() {
    }

    public LogData(String event) {
        this.event = event;
    }

    /** Profile/feed events: the value chosen (a tab, a state) and the user or feed they concern. */
    public String value;
    public String target_uid;
    public String targetUid;
    public String feedId;
    /** Which list the feed was shown in (source page number) and the list's log name and row index. */
    public String source;
    public String from;
    public String index;
    public String recommendText;
    public String recommendType;
    public String distance;
    public boolean isPromotion;
}
