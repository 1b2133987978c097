/*
 * Routes lifecycle events from a lifecycle owner to an AppLifecycleCallbacks receiver: a start
 * event calls onAppStart, a stop event calls onAppStop, and other events are ignored.
 */
package com.bramevo.android.core.ui;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class AppLifecycleCallbacks_LifecycleAdapter implements GeneratedAdapter {

    final AppLifecycleCallbacks mReceiver;

    AppLifecycleCallbacks_LifecycleAdapter(AppLifecycleCallbacks receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAnyLifecycleCalled, MethodCallsLogger logger) {
        final boolean hasLogger = logger != null;
        // Nothing is dispatched in the pass for the catch-all event. Each method is called only
        // when no logger is given or the logger approves its name for this call type.
        if (onAnyLifecycleCalled) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onAppStart", 1)) {
                mReceiver.onAppStart();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onAppStop", 1)) {
                mReceiver.onAppStop();
            }
            return;
        }
    }

}
