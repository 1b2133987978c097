/*
 * Wraps each registered Listener in a NewFeedSynObserver observer that calls its
 * clearNewMessageBadge. The wrapper is kept in bridges, keyed by the listener, so
 * unregisterListener can hand the same observer object back to NewFeedSynObserver. Both methods
 * are synchronized on the shared instance, which guards the map.
 */
package unnamed;

import com.rallerel.blued.ui.find.observer.NewFeedSynObserver;

import java.util.HashMap;
import java.util.Map;

/** The feed notices were read elsewhere (NewFeedSynObserver): registered pages clear their new-notice badge. */
public class FeedUpdateManager {
    public interface Listener {
        void clearNewMessageBadge();
    }

    private static final FeedUpdateManager INSTANCE = new FeedUpdateManager();
    /**
     * HashMap lookups use the listener's equals and hashCode, so two equal listeners share one
     * entry.
     */
    private final Map<Listener, NewFeedSynObserver.INewFeedObserver> bridges =
            new HashMap<Listener, NewFeedSynObserver.INewFeedObserver>();

    public static FeedUpdateManager getInstance() {
        return INSTANCE;
    }

    public synchronized void registerListener(final Listener listener) {
        // A null listener or one already in the map returns early, so a listener never gets a
        // second observer or a second badge clear per notice.
        if (listener == null || bridges.containsKey(listener)) {
            return;
        }
        NewFeedSynObserver.INewFeedObserver bridge = new NewFeedSynObserver.INewFeedObserver() {
            @Override
            public void notifyNewFeedUpdate() {
                listener.clearNewMessageBadge();
            }
        };
        bridges.put(listener, bridge);
        NewFeedSynObserver.getInstance().registorObserver(bridge);
    }

    public synchronized void unregisterListener(Listener listener) {
        // remove returns null for a listener that was never registered or was already removed, and
        // then nothing is passed to NewFeedSynObserver.
        NewFeedSynObserver.INewFeedObserver bridge = bridges.remove(listener);
        if (bridge != null) {
            NewFeedSynObserver.getInstance().unRegistorObserver(bridge);
        }
    }
}
