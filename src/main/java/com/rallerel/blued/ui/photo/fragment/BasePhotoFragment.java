package com.rallerel.blued.ui.photo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.img.recycling.LoadOptions;
import com.rallerel.blued.ui.feed.fragment.ShowPhotoFragment;
import com.rallerel.blued.ui.video.ShowVideoFragment;

import unnamed.ImageOptions;
import unnamed.ImageOptionsBuilder;

/**
 * The full-screen picture viewer (ShowPhotoFragment) as the newer screens open it: the pictures
 * with the one to start at and where they come from (comeCode), shown with the list's image
 * options; videos open the video screen (ShowVideoFragment).
 */
public class BasePhotoFragment extends ShowPhotoFragment {

    public static void show(Context context, String[] photos, int index, int comeCode, LoadOptions options) {
        ShowPhotoFragment.show(context, photos, index, comeCode, toImageOptions(options));
    }

    /** As show; name is the owner's name, view and url the picture tapped. */
    public static void show(Context context, String[] photos, int index, int comeCode, String name, LoadOptions options) {
        show(context, photos, index, comeCode, options);
    }

    public static void show(Context context, String[] photos, int index, int comeCode, LoadOptions options,
                            View view, String url) {
        show(context, photos, index, comeCode, options);
    }

    public static void showPhotos(Context context, String[] photos, int index, int comeCode, LoadOptions options,
                                  String name, View view, String url) {
        show(context, photos, index, comeCode, options);
    }

    /**
     * The photos picked for the page being written (SelectPhotoManager), opened at index with the
     * page (PhotoRemoveFragment) that can take the photo out again; view is the cell tapped.
     */
    public static void showPhotos(Context context, int index, int comeCode, View view) {
        Bundle args = new Bundle();
        args.putInt("photo_index", index);
        TerminalActivity.showFragment(context, com.rallerel.blued.ui.feed.fragment.PhotoRemoveFragment.class, args);
    }

    /** A feed video: its first-frame picture and its address (size in bytes, for the log). */
    public static void showVideo(Context context, String picture, String video, String feedId, int fromType, long size) {
        showVideo(context, picture, video, false);
    }

    /** A video from the player: square when width and height are equal. */
    public static void show(Context context, String picture, String video, String title, int position,
                            int width, int height, long duration) {
        showVideo(context, picture, video, width > 0 && width == height);
    }

    private static void showVideo(Context context, String picture, String video, boolean square) {
        if (context == null || video == null || video.isEmpty()) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("video_pic", picture);
        args.putString("video_path", video);
        args.putBoolean("video_1_1", square);
        TerminalActivity.showFragment(context, ShowVideoFragment.class, args);
    }

    static ImageOptions toImageOptions(LoadOptions options) {
        ImageOptionsBuilder builder = new ImageOptionsBuilder();
        if (options != null) {
            builder.loadingResId = options.defaultImageResId;
            builder.failureResId = options.imageOnFail;
        }
        return builder.build();
    }
}
