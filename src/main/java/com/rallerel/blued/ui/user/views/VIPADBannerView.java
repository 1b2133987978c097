/*
 * A horizontally paging promotional banner: a pager fed by a banner adapter, a page indicator, and
 * automatic sliding, all inflated from one layout. Item clicks reach this view through its
 * operation interface, and it relays them to whichever listener the host registered. `setData`
 * must run after construction so the adapter is attached before sliding starts.
 */
package com.rallerel.blued.ui.user.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.rallerel.blued.R;
import com.rallerel.blued.customview.AutoSlideViewpager;
import com.rallerel.blued.customview.PagerIndicator;
import com.rallerel.blued.ui.user.adapter.VIPADBannerAdapter;
import com.rallerel.blued.ui.user.contract.IVIPOperationIView;
import com.rallerel.blued.ui.user.model.VIPCenterFlooter;
import com.rallerel.blued.ui.user.model.VIPDataModel;

import java.util.List;

public class VIPADBannerView extends FrameLayout implements IVIPOperationIView {
    private View rootView;
    private AutoSlideViewpager viewPager;
    private PagerIndicator pagerIndicator;
    /**
     * The adapter is built with this view as its callback, so operations raised inside banner
     * pages come back through `onOperation` below.
     */
    private VIPADBannerAdapter adapter;
    private IVIPOperationIView operationListener;

    /**
     * The order matters: the adapter gets its list before the pager binds it, and the indicator
     * learns the page count before the pager drives it. Only then does auto-sliding begin. A list
     * of three items gives an indicator with three pages.
     */
    public void setData(List<VIPCenterFlooter> list) {
        adapter.setData(list);
        viewPager.setAdapter(adapter);
        pagerIndicator.setTotalPageSize(list.size());
        viewPager.setPagerIndicator(pagerIndicator);
        viewPager.startAutoSlide();
    }

    public VIPADBannerView(@NonNull Context context) {
        this(context,null);
    }

    public VIPADBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public VIPADBannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews(){
        // Because `attachToRoot` is true, `inflate` returns this `FrameLayout` itself, so
        // `rootView` is this view with the layout's children added.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_vip_ad_banner,this,true);
        viewPager = rootView.findViewById(R.id.vip_ad_banner_vp);
        pagerIndicator = rootView.findViewById(R.id.indicator_container);
        adapter = new VIPADBannerAdapter(this);
        viewPager.setPageMargin(VIPDataModel.AD_BANNER_SPACE);
    }

    public void setOperationIView(IVIPOperationIView operationListener) {
        this.operationListener = operationListener;
    }

    /**
     * Clicks are dropped quietly until `setOperationIView` has supplied a listener.
     */
    @Override
    public void onOperation(String url,String from) {
        if(operationListener != null) {
            operationListener.onOperation(url,from);
        }
    }
}
