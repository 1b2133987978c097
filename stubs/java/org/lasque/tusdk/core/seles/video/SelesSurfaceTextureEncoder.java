/* Stand-in for TuSDK: the surface texture encoder; starting prepares the encoder (subclasses make it), frames find
   no GL surface here and are not encoded. */
package org.lasque.tusdk.core.seles.video;

import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;

import org.lasque.tusdk.core.encoder.TuSDKVideoDataEncoderDelegate;
import org.lasque.tusdk.core.encoder.video.TuSDKHardVideoDataEncoder;
import org.lasque.tusdk.core.encoder.video.TuSDKVideoEncoderSetting;

public class SelesSurfaceTextureEncoder implements SelesSurfaceEncoderInterface {
    protected TuSDKHardVideoDataEncoder mVideoEncoder;
    private TuSDKVideoEncoderSetting setting = new TuSDKVideoEncoderSetting();
    private TuSDKVideoDataEncoderDelegate delegate;
    private int fps;
    private int bitrate;
    private boolean recording;

    public void setVideoEncoderSetting(TuSDKVideoEncoderSetting setting) {
        if (setting != null) this.setting = setting;
    }

    public void setDelegate(TuSDKVideoDataEncoderDelegate delegate) {
        this.delegate = delegate;
    }

    /** The source's frame rate and bit rate, used where the setting gives none. */
    public void setDefaultVideoQuality(int fps, int bitrate) {
        this.fps = fps;
        this.bitrate = bitrate;
    }

    /** Makes the encoder for the setting. */
    protected void prepareEncoder(TuSDKVideoEncoderSetting encoderSetting) {
    }

    @Override
    public void startRecording(EGLContext context, SurfaceTexture texture) {
        if (recording) return;
        recording = true;
        prepareEncoder(setting);
    }

    @Override
    public void stopRecording() {
        recording = false;
    }

    @Override
    public void destroy() {
        stopRecording();
        mVideoEncoder = null;
    }

    @Override
    public void newFrameReady(long frameTime) {
    }
}
