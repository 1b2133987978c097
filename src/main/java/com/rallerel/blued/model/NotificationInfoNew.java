/*
 * Immutable value holder: the constructor takes all six parts of a notification at once, and the
 * getters hand them back unchanged, with no null checks.
 */
package com.rallerel.blued.model;

import android.content.Intent;

/**
 * What one status-bar notification shows and opens. The id names the notification, so a second
 * notification with the same id replaces the first.
 */
public class NotificationInfoNew {
    private final int id;
    /**
     * An Android resource id for the small icon, stored as given and not checked.
     */
    private final int iconResId;
    /**
     * The Intent is kept by reference, so changes a caller makes to it after construction are seen
     * through getIntent.
     */
    private final Intent intent;
    /**
     * The texts are CharSequence rather than String, so styled text passes through unchanged.
     */
    private final CharSequence tickerText;
    private final CharSequence contentTitle;
    private final CharSequence contentText;

    public NotificationInfoNew(int id, int iconResId, Intent intent, CharSequence tickerText,
                               CharSequence contentTitle, CharSequence contentText) {
        this.id = id;
        this.iconResId = iconResId;
        this.intent = intent;
        this.tickerText = tickerText;
        this.contentTitle = contentTitle;
        this.contentText = contentText;
    }

    public int getId() {
        return id;
    }

    public int getIconResId() {
        return iconResId;
    }

    public Intent getIntent() {
        return intent;
    }

    public CharSequence getTickerText() {
        return tickerText;
    }

    public CharSequence getContentTitle() {
        return contentTitle;
    }

    public CharSequence getContentText() {
        return contentText;
    }
}
