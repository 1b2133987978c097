/*
 * Wraps a ScrollView as the refreshable view of the pull-to-refresh base and tells the base when a
 * pull may start: pull-down only at the top and pull-up only at the bottom.
 */
package com.jaldarel.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class PullToRefreshScrollView
  extends PullToRefreshBase
{
  public PullToRefreshScrollView(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }
  
  public PullToRefreshScrollView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }
  
  @Override
  protected final View createRefreshableView(Context context)
  {
    return new ScrollView(context);
  }
  
  @Override
  protected final boolean isReadyForPullDown()
  {
    // A vertical offset of zero means the scroll view shows its top edge, so a downward drag may
    // start a refresh.
    return ((ScrollView)this.refreshableView).getScrollY() == 0;
  }
  
  @Override
  protected final boolean isReadyForPullUp()
  {
    // The bottom is reached once the scroll offset covers the child's overflow
    View child = ((ScrollView)this.refreshableView).getChildAt(0);
    if (child != null) {
      // For example, a child 1500 pixels tall in a 600-pixel-high view makes pull-up ready once
      // scrollY reaches 900.
      return ((ScrollView)this.refreshableView).getScrollY() >= child.getHeight() - getHeight();
    }
    // With no child there is no content end to reach, so pull-up stays off.
    return false;
  }
}
