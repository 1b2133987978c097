/* Stand-in for TuSDK: what a video camera offers its views and users. */
package org.lasque.tusdk.core.seles.sources;

import android.graphics.PointF;

import org.lasque.tusdk.core.utils.hardware.CameraConfigs;
import org.lasque.tusdk.core.utils.hardware.TuSdkStillCameraAdapter;
import org.lasque.tusdk.core.utils.image.ImageOrientation;

public interface SelesVideoCameraInterface {
    ImageOrientation capturePhotoOrientation();

    long getLastFocusTime();

    void setDisableMirrorFrontFacing(boolean disable);

    void setPreviewEffectScale(float scale);

    TuSdkStillCameraAdapter.CameraState getState();

    void setUnifiedParameters(boolean unified);

    void setPreviewMaxSize(int size);

    void setRendererFPS(int fps);

    void captureImage();

    void autoMetering(PointF point);

    boolean canSupportFlash();

    void setFlashMode(CameraConfigs.CameraFlash flash);

    boolean canSupportAutoFocus();

    void autoFocus(SelesStillCameraInterface.TuSdkAutoFocusCallback callback);

    void autoFocus(CameraConfigs.CameraAutoFocus focusMode, PointF point, SelesStillCameraInterface.TuSdkAutoFocusCallback callback);

    void cancelAutoFocus();

    void switchFilter(String code);
}
