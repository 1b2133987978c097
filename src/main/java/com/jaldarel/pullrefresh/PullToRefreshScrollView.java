package com.jaldarel.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class PullToRefreshScrollView
  extends PullToRefreshBase
{
  public PullToRefreshScrollView(Context paramContext, AttributeSet paramAttributeSet)
  {
    this(paramContext, paramAttributeSet, 0);
  }
  
  public PullToRefreshScrollView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
  }
  
  @Override
  protected final View createRefreshableView(Context paramContext)
  {
    return new ScrollView(paramContext);
  }
  
  @Override
  protected final boolean isReadyForPullDown()
  {
    // Pull-down is allowed only when the scroll view sits exactly at its top; any offset above 0
    // lets the view scroll normally instead.
    return ((ScrollView)this.refreshableView).getScrollY() == 0;
  }
  
  @Override
  protected final boolean isReadyForPullUp()
  {
    // The bottom is reached once the scroll offset covers the child's overflow
    View localView = ((ScrollView)this.refreshableView).getChildAt(0);
    if (localView != null) {
      // Example: a 1500 px child in a 600 px view counts as at the bottom once scrollY reaches
      // 900.
      return ((ScrollView)this.refreshableView).getScrollY() >= localView.getHeight() - getHeight();
    }
    // With no child there is nothing to scroll, so pull-up never starts.
    return false;
  }
}
