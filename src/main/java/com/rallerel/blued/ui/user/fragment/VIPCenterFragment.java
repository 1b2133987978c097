/*
 * Hosts the VIP center screen. It shows a title bar with a back button and an optional settings
 * entry, a one-time guide overlay, and an embedded web page from the API host placed into
 * fl_content. open shows it inside TerminalActivity. onCreateView inflates the layout once per
 * fragment instance and builds everything through initViews.
 */
package com.rallerel.blued.ui.user.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.activity.TerminalActivity;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.CommonTopTitleNoTrans;
import com.rallerel.blued.http.BluedHttpUrl;
import com.rallerel.blued.ui.web.WebViewShowInfoFragment;
import com.rallerel.blued.user.BluedConfig;
import com.rallerel.blued.utils.BluedPreferences;

public class VIPCenterFragment extends BaseFragment {

    public Context context;
    public View rootView;

    public CommonTopTitleNoTrans title;
    public WebViewShowInfoFragment webFragment;
    public FragmentManager fragmentManager;
    public FragmentTransaction transaction;

    public ImageView guideImage;

    /**
     * Shows this fragment through TerminalActivity with no arguments.
     */
    public static void open(Context context) {
        TerminalActivity.showFragment(context, VIPCenterFragment.class, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        // The root view is kept when the view is recreated, so initViews runs once per instance.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_vip_center, container,
                    false);
            initViews();
        }

        return rootView;
    }

    public void initViews() {
        title = (CommonTopTitleNoTrans) rootView.findViewById(R.id.title);
        title.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });

        guideImage = (ImageView) rootView.findViewById(R.id.img_guide);

        // The settings icon and the guide appear only when the config returns a non-empty list of
        // VIP right options. A null or empty list hides the right button.
        if (BluedConfig.getInstance().getVipRightOptions(context) != null && BluedConfig.getInstance().getVipRightOptions(context).size() > 0) {
            title.setRightImg(R.drawable.icon_setting);
            title.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening settings also counts as having seen the guide, so the overlay does
                    // not come back.
                    BluedPreferences.setVipCenterGuideShown();
                    guideImage.setVisibility(View.GONE);
                    VIPRightOptionFragment.show(context);
                }
            });

            // The guide's shown flag is kept in preferences, so the overlay appears until it is
            // tapped once or settings are opened.
            if (BluedPreferences.isVipCenterGuideShown()) {
                guideImage.setVisibility(View.GONE);
            } else {
                guideImage.setVisibility(View.VISIBLE);
                guideImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BluedPreferences.setVipCenterGuideShown();
                        guideImage.setVisibility(View.GONE);
                    }
                });
            }
        } else {
            title.hideRight();
        }

        title.setCenterText(R.string.vip_center);

        // The page path is appended to the current API host.
        String url = BluedHttpUrl.getHost() + "/vip/vip";
        fragmentManager = getActivity().getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        webFragment = new WebViewShowInfoFragment();
        // The arguments tell the web fragment to run embedded, without its own title, and with
        // from_tag set to -1.
        webFragment.setEmbedded(true);
        Bundle bd = new Bundle();
        bd.putString("web_url", url);
        bd.putInt("from_tag", -1);
        bd.putBoolean("hide_title", true);
        webFragment.setArguments(bd);
        transaction.replace(R.id.fl_content, webFragment);
        // State loss is tolerated so the commit does not throw if the activity has already saved
        // its state.
        transaction.commitAllowingStateLoss();
    }
}
