package com.meltavex.mobile.android.shortvideo;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * The short-video module as the app sees it: it builds the module's screens (fragments) from a Bundle of settings,
 * layout and view ids, and talks to the host through Triggers. Event ids are ints; the answer of invoke goes back to
 * the caller.
 */
public interface ModInterface {

    /** Recorder screen (camera preview, record button, pieces progress, filters) for the app's recorder activities. */
    Fragment newIMRecorderView(Bundle data, Trigger trigger);

    /** Preview and filter screen for recorded pieces ("frames_data"). */
    Fragment newPreview(Bundle data, Trigger trigger);

    /** Receives the module's events: msgType is the event id, sender and arg its data. */
    interface Trigger {
        Object invoke(int msgType, Object sender, Object arg);

        /** A Trigger that also takes the module's own Trigger, so the host can send events back. */
        interface TwowaysTrigger extends Trigger {
            void registCallback(Trigger callback);
        }
    }
}
