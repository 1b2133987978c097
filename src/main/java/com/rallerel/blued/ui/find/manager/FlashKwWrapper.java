/*
 * Holds one process-wide FlashKwWrapper that owns a FlashKwTrackerWrapper built from a context and
 * an auth type. init replaces any previous instance, and getInstance returns null until init has
 * been called, so init must run first.
 */
package com.rallerel.blued.ui.find.manager;

import android.content.Context;

public class FlashKwWrapper {

    private Context context;

    private static FlashKwWrapper instance;

    private FlashKwTrackerWrapper trackerWrapper;


    private FlashKwWrapper(Context context, int authType) {
        this.context = context;
        this.trackerWrapper = new FlashKwTrackerWrapper(context, authType);
    }

    public static void init(Context context, int authType) {
        instance = new FlashKwWrapper(context, authType);
    }

    public static FlashKwWrapper getInstance() {
        return instance;
    }

    public FlashKwTrackerWrapper getTrackerWrapper() {
        return trackerWrapper;
    }

}
