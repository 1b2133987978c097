/*
 * Shakes an image view sideways with a fading 1.2 s translationX animation, and repeats it after a
 * delay, 3000 ms by default, while its window has focus. When a run ends, a delayed what=1 message
 * goes to MyHandler, whose handleMessage clears animating and calls startShake, and the cycle
 * repeats. On API 18 and up, window focus changes start or stop the cycle, and windowFocusLost
 * blocks restarts while the window is unfocused. The handler holds the view only weakly, so a
 * pending message does not keep it alive.
 */
package com.rallerel.blued.ui.live.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.bramevo.android.similarity.utils.DensityUtils;

import java.lang.ref.WeakReference;

public class ShakeView extends AppCompatImageView {
    /**
     * Set when a run starts and cleared only by the handler or stopShake, not at animation end, so
     * it stays true during the wait between shakes.
     */
    private boolean animating = false;
    private ObjectAnimator animator;
    private Context context;
    private long delayMillis = 3000;
    private MyHandler handler;
    private Message message;
    private boolean windowFocusLost = false;

    /**
     * Every message's obj is the same viewRef, which lets hasMessages and removeMessages match
     * this view's pending restart by object.
     */
    static class MyHandler extends Handler {
        private final WeakReference<View> viewRef;

        public MyHandler(View view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    ShakeView shakeView = (ShakeView) this.viewRef.get();
                    if (shakeView != null) {
                        // animating must be cleared first, because startShake does nothing while
                        // it is true.
                        shakeView.animating = false;
                        shakeView.startShake();
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    public ShakeView(Context context) {
        this(context, null);
    }

    public ShakeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShakeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAnimation();
    }

    private void initAnimation() {
        this.handler = new MyHandler(this);
        // A message exists from the start so stopShake can read message.obj before any run has
        // ended.
        this.message = new Message();
        this.message.what = 1;
        this.message.obj = this.handler.viewRef;
        int dis1 = DensityUtils.dip2px(this.context, 6.0f);
        int dis2 = DensityUtils.dip2px(this.context, 3.6f);
        int dis3 = DensityUtils.dip2px(this.context, 1.44f);
        // Amplitudes come from DensityUtils.dip2px of 6, 3.6 and 1.44. Each step is 0.6 and then 0.4 of
        // the one before, ending back at 0.
        this.animator = ObjectAnimator.ofFloat(this, "translationX", new float[]{0.0f, (float) dis1, (float) (-dis1), (float) dis1, (float) (-dis1), (float) dis2, (float) (-dis2), (float) dis3, (float) (-dis3), 0.0f}).setDuration(1200);
        this.animator.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {
                ShakeView.this.animating = true;
                ShakeView.this.windowFocusLost = false;
            }

            public void onAnimationEnd(Animator animation) {
                // A new Message is built each time, since a message that has been sent and handled
                // is recycled by the Looper and cannot be sent again.
                ShakeView.this.message = new Message();
                ShakeView.this.message.what = 1;
                ShakeView.this.message.obj = ShakeView.this.handler.viewRef;
                // No restart is queued after focus is lost or while one is already pending, so at
                // most one is waiting.
                if (!ShakeView.this.windowFocusLost && !ShakeView.this.handler.hasMessages(1, ShakeView.this.message.obj)) {
                    ShakeView.this.handler.sendMessageDelayed(ShakeView.this.message, ShakeView.this.delayMillis);
                }
            }

            public void onAnimationCancel(Animator animation) {
            }

            public void onAnimationRepeat(Animator animation) {
            }
        });
        this.animator.setInterpolator(new AccelerateDecelerateInterpolator());
        // Below API 18 no focus listener is added, and shaking does not start or stop on its own
        // with focus.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            getViewTreeObserver().addOnWindowFocusChangeListener(new ViewTreeObserver.OnWindowFocusChangeListener() {
                public void onWindowFocusChanged(boolean hasFocus) {
                    if (hasFocus) {
                        ShakeView.this.windowFocusLost = false;
                        ShakeView.this.startShake();
                        return;
                    }
                    ShakeView.this.stopShake();
                    ShakeView.this.windowFocusLost = true;
                }
            });
        }
    }

    /**
     * Does nothing while a run or the wait after it is in progress, or while the window lacks
     * focus.
     */
    public void startShake() {
        if (!this.animating && !this.windowFocusLost) {
            this.animator.start();
        }
    }

    /**
     * The new delay is the gap between later shakes, not a wait before the first one, and it is
     * kept only when not animating. The animator starts no matter what animating or
     * windowFocusLost hold.
     */
    public void startShakeWithDelay(long delayMillis) {
        if (!this.animating) {
            this.delayMillis = delayMillis;
        }
        this.animator.start();
    }

    /**
     * Acts only while animating, which includes the wait between shakes. windowFocusLost is true
     * during cancel, because cancel also triggers onAnimationEnd, and the flag stops that callback
     * from queuing a new restart. It is then reset; the focus listener sets it true again after
     * calling this method.
     */
    public void stopShake() {
        if (this.animating) {
            this.animating = false;
            this.windowFocusLost = true;
            if (this.handler.hasMessages(1, this.message.obj)) {
                this.handler.removeMessages(1, this.message.obj);
            }
            this.animator.cancel();
            this.windowFocusLost = false;
        }
    }
}
