/*
 * Shows one video page: a cover image first, then a looping video played through a texture player
 * view kept in a static pool, with a tap-driven pause icon, a volume bar and a size tip.
 * initPlayData reads the feed's sizes and URLs and passes them to setVideoSource, which lays out
 * the cover. play or togglePlay then goes through loadVideoWithPlay and loadVideo, which moves the
 * pooled player into this page's root, configures it and starts it. Player callbacks are posted to
 * the UI handler, where they hide the cover and start a 100 ms progress poll that feeds the
 * OnPLVideoListener and the play log. The paused, videoReady and bufferingSuppressed flags and the
 * pause icon's visibility are shared by all of these paths, and release must be called to
 * unregister from the network observer that initViews registers with.
 */
package com.rallerel.blued.ui.video;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.img.recycling.LoadOptions;
import com.bramevo.android.img.recycling.RecyclingUtils;
import com.bramevo.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.bramevo.android.core.ui.StatusBarHelper;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.rallerel.blued.R;
import com.rallerel.blued.log.InstantLog;
import com.rallerel.blued.ui.feed.manager.FeedMethods;
import com.rallerel.blued.ui.feed.model.BluedIngSelfFeed;
import com.rallerel.blued.ui.live.manager.LiveFloatManager;
import com.rallerel.blued.ui.live.manager.LiveSysNetworkObserver;
import com.rallerel.blued.utils.BiaoCommonUtils;
import com.rallerel.blued.utils.BluedCommonUtils;
import com.rallerel.blued.utils.StringDealwith;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class PLVideoPageView extends LinearLayout implements LiveSysNetworkObserver.ILiveSysNetworkObserver, PLViewInterface {
    public static final String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Fallback cache directory, used by initViews only when the app's external cache directory is
     * null or does not exist.
     */
    public static final String defaultPlayerCacheDir = externalStoragePath + "/QiNiu/PLDroidPlayer";
    /**
     * Static, so only the first instance's initViews resolves it; every later instance reuses that
     * path for the player cache and the .nomedia file.
     */
    private static String cacheDirPath = null;
    /**
     * Static pool that initViews fills with one player view when it is empty; getPLVideoView
     * always takes element 0, so pages share that view and attaching it to one page removes it
     * from another.
     */
    static List<PLVideoTextureView> textureViewPool = new ArrayList<>();
    public String logTag = "PLVideoPageView";
    public SeekBar volumeBar;
    public String videoUrl;
    public int feedPosition;
    public OnPLVideoListener listener;
    /**
     * Starts as an empty feed so that reset and initPlayData can read feed_id before any real feed
     * has been set.
     */
    public BluedIngSelfFeed feed = new BluedIngSelfFeed();
    /**
     * Milliseconds, written by updateProgress; reset logs a play only when this has reached 3000.
     */
    public long playedPosition = 0;
    public long duration = 0;
    /**
     * Set by pausePlayback and cleared by startPlayback and loadVideo; while it is set, the info
     * callbacks re-show the pause icon instead of resuming the UI.
     */
    private boolean paused = false;
    /**
     * Scheduled one second after each setVolumeProgress call, so the bar disappears once volume
     * changes stop.
     */
    Runnable hideVolumeRunnable = new Runnable() {
        @Override
        public void run() {
            volumeBar.setVisibility(View.GONE);
        }
    };
    /**
     * Target layout size in pixels of the player view and the cover, recomputed by fillWidth and
     * resetViewSize from the screen size and the video size.
     */
    private int surfaceWidth;
    private int surfaceHeight;
    /**
     * Source video dimensions, taken from the feed and later replaced by any non-zero size the
     * player reports.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Shown in the tip divided by 1024; a value of zero or less keeps handlePlayRestriction from
     * showing the tip.
     */
    private long videoSize;
    /**
     * One-shot flag: while set, the next buffering start or -3 error is swallowed instead of
     * reaching onLoadingStart.
     */
    private boolean bufferingSuppressed;
    /**
     * Chooses full volume or mute in loadVideo, fillWidth or resetViewSize on a size change, and
     * showing the tip or dropping back to the preview in handlePlayRestriction.
     */
    private boolean soundEnabled = false;
    /**
     * False from loadVideo until the first rendering-start callback; pausePlayback skips pause()
     * while it is false, and togglePlay treats a page that is not ready as paused.
     */
    private boolean videoReady = true;
    /**
     * Static: once the tip has finished showing on any page, rendering start no longer checks the
     * mobile network on any page.
     */
    private static boolean tipShown = false;
    private Context context;
    private FrameLayout videoRoot;
    private LayoutInflater inflater;
    private View rootView;
    private PLVideoTextureView videoView;
    private View coverView;
    private AutoAttachRecyclingImageView previewImage;
    private ImageView stateIcon;
    private View loadingView;
    private TextView tipText;
    private View headLayout;
    private LoadOptions loadOptions;
    private int feedFrom;
    /**
     * Last position seen by reportProgress; a smaller new position means the loop has wrapped
     * around.
     */
    private long lastReportedPosition = 0;
    /**
     * Every view change is posted to the UI handler. When a page is paused, each branch only
     * re-runs showPauseAnimation, which calls pausePlayback again, so a rendering or buffering
     * event cannot resume a page the user paused.
     */
    private PLOnInfoListener infoListener = new PLOnInfoListener() {
        @Override
        public void onInfo(int what, int extra) {
            switch (what) {
                case 3: // video rendering start
                    // Set at once rather than inside the post, so that a pausePlayback arriving
                    // before the post runs can already pause the player.
                    videoReady = true;
                    if (paused) {
                        Log.i(logTag, "MEDIA_INFO_VIDEO_RENDERING_START pause==============");
                        AppInfo.getUiHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                Log.i(logTag, "OnInfo, what = " + what + ", extra = " + extra);
                                fadeOutView(previewImage, 300);
                                showPauseAnimation();
                            }
                        });
                        return;
                    }
                    // Normal start: hides the cover and icon, then restarts progress polling; the
                    // removeCallbacks first keeps a single polling chain. The listener gets the
                    // duration in whole seconds, so 15800 ms becomes 15.
                    AppInfo.getUiHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            fadeOutView(previewImage, 300);
                            stateIcon.setVisibility(View.GONE);
                            Log.i(logTag, "OnInfo, what = " + what + ", extra = " + extra);
                            handler.removeCallbacks(progressUpdater);
                            handler.post(progressUpdater);
                            // Size tip check, done at most until the tip has been shown once: it
                            // runs only on a mobile network.
                            if (!tipShown) {
                                if (BiaoCommonUtils.isMobileNetwork()) {
                                    handlePlayRestriction();
                                }
                            }
                            if (listener != null) {
                                listener.onVideoReady();
                                if (videoView != null) {
                                    listener.onDurationReady((int) (videoView.getDuration() / 1000));
                                }
                            }
                        }
                    });
                    break;
                case 701: // buffering start
                    if (paused) {
                        Log.i(logTag, "MEDIA_INFO_BUFFERING_START pause==============");
                        AppInfo.getUiHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                Log.i(logTag, "OnInfo, what = " + what + ", extra = " + extra);
                                showPauseAnimation();
                            }
                        });
                        return;
                    }
                    AppInfo.getUiHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            Log.i(logTag, "OnInfo, what = " + what + ", extra = " + extra);
                            // Consumes the one-shot flag, so exactly one buffering start is hidden
                            // from the listener.
                            if (bufferingSuppressed) {
                                bufferingSuppressed = false;
                            } else {
                                if (listener != null) {
                                    listener.onLoadingStart();
                                }
                            }
                        }
                    });
                    break;
                case 702: // buffering end
                    if (paused) {
                        Log.i(logTag, "MEDIA_INFO_BUFFERING_END pause==============");
                        AppInfo.getUiHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                Log.i(logTag, "OnInfo, what = " + what + ", extra = " + extra);
                                showPauseAnimation();
                            }
                        });
                        return;
                    }
                    // Polling stops itself while isPlaying() is false during buffering, so
                    // buffering end has to post it again.
                    AppInfo.getUiHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            stateIcon.setVisibility(View.GONE);
                            handler.removeCallbacks(progressUpdater);
                            handler.post(progressUpdater);
                            Log.i(logTag, "OnInfo, what = " + what + ", extra = " + extra);
                            if (listener != null) {
                                listener.onVideoReady();
                            }
                        }
                    });
                    break;
                case 8088:
                    // the next buffering-start notification is not passed to the listener
                    bufferingSuppressed = true;
                    break;
            }
        }
    };
    /**
     * Error code -3 is handled like a buffering start, except when the pause icon is visible;
     * onError returns false for that code and true for every other code.
     */
    private PLOnErrorListener errorListener = new PLOnErrorListener() {
        @Override
        public boolean onError(int errorCode) {
            Log.e(logTag, "Error happened, errorCode = " + errorCode);
            boolean retVal = true;
            switch (errorCode) {
                case -3:
                    AppInfo.getUiHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isPauseIconShown()) {
                                if (bufferingSuppressed) {
                                    bufferingSuppressed = false;
                                } else {
                                    if (listener != null) {
                                        listener.onLoadingStart();
                                    }
                                }
                            }
                        }
                    });
                    retVal = false;
                    break;
                default:
                    break;
            }
            return retVal;
        }
    };
    private PLOnCompletionListener completionListener = new PLOnCompletionListener() {
        @Override
        public void onCompletion() {

        }
    };

    private PLOnBufferingUpdateListener bufferingListener = new PLOnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(final int percent) {
        }
    };
    /**
     * A zero width or height from the player keeps the previous value, and a zero surface size is
     * seeded from the video size. The surface is then recomputed, and layout params are applied,
     * centred, only when all four sizes are non-zero.
     */
    private PLOnVideoSizeChangedListener videoSizeListener = new PLOnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(int width, int height) {
            AppInfo.getUiHandler().post(new Runnable() {
                @Override
                public void run() {
                    Log.i(logTag, "onVideoSizeChanged: width = " + width + ", height = " + height);
                    Log.i(logTag, "onVideoSizeChanged: mwidth = " + surfaceWidth + ", mHeight = " + surfaceHeight);
                    if (width != 0) {
                        videoWidth = width;
                    }
                    if (height != 0) {
                        videoHeight = height;
                    }
                    // For example, with no surface size yet and a reported 720x1280, the surface
                    // starts at 720x1280 before fillWidth or resetViewSize rescales it.
                    if (surfaceWidth == 0) {
                        surfaceWidth = videoWidth;
                    }
                    if (surfaceHeight == 0) {
                        surfaceHeight = videoHeight;
                    }
                    if (soundEnabled) {
                        fillWidth();
                    } else {
                        resetViewSize();
                    }
                    if (videoView != null && width != 0 && height != 0 && surfaceWidth != 0 && surfaceHeight != 0) {
                        FrameLayout.LayoutParams params =
                                new FrameLayout.LayoutParams(surfaceWidth, surfaceHeight);
                        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
                        videoView.setLayoutParams(params);
                    }
                }
            });
        }
    };

    /**
     * Both constructors finish with initViews, which inflates the layout into this view and
     * registers with the network observer.
     */
    public PLVideoPageView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public PLVideoPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public void setFeedFrom(int from) {
        feedFrom = from;
    }

    public void setAutoPlay(boolean autoPlay) {
    }

    public void setPauseDrop(boolean pauseDrop) {
    }

    /**
     * Only logs, without starting, when no player is attached or the pause icon is visible, so a
     * pause made by the user wins over programmatic starts; otherwise it clears paused and
     * restarts the single progress poll.
     */
    public void startPlayback() {
        if (videoView == null) {
            Log.i(logTag, "start 1");
        } else if (videoRoot.getChildCount() == 0) {
            Log.i(logTag, "start 2");
        } else if (isPauseIconShown()) {
            Log.i(logTag, "start 3");
        } else {
            paused = false;
            videoView.start();
            Log.i(logTag, "start:" + videoUrl);
            stateIcon.setVisibility(View.GONE);
            handler.removeCallbacks(progressUpdater);
            handler.post(progressUpdater);
        }
    }

    /**
     * Polling is stopped first in every case; the player is paused only when it is attached and
     * has started rendering.
     */
    public void pausePlayback() {
        paused = true;
        handler.removeCallbacks(progressUpdater);
        if (videoRoot.getChildCount() != 0) {
            if (videoView != null && videoReady) {
                videoView.pause();
            }
            Log.i(logTag, "pause :" + this.videoUrl);
        }
    }

    private long seekPosition;
    /**
     * Runs after the debounce in seekTo; startPlayback afterwards still refuses to start if the
     * pause icon is visible.
     */
    Runnable seekRunnable = new Runnable() {
        @Override
        public void run() {
            Log.i(logTag, "seek to:" + seekPosition);
            videoView.seekTo(seekPosition);
            startPlayback();
        }
    };

    /**
     * h is passed to videoView.seekTo as a position in milliseconds. Each call pauses at once and
     * cancels any pending seek, then reposts one 250 ms later, so a fast drag seeks only to its
     * last position.
     */
    public void seekTo(long h, int totalSecond) {
        Log.i(logTag, "will seek total duration:" + duration);
        Log.i(logTag, "will seek play duration_________________:" + h);
        seekPosition = h;
        stateIcon.setVisibility(View.GONE);
        this.videoView.pause();
        AppInfo.getUiHandler().removeCallbacks(seekRunnable);
        AppInfo.getUiHandler().postDelayed(seekRunnable, 250);
    }

    /**
     * A play is logged only for a feed with an id that played at least 3000 ms, with the time in
     * whole seconds (7450 ms logs 7). The counters are then cleared, polling stops through
     * pausePlayback, and stopPlayback runs only when the player is attached here.
     */
    private synchronized void reset() {
        if (!TextUtils.isEmpty(this.feed.feed_id) && playedPosition >= 3000) {
            InstantLog.logFeedVideoPlay(2, this.feed.feed_id, (int) (playedPosition / 1000), FeedMethods.getLogSource(feedFrom));
        }
        playedPosition = 0;
        duration = 0;

        lastReportedPosition = 0;
        pausePlayback();
        if (this.videoView != null && videoRoot.getChildCount() != 0) {
            this.videoView.stopPlayback();
        }
    }

    /**
     * Undoes the registration made in initViews and stops playback; call it when the page is
     * discarded, or the observer keeps this view.
     */
    public synchronized void release() {
        Log.i(logTag, "onDestroy :" + this.videoUrl);
        LiveSysNetworkObserver.getInstance().unregister(this);
        reset();
    }

    /**
     * With no attached player it loads and starts. With a ready player and no pause icon it pauses
     * with the animation. Otherwise, when the player is not yet ready or is already paused, it
     * plays.
     */
    public void togglePlay() {
        if (videoView == null || videoRoot.getChildCount() == 0) {
            loadVideoWithPlay();
        } else {
            if (videoReady && !isPauseIconShown()) {
                showPauseAnimation();
            } else {
                play();
            }
        }
    }

    /**
     * The bar's range is 0 to 15, as set in initViews; it shows, fades over one second and is
     * hidden by hideVolumeRunnable, and each call pushes that hide back.
     */
    public void setVolumeProgress(int progress) {
        volumeBar.setProgress(progress);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setFillAfter(false);
        alphaAnimation.setDuration(1000);
        volumeBar.setAnimation(alphaAnimation);
        alphaAnimation.start();
        volumeBar.setVisibility(View.VISIBLE);
        AppInfo.getUiHandler().removeCallbacks(hideVolumeRunnable);
        AppInfo.getUiHandler().postDelayed(hideVolumeRunnable, 1000);
    }

    /**
     * Scales the icon from 1.5 to 1 about its centre over 300 ms. The visible icon is itself the
     * pause state read by isPauseIconShown, and the listener is told playback stopped before the
     * player is paused.
     */
    private void showPauseAnimation() {
        Log.i(logTag, "onClickPause");
        ScaleAnimation anim = new ScaleAnimation(1.5f, 1f, 1.5f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(300);
        stateIcon.startAnimation(anim);
        stateIcon.setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onVideoReady();
            listener.onPlayingChanged(false);
        }
        pausePlayback();
    }

    /**
     * The icon is hidden before startPlayback because startPlayback refuses to start while it is
     * visible; with no attached player the cover is shown and the video is loaded instead.
     */
    public void play() {
        if (videoView == null || videoRoot.getChildCount() == 0) {
            previewImage.setVisibility(View.VISIBLE);
            loadVideoWithPlay();
        } else {
            stateIcon.setVisibility(View.GONE);
            startPlayback();
        }
        if (listener != null) {
            listener.onPlayingChanged(true);
        }
    }

    /**
     * reset stops the previous playback before the pooled view is attached and configured. The
     * volume is set after configPlayer because configPlayer always mutes, and videoReady stays
     * false until rendering starts.
     */
    private synchronized void loadVideo() {
        reset();
        videoView = getPLVideoView();
        paused = false;
        videoReady = false;
        if (soundEnabled) {
            videoView.setVolume(1, 1);
        } else {
            videoView.setVolume(0, 0);
        }
        videoView.setVideoPath(videoUrl);
        videoView.start();
    }

    /**
     * The pause icon's visibility doubles as the user-paused flag checked by startPlayback,
     * togglePlay and the error listener.
     */
    public boolean isPauseIconShown() {
        return stateIcon.getVisibility() == View.VISIBLE;
    }

    /**
     * Resolves the shared cache directory once, sets cover loading options, inflates the layout
     * into this view and pushes the header below a translucent status bar. It then sets the volume
     * bar to a 0 to 15 range at 10, hidden, fills the player pool, ensures the .nomedia file and
     * registers for network changes.
     */
    private void initViews() {
        if (TextUtils.isEmpty(cacheDirPath)) {
            File dir = AppInfo.getAppContext().getExternalCacheDir();
            if (dir != null && dir.exists()) {
                cacheDirPath = dir.getAbsolutePath() + "/QiNiu/PLDroidPlayer";
            } else {
                cacheDirPath = defaultPlayerCacheDir;
            }
        }
        loadOptions = new LoadOptions();
        loadOptions.createMemory = true;
        loadOptions.animationForAsync = false;
        loadOptions.defaultImageResId = R.drawable.defaultpicture;
        loadOptions.imageOnFail = R.drawable.defaultpicture;
        inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.pl_texture_video_turn_view, this);
        videoRoot = (FrameLayout) rootView.findViewById(R.id.video_root);
        headLayout = rootView.findViewById(R.id.pl_head_lay);
        if (StatusBarHelper.isTranslucentStatusBar()) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) headLayout.getLayoutParams();
            params.topMargin = params.topMargin + StatusBarHelper.getStatusBarHeight(context);
            headLayout.setLayoutParams(params);
        }
        tipText = (TextView) rootView.findViewById(R.id.pl_tip);
        volumeBar = (SeekBar) rootView.findViewById(R.id.volume_bar);
        coverView = rootView.findViewById(R.id.cover_view);
        coverView.setVisibility(View.VISIBLE);
        previewImage = (AutoAttachRecyclingImageView) rootView.findViewById(R.id.preview);
        stateIcon = (ImageView) rootView.findViewById(R.id.video_state_icon);
        loadingView = rootView.findViewById(R.id.LoadingView);
        volumeBar.setMax(15);
        volumeBar.setProgress(10);
        volumeBar.setPadding(0, 0, 0, 0);
        volumeBar.setVisibility(View.INVISIBLE);

        // The pooled view is built with the application context, so it does not hold the Activity
        // of whichever page created it.
        if (textureViewPool != null && textureViewPool.size() < 1) {
            textureViewPool.clear();
            textureViewPool.add(new PLVideoTextureView(AppInfo.getAppContext()));
            BluedCommonUtils.copyAssetToFile("video_like.png", true);
        }

        createNoMediaFile();

        LiveSysNetworkObserver.getInstance().register(this);
    }

    /**
     * Runs each time the pooled view is attached, so the listeners of the page now holding it
     * replace those of the previous page. Sets a 10-second timeout (10 * 1000), the shared cache
     * directory, looping and mute.
     */
    private void configPlayer() {
        if (videoView != null) {
            AVOptions options = new AVOptions();
            options.setInteger("timeout", 10 * 1000);
            options.setInteger("mediacodec", 0);
            options.setInteger("live-streaming", 0);
            options.setString("cache-dir", cacheDirPath);
            options.setInteger("log-level", 5);
            options.setInteger("prefer-format", 2);
            videoView.setAVOptions(options);
            videoView.setOnInfoListener(infoListener);
            videoView.setOnVideoSizeChangedListener(videoSizeListener);
            videoView.setOnBufferingUpdateListener(bufferingListener);
            videoView.setOnCompletionListener(completionListener);
            videoView.setOnErrorListener(errorListener);
            videoView.setLooping(true);
            videoView.setVolume(0, 0);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Shows the cover and hides the pause icon; onVideoReady lets the listener end any loading
     * state.
     */
    private void showPreview() {
        previewImage.setVisibility(View.VISIBLE);
        stateIcon.setVisibility(View.GONE);
        if (listener != null) {
            listener.onVideoReady();
        }
    }

    public void resetToPreview() {
        reset();
        showPreview();
    }

    /**
     * urls needs at least two entries, [0] the cover and [1] the video; with fewer, the call does
     * nothing. A cover path without "http" is treated as a local file and wrapped with the file
     * scheme, which changes the caller's array. The surface starts at screen size and fillWidth
     * fits the video to the width.
     */
    public void setVideoSource(String[] urls, int width, int height, long videoSize, LoadOptions options) {
        if(urls == null || urls.length < 2){
            return;
        }
        surfaceWidth = LiveFloatManager.getInstance().getScreenWidth();
        surfaceHeight = LiveFloatManager.getInstance().getScreenHeight();
        videoWidth = width;
        videoHeight = height;
        this.videoSize = videoSize;
        soundEnabled = true;
        bufferingSuppressed = false;

        if (!TextUtils.isEmpty(urls[0]) && !urls[0].contains("http")) {
            urls[0] = RecyclingUtils.Scheme.FILE.wrap(urls[0]);
        }

        videoUrl = urls[1];
        Log.i(logTag, videoUrl+"  "+videoUrl);
        fillWidth();
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(surfaceWidth, surfaceHeight);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        previewImage.setLayoutParams(params);
        previewImage.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        stateIcon.setImageResource(R.drawable.show_video_state_icon);
        stateIcon.setVisibility(View.GONE);
        volumeBar.setProgress(10);
        volumeBar.setVisibility(View.INVISIBLE);
        previewImage.loadImage(urls[0], loadOptions, null);//视频封面
        // Integer division: a videoSize of 2560000 shows as "2500".
        String videoSizeStr = String.format("%s", videoSize / 1024);
        tipText.setText(String.format(context.getResources().getString(R.string.short_video_size_tip),videoSizeStr));
    }


    /**
     * Clears the buffering suppression and turns sound on, hides the tip and icon, and reports
     * zero progress and a loading start before loadVideo attaches and starts the player.
     */
    public synchronized void loadVideoWithPlay() {
        Log.i(logTag, "loadVideoWithPlay:" + videoUrl);
        bufferingSuppressed = false;
        soundEnabled = true;
        tipText.setVisibility(View.GONE);
        stateIcon.setVisibility(View.GONE);
        if (listener != null) {
            listener.onProgress(0, 0);
        }
        if (listener != null) {
            listener.onLoadingStart();
        }

        loadVideo();
    }

    /**
     * Returns early when the same feed is already bound with a URL and an attached player, so
     * binding the same item again does not restart it.
     */
    public void initPlayData(BluedIngSelfFeed feed, int feedPosition) {
        if (TextUtils.equals(this.feed.feed_id, feed.feed_id) && !TextUtils.isEmpty(videoUrl) && videoRoot.getChildCount() != 0) {
            Log.i(logTag, "initPlayData when playing for same feed_id:" + this.feed.feed_id);
            return;
        }
        if (feed != null) {
            this.feed = feed;
            this.feedPosition = feedPosition;
        }
        Log.i(logTag, "initPlayData feed_id:" + this.feed.feed_id);

        float characteristic = 0;
        // The size string is parsed as a float and truncated, so "1048576.5" gives 1048576; an
        // unparsable string leaves 0, which suppresses the tip.
        if (!TextUtils.isEmpty(feed.feed_video_size)) {
            try {
                characteristic = Float.parseFloat(feed.feed_video_size);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        long videoSize = (long) characteristic;


        int videoWidth = 0;
        int videoHeight = 0;
        // Only the first width and height entries are used, with 480 as the fallback passed to
        // StringToInteger; when either array is missing or empty, both stay 0.
        if (this.feed.feed_videos_width != null && this.feed.feed_videos_width.length > 0
                && this.feed.feed_videos_height != null && this.feed.feed_videos_height.length > 0) {
            videoWidth = StringDealwith.StringToInteger(this.feed.feed_videos_width[0], 480);
            videoHeight = StringDealwith.StringToInteger(this.feed.feed_videos_height[0], 480);
        }
        setVideoSource(feed.feed_videos, videoWidth, videoHeight, videoSize, null);
    }

    /**
     * Scales the video so it covers the whole surface, dividing by the smaller of the two ratios;
     * the extra length is centred and cropped. Video 720x1440 on 1080x1920 gives ratios 0.667 and
     * 0.75, so the surface becomes 1080x2160. When any size is zero, the surface is left
     * unchanged.
     */
    private synchronized void resetViewSize() {
        if (videoWidth != 0 && videoHeight != 0 && surfaceWidth != 0 && surfaceHeight != 0) {
            float ratio = (Math.min((float) videoWidth / (float) surfaceWidth, (float) videoHeight / (float) surfaceHeight));
            Log.i(logTag, "resetViewSize before data: mVideoWidth:" + videoWidth + "   mVideoHeight:" + videoHeight + " mSurfaceWidth:" + surfaceWidth + "   mSurfaceHeight:" + surfaceHeight);
            Log.i(logTag, "====" + "ratio:" + ratio);

            surfaceWidth = (int) Math.ceil(videoWidth / ratio);
            surfaceHeight = (int) Math.ceil(videoHeight / ratio);
        }
        Log.i(logTag, "resetViewSize after data: mVideoWidth:" + videoWidth + "   mVideoHeight:" + videoHeight + " mSurfaceWidth:" + surfaceWidth + "   mSurfaceHeight:" + surfaceHeight);
    }


    /**
     * toHeight is the height at full screen width. When it falls short of the screen but is at
     * least 80% of it, the screen is covered through resetViewSize; for example, 1080x1620 on
     * 1080x1920 gives 0.84, so the surface becomes 1280x1920. Otherwise only the width is filled:
     * 1920x1080 gives a height of 607.
     */
    private synchronized void fillWidth() {
        surfaceWidth = LiveFloatManager.getInstance().getScreenWidth();
        surfaceHeight = LiveFloatManager.getInstance().getScreenHeight();
        if (videoWidth != 0 && videoHeight != 0 && surfaceWidth != 0) {
            float ratioW = (float) surfaceWidth / videoWidth;
            Log.i(logTag, "fillWidth before data: mVideoWidth:" + videoWidth + "   mVideoHeight:" + videoHeight + " mSurfaceWidth:" + surfaceWidth + "   mSurfaceHeight:" + surfaceHeight + "   ratioW:" + ratioW);
            float toHeight = ratioW * videoHeight;
            Log.i(logTag, "to fill width to get height:" + toHeight);

            float exp = surfaceHeight - toHeight;
            if (exp > 0 && toHeight / surfaceHeight >= 0.8) {
                surfaceWidth = LiveFloatManager.getInstance().getScreenWidth();
                surfaceHeight = LiveFloatManager.getInstance().getScreenHeight();
                Log.i(logTag, "go to fill screen");
                resetViewSize();
            } else {
                surfaceHeight = (int) toHeight;
                Log.i(logTag, "only fill width");
                Log.i(logTag, "fillWidth after data: mVideoWidth:" + videoWidth + "   mVideoHeight:" + videoHeight + " mSurfaceWidth:" + surfaceWidth + "   mSurfaceHeight:" + surfaceHeight);
            }
        }
    }


    /**
     * Creates the cache directory and an empty .nomedia file there so the Android media scanner
     * skips the cached videos; any failure is only logged.
     */
    private synchronized void createNoMediaFile() {
        File file = new File(cacheDirPath);
        FileOutputStream fos = null;
        File noMediaFile = new File(cacheDirPath, ".nomedia");
        try {
            if (!file.exists()) {
                file.mkdirs();
            }
            if (!noMediaFile.exists()) {
                noMediaFile.createNewFile();
                fos = new FileOutputStream(noMediaFile);
                fos.flush();
                Log.e(logTag, "create .nomedia file:" + noMediaFile.getAbsolutePath());
            } else {
                Log.e(logTag, ".nomedia file has exist");
            }
        } catch (Exception e) {
            Log.e(logTag, "exception in createNewFile() method:" + e.getMessage());
        } finally {
            if (fos != null)
                try {
                    fos.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
        }
    }


    /**
     * The view is set GONE at once; setFillAfter(false) keeps the faded alpha from staying on the
     * view when it is shown again.
     */
    private void fadeOutView(View view, int dur) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setFillAfter(false);
        alphaAnimation.setDuration(dur);
        view.setAnimation(alphaAnimation);
        alphaAnimation.start();
        view.setVisibility(View.GONE);
    }

    /**
     * Polls every 100 ms while the player is playing and stops itself as soon as it is not, so
     * every resume path has to post it again.
     */
    Handler handler = new Handler();
    Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (videoView == null || videoRoot.getChildCount() <= 0) {
                return;
            }
            updateProgress();
            if (videoView.isPlaying()) {
                handler.postDelayed(progressUpdater, 100);
            }
        }
    };

    /**
     * Returns without reporting unless the player is attached and playing; positions and duration
     * are in milliseconds.
     */
    private void updateProgress() {
        if (videoView == null || !videoView.isPlaying() || videoRoot.getChildCount() <= 0) {
            return;
        }
        long currentPosition = videoView.getCurrentPosition();
        long totalduration = videoView.getDuration();

        this.playedPosition = currentPosition;
        this.duration = totalduration;

        reportProgress(currentPosition);
        if (listener != null) {
            listener.onProgress(currentPosition, totalduration);
        }
    }

    /**
     * Called on rendering start on a mobile network while the tip has not yet been shown. Muted
     * pages drop back to the preview. Otherwise the size tip is shown only when the size is known
     * and the video runs over 16000 ms; after 3 s it slides out, and tipShown is set.
     */
    @Override
    public void handlePlayRestriction() {
        if (!soundEnabled) {
            resetToPreview();
        } else {
            long totalDuration = 0;
            if (videoView != null) {
                totalDuration = videoView.getDuration();
            }
            if (videoSize > 0 && totalDuration > 16000) {
                Log.i(logTag, "video size is :" + videoSize + "  totalDuration:" + totalDuration);
                tipText.setVisibility(View.VISIBLE);
                AppInfo.getUiHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tipShown = true;
                        Animation anim = AnimationUtils.loadAnimation(context, R.anim.push_up_out);
                        anim.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation arg0) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation arg0) {

                            }

                            @Override
                            public void onAnimationEnd(Animation arg0) {
                                tipText.setVisibility(View.GONE);
                            }
                        });
                        tipText.startAnimation(anim);
                    }
                }, 3000);
            } else {
                Log.i("dev", "video size is 0");
            }
        }
    }

    /**
     * The first call takes the pooled view. Every call detaches it from its current parent, which
     * may be another page, adds it to this page's root and reconfigures it, because a view cannot
     * have two parents.
     */
    private PLVideoTextureView getPLVideoView() {
        if (videoView == null) {
            videoView = textureViewPool.get(0);
            Log.i(logTag, "get from 3");
        }
        if (videoView != null) {
            ViewParent parent = videoView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(videoView);
            }
            videoRoot.addView(videoView);
            configPlayer();
        }
        return videoView;
    }

    /**
     * Each wrap-around logs one complete play with the full duration in seconds.
     */
    private synchronized void reportProgress(long currentPosition) {
        // position went backwards: the looping video started over
        if (lastReportedPosition > currentPosition) {
            InstantLog.logFeedVideoPlay(2, this.feed.feed_id, (int) (this.duration / 1000), FeedMethods.getLogSource(feedFrom));
        }
        lastReportedPosition = currentPosition;
    }

    public void setOnPLVideoListener(OnPLVideoListener listener) {
        this.listener = listener;
    }

    /**
     * onDurationReady receives whole seconds, onProgress receives milliseconds, and
     * onPlayingChanged reports pauses made by the user and calls to play.
     */
    public interface OnPLVideoListener {
        void onDurationReady(int duration);

        void onVideoReady();

        void onLoadingStart();

        void onProgress(long progress, long duration);

        void onPlayingChanged(boolean isPlaying);
    }
}
