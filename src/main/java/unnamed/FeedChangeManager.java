package unnamed;

import com.rallerel.blued.ui.feed.observer.FeedDataObserver;

import java.util.HashMap;
import java.util.Map;

/** Feeds removed on other screens (FeedDataObserver), for the feed pages that register. */
public class FeedChangeManager {
    /** A feed page; its list adapter follows likes and comments itself. */
    public interface Listener {
        /** The feed was deleted or hidden elsewhere. */
        default void onFeedRemoved(String feedId) {
        }
    }

    private static final FeedChangeManager INSTANCE = new FeedChangeManager();
    private final Map<Listener, FeedDataObserver.IFeedDataObserver> bridges =
            new HashMap<Listener, FeedDataObserver.IFeedDataObserver>();

    public static FeedChangeManager getInstance() {
        return INSTANCE;
    }

    public synchronized void registerListener(final Listener listener) {
        if (listener == null || bridges.containsKey(listener)) {
            return;
        }
        FeedDataObserver.IFeedDataObserver bridge = new FeedDataObserver.IFeedDataObserver() {
            @Override
            public void removeFeed(String feedId) {
                listener.onFeedRemoved(feedId);
            }
        };
        bridges.put(listener, bridge);
        FeedDataObserver.getInstance().register(bridge);
    }

    public synchronized void unregisterListener(Listener listener) {
        FeedDataObserver.IFeedDataObserver bridge = bridges.remove(listener);
        if (bridge != null) {
            FeedDataObserver.getInstance().unregister(bridge);
        }
    }
}
