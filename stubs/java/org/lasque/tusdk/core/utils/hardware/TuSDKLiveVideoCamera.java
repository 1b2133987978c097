/* Stand-in for the TuSDK camera/video SDK: the live camera, which hands the device camera's raw preview frames to a
   frame delegate. */
package org.lasque.tusdk.core.utils.hardware;

import android.content.Context;
import android.hardware.Camera;
import android.widget.RelativeLayout;

public class TuSDKLiveVideoCamera extends TuSDKVideoCamera {
    public interface TuSDKLiveVideoCameraDelegate {
        void onFrameDataAvailable(byte[] frame);
    }

    private TuSDKLiveVideoCameraDelegate frameDelegate;

    public TuSDKLiveVideoCamera(Context context, RelativeLayout holderView) {
        super(context, holderView);
    }

    public void setFrameDelegate(TuSDKLiveVideoCameraDelegate delegate) {
        this.frameDelegate = delegate;
    }

    public TuSDKLiveVideoCameraDelegate getFrameDelegate() {
        return frameDelegate;
    }

    /** A camera preview frame: handed on raw to the frame delegate while the camera is capturing. */
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (data != null && frameDelegate != null && getState() == CameraConfigs.CameraState.StateStarted) {
            frameDelegate.onFrameDataAvailable(data);
        }
    }
}
