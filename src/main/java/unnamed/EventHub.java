/*
 * Keeps one process-wide map from each registered page to an observer created for it, which calls
 * the page's reload when the user data observer fires. register and unregister are synchronized on
 * the single instance.
 */
package unnamed;

import com.rallerel.blued.ui.find.observer.UserInfoDataObserver;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells the registered pages that the signed-in user's own data changed (UserInfoDataObserver,
 * fired when a profile page saves it): each one reloads.
 */
public class EventHub {
	private static final EventHub INSTANCE = new EventHub();

	/**
	 * Linking each page to its observer lets unregister remove the same observer object that
	 * register added; the map holds each page until it is unregistered.
	 */
	private final Map<DataRefreshable, UserInfoDataObserver.IUserInfoDataObserver> observers =
			new HashMap<DataRefreshable, UserInfoDataObserver.IUserInfoDataObserver>();

	public static EventHub getInstance() {
		return INSTANCE;
	}

	public synchronized void register(final DataRefreshable page) {
		// A second registration of the same page is ignored, so the page never reloads twice for
		// one change.
		if (page == null || observers.containsKey(page)) {
			return;
		}
		UserInfoDataObserver.IUserInfoDataObserver observer = new UserInfoDataObserver.IUserInfoDataObserver() {
			@Override
			public void onUserInfoDataChanged() {
				page.reload();
			}
		};
		observers.put(page, observer);
		UserInfoDataObserver.getInstance().register(observer);
	}

	public synchronized void unregister(DataRefreshable page) {
		// Unknown or null pages remove nothing, so unregister may be called at any time.
		UserInfoDataObserver.IUserInfoDataObserver observer = observers.remove(page);
		if (observer != null) {
			UserInfoDataObserver.getInstance().unregister(observer);
		}
	}
}
