/* Stand-in for the Pili (Qiniu) player SDK: a video view drawing a PLMediaPlayer (the platform MediaPlayer, see
 * PLMediaPlayer) on a TextureView; no Pili engine. */
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;

import java.io.IOException;

public class PLVideoTextureView extends FrameLayout implements TextureView.SurfaceTextureListener {
    private final TextureView textureView;
    private PLMediaPlayer player;
    private AVOptions options = new AVOptions();
    private String videoPath;
    private Surface surface;
    private boolean looping;
    private float volumeLeft = 1f;
    private float volumeRight = 1f;
    private boolean prepared;
    private boolean startWhenPrepared;

    private PLOnInfoListener infoListener;
    private PLOnVideoSizeChangedListener sizeListener;
    private PLOnBufferingUpdateListener bufferingListener;
    private PLOnCompletionListener completionListener;
    private PLOnErrorListener errorListener;

    public PLVideoTextureView(Context context) {
        this(context, null);
    }

    public PLVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * These options go to players that later setVideoPath calls create, but this stub's
     * PLMediaPlayer never reads them, so setting them changes nothing, unlike the Pili view, whose
     * player applies them.
     */
    public void setAVOptions(AVOptions options) { this.options = options; }
    public void setOnInfoListener(PLOnInfoListener l) { infoListener = l; if (player != null) player.setOnInfoListener(l); }
    public void setOnVideoSizeChangedListener(PLOnVideoSizeChangedListener l) { sizeListener = l; if (player != null) player.setOnVideoSizeChangedListener(l); }
    public void setOnBufferingUpdateListener(PLOnBufferingUpdateListener l) { bufferingListener = l; if (player != null) player.setOnBufferingUpdateListener(l); }
    public void setOnCompletionListener(PLOnCompletionListener l) { completionListener = l; if (player != null) player.setOnCompletionListener(l); }
    public void setOnErrorListener(PLOnErrorListener l) { errorListener = l; if (player != null) player.setOnErrorListener(l); }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) player.setLooping(looping);
    }

    public void setVolume(float left, float right) {
        volumeLeft = left;
        volumeRight = right;
        if (player != null) player.setVolume(left, right);
    }

    /** Opens the video (a new player); start() plays it once it is ready. */
    public void setVideoPath(String path) {
        release();
        videoPath = path;
        if (path == null) return;
        player = new PLMediaPlayer(getContext(), options);
        player.setOnInfoListener(infoListener);
        player.setOnVideoSizeChangedListener(sizeListener);
        player.setOnBufferingUpdateListener(bufferingListener);
        player.setOnCompletionListener(completionListener);
        player.setOnErrorListener(errorListener);
        player.setOnPreparedListener(new PLOnPreparedListener() {
            @Override
            public void onPrepared(int preparedTime) {
                prepared = true;
                if (startWhenPrepared && player != null) player.start();
            }
        });
        player.setLooping(looping);
        player.setVolume(volumeLeft, volumeRight);
        if (surface != null) player.setSurface(surface);
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            if (errorListener != null) errorListener.onError(PLMediaPlayer.ERROR_CODE_OPEN_FAILED);
        }
    }


    public void start() {
        startWhenPrepared = true;
        if (player != null && prepared) player.start();
    }

    public void pause() {
        startWhenPrepared = false;
        if (player != null && prepared) player.pause();
    }

    public void seekTo(long msec) {
        if (player != null && prepared) player.seekTo(msec);
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    public long getCurrentPosition() {
        return player != null && prepared ? player.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return player != null && prepared ? player.getDuration() : 0;
    }

    public void stopPlayback() {
        release();
        videoPath = null;
    }

    private void release() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        prepared = false;
        startWhenPrepared = false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
        surface = new Surface(st);
        if (player != null) player.setSurface(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
        if (player != null) player.setSurface(null);
        if (surface != null) surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture st) {
    }
}
