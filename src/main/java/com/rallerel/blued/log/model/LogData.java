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
    public String value;

    public LogData() {
    }

    public LogData(String event) {
        this.event = event;
    }
}
