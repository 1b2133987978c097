/*
 * Receives each editing event that ObserverMgr delivers to registered observers.
 */
package com.bramevo.android.module.shortvideo.observer;

import com.bramevo.android.module.shortvideo.model.EventType;

public interface EventObserver {
    void onEditEvent(EventType.VALUE event);
}
