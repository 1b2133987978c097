/* Stand-in for the youme voice engine SDK: a plain SurfaceView; no remote video is rendered. */
package com.youme.voiceengine.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView {
    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
