/*
 * Bridges each registered Listener to its own FeedKeyboardObserver observer. The bridges are kept
 * in a map so that the same bridge object can be unregistered later. Registering and unregistering
 * are synchronized on the singleton.
 */
package unnamed;

import com.rallerel.blued.ui.feed.observer.FeedKeyboardObserver;

import java.util.HashMap;
import java.util.Map;

/**
 * Feed page events: when the feed tab turns to another page (FeedKeyboardObserver), every
 * registered page dismisses its input panel.
 */
public class FeedEventManager {
    public interface Listener {
        void onPanelDismiss();
    }

    private static final FeedEventManager INSTANCE = new FeedEventManager();
    /**
     * Maps each listener to exactly one bridge, because removing it from the observer needs the
     * very object that was registered.
     */
    private final Map<Listener, FeedKeyboardObserver.IFeedKeyboardObserver> bridges =
            new HashMap<Listener, FeedKeyboardObserver.IFeedKeyboardObserver>();

    public static FeedEventManager getInstance() {
        return INSTANCE;
    }

    public synchronized void registerListener(final Listener listener) {
        // A null or already registered listener is ignored, so each listener is called once per
        // event.
        if (listener == null || bridges.containsKey(listener)) {
            return;
        }
        FeedKeyboardObserver.IFeedKeyboardObserver bridge = new FeedKeyboardObserver.IFeedKeyboardObserver() {
            @Override
            public void notifyKeyboard() {
                listener.onPanelDismiss();
            }
        };
        bridges.put(listener, bridge);
        FeedKeyboardObserver.getInstance().registorObserver(bridge);
    }

    public synchronized void unregisterListener(Listener listener) {
        FeedKeyboardObserver.IFeedKeyboardObserver bridge = bridges.remove(listener);
        if (bridge != null) {
            FeedKeyboardObserver.getInstance().unRegistorObserver(bridge);
        }
    }
}
