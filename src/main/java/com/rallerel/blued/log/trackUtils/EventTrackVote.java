/*
 * Builds photo-vote statistics protos and passes each to BluedStatistics. Null target uid and feed
 * id are turned into "" inline before the setters.
 */
package com.rallerel.blued.log.trackUtils;

import com.bramevo.android.statistics.BluedStatistics;
import com.bramevo.das.client.vote.VoteProtos;

/** Photo-vote statistics: one VoteProto per call, pushed to BluedStatistics; a null event sends nothing. */
public class EventTrackVote {

    /**
     * Differs from pushOption only in never setting an option.
     */
    public static void push(VoteProtos.Event event, String targetUid, String feedId) {
        if (event != null) {
            BluedStatistics.getInstance().push(VoteProtos.VoteProto.newBuilder().setEvent(event)
                    .setTargetUid(targetUid == null ? "" : targetUid).setFeedId(feedId == null ? "" : feedId).build());
        }
    }

    public static void pushOption(VoteProtos.Event event, VoteProtos.PhotoOption option, String targetUid, String feedId) {
        if (event != null) {
            VoteProtos.VoteProto.Builder b = VoteProtos.VoteProto.newBuilder().setEvent(event)
                    .setTargetUid(targetUid == null ? "" : targetUid).setFeedId(feedId == null ? "" : feedId);
            // A null option leaves the field unset, so the proto then matches what push sends.
            if (option != null) {
                b.setOption(option);
            }
            BluedStatistics.getInstance().push(b.build());
        }
    }
}
