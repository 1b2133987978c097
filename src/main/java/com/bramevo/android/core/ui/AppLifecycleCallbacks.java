package com.bramevo.android.core.ui;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.util.Log;

/**
 * Observes the whole app's lifecycle (the process lifecycle owner): ON_START when the first
 * activity becomes visible, ON_STOP when the last one is hidden.
 */
public class AppLifecycleCallbacks implements LifecycleObserver {

    private static boolean appInForeground = false;

    public static boolean isAppInForeground() {
        return appInForeground;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppStart() {
        appInForeground = true;
        Log.i("AppLifecycle", "app to foreground");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppStop() {
        appInForeground = false;
        Log.i("AppLifecycle", "app to background");
    }
}
