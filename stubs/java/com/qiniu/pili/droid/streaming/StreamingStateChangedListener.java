/* Stand-in for the Qiniu Pili streaming SDK: streaming state callback. */
package com.qiniu.pili.droid.streaming;

public interface StreamingStateChangedListener {
    void onStateChanged(StreamingState state, Object extra);
}
