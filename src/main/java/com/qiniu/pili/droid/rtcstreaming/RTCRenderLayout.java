/*
 * Android layout for conference video windows; it only exposes the two PercentFrameLayout
 * inflation constructors.
 */
package com.qiniu.pili.droid.rtcstreaming;

import android.content.Context;
import android.util.AttributeSet;

import com.youme.webrtc.PercentFrameLayout;

public class RTCRenderLayout extends PercentFrameLayout {
    public RTCRenderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RTCRenderLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
