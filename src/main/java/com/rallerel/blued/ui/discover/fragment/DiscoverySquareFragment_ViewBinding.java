/*
 * Binds the fragment's view fields to views looked up by id in an inflated layout, and clears
 * those fields again on unbind. The constructor finds each required view in the source view, casts
 * it to the field's type and stores it on the target. unbind nulls the stored target and every
 * bound field, so a second unbind on the same instance throws.
 */
package com.rallerel.blued.ui.discover.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.AutoScrollViewPager;
import com.rallerel.blued.customview.FloatFooterView;
import com.rallerel.blued.customview.LinePageIndicator;
import com.rallerel.blued.customview.NoDataAndLoadFailView;

public class DiscoverySquareFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value is what marks the bindings as already cleared.
   */
  private DiscoverySquareFragment target;
  
  /**
   * Each lookup is required: ButterKnife's findRequiredViewAsType raises an error naming the
   * quoted field when the id is absent or the view has another type, so the source layout must
   * contain all ten ids.
   */
  public DiscoverySquareFragment_ViewBinding(DiscoverySquareFragment target, View source) {
    this.target = target;
    target.rlSquare = Utils.findRequiredViewAsType(source, R.id.rl_square, "field 'rlSquare'", RelativeLayout.class);
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    target.flAds = Utils.findRequiredViewAsType(source, R.id.fl_ads, "field 'flAds'", ConstraintLayout.class);
    target.viewPagerAD = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPagerAD'", AutoScrollViewPager.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", LinePageIndicator.class);
    target.noDataView = Utils.findRequiredViewAsType(source, R.id.view_nodata, "field 'noDataView'", NoDataAndLoadFailView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.llFeedPost = Utils.findRequiredViewAsType(source, R.id.ll_feed_post, "field 'llFeedPost'", FloatFooterView.class);
    target.imgGuide = Utils.findRequiredViewAsType(source, R.id.img_guide, "field 'imgGuide'", ImageView.class);
  }
  
  @Override
  public void unbind() {
    // The target is copied to a local so this.target can be nulled first, then each view reference
    // on the fragment is dropped so the fragment no longer points at views from a destroyed
    // layout.
    DiscoverySquareFragment discoverySquareFragment = this.target;
    if (discoverySquareFragment != null) {
      this.target = null;
      discoverySquareFragment.rlSquare = null;
      discoverySquareFragment.appbar = null;
      discoverySquareFragment.flAds = null;
      discoverySquareFragment.viewPagerAD = null;
      discoverySquareFragment.indicator = null;
      discoverySquareFragment.noDataView = null;
      discoverySquareFragment.mRefreshLayout = null;
      discoverySquareFragment.mRecyclerView = null;
      discoverySquareFragment.llFeedPost = null;
      discoverySquareFragment.imgGuide = null;
      return;
    } 
    // Reached only when target is already null, meaning unbind has run before on this binding.
    throw new IllegalStateException("Bindings already cleared.");
  }
}
