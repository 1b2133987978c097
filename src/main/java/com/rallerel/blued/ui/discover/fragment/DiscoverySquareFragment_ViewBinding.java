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

/**
 * Binds and clears the fragment's view fields for one inflated layout. After unbind() the
 * fragment's view references are all null, so calling code must not touch them until the view is
 * bound again.
 */
public class DiscoverySquareFragment_ViewBinding implements Unbinder {
  private DiscoverySquareFragment target;
  
  /**
   * Fills every view field on the fragment from the given root view. The order of the assignments
   * does not matter; each field depends only on its own id.
   */
  public DiscoverySquareFragment_ViewBinding(DiscoverySquareFragment paramDiscoverySquareFragment, View paramView) {
    this.target = paramDiscoverySquareFragment;
    paramDiscoverySquareFragment.rlSquare = Utils.findRequiredViewAsType(paramView, R.id.rl_square, "field 'rlSquare'", RelativeLayout.class);
    paramDiscoverySquareFragment.appbar = Utils.findRequiredViewAsType(paramView, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    paramDiscoverySquareFragment.flAds = Utils.findRequiredViewAsType(paramView, R.id.fl_ads, "field 'flAds'", ConstraintLayout.class);
    paramDiscoverySquareFragment.viewPagerAD = Utils.findRequiredViewAsType(paramView, R.id.pager, "field 'viewPagerAD'", AutoScrollViewPager.class);
    paramDiscoverySquareFragment.indicator = Utils.findRequiredViewAsType(paramView, R.id.indicator, "field 'indicator'", LinePageIndicator.class);
    paramDiscoverySquareFragment.noDataView = Utils.findRequiredViewAsType(paramView, R.id.view_nodata, "field 'noDataView'", NoDataAndLoadFailView.class);
    paramDiscoverySquareFragment.mRefreshLayout = Utils.findRequiredViewAsType(paramView, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    paramDiscoverySquareFragment.mRecyclerView = Utils.findRequiredViewAsType(paramView, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    paramDiscoverySquareFragment.llFeedPost = Utils.findRequiredViewAsType(paramView, R.id.ll_feed_post, "field 'llFeedPost'", FloatFooterView.class);
    paramDiscoverySquareFragment.imgGuide = Utils.findRequiredViewAsType(paramView, R.id.img_guide, "field 'imgGuide'", ImageView.class);
  }
  
  @Override
  public void unbind() {
    // Keep the target locally so that clearing the member field does not drop the reference that
    // is still needed below.
    DiscoverySquareFragment discoverySquareFragment = this.target;
    if (discoverySquareFragment != null) {
      // Clear the target before the fields so that a second unbind() finds null and throws instead
      // of clearing twice.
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
    // unbind() may be called only once per binding; a repeated call ends here.
    throw new IllegalStateException("Bindings already cleared.");
  }
}
