package com.rallerel.blued.ui.feed.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bramevo.android.activity.TerminalActivity;
import com.rallerel.blued.BaseFragment;

import com.rallerel.blued.ui.feed.manager.SelectPhotoManager;
import com.rallerel.blued.ui.feed.model.ChildImageInfo;

import unnamed.PhotoHelper;

/**
 * Picks one photo from the gallery for a page: opened for a result, it asks the gallery at once
 * and hands the chosen file's path back under "photo_path" (cancel hands back nothing). For a feed
 * post (from 5) or a report (from 7) the photo also joins the picked photos (SelectPhotoManager),
 * which those pages show when they come back.
 */
public class PhotoSelectFragment extends BaseFragment {
    public static final String EXTRA_PHOTO_PATH = "photo_path";
    public static final String ARG_FROM = "select_from";
    private boolean asked;

    public static final int FROM_FEED_POST = 5;
    public static final int FROM_REPORT = 7;

    /** from tells the picker's user (2: the profile's avatar/album; 5: a feed post; 7: a report). */
    public static void show(Fragment fragment, int from, int requestCode) {
        Bundle args = new Bundle();
        args.putInt(ARG_FROM, from);
        TerminalActivity.showFragmentForResult(fragment, PhotoSelectFragment.class, args, requestCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            asked = savedInstanceState.getBoolean("asked");
        }
        return new FrameLayout(getActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!asked) {
            asked = true;
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, PhotoHelper.REQUEST_PICK);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("asked", asked);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();
        if (activity == null || requestCode != PhotoHelper.REQUEST_PICK) {
            return;
        }
        String path = resultCode == Activity.RESULT_OK && data != null && data.getData() != null
                ? PhotoHelper.getPathFromUri(activity, data.getData()) : null;
        int from = getArguments() != null ? getArguments().getInt(ARG_FROM) : 0;
        if (path != null && (from == FROM_FEED_POST || from == FROM_REPORT)) {
            SelectPhotoManager.getInstance().add(new ChildImageInfo(path));
        }
        if (path != null) {
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_PHOTO_PATH, path));
        } else {
            activity.setResult(Activity.RESULT_CANCELED);
        }
        activity.finish();
    }
}
