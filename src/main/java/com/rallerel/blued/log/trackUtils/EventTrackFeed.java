/*
 * Builds feed statistics protos and hands each finished one to the shared BluedStatistics instance
 * through push. Every public method first checks the event, so nothing is built for a null event.
 * String ids pass through nz before reaching a setter. Optional enum fields (interactive type,
 * location, detail-from) are set only when they are not null. trackEvent, trackPageShow and
 * pushFeedId all route through track(event, feedId).
 */
package com.rallerel.blued.log.trackUtils;

import com.bramevo.android.statistics.BluedStatistics;
import com.bramevo.das.client.feed.FeedProtos;

/** Feed statistics: each call builds one FeedProto and pushes it to BluedStatistics; a null event sends nothing. */
public class EventTrackFeed {

    /**
     * The only place that calls build(), so every public method ends here once its builder is
     * filled.
     */
    private static void push(FeedProtos.FeedProto.Builder builder) {
        BluedStatistics.getInstance().push(builder.build());
    }

    /**
     * Protobuf setters throw on null, so null becomes the empty string first; nz(null) gives ""
     * and nz("123") gives "123".
     */
    private static String nz(String s) {
        return s == null ? "" : s;
    }

    /** An event about no feed in particular (a banner click). */
    public static void trackEvent(FeedProtos.Event event) {
        // Reuses the two-argument track with an empty feed id, so the proto carries the event and
        // an empty feed id.
        track(event, "");
    }

    /** An event of the posting screen: from says which page opened it. */
    public static void trackFeedEvent(FeedProtos.Event event, FeedProtos.FeedFrom from) {
        if (event != null) {
            push(FeedProtos.FeedProto.newBuilder().setEvent(event).setFeedFrom(from));
        }
    }

    /**
     * Sets only event and feed id; a null feedId goes out as "".
     */
    public static void track(FeedProtos.Event event, String feedId) {
        if (event != null) {
            push(FeedProtos.FeedProto.newBuilder().setEvent(event).setFeedId(nz(feedId)));
        }
    }

    /**
     * Any of the three ids may be null; each is sent as "" in that case.
     */
    public static void track(FeedProtos.Event event, String feedId, String targetUid, String commentId) {
        if (event != null) {
            push(FeedProtos.FeedProto.newBuilder().setEvent(event).setFeedId(nz(feedId)).setTargetUid(nz(targetUid))
                    .setCommentId(nz(commentId)));
        }
    }

    /** A like or unlike on a comment, where it happened. */
    public static void track(FeedProtos.Event event, String feedId, FeedProtos.InteractiveType type,
                             FeedProtos.Location location, String commentId) {
        if (event != null) {
            FeedProtos.FeedProto.Builder b = FeedProtos.FeedProto.newBuilder().setEvent(event).setFeedId(nz(feedId))
                    .setCommentId(nz(commentId));
            // Enum fields are left unset, never given null, when the caller has no type or
            // location.
            if (type != null) {
                b.setInteractiveType(type);
            }
            if (location != null) {
                b.setLocation(location);
            }
            push(b);
        }
    }

    /**
     * Builds the same proto as track(event, feedId): the event and the feed id only.
     */
    public static void trackPageShow(FeedProtos.Event event, String feedId) {
        track(event, feedId);
    }

    /**
     * Also identical to track(event, feedId).
     */
    public static void pushFeedId(FeedProtos.Event event, String feedId) {
        track(event, feedId);
    }

    public static void pushDetailFrom(FeedProtos.Event event, FeedProtos.DetailFrom from) {
        if (event != null) {
            FeedProtos.FeedProto.Builder b = FeedProtos.FeedProto.newBuilder().setEvent(event);
            // With a null from, the proto carries the event alone.
            if (from != null) {
                b.setDetailFrom(from);
            }
            push(b);
        }
    }
}
