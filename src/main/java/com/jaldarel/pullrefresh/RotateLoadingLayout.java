/*
 * Header for pull-to-refresh that shows an arrow icon, a hint line and a last-update time, and
 * changes them as the base layout reports each phase. During a pull the arrow turns in proportion
 * to the pull. When the pull is ready to release, the hint changes and the current time is shown
 * and kept. While refreshing, the arrow spins without end. On reset the arrow returns to zero and
 * the kept time is shown again.
 */
package com.jaldarel.pullrefresh;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.RefreshDrawables;
import unnamed.RefreshIds;
import unnamed.RefreshLayouts;
import unnamed.RefreshState;
import unnamed.RefreshStrings;

public class RotateLoadingLayout
  extends LoadingLayout
{
  /**
   * Linear interpolation keeps the spin at a constant speed, so the repeats join without a visible
   * slowdown.
   */
  static final Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();
  private ImageView arrowImageView;
  private TextView hintTextView;
  private TextView timeTextView;
  private TextView timeLabelTextView;
  /**
   * Formatted time of the latest release-ready moment; it is null until the first one, which makes
   * showLastUpdateTime show its fallback text.
   */
  private String lastUpdateTime;
  private Animation rotateAnimation;
  private RelativeLayout headerContainer;
  
  public RotateLoadingLayout(Context context)
  {
    super(context);
    initViews();
  }
  
  public RotateLoadingLayout(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initViews();
  }
  
  private void initViews()
  {
    // Called from each constructor after super, this caches the child views and builds the spin
    // animation once for reuse by onRefreshing.
    this.headerContainer = ((RelativeLayout)findViewById(RefreshIds.header_content));
    this.arrowImageView = ((ImageView)findViewById(RefreshIds.header_icon));
    this.hintTextView = ((TextView)findViewById(RefreshIds.header_hint));
    this.timeTextView = ((TextView)findViewById(RefreshIds.header_time));
    this.timeLabelTextView = ((TextView)findViewById(RefreshIds.header_time_label));
    this.arrowImageView.setScaleType(ImageView.ScaleType.CENTER);
    this.arrowImageView.setImageResource(RefreshDrawables.rotate_icon);
    // Endless rotation around the image's center
    this.rotateAnimation = new RotateAnimation(0.0F, 720.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
    this.rotateAnimation.setFillAfter(true);
    this.rotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
    // 720 degrees per 1200 ms is two turns per cycle, about 600 degrees a second.
    this.rotateAnimation.setDuration(1200L);
    this.rotateAnimation.setRepeatCount(Animation.INFINITE);
    this.rotateAnimation.setRepeatMode(Animation.RESTART);
  }
  
  private void showLastUpdateTime()
  {
    this.timeLabelTextView.setText("上次更新:");
    // TextUtils.isEmpty is true for both null and an empty string, so before any refresh the fixed
    // fallback text appears instead of a time.
    if (TextUtils.isEmpty(this.lastUpdateTime))
    {
      this.timeTextView.setText("刚刚");
      return;
    }
    this.timeTextView.setText(this.lastUpdateTime);
  }
  
  private static String formatCurrentTime()
  {
    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
  }
  
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  private void resetRotation()
  {
    this.arrowImageView.clearAnimation();
    // View.setRotation exists only from API 11, so on older devices only the running animation is
    // cleared.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      this.arrowImageView.setRotation(0.0F);
    }
  }
  
  @Override
  protected final View createLoadingView(Context context)
  {
    return LayoutInflater.from(context).inflate(RefreshLayouts.rotate_header, null);
  }
  
  @Override
  protected final void onStateChanged(RefreshState curState, RefreshState oldState)
  {
    super.onStateChanged(curState, oldState);
  }
  
  @Override
  protected final void onReset()
  {
    resetRotation();
    this.hintTextView.setText(RefreshStrings.hint_normal);
    showLastUpdateTime();
  }
  
  @Override
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public final void onPull(float scale)
  {
    // The pull fraction maps to the arrow angle: a scale of 0.5 turns it 90 degrees, and 1.0 turns
    // it 180 so it points the other way.
    float angle = 180.0F * scale;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      this.arrowImageView.setRotation(angle);
    }
  }
  
  @Override
  protected final void onReleaseToRefresh()
  {
    this.hintTextView.setText(RefreshStrings.hint_ready);
    this.timeLabelTextView.setText("本次更新:");
    this.timeTextView.setText(formatCurrentTime());
    // The stored time is what later resets and pull-backs display through showLastUpdateTime.
    this.lastUpdateTime = formatCurrentTime();
  }
  
  @Override
  protected final void onPullToRefresh()
  {
    this.hintTextView.setText(RefreshStrings.hint_normal);
    showLastUpdateTime();
  }
  
  @Override
  protected final void onRefreshing()
  {
    // The static rotation left by the pull is cleared first, so the spin starts from zero rather
    // than from the pull angle.
    resetRotation();
    this.arrowImageView.startAnimation(this.rotateAnimation);
    this.hintTextView.setText(RefreshStrings.hint_loading);
  }
  
  @Override
  public final int getContentSize()
  {
    if (this.headerContainer != null) {
      return this.headerContainer.getHeight();
    }
    // Until the container is found, this falls back to 60 dp converted to pixels; for example, a
    // density of 2.0 gives 120.
    return (int)(60.0F * getResources().getDisplayMetrics().density);
  }
}
