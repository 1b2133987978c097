package com.rallerel.blued.ui.feed.fragment;

import android.content.Context;

import com.rallerel.blued.http.BluedHttpUrl;
import com.rallerel.blued.ui.web.WebViewShowInfoFragment;

/** A super topic's page (the H5 topic page of the API host), by the topic's id. */
public class SuperTopicDetailFragment extends WebViewShowInfoFragment {

    public static String topicUrl(String superTopicId) {
        return BluedHttpUrl.getH5BaseUrl() + "/super_topic/" + superTopicId;
    }

    public static void show(Context context, String superTopicId) {
        if (superTopicId == null || superTopicId.length() == 0) {
            return;
        }
        WebViewShowInfoFragment.show(context, topicUrl(superTopicId), 0);
    }
}
