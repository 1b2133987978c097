/* Stand-in for the Pili (Qiniu) player SDK: its PLVideoView, here the same platform-MediaPlayer view as the PLVideoTextureView stand-in. */
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.util.AttributeSet;

public class PLVideoView extends PLVideoTextureView {
    public PLVideoView(Context context) {
        super(context);
    }

    public PLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
