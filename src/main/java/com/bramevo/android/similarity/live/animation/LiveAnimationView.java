package com.bramevo.android.similarity.live.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Layer over a live room on which gift animations play; tells its listener when one starts and ends. */
public class LiveAnimationView extends FrameLayout {
    private AnimationListenerAdapter listener;

    public LiveAnimationView(Context context) {
        super(context);
    }

    public LiveAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimationListener(AnimationListenerAdapter listener) {
        this.listener = listener;
    }

    /** Shows the view for durationMillis, then hides it again. */
    public void play(long durationMillis) {
        setVisibility(VISIBLE);
        if (listener != null) {
            listener.onAnimationStart();
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }
        }, durationMillis);
    }
}
