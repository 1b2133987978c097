package com.rallerel.blued.ui.feed.fragment;

import android.content.Context;

import com.bramevo.android.activity.TerminalActivity;

/** The feed notices list (who liked my feeds) that the feed tab's title button opens: FeedNewsFragment's page. */
public class FeedNewsListFragment extends FeedNewsFragment {
    public static void show(Context context) {
        TerminalActivity.showFragment(context, FeedNewsListFragment.class, null);
    }
}
