package com.rallerel.blued.log.trackUtils;

import com.bramevo.android.statistics.BluedStatistics;
import com.bramevo.das.superexpose.SuperExposeProtos;

/** Super exposure statistics: one SuperExposeProto per call, pushed to BluedStatistics; a null event sends nothing. */
public class EventTrackSuperExpose {

    /** An event about the promoted feed (id) and the bubble shown with it. */
    public static void push(SuperExposeProtos.Event event, String id, long bubbleId) {
        if (event != null) {
            BluedStatistics.getInstance().push(SuperExposeProtos.SuperExposeProto.newBuilder().setEvent(event)
                    .setId(id == null ? "" : id).setBubbleId(bubbleId).build());
        }
    }
}
