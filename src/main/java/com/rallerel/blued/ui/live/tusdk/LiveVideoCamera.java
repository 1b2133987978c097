/*
 * Wraps the SDK live camera so that it captures 24 fps NV21 video and raw audio and passes both to
 * listeners set on this class, without using the SDK's own encoders. The constructor sets the
 * capture size from the manager's isLandLayout flag. Because the codec type is CUSTOM_CODEC, each
 * frame reaches mFrameDelegate, which forwards it to the YUV delegate. When the camera starts, the
 * manager is told and startRecording runs. Audio encoding is then turned off, and each audio
 * buffer goes to the audio delegate with its time since recording began.
 */
package com.rallerel.blued.ui.live.tusdk;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;
import android.widget.RelativeLayout;

import java.nio.ByteBuffer;

import org.lasque.tusdk.core.audio.TuSDKAudioCaptureSetting;
import org.lasque.tusdk.core.audio.TuSDKAudioRecorderCore;
import org.lasque.tusdk.core.encoder.TuSDKVideoDataEncoderDelegate;
import org.lasque.tusdk.core.encoder.audio.TuSDKAudioDataEncoderInterface;
import org.lasque.tusdk.core.struct.TuSdkSize;
import org.lasque.tusdk.core.utils.TLog;
import org.lasque.tusdk.core.utils.TuSdkDate;
import org.lasque.tusdk.core.utils.hardware.InterfaceOrientation;
import org.lasque.tusdk.core.utils.hardware.TuSDKLiveVideoCamera;
import org.lasque.tusdk.core.video.TuSDKVideoCaptureSetting;

import unnamed.LiveRecordingManager;

public class LiveVideoCamera extends TuSDKLiveVideoCamera implements Camera.PreviewCallback {
    /**
     * Base capture size, portrait width and height; in land layout the constructor uses them
     * swapped.
     */
    public static final int VIDEO_WIDTH = 480;
    public static final int VIDEO_HEIGHT = 848;

    /**
     * Read for isLandLayout during construction and notified in onCameraStarted.
     */
    private LiveRecordingManager managerForTusdk;

    private LiveVideoCameraYUVDataDelegate mDelegate;
    private LiveVideoCameraAudioDataDelegate mAudioDelegate;

    private TuSdkDate startDate;

    /**
     * Registered only on the non-custom-codec branch of the constructor; both callbacks do
     * nothing.
     */
    private TuSDKVideoDataEncoderDelegate mVideoDataDelegate = new TuSDKVideoDataEncoderDelegate() {
        @Override
        public void onVideoEncoderStarted(MediaFormat mediaFormat) {
        }

        @Override
        public void onVideoEncoderFrameDataAvailable(long presentationTimeMs, ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
        }
    };

    /**
     * Always registered as the audio encoder delegate, but its callbacks do nothing, and
     * startRecording turns the audio encoder off.
     */
    private TuSDKAudioDataEncoderInterface.TuSDKAudioDataEncoderDelegate mAudioDataDelegate = new TuSDKAudioDataEncoderInterface.TuSDKAudioDataEncoderDelegate() {
        @Override
        public void onAudioEncoderStarted(MediaFormat mediaFormat) {
        }

        @Override
        public void onAudioEncoderFrameDataAvailable(long presentationTimeUs, ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
        }
    };


    private TuSDKLiveVideoCameraDelegate mFrameDelegate = new TuSDKLiveVideoCameraDelegate() {
        @Override
        public void onFrameDataAvailable(byte[] frame) {

            TLog.d("Frame data ready");
            // Frames that arrive while no YUV delegate is set, or after it has been cleared to
            // null, are dropped.
            if (getYUVDataDelegate() != null) {
                getYUVDataDelegate().onYUVDataReady(frame);
            }
        }
    };

