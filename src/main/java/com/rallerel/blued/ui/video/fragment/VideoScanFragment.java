/*
 * Opens a feed's video in a full-screen page hosted by TerminalActivity and plays it with a
 * VideoView. show refuses feeds without a video before building the arguments. onCreateView reads
 * the feed back from them, overlays its text at the bottom and, through fullUrl, turns a bare
 * server path into a playable URI. Playback starts once the player is prepared, pauses in onPause
 * and is stopped when the view goes.
 */
package com.rallerel.blued.ui.video.fragment;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.bramevo.android.activity.TerminalActivity;
import com.rallerel.blued.BaseFragment;
import com.rallerel.blued.ui.feed.model.BluedIngSelfFeed;

import unnamed.ServerConfig;

/**
 * Plays a video feed full screen (feed_videos[1] is the video, [0] its cover) with the feed's
 * text under it; the video loops until the page closes.
 */
public class VideoScanFragment extends BaseFragment {
    public static final String ARG_FEED = "feed";
    public static final String ARG_FROM_PERSONAL = "from_personal_or_topic";
    public static final String ARG_PAGE_TYPE = "page_type";
    VideoView videoView;

    public static void show(Context context, BluedIngSelfFeed feed, boolean fromPersonalOrTopic, int pageType) {
        // Feeds without a non-empty second feed_videos entry never open the page.
        if (videoUrl(feed) == null) {
            return;
        }
        Bundle args = new Bundle();
        args.putSerializable(ARG_FEED, feed);
        args.putBoolean(ARG_FROM_PERSONAL, fromPersonalOrTopic);
        args.putInt(ARG_PAGE_TYPE, pageType);
        TerminalActivity.showFragment(context, VideoScanFragment.class, args);
    }

    /** The feed's video url, or null when the feed has none. */
    public static String videoUrl(BluedIngSelfFeed feed) {
        // Any of these gives null: no feed, no array, fewer than two entries, or a null or empty
        // second entry.
        if (feed == null || feed.feed_videos == null || feed.feed_videos.length < 2
                || feed.feed_videos[1] == null || feed.feed_videos[1].length() == 0) {
            return null;
        }
        return feed.feed_videos[1];
    }

    /** A server path becomes a url on the API host; full urls and local files stay as they are. */
    static String fullUrl(String url) {
        if (url.contains("://") || url.startsWith("/sdcard") || new java.io.File(url).isFile()) {
            return url;
        }
        String host = ServerConfig.getServerUrl();
        // With host H, "/v/a.mp4" becomes H + "/v/a.mp4", and "v/a.mp4" gets the slash added,
        // giving the same H + "/v/a.mp4".
        return url.startsWith("/") ? host + url : host + "/" + url;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        BluedIngSelfFeed feed = getArguments() == null ? null : (BluedIngSelfFeed) getArguments().getSerializable(ARG_FEED);
        videoView = new VideoView(context);
        root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setText(feed == null ? "" : feed.feed_content);
        root.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        String url = videoUrl(feed);
        // Without a url the page shows only the black background and the text.
        if (url != null) {
            videoView.setMediaController(new MediaController(context));
            videoView.setVideoURI(Uri.parse(fullUrl(url)));
            videoView.setOnPreparedListener(mp -> {
                // Looping is set on each prepare, so the video repeats until the page closes.
                mp.setLooping(true);
                videoView.start();
            });
        }
        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void onDestroyView() {
        if (videoView != null) {
            // stopPlayback releases the player before the view is dropped.
            videoView.stopPlayback();
        }
        super.onDestroyView();
    }
}
