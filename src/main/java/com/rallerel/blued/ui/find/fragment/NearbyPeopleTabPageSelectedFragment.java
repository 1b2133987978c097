/*
 * Nearby-people tab page that asks for the "selected" sort, shows results in a VIP grid adapter
 * and slides a short text tip in and out. The sort key travels through fragment arguments from
 * newInstance. initViews builds the tip animation, which showTip plays forward and then reverses
 * five seconds later. The tipShowing flag blocks overlapping tips.
 */
package com.rallerel.blued.ui.find.fragment;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import com.bramevo.android.similarity.utils.DensityUtils;
import com.bramevo.das.guy.GuyProtos;
import com.rallerel.blued.log.trackUtils.EventTrackGuy;
import com.rallerel.blued.ui.find.adapter.PeopleVIPGridAdapter;
import com.rallerel.blued.utils.StringUtils;

import java.util.ArrayList;

public class NearbyPeopleTabPageSelectedFragment extends NearbyPeopleTabPageFragment{
    ValueAnimator tipAnimator;
    /**
     * Set when a tip starts and cleared when the delayed reverse runs; while it is true, showTip
     * ignores new text.
     */
    private boolean tipShowing = false;
 
    public static NearbyPeopleTabPageSelectedFragment newInstance() {
        NearbyPeopleTabPageSelectedFragment fragment = new NearbyPeopleTabPageSelectedFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KEY_SORT_BY", "selected");
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // The page-show event is logged only after the base class has finished its view setup.
        EventTrackGuy.trackEvent(GuyProtos.Event.CHOICE_FOR_YOU_PAGE_SHOW);
    }

    @Override
    public void initSortMode() {
        sortMode = 2;
    }

    @Override
    public void initViews() {
        this.adapter = new  PeopleVIPGridAdapter(new ArrayList<>(), getActivity(), sourceType);
        // Top margin runs from -35dp to 10dp; at density 2 that is -70px to 20px.
        this.tipAnimator = ValueAnimator.ofInt(new int[]{DensityUtils.dip2px(this.context, -35.0f), DensityUtils.dip2px(this.context, 10.0f)});
        // Slides the tip view in and out by animating its top margin
        this.tipAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // Read once, when the listener is built in initViews, so tipView must already exist
            // then; each frame mutates this same params object.
            FrameLayout.LayoutParams layoutParams = ((FrameLayout.LayoutParams) NearbyPeopleTabPageSelectedFragment.this.tipView.getLayoutParams());

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int intValue = ((Integer) valueAnimator.getAnimatedValue()).intValue();
                this.layoutParams.topMargin = intValue;
                NearbyPeopleTabPageSelectedFragment.this.tipView.setLayoutParams(this.layoutParams);
            }
        });
        this.tipAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        this.tipAnimator.setDuration(500L);
    }

    @Override
    public void showTip(String str) {
        if (!this.tipShowing) {
            // A GONE tip is made visible before it slides down.
            if (this.tipView.getVisibility() == View.GONE) {
                this.tipView.setVisibility(View.VISIBLE);
            }

            // Empty text leaves tipShowing false and plays no animation.
            if (this.tipView != null && !StringUtils.isEmpty(str)) {
                this.tipShowing = true;
                this.tipView.setText(str);
                this.tipAnimator.start();
                // Hide the tip again after five seconds
                this.tipView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        NearbyPeopleTabPageSelectedFragment.this.tipShowing = false;
                        // Animates the margin back from 10dp to -35dp; visibility stays VISIBLE.
                        NearbyPeopleTabPageSelectedFragment.this.tipAnimator.reverse();
                    }
                }, 5000L);
            }

        }
    }

    /**
     * Left empty, so selecting this page runs no code here.
     */
    @Override
    public void onPageSelected(int i) {
    }
}
