/*
 * Tracker settings subclass that always reports true from isNeedTrack.
 */
package com.rallerel.blued.ui.find.manager;

import com.kiwi.tracker.KwTrackerSettings;

public class FlashKwTrackerSetting extends KwTrackerSettings {

    @Override
    public boolean isNeedTrack() {
        return true;
    }
}
