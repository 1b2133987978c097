/* Stand-in for Firebase Cloud Messaging (firebase-messaging): turns a delivered message intent into onMessageReceived. */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * FCM delivers a downstream message by starting this service with {@link #ACTION_RECEIVE} and the
 * message's fields as extras ("from", the data keys, "gcm.notification.*"); the service hands it to
 * {@link #onMessageReceived(RemoteMessage)} and stops itself.
 */
public class FirebaseMessagingService extends Service {

    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_RECEIVE.equals(intent.getAction()) && intent.getExtras() != null) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
