/*
 * Shows one of two live video streams as a movable picture-in-picture window, and lets the user
 * tap to swap streams or drag a full-screen background down to move to the next session. While the
 * view is at its small size (width equal to liveWidth), drags move it by RelativeLayout top and
 * right margins, release snaps it to an edge, and a tap exchanges stream bindings and metadata
 * with its partner view. At any other width, touches go to a GestureDetector whose scroll and
 * fling callbacks move the exchange background; release either slides it out and reports
 * onSlideOut, or pulls it back up. Sibling views (two cover layers, a chronometer, the two video
 * views) are looked up lazily from the root view by getView and cached. The flags expandAnimating,
 * touchAnimating, exchangeAnimating and swapLocked keep overlapping animations and swaps from
 * starting, and face detection from the filter hides both cover layers.
 */
package com.rallerel.blued.ui.find.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.ui.StatusBarHelper;
import com.rallerel.blued.R;
import com.rallerel.blued.log.InstantLog;
import com.rallerel.blued.ui.find.manager.FlashKwFilter;
import com.rallerel.blued.ui.find.manager.FlashZegoApiManager;
import com.zego.zegoliveroom.ZegoLiveRoom;

import java.lang.reflect.Field;

public class FlashVideoView extends TextureView implements GestureDetector.OnGestureListener, FlashKwFilter.OnFaceListener {

    /**
     * Full-screen background that attachToParent reinserts beneath this view; it moves only
     * through its top margin, which rests at -screenHeight (entirely above the visible area) when
     * idle and reaches 0 when it covers the screen.
     */
    private View exchangeBgView;

    /**
     * Cover layers tied to the big and small windows; swapStreams shows one at once and hides the
     * other 100 ms later, while onFaceDetected hides both.
     */
    private View bigCoverView;

    private View smallCoverView;

    /**
     * When this view is visible, updateBounds adds timeBarHeight to boundsHeight so dragging keeps
     * room for the time bar below the window.
     */
    private View chronometerView;

    /**
     * The two video views in the same root (ids surface_view_1 and surface_view_2); this instance
     * is one of them, and swapStreams trades stream id, title and public flag between them.
     */
    private FlashVideoView primaryView;
    private FlashVideoView secondaryView;

    private String roomId;
    private String streamId;
    private String streamTitle;

    /**
     * Set once by onFaceDetected and cleared by setViewClickable; while true, a swap hides both
     * covers at once and unlocks without the 100 ms delay.
     */
    private boolean instantChat;

    // 是否可点击切换大小窗
    private boolean clickable;

    /**
     * touchAnimating blocks taps during the edge-snap animation, expandAnimating keeps expand and
     * shrink from overlapping, exchangeAnimating lets only one exchange-background animation run,
     * and swapLocked must be true for a swap to begin.
     */
    private boolean touchAnimating;
    private boolean expandAnimating;
    private boolean exchangeAnimating;
    private boolean swapLocked;

    /**
     * lastRawX/lastRawY hold the previous event's raw position so each move applies only the
     * delta; downRawX/downRawY keep the press point for the 20 px tap test.
     */
    private float lastRawX;
    private float lastRawY;
    private float downRawX;
    private float downRawY;

    /**
     * Window position in screen pixels (the top edge excludes the status bar when it is not
     * translucent); updated by drags, clamped to the bounds, then turned into margins.
     */
    private float viewX;
    private float viewY;
    /**
     * Snap destination chosen on release; only one axis differs from the current position, so only
     * one axis is animated.
     */
    private float targetX = 0;
    private float targetY = 0;

    private boolean defaultFlag = true;

    /**
     * screenWidth/screenHeight start at the display size and can only grow through updateMaxSize.
     */
    private int statusBarHeight;
    private int screenWidth;
    private int screenHeight;
    private int originalWidth;
    private int originalHeight;
    /**
     * Size of the small window, read from dimension resources; the check getWidth() == liveWidth
     * is what separates small mode from large mode throughout the touch handling.
     */
    private int liveWidth;
    private int liveHeight;
    /**
     * Set to liveWidth in initialize and used for horizontal clamping and margin maths.
     */
    private int currentWidth;
    /**
     * Height used for vertical clamping and snapping; it equals liveHeight, plus timeBarHeight
     * when the chronometer is visible.
     */
    private int boundsHeight;
    private int timeBarHeight;
    private int edgeMargin;

    /**
     * minX is fixed at edgeMargin; minY and maxY are recomputed by updateBounds at every press.
     */
    private int minX;
    private int minY;
    private int maxY;

    /**
     * True makes swapStreams bind a remote stream to this view through updatePlayView; false makes
     * it receive the local preview, and expand, shrink and applyLayoutSize then size it to full
     * screen instead of animating.
     */
    private boolean publicView;
    /**
     * When true, screen coordinates include the status bar, so minY and the shrink target margin
     * add statusBarHeight; when false, viewY and maxY subtract it instead.
     */
    private boolean translucentStatus;