    public LiveVideoCamera(Context context, RelativeLayout cameraView, LiveRecordingManager manager) {
        super(context, cameraView);
        managerForTusdk = manager;

        // 视频配置
        TuSDKVideoCaptureSetting setting = new TuSDKVideoCaptureSetting();
        setting.videoAVCodecType = TuSDKVideoCaptureSetting.AVCodecType.CUSTOM_CODEC;
        // When managerForTusdk.isLandLayout is true, width and height are swapped, giving 848x480 instead of
        // 480x848.
        if (managerForTusdk.isLandLayout){
            setting.videoSize = new TuSdkSize(VIDEO_HEIGHT, VIDEO_WIDTH);
        }else{
            setting.videoSize = new TuSdkSize(VIDEO_WIDTH, VIDEO_HEIGHT);
        }
        // Capture rate handed to the SDK together with the size and the NV21 pixel format below.
        setting.fps = 24;

        setting.imageFormatType = TuSDKVideoCaptureSetting.ImageFormatType.NV21;
        // 配置视频录制参数
        setVideoCaptureSetting(setting);

        // 自行设置输出尺寸
        initOutputSettings();

        // 开启声音采集
        setEnableAudioCapture(true);


        Log.v("drb","LiveVideoCamera .mIsLandLayout = "+ managerForTusdk.isLandLayout);
        // Land layout also turns the output image PortraitUpsideDown, on top of the swapped size.
        if (managerForTusdk.isLandLayout){
            setOutputImageOrientation(InterfaceOrientation.PortraitUpsideDown);
        }

        // 横向翻转输出图像
        setHorizontallyMirrorFrontFacingCamera(true);
        // 翻转前置摄像头数据(禁止镜像模式)
        setDisableMirrorFrontFacing(false);

        // 开启自动磨皮
        setEnableFaceAutoBeauty(true);

        // With the custom codec, the auto beauty turned on above is switched off again, and raw
        // frames come through mFrameDelegate rather than through an encoder delegate.
        if (getVideoCaptureSetting().videoAVCodecType == TuSDKVideoCaptureSetting.AVCodecType.CUSTOM_CODEC) {
            setEnableFaceAutoBeauty(false);
            setFrameDelegate(mFrameDelegate);
        } else {
            // 设置视频数据编码委托
            setVideoDataDelegate(mVideoDataDelegate);
        }

        // 设置音频数据编码委托
        setAudioDataDelegate(mAudioDataDelegate);
    }

    @Override
    protected void onCameraStarted() {
        // The superclass handles camera start first; only then is the manager notified and
        // recording begun, so audio capture follows every camera start.
        super.onCameraStarted();
        managerForTusdk.onCameraStarted();
        startRecording();

    }

    @Override
    protected void onInitConfig(Camera camera) {
        super.onInitConfig(camera);
    }

    @Override
    public void startRecording() {
        // The audio setting is applied before super.startRecording() is called.
        TuSDKAudioCaptureSetting audioCaptureSetting = new TuSDKAudioCaptureSetting();
        // 音频采集缓冲区大小
        audioCaptureSetting.audioRecoderBufferSize = 2048;
        // 音频采集配置
        setAudioCaptureSetting(audioCaptureSetting);
        super.startRecording();

        // Reference time for the audio timestamps, taken after the recorder has started.
        startDate = TuSdkDate.create();

        // 设置音频编码
        getAudioRecoder().setEnableAudioEncoder(false);
        // 音频输出事件
        getAudioRecoder().setDelegate(new TuSDKAudioRecorderCore.TuSdkAudioRecorderDelegate() {
            @Override
            public void onRawAudioFrameDataAvailable(byte[] audioData) {

                TLog.d("onRawAudioFrameDataAvailable() %s ", audioData);
                if (getAudioDelegate() != null) {
                    // The timestamp is startDate.diffOfMillis(), the time since startDate in
                    // milliseconds.
                    getAudioDelegate().onAudioDataReady(audioData, startDate.diffOfMillis());
                }
            }

            @Override
            public void onAudioStarted() {
                TLog.d("onAudioStarted() %s ");
            }
        });
    }

    public LiveVideoCameraYUVDataDelegate getYUVDataDelegate() {
        return mDelegate;
    }

    public void setYUVDataDelegate(LiveVideoCameraYUVDataDelegate yuvDataDelegate) {
        mDelegate = yuvDataDelegate;
    }

    public LiveVideoCameraAudioDataDelegate getAudioDelegate() {
        return mAudioDelegate;
    }

    public void setAudioDelegate(LiveVideoCameraAudioDataDelegate mAudioDelegate) {
        this.mAudioDelegate = mAudioDelegate;
    }

    /**
     * Receives each NV21 frame produced under the custom-codec setup.
     */
    public interface LiveVideoCameraYUVDataDelegate {
        void onYUVDataReady(byte[] yuvData);
    }

    /**
     * Receives each audio buffer with its millisecond offset from the start of recording.
     */
    public interface LiveVideoCameraAudioDataDelegate {
        void onAudioDataReady(byte[] audioData, long timestamp);
    }
}
