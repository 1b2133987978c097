/*
 * Holds static settings that apply to the whole app. Callers set the header class name and label
 * resource ids once. The get*Text methods turn those ids into strings when they are called.
 */
package com.bramevo.android.similarity.view.pulltorefresh;

import com.bramevo.android.core.AppInfo;

/** The app-wide pull-to-refresh settings: which header layout to use and the labels it shows. */
public class PullToRefreshHelper {
    /**
     * These stay null and 0 until the setters run, so unset labels read as "".
     */
    private static String loadingLayoutClass;
    private static int pullLabel, releaseLabel, refreshingLabel, loadMoreLabel, noMoreLabel;

    public static void setLoadingLayoutClass(String className) {
        loadingLayoutClass = className;
    }

    public static String getLoadingLayoutClass() {
        return loadingLayoutClass;
    }

    /**
     * The arguments are string resource ids, with 0 meaning no label.
     */
    public static void setLabels(int pull, int release, int refreshing, int loadMore, int noMore) {
        pullLabel = pull;
        releaseLabel = release;
        refreshingLabel = refreshing;
        loadMoreLabel = loadMore;
        noMoreLabel = noMore;
    }

    private static String text(int resId) {
        // Text is resolved on each call, so it follows the current locale; a nonzero id needs the
        // app context set.
        return resId == 0 ? "" : AppInfo.getAppContext().getString(resId);
    }

    public static String getPullText() { return text(pullLabel); }
    public static String getReleaseText() { return text(releaseLabel); }
    public static String getRefreshingText() { return text(refreshingLabel); }
    public static String getLoadMoreText() { return text(loadMoreLabel); }
    public static String getNoMoreText() { return text(noMoreLabel); }
}
