/* Stand-in for TuSDK: the still camera type and its focus callback. */
package org.lasque.tusdk.core.seles.sources;

public interface SelesStillCameraInterface {
    interface TuSdkAutoFocusCallback {
        void onAutoFocus(boolean success, SelesStillCameraInterface camera);
    }
}
