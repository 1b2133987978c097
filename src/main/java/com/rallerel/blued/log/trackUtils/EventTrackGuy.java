package com.rallerel.blued.log.trackUtils;

import com.bramevo.das.guy.GuyProtos;
import com.rallerel.blued.log.EventTrackUtils;

/** Statistics of the Guy (people) pages: one GuyProto per event, as EventTrackUtils sends it. */
public class EventTrackGuy {

    public static void trackEvent(GuyProtos.Event event) {
        EventTrackUtils.logGuyEvent(event);
    }
}
