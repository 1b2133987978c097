/*
 * A started, unbound service: start and stop wrap Context.startService and stopService, and the
 * static running flag is true from onCreate until onDestroy.
 */
package com.rallerel.blued.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/** Keeps the app's process in the foreground list while a user is signed in; started at start, stopped at logout. */
public class AutoStartService extends Service {
    /**
     * Volatile, so isRunning called from any thread sees the latest value set by the lifecycle
     * callbacks.
     */
    private static volatile boolean running;

    public static void start(Context context) {
        // startService can throw, for example when the app may not start services from the
        // background, so the failure is printed and ignored.
        try {
            context.startService(new Intent(context, AutoStartService.class));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, AutoStartService.class));
    }

    public static boolean isRunning() {
        return running;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set in onCreate rather than onStartCommand, so repeated start calls leave it unchanged.
        running = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        running = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
