/*
 * Provides a full-screen photo pager that is opened through show or showWithPids. Those methods
 * pack URLs, a start index, a source code and image options into a Bundle and start it through
 * TerminalActivity. On the first view creation the arguments become a list of BluedAlbum entries,
 * and the pager, index label and buttons are set up. PhotoPagerAdapter, PhotoPageChangeListener
 * and DeleteConfirmListener are built with this fragment and read or change its private state
 * through the static accessors at the end. Download copies the cached full-size file of the
 * current photo into the photo directory and triggers a media scan. Delete appears only when photo
 * ids were supplied.
 */
package com.rallerel.blued.ui.feed.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.TerminalActivity;
import com.rallerel.blued.activity.base.BaseFragment;
import com.rallerel.blued.customview.photoview.HackyViewPager;
import com.rallerel.blued.model.BluedAlbum;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.DeleteConfirmListener;
import unnamed.PhotoPageChangeListener;
import unnamed.PhotoPagerAdapter;
import unnamed.PhotoCacheManager;
import unnamed.ActivityUtils;
import unnamed.DialogUtils;
import unnamed.StoragePathManager;
import unnamed.LogUtils;
import unnamed.AlertDialogUtils;
import unnamed.ImageOptions;
import unnamed.FileUtils;
import unnamed.ToastUtils;

