/*
 * Turns the AppHandoverListener background and foreground callbacks into BluedApplicationLike's
 * foreground flag. The flag is false after onAppBack and true after onAppFore.
 */
package com.rallerel.blued.app;

import android.app.Activity;
import android.app.Application;

import com.bramevo.android.utils.AppHandoverListener;

/** Follows the app going to the background and back (BluedApplicationLike.isAppOnForeground reads it). */
public class BluedAppHandoverListener implements AppHandoverListener {
    private final Application application;

    public BluedAppHandoverListener(Application application) {
        this.application = application;
    }

    @Override
    public void onAppBack() {
        BluedApplicationLike.setAppOnForeground(false);
    }

    @Override
    public void onAppFore(Activity activity) {
        BluedApplicationLike.setAppOnForeground(true);
    }
}
