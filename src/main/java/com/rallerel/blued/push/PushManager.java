package com.rallerel.blued.push;

import android.app.Application;

/**
 * The app's push registration: set up at start, registered after a login and unregistered at
 * logout. The push services themselves are stand-ins, so this keeps the registration state.
 */
public class PushManager {
    private static final PushManager instance = new PushManager();
    private boolean initialized;
    private boolean registered;

    public static PushManager getInstance() {
        return instance;
    }

    public synchronized void init(Application application) {
        initialized = true;
    }

    public synchronized void registerPush() {
        registered = true;
    }

    public synchronized void unregisterPush() {
        registered = false;
    }

    public synchronized boolean isInitialized() {
        return initialized;
    }

    public synchronized boolean isRegistered() {
        return registered;
    }
}
