package com.rallerel.blued.ui.live.fragment;

import android.content.Context;

import com.rallerel.blued.http.BluedHttpUrl;
import com.rallerel.blued.ui.web.WebViewShowInfoFragment;

/** The live ranking page (an H5 page of the API host), on the tab given: 0 anchors, 1 fans. */
public class LiveRankWebViewFragment extends WebViewShowInfoFragment {

    public static String rankUrl(int tab) {
        return BluedHttpUrl.getH5BaseUrl() + "/live/rank?tab=" + tab;
    }

    public static void show(Context context, int tab) {
        WebViewShowInfoFragment.show(context, rankUrl(tab), 0);
    }
}