public class ShowPhotoFragment extends BaseFragment implements
        View.OnClickListener {

    private View rootView;
    private Context context;
    private HackyViewPager viewPager;
    private LayoutInflater inflater;
    private PhotoPagerAdapter pagerAdapter;
    private List<BluedAlbum> albums = new ArrayList<BluedAlbum>();
    private boolean hasLoaded;
    private TextView indexText;
    private TextView downloadButton;
    private TextView deleteButton;
    /**
     * The comeCode value that makes getFullSizeUrl use the "!o.png" suffix.
     */
    public static final int FEED_PHOTO = 5;
    private int comeCode;
    private int currentPosition;
    private String[] photoUrls;
    private String[] photoPids;
    private Dialog dialog;
    /**
     * Starts false. onDestroy refreshes PhotoCacheManager only when it is true.
     */
    private boolean cacheEnabled = false;
    private ImageOptions photoOptions;

    /**
     * A null or empty photo array opens nothing. The context is cast to Activity for the enter
     * transition, so callers must pass an Activity. The Bundle keys are read back in
     * initArguments.
     */
    public static void show(Context context, String[] photos, int index,
            int comeCode, ImageOptions op) {
        if (photos != null && photos.length > 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("photo_index", index);
            bundle.putStringArray("photo_datas", photos);
            bundle.putInt("show_photo", comeCode);
            bundle.putSerializable("photo_options", op);
            TerminalActivity.showFragment(context, ShowPhotoFragment.class,
                    bundle);
            ActivityUtils.applyEnterTransition((Activity) context);
        }
    }

    /**
     * Same as show, but also stores the photo ids, which makes the delete button visible. The ids
     * array must be at least as long as photos, because initArguments indexes it by URL position.
     */
    public static void showWithPids(Context context, String[] photos,
            String[] photoPids, int index, int comeCode, ImageOptions op) {
        if (photos != null && photos.length > 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("photo_index", index);
            bundle.putStringArray("photo_datas", photos);
            bundle.putStringArray("photo_pids", photoPids);
            bundle.putInt("show_photo", comeCode);
            bundle.putSerializable("photo_options", op);
            TerminalActivity.showFragment(context, ShowPhotoFragment.class,
                    bundle);
            ActivityUtils.applyEnterTransition((Activity) context);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        context = getActivity();
        // The view is built and the arguments are parsed only once per fragment instance; a cached
        // view is detached from its old parent before reuse.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_show_photos,
                    container, false);
            initArguments();
            initViews();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // After recreation, the pager index saved in onSaveInstanceState replaces currentPosition,
        // which download and the index label read.
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt("state_position");
        }
        return rootView;
    }

    private void initArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The start index defaults to 0 when the key is absent.
            currentPosition = bundle.getInt("photo_index", 0);
            photoUrls = bundle.getStringArray("photo_datas");
            comeCode = bundle.getInt("show_photo");
            photoOptions = (ImageOptions) bundle
                    .getSerializable("photo_options");
            photoPids = bundle.getStringArray("photo_pids");
            // Builds a log line that prefixes each URL with "<>". For example, URLs a and b give
            // "<>a<>b". This needs photo_datas to be present, as show and showWithPids ensure.
            String photos = "";
            for (int i = 0; i < photoUrls.length; i++) {
                photos += "<>" + photoUrls[i];
            }
            LogUtils.e("photos", photos);
            LogUtils.e("mComeCode", "" + comeCode);
            // Creates one BluedAlbum per URL in argument order. An id is attached only when an ids
            // array was passed.
            for (int i = 0; i < photoUrls.length; i++) {
                BluedAlbum obj = new BluedAlbum();
                obj.setUrl(photoUrls[i]);
                if (photoPids != null) {
                    obj.setPid(photoPids[i]);
                }
                albums.add(obj);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the page currently shown so that onCreateView can restore it.
        outState.putInt("state_position", viewPager.getCurrentItem());
    }

    private void initViews() {
        dialog = DialogUtils.createLoadingDialog(getActivity());
        inflater = LayoutInflater.from(context);
        deleteButton = (TextView) rootView.findViewById(R.id.delete_button);
        deleteButton.setOnClickListener(this);
        downloadButton = (TextView) rootView.findViewById(R.id.download_button);
        downloadButton.setOnClickListener(this);
        indexText = (TextView) rootView.findViewById(R.id.photos_index);
        // Called before the pager exists, so the label reflects the start index from the
        // arguments.
        updateIndexText();
        viewPager = (HackyViewPager) rootView.findViewById(R.id.photos_pager);
        // The adapter and the page listener receive this fragment and reach its albums and
        // position through the static accessors below.
        pagerAdapter = new PhotoPagerAdapter(this, getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new PhotoPageChangeListener(this));
        // Delete is offered only when photo ids were supplied, i.e. when the fragment was opened
        // through showWithPids.
        if (photoPids != null) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }
        viewPager.setCurrentItem(currentPosition);
    }

    @Override
    public void onDestroy() {
        if (cacheEnabled) {
            PhotoCacheManager.getInstance().update();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.download_button:
            // Looks up the locally cached full-size copy of the current photo. When no cached file
            // exists, an error toast is shown and nothing is copied.
            String url = albums.get(currentPosition).getUrl();
			File file = FileUtils.getCachedFile(getFullSizeUrl(this, url));
            String path = StoragePathManager.getInstance().getPhotoDir();
            // The copy is named from the current time in milliseconds plus ".png", so repeated
            // saves of the same photo get distinct names unless two happen in the same
            // millisecond.
            String fileName = String.valueOf(System.currentTimeMillis()) + ".png";
            String str = path + fileName;
            if (file == null) {
                ToastUtils.showToast(getString(R.string.downloadError));
                return;
            }
            ToastUtils.copyFile(file.getAbsolutePath(), str, false);
            getActivity().sendBroadcast(
                    new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
							+ str)));
            ToastUtils.showToast(getString(R.string.downloadSuccess) + path + fileName);
            break;
        case R.id.delete_button:
            // Asks for confirmation first. The confirm action is a DeleteConfirmListener built
            // with this fragment.
            AlertDialogUtils.showDialog(context, null,
                    context.getResources().getString(R.string.delete_question),
                    context.getResources().getString(R.string.WhetherSend_OK),
                    null, null, new DeleteConfirmListener(this),
                    null, null, true);
            break;
        }

    }
    /**
     * Shows a one-based counter, e.g. position 0 of 3 albums gives "1/3". The label is hidden when
     * there are zero or one albums.
     */
    private void updateIndexText() {
        if (albums.size() > 1) {
            indexText.setText((currentPosition + 1) + "/" + albums.size());
            indexText.setVisibility(View.VISIBLE);
        } else {
            indexText.setVisibility(View.GONE);
        }
    }

    // Accessors used by the pager adapter, page listener and delete listener classes
    public static List<BluedAlbum> getAlbums(ShowPhotoFragment fragment) {
        return fragment.albums;
    }

    public static int getCurrentPosition(ShowPhotoFragment fragment) {
        return fragment.currentPosition;
    }

    /**
     * Updates the position and refreshes the label together so the counter never lags behind the
     * page.
     */
    public static void setCurrentPosition(ShowPhotoFragment fragment, int position) {
        fragment.currentPosition = position;
        fragment.updateIndexText();
    }

    public static PhotoPagerAdapter getPagerAdapter(ShowPhotoFragment fragment) {
        return fragment.pagerAdapter;
    }

    public static Dialog getDialog(ShowPhotoFragment fragment) {
        return fragment.dialog;
    }

    public static ImageOptions getPhotoOptions(ShowPhotoFragment fragment) {
        return fragment.photoOptions;
    }

    /** The photo's full-size copy, whose URL suffix depends on comeCode. */
    public static String getFullSizeUrl(ShowPhotoFragment fragment, String url) {
        // For example, "a.jpg" with comeCode FEED_PHOTO (5) becomes "a.jpg!o.png", and any other
        // code gives "a.jpg!original.png".
        return fragment.comeCode == FEED_PHOTO ? url + "!o.png" : url + "!original.png";
    }
}
