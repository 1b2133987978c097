/*
 * Holds the one process-wide list of registered live lists and broadcasts a state number to all of
 * them on the caller's thread.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Tells the shown live lists that the lives changed (e.g. a followed user went on air). */
public class LiveRefreshManager {
	private static final LiveRefreshManager INSTANCE = new LiveRefreshManager();
	private final List<LiveRefreshListener> listeners = new ArrayList<>();

	public static LiveRefreshManager getInstance() {
		return INSTANCE;
	}

	public synchronized void register(LiveRefreshListener listener) {
		// A null listener is ignored, and a listener already present is not added again, because
		// contains uses equals.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void unregister(LiveRefreshListener listener) {
		listeners.remove(listener);
	}

	public void notifyRefresh(int state) {
		List<LiveRefreshListener> copy;
		synchronized (this) {
			// Copying under the lock and calling outside it lets a listener register or unregister
			// during onRefresh without a ConcurrentModificationException or holding the lock.
			copy = new ArrayList<>(listeners);
		}
		for (LiveRefreshListener listener : copy) {
			listener.onRefresh(state);
		}
	}
}
