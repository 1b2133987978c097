/*
 * Callbacks an AsyncApngDrawable reports to when playback starts, repeats or ends.
 */
package com.bramevo.android.img.recycling.drawable.apng;

/**
 * apng 播放监听器
 */
public interface ApngPlayListener {
	void onAnimationStart(AsyncApngDrawable apngDrawable);
    void onAnimationEnd(AsyncApngDrawable apngDrawable);
    void onAnimationRepeat(AsyncApngDrawable apngDrawable);
}
