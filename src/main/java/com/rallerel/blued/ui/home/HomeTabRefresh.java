/*
 * Keeps a static map from tab tag to one refresh listener, active only between create and destroy;
 * outside that window every call does nothing. refreshTab invokes the tag's listener directly on
 * the calling thread.
 */
package com.rallerel.blued.ui.home;

import com.bramevo.android.core.ui.BaseFragment;

import java.util.HashMap;
import java.util.Map;

public class HomeTabRefresh {

	private static boolean created = false;
	private static Class homeCls;

	private static Map<String, TabRefreshListener> tabRefreshListenerMap;

	public static void create(Class cls) {

		homeCls = cls;
		// Each create starts a fresh map, dropping any listeners registered before it.
		tabRefreshListenerMap = new HashMap<String, TabRefreshListener>();
		created = true;
	}

	public static void destroy() {
		if (tabRefreshListenerMap != null) {
			tabRefreshListenerMap.clear();
			tabRefreshListenerMap = null;
		}
		homeCls = null;
		created = false;
	}

	public static void refreshTab(String tag) {
		if (created) {
			TabRefreshListener listener = tabRefreshListenerMap.get(tag);
			if (listener != null) {
				listener.onTabRefresh(tag);
			}
		}
	}

	/**
	 * A second registration under the same tag replaces the first; the fragment only has to be
	 * non-null and is not stored.
	 */
	public static void registerTabRefresh(String tag, BaseFragment fragment,
			TabRefreshListener listener) {
		if (created) {
			if (fragment != null ) {
				tabRefreshListenerMap.put(tag, listener);
			}
		}
	}

	public static void unregisterTabRefresh(String tag, BaseFragment fragment,
			TabRefreshListener listener) {
		if (created) {
			TabRefreshListener exitListener = tabRefreshListenerMap.get(tag);
			// Removes only when the stored listener is this exact instance, so a late unregister
			// cannot remove a newer listener for the tag.
			if (exitListener != null && exitListener == listener) {
				tabRefreshListenerMap.remove(tag);
			}
		}
	}

	public interface TabRefreshListener {
		public void onTabRefresh(String tag);
	}
}
