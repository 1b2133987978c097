/* Stand-in for TuSDK: an encoder taking the filter chain's frames from a GL surface. */
package org.lasque.tusdk.core.seles.video;

import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;

import org.lasque.tusdk.core.seles.sources.SelesOutput;

public interface SelesSurfaceEncoderInterface extends SelesOutput.SelesInput {
    void startRecording(EGLContext context, SurfaceTexture texture);

    void stopRecording();

    void destroy();
}
