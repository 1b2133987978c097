/*
 * Shows one photo from SelectPhotoManager's picked list full size under a title bar, whose delete
 * action removes that photo and finishes the activity. The same index both chooses the photo shown
 * and names the one removed.
 */
package com.rallerel.blued.ui.feed.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.img.recycling.LoadOptions;
import com.bramevo.android.img.recycling.RecyclingUtils;
import com.bramevo.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.CommonTopTitleNoTrans;
import com.rallerel.blued.ui.feed.manager.SelectPhotoManager;
import com.rallerel.blued.ui.feed.model.ChildImageInfo;

import java.util.List;

/**
 * One picked photo (argument "photo_index" into SelectPhotoManager) shown full size, with a delete
 * action that takes it out of the picked photos and closes the page; the page that picked it
 * refreshes its grid when it comes back.
 */
public class PhotoRemoveFragment extends BaseFragment {
    /**
     * Set in onCreateView and read later by the delete listener, so both use the same position.
     */
    private int index;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Missing arguments or a missing key give -1, which shows no image.
        index = getArguments() != null ? getArguments().getInt("photo_index", -1) : -1;
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        CommonTopTitleNoTrans title = new CommonTopTitleNoTrans(getActivity());
        title.init();
        title.setCenterText(R.string.photo_preview);
        title.setRightText(R.string.delete);
        title.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectPhotoManager.getInstance().remove(index);
                // Finishing the host activity returns to the page below, which then sees the
                // shortened list.
                getActivity().finish();
            }
        });
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        AutoAttachRecyclingImageView image = new AutoAttachRecyclingImageView(getActivity());
        image.setId(R.id.img_photo);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        List<ChildImageInfo> photos = SelectPhotoManager.getInstance().getSelectedPhotos();
        // An index outside the list leaves the image view without a picture instead of throwing.
        if (index >= 0 && index < photos.size()) {
            String path = photos.get(index).mImagePath;
            LoadOptions options = new LoadOptions();
            options.defaultImageResId = R.drawable.feed_photo_default;
            options.imageOnFail = R.drawable.feed_photo_default;
            // Paths starting with "http" are loaded as they are; a local path such as
            // "/sdcard/a.jpg" is wrapped with the file scheme first.
            image.loadImage(path.startsWith("http") ? path : RecyclingUtils.Scheme.FILE.wrap(path), options, null);
        }
        // A height of 0 with weight 1 makes the image fill the space left below the title.
        root.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }
}
