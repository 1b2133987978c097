/* Stand-in for the Pili (Qiniu) player SDK: player event callback. */
package com.pili.pldroid.player;

public interface PLOnVideoSizeChangedListener {
    void onVideoSizeChanged(int width, int height);
}
