/*
 * Wraps a WebView as the refreshable view and gates pulls by its scroll position: pull-down only
 * when scrolled to the top, pull-up only once the scaled bottom of the page is in view.
 */
package com.jaldarel.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

public class PullToRefreshWebView
  extends PullToRefreshBase
{
  public PullToRefreshWebView(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }
  
  public PullToRefreshWebView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }
  
  @Override
  protected final View createRefreshableView(Context context)
  {
    return new WebView(context);
  }
  
  @Override
  protected final boolean isReadyForPullDown()
  {
    return ((WebView)this.refreshableView).getScrollY() == 0;
  }
  
  @Override
  protected final boolean isReadyForPullUp()
  {
    // Compare the scroll offset against the scaled content height
    float contentHeight = ((WebView)this.refreshableView).getContentHeight();
    // The content height is in page units, so it is multiplied by the zoom scale and floored to
    // get pixels; for example, 1000 at scale 1.5 gives 1500, and in a 600-pixel-high view pull-up
    // is ready from scrollY 900.
    float scaledContentHeight = (float) Math.floor(contentHeight * ((WebView)this.refreshableView).getScale());
    return ((WebView)this.refreshableView).getScrollY() >= scaledContentHeight - ((WebView)this.refreshableView).getHeight();
  }
}
