/* Stand-in for TuSDK: the still camera, as its focus view asks it. */
package org.lasque.tusdk.core.utils.hardware;

public interface TuSdkStillCameraInterface {
    boolean canSupportAutoFocus();
}