    /**
     * Taken from the manager singleton in initialize and replaceable through setZegoLiveRoom; when
     * null, swaps still exchange metadata but rebind nothing.
     */
    private ZegoLiveRoom zegoLiveRoom;

    /**
     * The touch listener feeds it only outside small mode and ignores its return value, so only
     * the onScroll and onFling callbacks have any effect.
     */
    GestureDetector gestureDetector = new GestureDetector(this);

    public interface OnSlideListener {
        public void onSlideOut(FlashVideoView view);

        public void onSlideRelease(FlashVideoView view);
    }

    /**
     * Receives onSlideRelease on every release outside small mode, and onSlideOut after the
     * exchange background finishes sliding out.
     */
    private OnSlideListener slideListener;

    /**
     * Static, so every instance overwrites it in initialize with the same dimension; it is the
     * minimum downward fling length in pixels.
     */
    private static int slideMinDistance = 100;

    public FlashVideoView(Context context) {
        this(context, null);
    }

    public FlashVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here; swapLocked starts true so the first tap can swap, then initialize
     * reads resources and installs the touch listener.
     */
    public FlashVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.publicView = true;
        this.clickable = true;
        this.touchAnimating = false;
        this.expandAnimating = false;
        this.exchangeAnimating = false;
        this.translucentStatus = true;
        this.swapLocked = true;
        this.initialize();
    }

    @Override
    protected void onFinishInflate() {
        // During construction the root view is usually this view itself, so lookups can fail;
        // after inflation the hierarchy exists and getView fills in any reference that is still
        // null.
        getView();
        super.onFinishInflate();
    }

    private void initialize() {
        getView();
        // Dimensions are truncated to whole pixels by the int casts here and below.
        slideMinDistance = (int) getResources().getDimension(R.dimen.flash_slide_min_distance);
        zegoLiveRoom = FlashZegoApiManager.getInstance().getZegoLiveRoom();
        liveWidth = (int) getResources().getDimension(R.dimen.flash_live_width);
        liveHeight = (int) getResources().getDimension(R.dimen.flash_live_height);
        timeBarHeight = (int) getResources().getDimension(R.dimen.flash_live_time_height);
        currentWidth = liveWidth;
        // Assumes the time bar is shown until updateBounds checks the chronometer on the first
        // press.
        boundsHeight = liveHeight + timeBarHeight;

        getScreenInfo();
        // Must run before setTranslucentStatus and before any bounds are computed, since
        // statusBarHeight feeds minY, maxY and the shrink margins.
        getStatusBarHeight();
        setTranslucentStatus(StatusBarHelper.isTranslucentStatusSupported());
        edgeMargin = (int) getResources().getDimension(R.dimen.flash_live_edge);

        minX = edgeMargin;

        // The listener returns true for every event, so it consumes the whole touch stream and
        // handles small and large modes itself.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The detector runs before the switch, so in large mode a fling can start
                // slideOutExchangeView before ACTION_UP reaches settleExchangeView, which then
                // does nothing because exchangeAnimating is already true.
                if (getWidth() != liveWidth) {
                    gestureDetector.onTouchEvent(event);
                }
                try {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            Log.i("xpz", "ACTION_DOWN");
                            // If the raw coordinates cannot be read, the stored positions and
                            // bounds keep their values from the previous gesture, but the press is
                            // still consumed.
                            boolean rawXExists = true;
                            float rawX = 0, rawY = 0;
                            try {
                                rawX = event.getRawX();
                                rawY = event.getRawY();
                            } catch (IllegalArgumentException e) {
                                rawXExists = false;
                            }
                            if (rawXExists) {
                                lastRawX = rawX;
                                lastRawY = rawY;
                                downRawX = rawX;
                                downRawY = rawY;

                                int[] location = new int[2];
                                getLocationOnScreen(location);
                                viewX = location[0];
                                // Subtracting the status bar when it is not translucent puts viewY
                                // in the same frame as the minY and maxY that updateBounds
                                // computes.
                                viewY = location[1] - (translucentStatus ? 0 : statusBarHeight);

                                // Bounds are refreshed at each press because the chronometer's
                                // visibility can change between drags.
                                updateBounds();
                            }
                            return true;
                        }
                        case MotionEvent.ACTION_MOVE:
                            // Dragging only applies in small mode; in large mode moves are handled
                            // by the gesture detector.
                            if (getWidth() == liveWidth) {
                                int[] location = new int[2];
                                getLocationOnScreen(location);
                                float rawX = event.getRawX();
                                float rawY = event.getRawY();
                                float deltaX = rawX - lastRawX;
                                float deltaY = rawY - lastRawY;
                                lastRawX = rawX;
                                lastRawY = rawY;
                                // Inside the horizontal band any delta is applied; past the left
                                // limit only rightward steps count and past the right limit only
                                // leftward ones, e.g. minX 30, screen x 20, delta -5 is ignored
                                // while delta +8 is applied.
                                if (location[0] < minX) {
                                    if (deltaX >= 0) {
                                        viewX += deltaX;
                                    }
                                } else if (location[0] >= minX && (location[0] <= (screenWidth - minX - currentWidth))) {
                                    viewX += deltaX;
                                } else {
                                    if (deltaX <= 0) {
                                        viewX += deltaX;
                                    }
                                }
                                // Same rule vertically, checked against minY and maxY; the
                                // on-screen y used here still includes the status bar.
                                if (location[1] < minY) {
                                    if (deltaY >= 0) {
                                        viewY += deltaY;
                                    }
                                } else if (location[1] >= minY && (location[1] <= maxY)) {
                                    viewY += deltaY;
                                } else {
                                    if (deltaY <= 0) {
                                        viewY += deltaY;
                                    }
                                }
                                // Hard clamp after the step, e.g. screenWidth 1080, minX 30,
                                // currentWidth 300 gives a maximum viewX of 750.
                                if (viewX > (screenWidth - minX - currentWidth)) {
                                    viewX = screenWidth - minX - currentWidth;
                                }
                                if (viewX < minX) {
                                    viewX = minX;
                                }
                                if (viewY > maxY) {
                                    viewY = maxY;
                                }
                                if (viewY < minY) {
                                    viewY = minY;
                                }

                                // The window is anchored top-right, so its left edge is stored as
                                // a right margin: viewX 750 on a 1080 screen with width 300 gives
                                // marginRight 30.
                                int margingTop = (int) viewY;
                                int marginRight = screenWidth - (int) viewX - currentWidth;
                                // Layout is written only while the measured width is the small
                                // width, so a window that is mid-expand is not resized by a stray
                                // move.
                                if (getLayoutParams() != null && getWidth() == currentWidth) {
                                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                                    layoutParams.width = liveWidth;
                                    layoutParams.height = liveHeight;
                                    layoutParams.setMargins(0, margingTop, marginRight, 0);
                                    setLayoutParams(layoutParams);
                                }
                            }
                            return true;
                        case MotionEvent.ACTION_UP:
                            if (getWidth() == liveWidth) {
                                boolean touchAnimate = false;
                                // A release within 20 px of the press, with no animation running
                                // and clicks allowed, counts as a tap and swaps streams instead of
                                // snapping.
                                if (Math.abs(event.getRawX() - downRawX) < 20 &&
                                        Math.abs(event.getRawY() - downRawY) < 20
                                        && !expandAnimating && !touchAnimating && clickable) {
                                    // 单击
                                    touchAnimate = true;
                                    swapStreams();
                                }
                                if (!touchAnimate) {
                                    // Snap zones use the window centre (integer halves): within
                                    // boundsHeight of the top it snaps to minY, within
                                    // boundsHeight of the bottom to maxY, otherwise to the nearer
                                    // side; e.g. screenHeight 1920, boundsHeight 400: centreY 300
                                    // goes to the top, 1000 to a side, 1600 to the bottom.
                                    float centerX = viewX + (currentWidth / 2);
                                    float centerY = viewY + (boundsHeight / 2);
                                    if (centerY <= boundsHeight) {
                                        targetX = viewX;
                                        targetY = minY;
                                    } else if (centerY > boundsHeight && centerY < (screenHeight - boundsHeight)) {
                                        if (centerX <= (screenWidth / 2)) {
                                            targetX = minX;
                                            targetY = viewY;
                                        } else {
                                            targetX = screenWidth - minX - currentWidth;
                                            targetY = viewY;
                                        }
                                    } else {
                                        targetX = viewX;
                                        targetY = maxY;
                                    }

                                    final int targetXInt = (int) targetX;
                                    final int targetYInt = (int) targetY;

                                    try {
                                        if (viewX != targetX) {
                                            // Animates the left edge to its target while the top
                                            // margin stays at targetY; the overshoot lets it pass
                                            // the edge briefly before settling, and each frame
                                            // rebuilds the right margin from the animated value.
                                            ValueAnimator mValueAnimator = ValueAnimator.ofInt((int) viewX, targetXInt);
                                            mValueAnimator.setDuration(300);
                                            mValueAnimator.setInterpolator(new OvershootInterpolator(1.0f));
                                            mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                                @Override
                                                public void onAnimationUpdate(ValueAnimator animation) {
                                                    int mAnimatedValue = (int) animation.getAnimatedValue();
                                                    int marginTop = targetYInt;
                                                    int marginRight = screenWidth - mAnimatedValue - currentWidth;
                                                    if (getLayoutParams() != null && getWidth() == currentWidth) {
                                                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                                                        layoutParams.width = liveWidth;
                                                        layoutParams.height = liveHeight;
                                                        layoutParams.setMargins(0, marginTop, marginRight, 0);
                                                        setLayoutParams(layoutParams);
                                                    }
                                                }
                                            });
                                            mValueAnimator.addListener(new Animator.AnimatorListener() {
                                                @Override
                                                public void onAnimationStart(Animator animation) {
                                                    // Set at start and cleared at end, so taps are
                                                    // refused while the window is still moving.
                                                    touchAnimating = true;
                                                }

                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    touchAnimating = false;
                                                }

                                                @Override
                                                public void onAnimationCancel(Animator animation) {

                                                }

                                                @Override
                                                public void onAnimationRepeat(Animator animation) {

                                                }
                                            });
                                            mValueAnimator.start();
                                        } else if (viewY != targetY) {
                                            // Vertical snap: only the top margin animates, and the
                                            // right margin is fixed from targetX.
                                            ValueAnimator mValueAnimator = ValueAnimator.ofInt((int) viewY, targetYInt);
                                            mValueAnimator.setDuration(300);
                                            mValueAnimator.setInterpolator(new OvershootInterpolator(1.0f));
                                            mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                                @Override
                                                public void onAnimationUpdate(ValueAnimator animation) {
                                                    int marginTop = (int) animation.getAnimatedValue();
                                                    int marginRight = screenWidth - targetXInt - currentWidth;
                                                    if (getLayoutParams() != null && getWidth() == currentWidth) {
                                                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                                                        layoutParams.setMargins(0, marginTop, marginRight, 0);
                                                        layoutParams.width = liveWidth;
                                                        layoutParams.height = liveHeight;
                                                        setLayoutParams(layoutParams);
                                                    }
                                                }
                                            });
                                            mValueAnimator.addListener(new Animator.AnimatorListener() {
                                                @Override
                                                public void onAnimationStart(Animator animation) {
                                                    touchAnimating = true;
                                                }

                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    touchAnimating = false;
                                                }

                                                @Override
                                                public void onAnimationCancel(Animator animation) {

                                                }

                                                @Override
                                                public void onAnimationRepeat(Animator animation) {

                                                }
                                            });
                                            mValueAnimator.start();
                                        }
                                    } catch (Exception e) {
                                        // If building or starting the animator throws, the window
                                        // jumps straight to the target margins.
                                        int marginTop = targetYInt;
                                        int marginRight = screenWidth - targetXInt - currentWidth;
                                        if (getLayoutParams() != null && getWidth() == currentWidth) {
                                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                                            layoutParams.setMargins(0, marginTop, marginRight, 0);
                                            layoutParams.width = liveWidth;
                                            layoutParams.height = liveHeight;
                                            setLayoutParams(layoutParams);
                                        }
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                // Release outside small mode reports to the listener first, then
                                // decides whether the exchange background slides out or retracts.
                                if (slideListener != null) {
                                    slideListener.onSlideRelease(FlashVideoView.this);
                                }
                                settleExchangeView();
                            }
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            break;
                    }
                } catch (Exception e) {
                    // Any exception from layout changes is printed and the event is still
                    // consumed.
                    e.printStackTrace();
                }
                return true;
            }
        });
    }

    /**
     * Runs only when unlocked and at most at the small width; it first rebinds rendering, giving
     * each public view its partner's stream id through updatePlayView and each non-public view the
     * local preview, then swaps the metadata, so the rebinding uses the ids from before the swap.
     */
    private synchronized void swapStreams() {
        if (swapLocked && getWidth() <= liveWidth) {
            getView();
            if (primaryView != null && secondaryView != null) {
                // Locks further swaps until the cover handling below releases the lock,
                // immediately or after 100 ms.
                swapLocked = false;
                if (primaryView == this) {
                    if (primaryView.isPublicView()) {
                        if (zegoLiveRoom != null) {
                            zegoLiveRoom.updatePlayView(secondaryView.getStreamId(), primaryView);
                        }
                    } else {
                        if (zegoLiveRoom != null) {
                            zegoLiveRoom.setPreviewView(primaryView);
                        }
                    }
                    if (secondaryView.isPublicView()) {
                        if (zegoLiveRoom != null) {
                            zegoLiveRoom.updatePlayView(primaryView.getStreamId(), secondaryView);
                        }
                    } else {
                        if (zegoLiveRoom != null) {
                            zegoLiveRoom.setPreviewView(secondaryView);
                        }
                    }
                } else if (secondaryView == this) {
                    if (secondaryView.isPublicView()) {
                        if (zegoLiveRoom != null) {
                            zegoLiveRoom.updatePlayView(primaryView.getStreamId(), secondaryView);
                        }
                    } else {
                        if (zegoLiveRoom != null) {
                            zegoLiveRoom.setPreviewView(secondaryView);
                        }
                    }
                    if (primaryView.isPublicView()) {
                        if (zegoLiveRoom != null) {
                            zegoLiveRoom.updatePlayView(secondaryView.getStreamId(), primaryView);
                        }
                    } else {
                        if (zegoLiveRoom != null) {
                            zegoLiveRoom.setPreviewView(primaryView);
                        }
                    }
                }
                // Three-way exchange through temporaries; roomId is not swapped.
                String streamId = primaryView.getStreamId();
                String streamTitle = primaryView.getStreamTitle();
                boolean isPublic = primaryView.isPublicView();
                primaryView.setStreamId(secondaryView.getStreamId());
                primaryView.setStreamTitle(secondaryView.getStreamTitle());
                primaryView.setIsPublicView(secondaryView.isPublicView());

                secondaryView.setStreamId(streamId);
                secondaryView.setStreamTitle(streamTitle);
                secondaryView.setIsPublicView(isPublic);

                // 已检测到人脸时直接隐藏大小窗遮挡层
                if (instantChat) {
                    if (bigCoverView != null) {
                        bigCoverView.setVisibility(View.GONE);
                    }
                    if (smallCoverView != null) {
                        smallCoverView.setVisibility(View.GONE);
                    }
                    swapLocked = true;
                } else {
                    // 显示对应的遮挡层，100ms后隐藏另一个并解锁
                    if (isPublicView()) {
                        AppInfo.getUIHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (smallCoverView != null) {
                                    smallCoverView.setVisibility(View.GONE);
                                }
                                swapLocked = true;
                            }
                        }, 100);
                        if (bigCoverView != null) {
                            bigCoverView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (smallCoverView != null) {
                            smallCoverView.setVisibility(View.VISIBLE);
                        }
                        AppInfo.getUIHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (bigCoverView != null) {
                                    bigCoverView.setVisibility(View.GONE);
                                }
                                swapLocked = true;
                            }
                        }, 100);
                    }
                }
            }
        }
    }

    // 全屏
    public synchronized void expand() {
        // A non-public view skips animation: it is hidden and set to full screen at once with zero
        // margins.
        if (!isPublicView()) {
            setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
            layoutParams.width = screenWidth;
            layoutParams.height = screenHeight;
            layoutParams.setMargins(0, 0, 0, 0);
            setLayoutParams(layoutParams);
            return;
        }
        // Shares the flag with shrink, so neither starts while the other runs.
        if (expandAnimating) {
            return;
        }
        bringToFront();
        // bringToFront runs before this check, so a view that is already large is still raised.
        if (getWidth() > liveWidth) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        final int topMargin = layoutParams.topMargin;
        final int rightMargin = layoutParams.rightMargin;
        // Each frame interpolates size from small to full screen and scales the saved margins down
        // to zero; with liveWidth 300, screenWidth 1080 and topMargin 100, the halfway frame gives
        // width 690 and top margin 50.
        final int widthDelta = Math.abs(screenWidth - liveWidth);
        final int heightDelta = Math.abs(screenHeight - liveHeight);
        ValueAnimator mValueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        mValueAnimator.setDuration(300);
        mValueAnimator.setInterpolator(new LinearInterpolator());
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float mAnimatedValue = (float) animation.getAnimatedValue();
                final int currentWidth = (int) (liveWidth + (widthDelta * mAnimatedValue));
                final int currentHeight = (int) (liveHeight + (heightDelta * mAnimatedValue));
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                layoutParams.width = currentWidth;
                layoutParams.height = currentHeight;
                layoutParams.setMargins(0, (int) (topMargin * (1 - mAnimatedValue)), (int) (rightMargin * (1 - mAnimatedValue)), 0);
                setLayoutParams(layoutParams);
            }
        });
        mValueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                expandAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                expandAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mValueAnimator.start();
    }

    private void getScreenInfo() {
        Point point = new Point();
        ((WindowManager) AppInfo.getAppContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(point);
        // Display.getSize reports the application display area, which can leave out system
        // decoration such as the navigation bar.
        screenWidth = point.x;
        screenHeight = point.y;
        originalWidth = screenWidth;
        originalHeight = screenHeight;
    }

    /**
     * 仅当传入的宽高更大时更新屏幕宽高
     *
     * @param mMaxWidth
     * @param mMaxHeight
     */
    public void updateMaxSize(int mMaxWidth, int mMaxHeight) {
        // Sizes only grow, e.g. a stored 1920 height and an argument of 1800 leaves 1920, while
        // 2000 replaces it.
        if (mMaxWidth > screenWidth) {
            screenWidth = mMaxWidth;
        }
        if (mMaxHeight > screenHeight) {
            screenHeight = mMaxHeight;
        }
    }

    public void setViewClickable(boolean clickable) {
        // Re-enabling or disabling clicks also starts a new face-detection cycle, since
        // instantChat is cleared.
        this.clickable = clickable;
        instantChat = false;

        getView();
        if (smallCoverView != null) {
            smallCoverView.setVisibility(View.GONE);
        }
        // Clickable: move back to the default corner, reinsert the exchange background and big
        // cover beneath this view, and listen for faces; otherwise stop listening and hide both
        // layers.
        if (this.clickable) {
            resetMargins();
            attachToParent();
        } else {
            setFaceListener(null);
            if (exchangeBgView != null) {
                exchangeBgView.setVisibility(View.GONE);
            }
            if (bigCoverView != null) {
                bigCoverView.setVisibility(GONE);
            }
        }
    }

    public void applyLayoutSize() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        // A public view gets the small size and keeps its margins; a non-public one fills the
        // screen with zero margins; either way it becomes visible.
        if (publicView) {
            layoutParams.width = liveWidth;
            layoutParams.height = liveHeight;
            setLayoutParams(layoutParams);
        } else {
            layoutParams.width = screenWidth;
            layoutParams.height = screenHeight;
            layoutParams.setMargins(0, 0, 0, 0);
            setLayoutParams(layoutParams);
        }
        setVisibility(VISIBLE);
    }

    private void getStatusBarHeight() {
        try {
            // Reads the platform's internal status_bar_height resource id by reflection; on any
            // failure the exception is printed and statusBarHeight stays 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = AppInfo.getAppContext().getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void shrink() {
        // A non-public view is made full screen and hidden at once, as in expand.
        if (!isPublicView()) {
            setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
            layoutParams.width = screenWidth;
            layoutParams.height = screenHeight;
            layoutParams.setMargins(0, 0, 0, 0);
            setLayoutParams(layoutParams);
            return;
        }
        if (expandAnimating) {
            return;
        }
        bringToFront();
        int nowWidth = getWidth();
        int nowHeight = getHeight();
        // Already small, so there is nothing to animate.
        if (nowWidth == liveWidth) {
            return;
        }
        // Runs from full screen down to the small size while margins grow from zero to the corner
        // position; with no interpolator set, the animator's default easing applies.
        final int widthDelta = Math.abs(screenWidth - liveWidth);
        final int heightDelta = Math.abs(screenHeight - liveHeight);
        ValueAnimator mValueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        mValueAnimator.setDuration(300);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float mAnimatedValue = (float) animation.getAnimatedValue();
                final int currentWidth = (int) (screenWidth - widthDelta * mAnimatedValue);
                final int currentHeight = (int) (screenHeight - heightDelta * mAnimatedValue);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                layoutParams.width = currentWidth;
                layoutParams.height = currentHeight;
                layoutParams.setMargins(0,
                        (int) ((edgeMargin + (translucentStatus ? statusBarHeight : 0)) * mAnimatedValue),
                        (int) (edgeMargin * mAnimatedValue), 0);
                setLayoutParams(layoutParams);
            }
        });
        mValueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                expandAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                layoutParams.width = liveWidth;
                layoutParams.height = liveHeight;
                // Writes the exact final size and margins so rounding in the last frame leaves no
                // offset.
                layoutParams.setMargins(0, edgeMargin + (translucentStatus ? statusBarHeight : 0), edgeMargin, 0);
                setLayoutParams(layoutParams);
                expandAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mValueAnimator.start();
    }

    private void getView() {
        // Each reference is looked up only while it is null, so once found it stays cached; the
        // two video ids must refer to this class or the casts fail.
        if (exchangeBgView == null && getRootView() != null) {
            exchangeBgView = getRootView().findViewById(R.id.exchange_bg);
        }
        if (bigCoverView == null && getRootView() != null) {
            bigCoverView = getRootView().findViewById(R.id.cover_lay_big);
        }
        if (smallCoverView == null && getRootView() != null) {
            smallCoverView = getRootView().findViewById(R.id.cover_lay_small);
        }
        if (chronometerView == null && getRootView() != null) {
            chronometerView = getRootView().findViewById(R.id.chronometer);
        }
        if (primaryView == null && getRootView() != null) {
            primaryView = (FlashVideoView) getRootView().findViewById(R.id.surface_view_1);
        }
        if (secondaryView == null && getRootView() != null) {
            secondaryView = (FlashVideoView) getRootView().findViewById(R.id.surface_view_2);
        }
    }

    public String getRoomId() {
        Log.i("xpf", "getRoomId:" + roomId);
        return roomId;
    }

    public void setRoomId(String roomId) {
        Log.i("xpf", "setRoomId:" + roomId);
        this.roomId = roomId;
    }

    public String getStreamId() {
        Log.i("xpf", "getStreamId:" + streamId);
        return streamId;
    }

    public void setStreamId(String streamId) {
        Log.i("xpf", "setStreamId:" + streamId);
        this.streamId = streamId;
    }

    public String getStreamTitle() {
        return this.streamTitle;
    }

    public void setStreamTitle(String streamTitle) {
        this.streamTitle = streamTitle;
    }

    public void setIsPublicView(boolean isPublic) {
        this.publicView = isPublic;
    }

    public boolean isPublicView() {
        return this.publicView;
    }

    public void setTranslucentStatus(boolean translucent) {
        this.translucentStatus = translucent;
    }

    /**
     * Example: screenHeight 1920, edgeMargin 30, translucent status with statusBarHeight 60,
     * liveHeight 400, timeBarHeight 50 and a visible chronometer give minY 90 and maxY 1920 - 0 -
     * 30 - 450 = 1440.
     */
    public void updateBounds() {
        getView();
        if (chronometerView != null && chronometerView.getVisibility() == VISIBLE) {
            boundsHeight = liveHeight + timeBarHeight;
        } else {
            boundsHeight = liveHeight;
        }
        minY = edgeMargin + (translucentStatus ? statusBarHeight : 0);
        maxY = screenHeight - (translucentStatus ? 0 : statusBarHeight) - edgeMargin - boundsHeight;
    }

    /**
     * Places the window at its default top-right corner, the same spot shrink ends at.
     */
    public void resetMargins() {
        updateBounds();
        int topMargin = edgeMargin + (translucentStatus ? statusBarHeight : 0);
        int rightMargin = edgeMargin;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.setMargins(0, topMargin, rightMargin, 0);
        setLayoutParams(layoutParams);
    }

    /**
     * Inserts the exchange background just below this view and the big cover one step lower, using
     * the index this view had before either insertion; each needs enough earlier siblings, or it
     * is not added.
     */
    private void attachToParent() {
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            int thisIndex = 0;
            boolean indexFound = false;
            ViewGroup viewGroup = (ViewGroup) parent;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                if (viewGroup.getChildAt(i) == this) {
                    thisIndex = i;
                    indexFound = true;
                    break;
                }
            }
            if (indexFound && thisIndex > 0) {
                viewGroup.addView(getExChangeView(), thisIndex - 1);
                resetExchangeLayout();
            }
            if (indexFound && thisIndex > 1) {
                viewGroup.addView(getBigCoverView(), thisIndex - 2);
            }
            getView();
            if (smallCoverView != null) {
                // Raising these puts the small cover and chronometer above every other child of
                // their parents.
                smallCoverView.bringToFront();
            }
            if (chronometerView != null) {
                chronometerView.bringToFront();
            }
            setFaceListener(this);
        }
    }

    /**
     * When no filter holder or filter exists, the listener is silently not changed.
     */
    private void setFaceListener(FlashKwFilter.OnFaceListener listener) {
        if (FlashZegoApiManager.getInstance().filterHolder != null && FlashZegoApiManager.getInstance().filterHolder.kwFilter != null) {
            FlashZegoApiManager.getInstance().filterHolder.kwFilter.setFaceListener(listener);
        }
    }

    // 从原父布局移除并显示bigCoverView
    private View getBigCoverView() {
        getView();
        if (bigCoverView != null) {
            ViewParent parent = bigCoverView.getParent();
            if (parent instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) parent;
                viewGroup.removeView(bigCoverView);
            }
            bigCoverView.setVisibility(View.VISIBLE);
        }
        return bigCoverView;
    }

    // 从原父布局移除并隐藏smallCoverView
    private View getSmallCoverView() {
        getView();
        if (smallCoverView != null) {
            ViewParent parent = smallCoverView.getParent();
            if (parent instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) parent;
                viewGroup.removeView(smallCoverView);
            }
            smallCoverView.setVisibility(View.GONE);
        }
        return smallCoverView;
    }

    /**
     * Detached for the same addView reason and made visible; its position is set afterwards by
     * resetExchangeLayout.
     */
    private View getExChangeView() {
        getView();
        if (exchangeBgView != null) {
            ViewParent parent = exchangeBgView.getParent();
            if (parent instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) parent;
                viewGroup.removeView(exchangeBgView);
            }
            exchangeBgView.setVisibility(View.VISIBLE);
        }
        return exchangeBgView;
    }

    /**
     * Parks the background full-screen-sized with top margin -screenHeight, entirely above the
     * visible area.
     */
    private void resetExchangeLayout() {
        getView();
        ViewParent parent = exchangeBgView.getParent();
        if (parent instanceof ViewGroup) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) exchangeBgView.getLayoutParams();
            layoutParams.width = screenWidth;
            layoutParams.height = screenHeight;
            layoutParams.setMargins(0, -screenHeight, 0, 0);
            exchangeBgView.setLayoutParams(layoutParams);
        }
    }

    /**
     * dy is the detector's distanceY (previous y minus current y), so a finger moving down 50 px
     * gives -50 and moves the top margin from -1920 to -1870; a step whose result would be
     * screenHeight or more away from zero is dropped.
     */
    private synchronized void moveExchangeView(int dy) {
        getView();
        if (exchangeBgView.getVisibility() == View.VISIBLE) {
            ViewParent parent = exchangeBgView.getParent();
            if (parent instanceof ViewGroup) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) exchangeBgView.getLayoutParams();
                layoutParams.width = screenWidth;
                layoutParams.height = screenHeight;
                if ((Math.abs(layoutParams.topMargin - dy) < screenHeight)) {
                    layoutParams.setMargins(0, layoutParams.topMargin - dy, 0, 0);
                    exchangeBgView.setLayoutParams(layoutParams);
                }
            }
        }
    }

    /**
     * If at least half the screen is revealed it slides out; e.g. screenHeight 1920: margin -800
     * is within 960 and slides out, margin -1200 retracts.
     */
    private synchronized void settleExchangeView() {
        if (!exchangeAnimating && exchangeBgView.getVisibility() == View.VISIBLE) {
            ViewParent parent = exchangeBgView.getParent();
            if (parent instanceof ViewGroup) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) exchangeBgView.getLayoutParams();
                if (Math.abs(layoutParams.topMargin) <= (screenHeight / 2)) {
                    slideOutExchangeView(300L);
                } else {
                    dismissExchangeView();
                }
            }
        }
    }

    // 不触发换场回调，仅消失
    private synchronized void dismissExchangeView() {
        if (!exchangeAnimating && exchangeBgView.getVisibility() == View.VISIBLE) {
            // Set here as well as in onAnimationStart so a second call made before the animator
            // starts already returns early.
            exchangeAnimating = true;
            getView();
            int nowTopMargin = 0;
            ViewParent parent = exchangeBgView.getParent();
            if (parent instanceof ViewGroup) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) exchangeBgView.getLayoutParams();
                nowTopMargin = layoutParams.topMargin;
            }
            // The animated value runs 1 to 0, taking the margin from its current value back to
            // -screenHeight; e.g. margin -1200 on a 1920 screen gives downDistance 720 and -1560
            // at the halfway frame.
            final int downDistance = screenHeight - Math.abs(nowTopMargin);
            ValueAnimator mValueAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
            mValueAnimator.setDuration(300);
            mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float mAnimatedValue = (float) animation.getAnimatedValue();
                    int newTopMaigin = (int) -(screenHeight - downDistance * mAnimatedValue);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) exchangeBgView.getLayoutParams();
                    layoutParams.setMargins(0, newTopMaigin, 0, 0);
                    exchangeBgView.setLayoutParams(layoutParams);
                }
            });
            mValueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    exchangeAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Leaves the background parked and does not notify the slide listener.
                    resetExchangeLayout();
                    exchangeAnimating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            mValueAnimator.start();
        }

    }

    private synchronized void slideOutExchangeView(long duration) {
        if (!exchangeAnimating && exchangeBgView.getVisibility() == View.VISIBLE) {
            exchangeAnimating = true;
            getView();
            int nowTopMargin = 0;
            ViewParent parent = exchangeBgView.getParent();
            if (parent instanceof ViewGroup) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) exchangeBgView.getLayoutParams();
                nowTopMargin = layoutParams.topMargin;
            }
            // Margin moves from its current value to 0, covering the screen; e.g. -800 becomes
            // -400 at the halfway frame; settle uses 300 ms and a fling uses 100 ms.
            final int downDistance = Math.abs(nowTopMargin);
            ValueAnimator mValueAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
            mValueAnimator.setDuration(duration);
            mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float mAnimatedValue = (float) animation.getAnimatedValue();
                    int newTopMaigin = (int) (-downDistance * mAnimatedValue);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) exchangeBgView.getLayoutParams();
                    layoutParams.setMargins(0, newTopMaigin, 0, 0);
                    Log.i("xpm", "newTopMaigin:" + newTopMaigin);
                    exchangeBgView.setLayoutParams(layoutParams);
                }
            });
            mValueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    exchangeAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The background is parked again before onSlideOut is reported, and
                    // exchangeAnimating stays true until the listener returns.
                    resetExchangeLayout();
                    if (slideListener != null) {
                        slideListener.onSlideOut(FlashVideoView.this);
                    }
                    exchangeAnimating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            mValueAnimator.start();
        }
    }

    /**
     * Clears room and stream ids on both views; titles and public flags are left as they are.
     */
    public void clearStreams() {
        getView();
        if (primaryView != null) {
            primaryView.setRoomId(null);
            primaryView.setStreamId(null);
        }
        if (secondaryView != null) {
            secondaryView.setRoomId(null);
            secondaryView.setStreamId(null);
        }
        Log.i("xpf", "setEmpty");
    }

    public void setZegoLiveRoom(ZegoLiveRoom zegoLiveRoom) {
        this.zegoLiveRoom = zegoLiveRoom;
    }

    public void setOnSlideListener(OnSlideListener listener) {
        slideListener = listener;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Log.i("xpz", "onSingleTapUp");
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        moveExchangeView((int) distanceY);
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Fires only for a downward fling longer than slideMinDistance and faster than 200 px/s
        // vertically; e.g. with 150, a move from y 100 to 300 at 800 px/s slides out.
        float mMinDistance = slideMinDistance;
        if ((e2.getY() - e1.getY()) > mMinDistance && Math.abs(velocityY) > 200) {
            //下滑
            Log.i("xpz", "onFling down");
            slideOutExchangeView(100L);
        }
        return false;
    }

    @Override
    public void onFaceDetected() {
        // Handled once per cycle until setViewClickable clears instantChat; the hiding is posted
        // to the UI handler so view visibility changes on the main thread.
        if (!instantChat) {
            instantChat = true;
            InstantLog.logEvent("instant_chat_aero");
            AppInfo.getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (bigCoverView != null && bigCoverView.getVisibility() == VISIBLE) {
                        bigCoverView.setVisibility(View.GONE);
                    }
                    if (smallCoverView != null && smallCoverView.getVisibility() == VISIBLE) {
                        smallCoverView.setVisibility(GONE);
                    }
                }
            });
        }
    }
}
