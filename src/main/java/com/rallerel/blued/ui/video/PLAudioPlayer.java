/*
 * Layout view that streams one URL through PLMediaPlayer, loops it, and starts playback as soon as
 * asynchronous preparation finishes. play stores the URL, stops the instance last recorded in the
 * static weak reference, and records itself. It then calls restartPlayback, which releases any
 * existing player and builds a new one from the options set in init. Most listeners only log. The
 * two exceptions are preparation, which calls start, and errors, which return a reconnect decision
 * to the player.
 */
package com.rallerel.blued.ui.video;

import android.content.Context;
import android.os.Environment;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.bramevo.android.core.AppInfo;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class PLAudioPlayer extends LinearLayout {
    /**
     * The reference is weak so a detached view can still be garbage collected; get() may return
     * null, and play checks for that.
     */
    public static WeakReference<PLAudioPlayer> currentPlayer = null;
    private Context context;
    public static final String externalStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String pldroidDir = externalStorageDir + "/PLDroidPlayer";
    public String logTag = "PLMedia";
    private LayoutInflater inflater;
    private PLMediaPlayer player;
    private AVOptions options;
    private String videoUrl;

    private PLOnInfoListener infoListener = new PLOnInfoListener() {
        @Override
        public void onInfo(int what, int extra) {
            switch (what) {
            }
        }
    };
    private PLOnErrorListener errorListener = new PLOnErrorListener() {
        @Override
        public boolean onError(int errorCode) {
            Log.e(logTag, "Error happened, errorCode = " + errorCode);
            // The value returned to the player is false only for errorCode -3 and true for every
            // other code.
            boolean isNeedReconnect;
            switch (errorCode) {
                case -3:
                    isNeedReconnect = false;
                    break;
                default:
                    isNeedReconnect = true;
                    break;
            }

            return isNeedReconnect;
        }
    };
    private PLOnCompletionListener completionListener = new PLOnCompletionListener() {
        @Override
        public void onCompletion() {
            Log.i(logTag, "Play Completed !");
        }
    };
    private PLOnBufferingUpdateListener bufferingListener = new PLOnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(int percent) {
        }
    };
    private PLOnVideoSizeChangedListener sizeChangedListener = new PLOnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(int width, int height) {
            Log.i(logTag, "onVideoSizeChanged: width = " + width + ", height = " + height);
        }
    };
    private PLOnPreparedListener preparedListener = new PLOnPreparedListener() {
        @Override
        public void onPrepared(int preparedTime) {
            // Start is called here rather than right after prepareAsync, because the player can
            // only start once asynchronous preparation has finished.
            player.start();
        }
    };

    public PLAudioPlayer(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public PLAudioPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }


    /**
     * Builds the AVOptions once per view; every player created by startPlayback reuses them.
     */
    private void init() {
        int connectionTimeout = 10000;
        int mediaCodec = 0;
        int liveStreaming = 0;
        int logLevel = 5;
        inflater = LayoutInflater.from(context);
        options = new AVOptions();
        options.setInteger("timeout", connectionTimeout);
        options.setInteger("mediacodec", mediaCodec);
        options.setInteger("live-streaming", liveStreaming);
        options.setInteger("log-level", logLevel);
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    /**
     * The old player is stopped and released before a new one is created, so only one player per
     * view is ever held.
     */
    public synchronized void restartPlayback() {
        stopPlayback();
        startPlayback();
    }

    public synchronized void stopPlayback() {
        if (player != null) {
            player.stop();
            player.release();
            // Setting the field to null lets pause and a repeated stopPlayback call skip the
            // released player.
            player = null;
        }
    }

    /**
     * Runs only inside restartPlayback's lock. If the URL is null or empty, player stays null
     * after the preceding stop.
     */
    private void startPlayback() {
        if (TextUtils.isEmpty(videoUrl)) {
            Log.i(logTag, "mVideoUrl empty");
            return;
        }
        try {
            player = new PLMediaPlayer(context, options);
            player.setOnPreparedListener(preparedListener);
            player.setOnVideoSizeChangedListener(sizeChangedListener);
            player.setOnCompletionListener(completionListener);
            player.setOnErrorListener(errorListener);
            player.setOnInfoListener(infoListener);
            player.setOnBufferingUpdateListener(bufferingListener);
            // Looping replays the stream after it ends, so playback continues until stopPlayback
            // is called.
            player.setLooping(true);
            // Holds a partial wake lock through the application context while playing.
            player.setWakeMode(AppInfo.getAppContext(), PowerManager.PARTIAL_WAKE_LOCK);
            player.setDataSource(videoUrl);
            Log.i(logTag, "videoUrl========================:" + videoUrl);
            player.prepareAsync();
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the given url, stopping any other player that is currently active.
     */
    public void play(String videoUrl) {
        this.videoUrl = videoUrl;
        // On the first call there is nothing to stop, so this view is simply recorded.
        if (currentPlayer == null) {
            currentPlayer = new WeakReference<>(this);
        } else {
            PLAudioPlayer lastPlayer = currentPlayer.get();
            // The last view is not stopped when it is this view, because restartPlayback below
            // stops it anyway. A collected view yields null and is ignored.
            if (null != lastPlayer && !equals(lastPlayer)) {
                lastPlayer.stopPlayback();
            }
            currentPlayer = new WeakReference<>(this);
        }
        // Example: view A plays, then view B plays; B stops A, becomes current, and rebuilds its
        // own player with the new URL.
        restartPlayback();
    }
}
