/* Stand-in for the Pili (Qiniu) player SDK: PLMediaPlayer over the platform's android.media.MediaPlayer (no Pili
 * engine); errors come back as the SDK's codes (-1 unknown, -2 open failed, -3 IO). */
package com.pili.pldroid.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

public class PLMediaPlayer {
    public static final int ERROR_CODE_UNKNOWN = -1;
    public static final int ERROR_CODE_OPEN_FAILED = -2;
    public static final int ERROR_CODE_IO_ERROR = -3;

    private final MediaPlayer player = new MediaPlayer();
    private final AVOptions options;
    private long prepareStart;


    /**
     * The context is ignored and the options are kept but never read, so settings such as
     * timeouts, decoder choice or live-stream mode have no effect in this stub, unlike the Pili
     * player, which configures its own engine from them.
     */
    public PLMediaPlayer(Context context, AVOptions options) {
        this.options = options == null ? new AVOptions() : options;
    }


    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        player.setDataSource(path);
    }

    public void setDisplay(SurfaceHolder holder) { player.setDisplay(holder); }
    public void setSurface(Surface surface) { player.setSurface(surface); }

    public void prepareAsync() {
        prepareStart = System.currentTimeMillis();
        player.prepareAsync();
    }

    public void start() { player.start(); }
    public void pause() { player.pause(); }
    public void stop() {
        try {
            player.stop();
        } catch (IllegalStateException ignored) {
            // not prepared yet
        }
    }
    public void release() { player.release(); }
    public void seekTo(long msec) { player.seekTo((int) msec); }
    public boolean isPlaying() { return player.isPlaying(); }
    public long getCurrentPosition() { return player.getCurrentPosition(); }
    public long getDuration() { return player.getDuration(); }
    public void setLooping(boolean looping) { player.setLooping(looping); }
    public void setVolume(float left, float right) { player.setVolume(left, right); }
    public void setWakeMode(Context context, int mode) { player.setWakeMode(context, mode); }

    public void setOnPreparedListener(final PLOnPreparedListener l) {
        player.setOnPreparedListener(l == null ? null : new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                l.onPrepared((int) (System.currentTimeMillis() - prepareStart));
            }
        });
    }

    public void setOnCompletionListener(final PLOnCompletionListener l) {
        player.setOnCompletionListener(l == null ? null : new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                l.onCompletion();
            }
        });
    }

    public void setOnBufferingUpdateListener(final PLOnBufferingUpdateListener l) {
        player.setOnBufferingUpdateListener(l == null ? null : new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                l.onBufferingUpdate(percent);
            }
        });
    }

    public void setOnVideoSizeChangedListener(final PLOnVideoSizeChangedListener l) {
        player.setOnVideoSizeChangedListener(l == null ? null : new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                l.onVideoSizeChanged(width, height);
            }
        });
    }

    public void setOnInfoListener(final PLOnInfoListener l) {
        player.setOnInfoListener(l == null ? null : new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                l.onInfo(what, extra);
                return true;
            }
        });
    }


    public void setOnSeekCompleteListener(final PLOnSeekCompleteListener l) {
        player.setOnSeekCompleteListener(l == null ? null : new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                l.onSeekComplete();
            }
        });
    }

    public void setOnErrorListener(final PLOnErrorListener l) {
        player.setOnErrorListener(l == null ? null : new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Platform errors fold into only three codes here: an IO extra gives -3, a dead
                // media server gives -2 and anything else gives -1. The Pili player reports its
                // own, more specific error codes.
                int code = extra == MediaPlayer.MEDIA_ERROR_IO ? ERROR_CODE_IO_ERROR
                        : what == MediaPlayer.MEDIA_ERROR_SERVER_DIED ? ERROR_CODE_OPEN_FAILED : ERROR_CODE_UNKNOWN;
                return l.onError(code);
            }
        });
    }
}
