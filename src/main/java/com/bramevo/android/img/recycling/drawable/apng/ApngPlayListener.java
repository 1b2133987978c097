package com.bramevo.android.img.recycling.drawable.apng;

/**
 * apng 播放监听器
 */
public interface ApngPlayListener {
	void onAnimationStart(ApngDrawable2 apngDrawable);
    void onAnimationEnd(ApngDrawable2 apngDrawable);
    void onAnimationRepeat(ApngDrawable2 apngDrawable);
}
