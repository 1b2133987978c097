/*
 * Plays one file path at a time on this view's TextureView surface, looping. play and the surface
 * callbacks meet through pendingPath and surface, and open runs only when both are present. So a
 * play call made before the surface exists is started by onSurfaceTextureAvailable, and a surface
 * that comes back after being destroyed restarts the same path. stopPlayer is the single place the
 * MediaPlayer is released and nulled.
 */
package com.rallerel.blued.ui.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * Plays a downloaded video file on a TextureView, looping, and reports its state (buffering, playing, stopped,
 * error, surface gone) to one listener.
 */
public class SurfaceVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    public interface OnStateChangeListener {
        void onSurfaceTextureDestroyed();

        void onPlaying();

        void onBuffering();

        void onSeek(int progress, int total);

        void onStop();

        void onError();
    }

    private MediaPlayer player;
    private Surface surface;
    private String pendingPath;
    private OnStateChangeListener listener;

    public SurfaceVideoView(Context context) {
        this(context, null);
    }

    public SurfaceVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    /** Plays the file (now, or as soon as the view's surface exists). */
    public void play(String path) {
        // Any current player is released first, so only one MediaPlayer exists at a time;
        // onBuffering is reported even while the surface is not ready.
        stopPlayer();
        pendingPath = path;
        if (listener != null) listener.onBuffering();
        if (surface != null) {
            open();
        }
    }

    public void stop() {
        // Clearing the path keeps a later onSurfaceTextureAvailable from reopening it; onStop
        // fires only when a player was actually released.
        pendingPath = null;
        if (stopPlayer() && listener != null) {
            listener.onStop();
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    private void open() {
        final String path = pendingPath;
        if (path == null) return;
        player = new MediaPlayer();
        try {
            player.setSurface(surface);
            player.setLooping(true);
            player.setDataSource(path);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    if (listener != null) listener.onPlaying();
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    stopPlayer();
                    if (listener != null) listener.onError();
                    // Returning true marks the error as handled, so MediaPlayer does not go on to
                    // call an OnCompletionListener.
                    return true;
                }
            });
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            stopPlayer();
            if (listener != null) listener.onError();
        }
    }

    private boolean stopPlayer() {
        if (player == null) return false;
        // stop may throw IllegalStateException when the player has not been prepared yet; release
        // runs either way.
        try {
            player.stop();
        } catch (IllegalStateException ignored) {
            // not started yet
        }
        player.release();
        player = null;
        return true;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
        surface = new Surface(st);
        // Starts a play request that arrived before the surface did. pendingPath survives a
        // destroyed surface, so the same file resumes when the surface returns.
        if (pendingPath != null && player == null) open();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
        if (listener != null) listener.onSurfaceTextureDestroyed();
        stopPlayer();
        if (surface != null) surface.release();
        surface = null;
        // True tells TextureView it may release the SurfaceTexture itself; the player and the
        // Surface were released just before.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture st) {
    }
}
