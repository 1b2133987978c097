/*
 * Plays one looping video inside a layout, drawn on a SurfaceView taken from a static pool of two,
 * with a preview image, loading view, state icon, seek bar and tip text on top. Playback begins
 * when the surface is created: that calls prepare(), which either rebinds an existing player or
 * builds a new one, and onPrepared then starts it. Player info events run on the UI handler. They
 * swap the preview and loading views and start a 100 ms progress loop that saves the play position
 * per path and sound flag, which seekToResume reads back. The attached and paused flags let late
 * player events pause playback instead of showing it, and detaching removes the surface callback
 * and pauses.
 */
package com.rallerel.blued.ui.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.img.recycling.LoadOptions;
import com.bramevo.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.bramevo.android.foundation.media.manager.PLVideoManager;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;
import com.rallerel.blued.R;
import com.rallerel.blued.ui.live.manager.LiveFloatManager;
import com.rallerel.blued.ui.live.manager.LiveSysNetworkObserver;
import com.rallerel.blued.utils.BiaoCommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PLMediaVideoView extends LinearLayout implements LiveSysNetworkObserver.ILiveSysNetworkObserver, PLViewInterface {

    /**
     * Static weak reference shared by all instances; getSurfaceView skips the pooled surface that
     * the referenced view currently holds, and the weak reference does not keep that view alive.
     */
    public static WeakReference<PLMediaVideoView> instanceRef = null;
    public static final String externalStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * Fallback cache directory, used by initView only when the app's external cache directory is
     * missing.
     */
    public static final String qiniuCacheDir = externalStorageDir + "/QiNiu/PLDroidPlayer";
    public String tag = "PLMediaVideoView";

    public FrameLayout rootView;
    /**
     * Set by pause and pauseSilently; info callbacks check it and pause again instead of revealing
     * the video.
     */
    private boolean paused = false;
    /**
     * Chooses full or zero volume in prepare, is half of the key for saved play positions, and
     * gates both seek bar updates and the tip branch in handlePlayRestriction.
     */
    private boolean soundEnabled = false;
    private SurfaceView surfaceView;

    private AVOptions avOptions;
    private LoadOptions loadOptions;
    private SeekBar seekBar;
    private TextView tipText;
    private AutoAttachRecyclingImageView previewImage;
    private String videoPath;
    /**
     * Last value written to the seek bar (0 to 1000), used to pin the bar at the end when a
     * looping video wraps around.
     */
    private long lastProgress;
    /**
     * Static pool shared across every instance; initView refills it to exactly two detached
     * surfaces.
     */
    private static List<SurfaceView> surfaceViewPool = new ArrayList<>();
    private PLMediaPlayer mediaPlayer;

    /**
     * The context field must be set before initView, which inflates the layout with it.
     */
    public PLMediaVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private boolean attached;
    private long videoSize;
    private View coverView;
    int videoWidth;
    int videoHeight;

    /**
     * Releases the player and nulls the field so the next prepare builds a fresh one.
     */
    public synchronized void close() {
        Log.i(tag, "close:" + videoPath);
        setMediaEmpty(mediaPlayer);
        mediaPlayer = null;
    }

    /**
     * Listeners are cleared before stopping so that no callbacks reach this view during teardown;
     * the display is then detached and the player paused, stopped and released. A null player is
     * ignored.
     */
    public synchronized void setMediaEmpty(PLMediaPlayer player) {
        if (player != null) {
            player.setOnPreparedListener(null);
            player.setOnVideoSizeChangedListener(null);
            player.setOnBufferingUpdateListener(null);
            player.setOnCompletionListener(null);
            player.setOnSeekCompleteListener(null);
            player.setOnErrorListener(null);
            player.setDisplay(null);
            player.pause();
            player.stop();
            player.release();
        }
    }

    /**
     * Has two paths: an existing player is only rebound to the current surface, while a missing
     * one is created and prepared asynchronously. Returns early when there is no surface, so
     * surfaceCreated must have run for playback to start.
     */
    public synchronized void prepare() {
        Log.i(tag, "prepare");

        // With no path set nothing is created and no error is raised.
        if (TextUtils.isEmpty(videoPath)) {
            Log.i(tag, "mVideoPath empty");
        } else {
            if (surfaceView == null) {
                Log.i(tag, "prepare surfaceView is null");
                return;
            }

            // Reuse path: the player keeps its prepared state after surfaceDestroyed cleared its
            // display, so it only needs to seek to the saved position and be given the new holder.
            if (mediaPlayer != null && surfaceView != null) {
                seekToResume();
                mediaPlayer.setDisplay(surfaceView.getHolder());
                Log.i(tag, "set holder");
                return;
            } else {

                // New options are built for each new player; all values below are read by the
                // player library at construction.
                avOptions = new AVOptions();
                // the unit of timeout is ms
                avOptions.setInteger("timeout", 10 * 1000);
                // 1 -> hw codec enable, 0 -> disable
                avOptions.setInteger("mediacodec", 0);

                avOptions.setInteger("live-streaming", 0);

                // Player cache goes to the static directory chosen once in initView, which also
                // placed a .nomedia file there.
                avOptions.setString("cache-dir", cacheDirPath);

                // set log level
                avOptions.setInteger("log-level", 5);

                try {
                    // Built with the application context rather than the view's context; the
                    // listeners are attached before the data source so no early event is missed.
                    mediaPlayer = new PLMediaPlayer(AppInfo.getAppContext(), avOptions);
                    mediaPlayer.setOnPreparedListener(onPreparedListener);
                    mediaPlayer.setOnInfoListener(onInfoListener);
                    mediaPlayer.setOnVideoSizeChangedListener(onVideoSizeChangedListener);
                    mediaPlayer.setOnErrorListener(onErrorListener);
                    mediaPlayer.setWakeMode(AppInfo.getAppContext(), PowerManager.PARTIAL_WAKE_LOCK);
                    mediaPlayer.setDataSource(videoPath);
                    mediaPlayer.setDisplay(surfaceView.getHolder());
                    // prepareAsync returns at once; playback begins in onPreparedListener. Looping
                    // and volume are applied right after the call.
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setLooping(true);
                    if (soundEnabled) {
                        mediaPlayer.setVolume(1.0f, 1.0f);
                    } else {
                        mediaPlayer.setVolume(0.0f, 0.0f);
                    }

                    Log.i("ddrb", "prepareAsync");
                } catch (IllegalArgumentException e) {
                    // Each of the three failures releases the half-built player so a later prepare
                    // starts again from nothing.
                    close();
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    close();
                    e.printStackTrace();
                } catch (IOException e) {
                    close();
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Called when the surface is destroyed; the player stays alive, so the next surfaceCreated
     * takes the reuse path in prepare.
     */
    public synchronized void releaseDisplay() {
        if (mediaPlayer != null)
            mediaPlayer.setDisplay(null);
    }

    /**
     * Also removes pending progress ticks so the 100 ms loop stops updating the bar and the saved
     * position.
     */
    public void pause() {
        paused = true;
        if (mediaPlayer != null)
            mediaPlayer.pause();
        Log.i(tag, "pause :" + videoPath);
        handler.removeCallbacks(progressRunnable);
    }

    /**
     * Same effect as pause without the log line, and holds the view's lock while doing it.
     */
    private synchronized void pauseSilently() {
        paused = true;
        handler.removeCallbacks(progressRunnable);
        if (mediaPlayer != null)
            mediaPlayer.pause();
    }

    public void setAutoPlay(boolean autoPlay) {

    }

    public void setPauseDrop(boolean pauseDrop) {

    }

    public void setVolumeProgress(int progress) {

    }

    /**
     * Reads the position that updateProgress saved under the same path and sound flag; the manager
     * decides what is returned when nothing was saved.
     */
    private synchronized void seekToResume() {
        if (mediaPlayer != null) {
            long lastPos = PLVideoManager.getPlayPosition(videoPath, soundEnabled);
            mediaPlayer.seekTo(lastPos);
        }
    }


    /**
     * Handles player info events; any view work is posted to the app's UI handler.
     */
    private PLOnInfoListener onInfoListener = new PLOnInfoListener() {
        @Override
        public void onInfo(int what, int extra) {

            switch (what) {
                case PLOnInfoListener.MEDIA_INFO_VIDEO_RENDERING_START:
                    // If the first frame arrives after the view was paused or detached, playback
                    // is paused at once, since onPrepared starts the player without checking these
                    // flags.
                    if (paused || !attached) {
                        pause();
                        Log.i(tag, "MEDIA_INFO_VIDEO_RENDERING_START pause==============");
                    } else {
                        // First frame shown: hide the spinner and play icon, fade out the preview,
                        // and restart the progress loop. The callbacks are removed first so that
                        // only one loop runs.
                        AppInfo.getUIHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                loadingView.setVisibility(View.GONE);
                                fadeOut(previewImage);
                                videoStateIcon.setVisibility(View.GONE);
                                Log.i(tag, "OnInfo, what = " + what + ", extra = " + extra);
                                handler.removeCallbacks(progressRunnable);
                                handler.post(progressRunnable);
                                if (BiaoCommonUtils.isPlayRestricted()) {
                                    handlePlayRestriction();
                                }
                            }
                        });

                    }
                    break;
                // Buffering start shows the spinner unless the view is paused or detached.
                case PLOnInfoListener.MEDIA_INFO_BUFFERING_START:
                    if (paused || !attached) {
                        pause();
                        loadingView.setVisibility(View.GONE);
                        Log.i(tag, "MEDIA_INFO_BUFFERING_START pause==============");
                    } else {
                        AppInfo.getUIHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                Log.i(tag, "OnInfo, what = " + what + ", extra = " + extra);

                                // One buffering start right after the 8088 event gets no spinner;
                                // the flag is cleared so later ones show it.
                                if (skipRenderStart) {
                                    skipRenderStart = false;

                                } else {
                                    // The spinner is not shown over a visible state icon, so the
                                    // play button and spinner never appear together here.
                                    if (videoStateIcon.getVisibility() != View.VISIBLE) {
                                        loadingView.setVisibility(View.VISIBLE);
                                    }
                                }

                            }
                        });

                    }

                    break;
                // Buffering has ended, so the spinner and icon are hidden and the progress loop is
                // restarted the same way as on the first frame.
                case PLOnInfoListener.MEDIA_INFO_BUFFERING_END:
                    if (paused || !attached) {
                        pause();
                        Log.i(tag, "MEDIA_INFO_BUFFERING_END pause==============");
                    } else {
                        AppInfo.getUIHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                Log.i(tag, "OnInfo, what = " + what + ", extra = " + extra);
                                loadingView.setVisibility(View.GONE);
                                videoStateIcon.setVisibility(View.GONE);
                                handler.removeCallbacks(progressRunnable);
                                handler.post(progressRunnable);

                            }
                        });


                    }
                    break;
                case 8088:
                    skipRenderStart = true;
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Set by info event 8088 and consumed by the next buffering start.
     */
    private boolean skipRenderStart;

    /**
     * Every error is logged; the return value goes back to the player, false only for code -3 and
     * true for all others.
     */
    private PLOnErrorListener onErrorListener = new PLOnErrorListener() {
        @Override
        public boolean onError(int errorCode) {
            Log.e(tag, "Error happened, errorCode = " + errorCode);
            switch (errorCode) {
                case -3:
                    return false;
                default:
                    break;
            }
            return true;
        }
    };
    /**
     * Stores the new video size, recomputes the target surface size, and applies it as centered
     * layout params only when all four dimensions are non-zero.
     */
    private PLOnVideoSizeChangedListener onVideoSizeChangedListener = new PLOnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(final int width, final int height) {
            AppInfo.getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    Log.i(tag, "onVideoSizeChanged: width = " + width + ", height = " + height);
                    Log.i(tag, "onVideoSizeChanged: mwidth = " + surfaceWidth + ", mHeight = " + surfaceHeight);
                    videoWidth = width;
                    videoHeight = height;
                    fillSurfaceSize();

                    if (surfaceView != null && width != 0 && height != 0 && surfaceWidth != 0 && surfaceHeight != 0) {
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(surfaceWidth, surfaceHeight);
                        layoutParams.gravity = Gravity.CENTER;
                        surfaceView.setLayoutParams(layoutParams);
                    }
                }
            });

        }
    };
    /**
     * Target surface size, set by fillSurfaceSize and possibly enlarged by resetViewSize; it can
     * exceed the screen, in which case the centered surface is cropped.
     */
    private int surfaceWidth;
    private int surfaceHeight;
    /**
     * Starts playback as soon as preparation finishes; the null check covers a close that ran
     * meanwhile.
     */
    private PLOnPreparedListener onPreparedListener = new PLOnPreparedListener() {
        @Override
        public void onPrepared(int preparedTime) {
            if (mediaPlayer != null)
                mediaPlayer.start();
        }
    };
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            Log.i("ddrb", "surfaceCreated");

            // Paints the new surface black so it shows black, not earlier content, until the first
            // video frame.
            if (surfaceHolder != null) {
                // 锁定整个SurfaceView绘图
                Canvas canvas = surfaceHolder.lockCanvas();
                try {
                    if (canvas != null) {
                        canvas.drawColor(Color.BLACK);
                    } else {
                        Log.i("ddrb", "lock canvas is null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // unlockCanvasAndPost is only valid after a successful lockCanvas, so a null
                    // canvas skips it.
                    if (canvas != null) {
                        try {
                            // 结束锁定，显示绘图
                            surfaceHolder.unlockCanvasAndPost(canvas);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.i("ddrb", "unlock canvas is null");
                    }

                }
            } else {
                Log.i("ddrb", "holder is null");
            }

            Log.i(tag, "callback =========");

            // The player is attached here because prepare needs a live surface holder.
            prepare();
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            // Only the display is dropped; the player and its position stay.
            releaseDisplay();
        }
    };

    @Override
    protected void onAttachedToWindow() {
        // Registers this view with the network observer while it is attached; onDetachedFromWindow
        // unregisters it.
        attached = true;
        LiveSysNetworkObserver.getInstance().register(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        Log.i(tag, "onDetachedFromWindow");
        // Cleared first so player events that arrive during teardown take the pause branch.
        attached = false;
        if (surfaceView != null) {
            // A pooled surface may later serve another instance, so this view's callback must not
            // keep triggering its prepare.
            surfaceView.getHolder().removeCallback(surfaceCallback);
        }

        pause();
        LiveSysNetworkObserver.getInstance().unregister(this);
        super.onDetachedFromWindow();

    }


    private LayoutInflater inflater;
    private ViewGroup rootLayout;
    private View loadingView;
    private View headLayout;
    private ImageView videoStateIcon;
    /**
     * Static, so the cache directory is resolved once per process and shared by all instances.
     */
    private static String cacheDirPath;
    private void initView() {

        // Prefers the app's external cache directory and falls back to the fixed path when it is
        // null or absent.
        if (TextUtils.isEmpty(cacheDirPath)) {
            File extDirFile = AppInfo.getAppContext().getExternalCacheDir();
            if (extDirFile != null && extDirFile.exists()) {
                String extCacheDir = extDirFile.getAbsolutePath();
                cacheDirPath = extCacheDir + "/QiNiu/PLDroidPlayer";
            } else {
                cacheDirPath = qiniuCacheDir;
            }
        }

        loadOptions = new LoadOptions();
        loadOptions.createMemory = true;
        loadOptions.animationForAsync = false;
        loadOptions.defaultImageResId = R.drawable.defaultpicture;
        loadOptions.imageOnFail = R.drawable.defaultpicture;

        inflater = LayoutInflater.from(context);
        rootLayout = (ViewGroup) inflater.inflate(R.layout.pl_media_video_view, this);
        rootView = (FrameLayout) rootLayout.findViewById(R.id.pl_root_view);

        // shared pool of two surface views
        if (surfaceViewPool == null || surfaceViewPool.size() < 2) {
            // Cleared before refilling so the pool ends with exactly two surfaces. They are
            // inflated with the app context and no parent, so any instance can attach them.
            surfaceViewPool.clear();
            View view = LayoutInflater.from(AppInfo.getAppContext()).inflate(R.layout.short_video_surface, null);
            SurfaceView pooledView = (SurfaceView) view.findViewById(R.id.short_video_surface);
            surfaceViewPool.add(pooledView);

            view = LayoutInflater.from(AppInfo.getAppContext()).inflate(R.layout.short_video_surface, null);
            pooledView = (SurfaceView) view.findViewById(R.id.short_video_surface);
            surfaceViewPool.add(pooledView);
        }

        headLayout = rootLayout.findViewById(R.id.pl_head_lay);
        tipText = (TextView) rootLayout.findViewById(R.id.pl_tip);

        seekBar = (SeekBar) rootLayout.findViewById(R.id.seek_bar);

        coverView = rootLayout.findViewById(R.id.cover_view);
        coverView.setVisibility(VISIBLE);

        previewImage = (AutoAttachRecyclingImageView) rootLayout.findViewById(R.id.preview);
        videoStateIcon = (ImageView) rootLayout.findViewById(R.id.video_state_icon);
        videoStateIcon.setVisibility(View.VISIBLE);
        loadingView = rootLayout.findViewById(R.id.LoadingView);

        // Progress is kept in thousandths of the duration; the bar stays invisible here.
        seekBar.setMax(1000);
        seekBar.setPadding(0, 0, 0, 0);
        seekBar.setVisibility(INVISIBLE);

        ensureNoMediaFile();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    Context context;
    private void showPlayButton() {
        previewImage.setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
        videoStateIcon.setImageResource(R.drawable.icon_play_chat_live_share);
        videoStateIcon.setVisibility(VISIBLE);
    }


    /**
     * A view can have only one parent, and addView throws IllegalStateException otherwise, so the
     * surface is first removed from wherever it was, possibly another instance's root.
     */
    private synchronized void reattachSurfaceView() {
        Log.i(tag, "reAddChildView");
        ViewParent vp = surfaceView.getParent();
        if (vp instanceof ViewGroup) {
            ((ViewGroup) vp).removeView(surfaceView);
        }
        rootView.addView(surfaceView);
    }

    public void pauseAndShowPlayIcon() {
        pauseSilently();
        showPlayButton();
    }

    /**
     * Bound to the looper of the thread that builds the view.
     */
    Handler handler = new Handler();
    /**
     * Reschedules itself every 100 ms while the player is playing and stops when it is null or not
     * playing; pause cancels pending runs.
     */
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null) {
                updateProgress();

                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    handler.postDelayed(progressRunnable, 100);
                }
            }
        }
    };

    /**
     * Scales the video to cover the surface: dividing both video sides by the smaller of the two
     * ratios makes each side at least the surface size. Example: video 720x1280 on a 1080x1800
     * surface gives ratios 0.667 and 0.711, so the result is about 1080x1920, with the height
     * cropped when centered.
     */
    private synchronized void resetViewSize() {
        if (videoWidth != 0 && videoHeight != 0 && surfaceWidth != 0 && surfaceHeight != 0) {
            float ratio = Math.min((float) videoWidth / surfaceWidth, (float) videoHeight / surfaceHeight);
            Log.i(tag, "resetViewSize before data: mVideoWidth:" + videoWidth + "   mVideoHeight:" + videoHeight + " mSurfaceWidth:" + surfaceWidth + "   mSurfaceHeight:" + surfaceHeight);
            Log.i(tag, "====ratio:" + ratio);
            surfaceWidth = (int) Math.ceil(videoWidth / ratio);
            surfaceHeight = (int) Math.ceil(videoHeight / ratio);
        }
        Log.i(tag, "resetViewSize after data: mVideoWidth:" + videoWidth + "   mVideoHeight:" + videoHeight + " mSurfaceWidth:" + surfaceWidth + "   mSurfaceHeight:" + surfaceHeight);
    }

    /**
     * Starts from the size LiveFloatManager reports and scales the video to its width. If the
     * scaled height falls short of the surface but covers at least 80% of it, the video is
     * enlarged to cover the surface instead. Example: surface 1080x1920 with video 1080x1620 gives
     * a height of 1620, about 84% of it, so it covers at 1280x1920. A 1920x1080 video gives about
     * 607, below 80%, so the height becomes 607.
     */
    private synchronized void fillSurfaceSize() {
        surfaceWidth = LiveFloatManager.getInstance().getSurfaceWidth();
        surfaceHeight = LiveFloatManager.getInstance().getSurfaceHeight();
        // If any of these is zero, the size stays exactly as fetched.
        if (videoWidth != 0 && videoHeight != 0 && surfaceWidth != 0) {
            float ratioW = (float) surfaceWidth / videoWidth;
            Log.i(tag, "fillWidth before data: mVideoWidth:" + videoWidth + "   mVideoHeight:" + videoHeight + " mSurfaceWidth:" + surfaceWidth + "   mSurfaceHeight:" + surfaceHeight + "   ratioW:" + ratioW);
            float toFillHeight = videoHeight * ratioW;
            Log.i(tag, "to fill width to get height:" + toFillHeight);
            float residual = surfaceHeight - toFillHeight;

            if (residual > 0.0f && toFillHeight / surfaceHeight >= 0.8) {
                surfaceWidth = LiveFloatManager.getInstance().getSurfaceWidth();
                surfaceHeight = LiveFloatManager.getInstance().getSurfaceHeight();
                Log.i(tag, "go to fill screen");
                resetViewSize();
            } else {
                // Reached when the fitted height is under 80% of the surface, or is equal to or
                // greater than it (residual not positive); in the latter case the height may
                // exceed the surface.
                surfaceHeight = (int) toFillHeight;
                Log.i(tag, "only fill width");
                Log.i(tag, "fillWidth after data: mVideoWidth:" + videoWidth + "   mVideoHeight:" + videoHeight + " mSurfaceWidth:" + surfaceWidth + "   mSurfaceHeight:" + surfaceHeight);
            }
        }
    }

    /**
     * Creates the cache directory and an empty .nomedia file in it, which tells Android's media
     * scanner to skip the directory. Any failure is only logged.
     */
    private synchronized void ensureNoMediaFile() {
        File dir = new File(cacheDirPath);
        File nomediafile = new File(cacheDirPath, ".nomedia");

        FileOutputStream fout = null;

        try {
            if (!dir.exists()) {
                dir.mkdirs();
            }
            if (!nomediafile.exists()) {
                nomediafile.createNewFile();
                fout = new FileOutputStream(nomediafile);
                fout.flush();
                Log.e(tag, "create .nomedia file:" + nomediafile.getAbsolutePath());
            } else {
                Log.e(tag, ".nomedia file has exist");
            }
        } catch (Exception e) {
            Log.e(tag, "exception in createNewFile() method:" + e.getMessage());
        } finally {
            if (fout != null) {
                try {
                    fout.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }
    }

    /**
     * fillAfter is false so the view is not left transparent when it is made visible again.
     */
    private void fadeOut(View view) {
        AlphaAnimation alphaAnim = new AlphaAnimation(1f, 0f);
        alphaAnim.setFillAfter(false);
        alphaAnim.setDuration(800);
        view.setAnimation(alphaAnim);
        alphaAnim.start();
        view.setVisibility(GONE);
    }

    /**
     * Runs on each progress tick. The position is saved every time for seekToResume, but the seek
     * bar only moves with sound on and a known positive duration.
     */
    private void updateProgress() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            long position = mediaPlayer.getCurrentPosition();
            long totalDuration = mediaPlayer.getDuration();

            PLVideoManager.savePlayPosition(this.videoPath, soundEnabled, position);

            if (soundEnabled && seekBar != null && totalDuration > 0) {

                Log.i("xpf", "position:" + position);

                // Example: 7500 ms of 15000 ms gives 500.
                long newProgress = (long) (((float) position / totalDuration) * 1000f);

                // When looping wraps from above 900 to a lower value, the bar is pinned to 1000
                // for one tick so it visibly reaches the end. Example: last 980 and new 20 gives
                // 1000, and on the next tick the last value is 1000, so the new value is shown.
                long surePos = (lastProgress > newProgress && lastProgress != 1000 && lastProgress > 900) ? 1000 : newProgress;

                seekBar.setProgress((int) surePos);
                lastProgress = surePos;
            }
        }
    }

    @Override
    public void handlePlayRestriction() {
        if (!soundEnabled) {
            pauseAndShowPlayIcon();
        } else {

            long totalDuration = 0;
            if (mediaPlayer != null) {
                totalDuration = mediaPlayer.getDuration();
            }
            if (videoSize > 0 && totalDuration > 16 * 1000) {
                Log.i("xpf", "video size is :" + videoSize + "  totalDuration:" + totalDuration);

                tipText.setVisibility(VISIBLE);

                AppInfo.getUIHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Animation animation = AnimationUtils.loadAnimation(context, R.anim.push_up_out);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Hidden only once the slide-out animation ends, so the tip stays
                                // visible while it animates.
                                tipText.setVisibility(GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        tipText.startAnimation(animation);

                    }
                }, 3 * 1000);
            } else {
                Log.i("xpf", "video size is 0");
            }
        }
    }

    /**
     * Any pooled surface not held by instanceRef's view is assigned, and the last one that
     * qualifies wins. With a null reference the loop assigns nothing, and index 0 is used if there
     * is still no surface. The chosen surface is moved into this root, and registering the
     * callback leads to prepare once it is created.
     */
    private SurfaceView getSurfaceView() {
        for (SurfaceView sf : surfaceViewPool) {
            if (null != instanceRef) {
                PLMediaVideoView v = instanceRef.get();
                if (v != null && v.surfaceView == sf)
                    continue;
                Log.i(tag, "get from 2");
                surfaceView = sf;
            }
        }
        Log.i(tag, "get from 3");

        if (surfaceView == null) {
            surfaceView = surfaceViewPool.get(0);
        }

        // The surface is tagged with the current video path.
        surfaceView.setTag(videoPath);
        reattachSurfaceView();
        surfaceView.getHolder().addCallback(surfaceCallback);
        return surfaceView;
    }
}
