/*
 * Shows a floating advert in a transparent activity: show() packs the advert into the arguments,
 * and onCreateView reads it back. A tap on the picture does something only when the advert has a
 * target address. It sends the click tracking addresses, opens the target in the web screen and
 * closes the window. The close button sends the hidden tracking addresses and closes the window.
 */
package com.rallerel.blued.ui.find.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bramevo.android.activity.TransparentActivity;
import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.rallerel.blued.R;
import com.rallerel.blued.http.CommonHttpUtils;
import com.rallerel.blued.ui.find.model.AdvertFloatModel;
import com.rallerel.blued.ui.web.WebViewShowInfoFragment;
import com.rallerel.blued.utils.StringDealwith;

/**
 * The float advert over the nearby page, in a transparent window: its picture and a close button.
 * Closing visits the advert's hidden addresses; a tap on a picture with a target visits the click
 * addresses and opens the target. Either way the window closes.
 */
public class AdvertFloatFragment extends BaseFragment {

    private static final String KEY_ADVERT = "KEY_ADVERT";

    public static void show(Context context, AdvertFloatModel advert) {
        // A null context or advert shows nothing.
        if (context == null || advert == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // The advert travels as a Serializable in the arguments, so the model must stay
        // serializable.
        bundle.putSerializable(KEY_ADVERT, advert);
        TransparentActivity.setTransparentArgs(bundle);
        TransparentActivity.showFragment(context, AdvertFloatFragment.class, bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_advert_float, container, false);
        // Missing arguments or a missing advert close the host activity at once, and the empty
        // view is returned.
        final AdvertFloatModel advert = getArguments() == null ? null : (AdvertFloatModel) getArguments().getSerializable(KEY_ADVERT);
        if (advert == null) {
            getActivity().finish();
            return view;
        }
        AutoAttachRecyclingImageView picture = view.findViewById(R.id.img_advert);
        picture.loadImage(advert.advert_pic);
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty target the tap does nothing, and the advert stays open until it is
                // closed.
                if (!StringDealwith.isEmpty(advert.target_url)) {
                    // Click tracking is sent before the target page is opened.
                    CommonHttpUtils.sendTrackUrls(advert.click_url);
                    WebViewShowInfoFragment.show(getActivity(), advert.target_url, 9);
                    getActivity().finish();
                }
            }
        });
        view.findViewById(R.id.img_advert_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonHttpUtils.sendTrackUrls(advert.hidden_url);
                getActivity().finish();
            }
        });
        return view;
    }
}
