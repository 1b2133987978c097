package com.rallerel.blued.ui.home;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Clicks on the home tabs ("find", "live", "feed"…) for the pages shown under them. A page
 * registers its listener under the tab's tag, with the fragment that owns it; a listener whose
 * fragment is no longer added is skipped and dropped. One listener is kept once however often it
 * registers.
 */
public class HomeTabClick {

    private static final Map<String, Map<TabClickListener, Fragment>> listeners = new LinkedHashMap<>();

    public interface TabClickListener {
        /** The tab was tapped while its page is shown. */
        default void onTabClick(String tag) {
        }

        default void onTabDoubleClick(String tag) {
        }

        /** A tap on the shown tab, for pages that refresh on it. */
        default void onTabClickRefresh() {
        }
    }

    public static synchronized void register(String tag, Fragment owner, TabClickListener listener) {
        if (tag == null || listener == null) {
            return;
        }
        Map<TabClickListener, Fragment> ofTag = listeners.get(tag);
        if (ofTag == null) {
            ofTag = new LinkedHashMap<>();
            listeners.put(tag, ofTag);
        }
        ofTag.put(listener, owner);
    }

    public static void register(String tag, TabClickListener listener) {
        register(tag, listener instanceof Fragment ? (Fragment) listener : null, listener);
    }

    public static void addListener(String tag, Fragment owner, TabClickListener listener) {
        register(tag, owner, listener);
    }

    public static void addTabClickListener(String tag, Fragment owner, TabClickListener listener) {
        register(tag, owner, listener);
    }

    public static synchronized void unregister(String tag, TabClickListener listener) {
        Map<TabClickListener, Fragment> ofTag = listeners.get(tag);
        if (ofTag != null) {
            ofTag.remove(listener);
            if (ofTag.isEmpty()) {
                listeners.remove(tag);
            }
        }
    }

    public static void unregister(String tag, Fragment owner, TabClickListener listener) {
        unregister(tag, listener);
    }

    public static void removeListener(String tag, Fragment owner, TabClickListener listener) {
        unregister(tag, listener);
    }

    public static void removeTabClickListener(String tag, Fragment owner, TabClickListener listener) {
        unregister(tag, listener);
    }

    /** The home screen reports a tap (doubleClick: a second tap in quick succession) on a tab. */
    public static void onTabClicked(String tag, boolean doubleClick) {
        for (TabClickListener listener : live(tag)) {
            if (doubleClick) {
                listener.onTabDoubleClick(tag);
            } else {
                listener.onTabClick(tag);
                listener.onTabClickRefresh();
            }
        }
    }

    /** The tag's listeners whose fragment is still added; the others are dropped. */
    private static synchronized List<TabClickListener> live(String tag) {
        List<TabClickListener> result = new ArrayList<>();
        Map<TabClickListener, Fragment> ofTag = listeners.get(tag);
        if (ofTag == null) {
            return result;
        }
        for (Map.Entry<TabClickListener, Fragment> e : new ArrayList<>(ofTag.entrySet())) {
            Fragment owner = e.getValue();
            if (owner != null && (owner.isRemoving() || owner.isDetached() || owner.getActivity() == null)) {
                ofTag.remove(e.getKey());
            } else {
                result.add(e.getKey());
            }
        }
        return result;
    }
}
