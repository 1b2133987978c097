/*
 * Callbacks fired by AppInfo's setAppInBackground and setAppInForeground; a return to the
 * foreground also passes the current activity.
 */
package com.bramevo.android.utils;

import android.app.Activity;

public interface AppHandoverListener {
    public void onAppBack();
    public void onAppFore(Activity activity);
}
