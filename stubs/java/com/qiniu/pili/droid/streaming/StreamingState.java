/* Stand-in for the Qiniu Pili streaming SDK: the streaming states. */
package com.qiniu.pili.droid.streaming;

public enum StreamingState {
    UNKNOWN,
    PREPARING,
    READY,
    CONNECTING,
    STREAMING,
    SHUTDOWN,
    IOERROR,
    DISCONNECTED,
    OPEN_CAMERA_FAIL,
    AUDIO_RECORDING_FAIL,
    CAMERA_SWITCHED,
    TORCH_INFO
}
