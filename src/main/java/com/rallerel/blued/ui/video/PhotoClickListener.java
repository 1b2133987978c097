/*
 * Click handler that opens BasePhotoFragment with the first two URLs, the title, position,
 * duration and the owner's context and video size.
 */
package com.rallerel.blued.ui.video;

import android.view.View;

import com.rallerel.blued.ui.photo.fragment.BasePhotoFragment;

class PhotoClickListener implements View.OnClickListener {

    PLMediaVideoView owner;
    int position;
    long duration;
    String[] urls;
    String title;

    @Override
    public void onClick(View view) {
        // urls needs at least two entries and owner must be set.
        BasePhotoFragment.show(owner.context, urls[0], urls[1], title, position, owner.videoWidth, owner.videoHeight, duration);
    }
}
