package com.bramevo.android.module.shortvideo.model;

/**
 * Events passed between the short-video editing views through ObserverMgr.
 */
public class EventType {
    public enum VALUE {
        /** open the text editor */
        EDIT_CONTENT,
        /** the editor's text was saved into the presenter */
        EDIT_CONTENT_SAVE,
        /** the editor was left without saving */
        EDIT_CONTENT_BACK
    }
}
