/*
 * Plays a video inside an inflated layout that holds a poster image, a play icon, a loading view,
 * a progress bar and a size hint. Playback uses PLVideoTextureView players kept in a static pool
 * that every instance shares. A config goes to loadVideo, which sets up muted list playback, or to
 * bindVideoConfig, which turns on sound and the progress bar. prepareVideo, autoStart or
 * togglePlayback then runs loadAndPlay, which uses getPLVideoView to take a pooled player, move it
 * into videoRoot, configure it and start it. Player callbacks are posted to the UI handler and
 * switch between the loading, playing, paused and cover states, while progressRunnable polls the
 * position every 100 ms. The static currentInstance weak reference marks the view that last
 * started through loadVideoAndPlay, so that other views can reset or pause it.
 */
package com.bramevo.android.foundation.media.view;

import android.content.Context;
import android.content.res.TypedArray;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.img.recycling.LoadOptions;
import com.bramevo.android.img.recycling.RecyclingUtils;
import com.bramevo.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.bramevo.android.foundation.media.R;
import com.bramevo.android.foundation.media.contract.PLViewInterface;
import com.bramevo.android.foundation.media.manager.PLVideoManager;
import com.bramevo.android.foundation.media.model.VideoDetailConfig;
import com.bramevo.android.foundation.media.model.VideoPlayConfig;
import com.rallerel.blued.ui.live.manager.LiveSysNetworkObserver;
import com.bramevo.android.foundation.media.observer.PLVideoObserver;
import com.bramevo.android.foundation.media.utils.Tools;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PLTextureVideoView extends LinearLayout implements PLViewInterface, LiveSysNetworkObserver.ILiveSysNetworkObserver {

    public static final String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Fallback cache directory under external storage, used by initViews when the app's external
     * cache directory is missing.
     */
    public static final String defaultCachePath = PLTextureVideoView.externalStoragePath + "/QiNiu/PLDroidPlayer";
    /**
     * Static, so only the first view's initViews resolves it; all later views share the same
     * value, which is passed to the player as its cache-dir option.
     */
    private static String cacheDir;
    public String tag = "PLTextureVideoView";
    /**
     * Shared by every instance and filled in initViews. Players are moved between views rather
     * than created per view, so a player shows in only one videoRoot at a time.
     */
    static List<PLVideoTextureView> playerPool = new ArrayList<>();
    /**
     * Weak, so a discarded view is not kept alive by it. loadVideoAndPlay sets it. bindVideoConfig
     * and getPLVideoView read it to pause that view or to avoid taking its player.
     */
    public static WeakReference<PLTextureVideoView> currentInstance = null;
    private Context context;
    private LoadOptions loadOptions;
    private View rootView;
    private FrameLayout videoRoot;
    private String videoUrl;
    private View headLayout;
    private TextView tipText;
    private SeekBar seekBar;
    private View coverView;
    private AutoAttachRecyclingImageView previewImage;
    private ImageView stateIcon;
    private View loadingView;
    private PLVideoTextureView videoView;
    private int layoutWidth;
    private int layoutHeight;
    private int videoWidth;
    private int videoHeight;
    /**
     * Byte count from the config; bindVideoConfig divides it by 1024 for the hint text, and
     * showSizeHint shows the hint only when it is above zero.
     */
    private long videoSize;
    /**
     * Last value written to seekBar, on the 0–1000 scale, kept so updateProgress can filter a
     * small value drawn after the loop wraps.
     */
    private long lastProgress;
    /**
     * Set by info code 8088; the next buffering-start callback clears it and skips showing the
     * loading view once.
     */
    private boolean ignoreBuffering;
    private LayoutInflater inflater;
    /**
     * Set by pause and cleared by start, autoStart and loadAndPlay. The info listener and
     * progressRunnable check it so that they show the paused state instead of continuing playback.
     */
    private boolean paused = false;
    /**
     * True only after bindVideoConfig and false after loadVideo. It decides the volume in
     * loadAndPlay, whether seekBar moves, whether the video fills the layout in
     * sizeChangedListener, and whether showSizeHint shows the hint or resets.
     */
    private boolean audioEnabled = false;
    private boolean showSizeTip = false;
    private boolean autoStartEnabled = true;
    private boolean autoPlay = true;
    /**
     * With pauseDrop, hiding the view releases it (stops the player, empties videoRoot) and resume
     * does nothing; without it, hiding resets to the cover and showing reloads.
     */
    private boolean pauseDrop = false;

    /**
     * Reads the auto_play and pause_drop XML attributes, with defaults true and false, before
     * building the views; setConfigInfo may overwrite both later.
     */
    public PLTextureVideoView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attr, R.styleable.PLTextureVideoView);
        autoPlay = typedArray.getBoolean(R.styleable.PLTextureVideoView_auto_play, true) ;
        pauseDrop = typedArray.getBoolean(R.styleable.PLTextureVideoView_pause_drop, false) ;
        typedArray.recycle();
        initViews();
    }

    public PLTextureVideoView(Context context) {
        this(context, null);
    }

    public PLTextureVideoView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    /**
     * 启动播放
     */
    @Override
    public void start() {
        // start does nothing when there is no player, when videoRoot is empty, or when the play
        // icon is visible; resumePlayer hides the icon first for that reason.
        if (videoView == null) {
            Log.i(tag, "start 1");
            return;
        }
        if (videoRoot.getChildCount() == 0) {
            Log.i(tag, "start 2");
            return;
        }
        if (isPlayIconVisible()) {
            Log.i(tag, "start 3");
            return;
        }
        paused = false;
        videoView.start();
        Log.i(tag, "start:" + videoUrl);
        stateIcon.setVisibility(View.GONE);
        // Removing before posting keeps a single polling chain running, so progress is not updated
        // twice per 100 ms.
        handler.removeCallbacks(progressRunnable);
        handler.post(progressRunnable);
    }

    public void autoStart() {
        Log.i(tag, "autoStart:" + videoUrl);
        // Runs only when auto start is turned off or Wi-Fi is connected; for example, with
        // autoStartEnabled true on mobile data nothing happens.
        if (!autoStartEnabled || Tools.isWifiConnected()) {
            paused = false;
            // Loads only while the play icon is visible (cover or paused) and a URL is set, so a
            // view that is already playing is not restarted.
            if (stateIcon.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(videoUrl)) {
                loadVideoAndPlay();
            }
        }
    }

    @Override
    public void pause() {
        // paused is set before the callbacks are removed, so a progressRunnable that has already
        // been dequeued shows the paused state instead of reposting itself.
        paused = true;
        handler.removeCallbacks(progressRunnable);
        // The player is paused only while videoRoot has a child; otherwise it may be serving
        // another view.
        if (videoRoot.getChildCount() != 0) {
	        if(videoView != null)
                videoView.pause();
            Log.i(tag, "pause :" + videoUrl);
        }
    }

    /**
     * Synchronized on this view; loadAndPlay, reset and pausePlayback all pause through it.
     */
    private synchronized void pauseSafely() {
        pause();
    }

    @Override
    public void onUserVisibilityChanged(boolean isVisibleToUser){
        if(pauseDrop){
            // In pauseDrop mode only hiding matters: the player is stopped and removed, and a
            // later resume does nothing.
            if(!isVisibleToUser){
                release();
            }
        }else{
            // Without pauseDrop, becoming visible loads and plays again through prepareVideo, and
            // hiding returns to the cover through reset.
            if (isVisibleToUser) {
                prepareVideo();
                Log.v(tag, "isVisibleToUser loadVideoWithPlay =  " + videoUrl);
            } else {
                reset();
                Log.v(tag, "isVisibleToUser resetLayout =  " + videoUrl);
            }
        }
    }

    @Override
    public void resume() {
        if(!pauseDrop){
            // If the player is still in videoRoot it is resumed; a visible icon goes through
            // resumePlayer because start alone would return early.
            if (videoView != null && videoRoot.getChildCount() != 0) {
                if(isPlayIconVisible()){
                    resumePlayer();
                } else {
                    start();
                }
            }else {
                // With no player in videoRoot (never loaded, or emptied by release), the video is
                // loaded again and observers are told that it plays.
                prepareVideo();
                PLVideoObserver.getInstance().onVideoPlay(videoUrl);
            }
        }
    }

    public void release() {
        if(pauseDrop){
            reset();
            // The player is stopped only if it is still a child of this videoRoot, since a pooled
            // player may have moved to another view.
            if (videoView != null && videoView.getParent() == videoRoot) {
                videoView.stopPlayback();
            }
            // Emptying videoRoot makes later start, resume and togglePlayback see no player, so
            // resume and togglePlayback reload the video.
            videoRoot.removeAllViews();
        }else{
            pause();
        }
    }

    @Override
    public synchronized void pausePlayback() {
        pauseSafely();
    }

    // 切换播放和点击事件
	public void togglePlayback() {
        // A tap pauses a playing video and shows the icon, resumes a paused one, or loads and
        // plays when this view holds no player.
        if (videoView != null && videoRoot.getChildCount() != 0) {
            if (videoView.isPlaying()) {
                showPausedState();
            } else {
                resumePlayer();
            }
        }else {
            prepareVideo();
            PLVideoObserver.getInstance().onVideoPlay(videoUrl);
        }
	}
    public void setVolumeProgress(int progress){

    }

    @Override
    public void setConfigInfo(VideoDetailConfig config) {
        // A null config leaves every flag as it was.
        if(config != null){
            showSizeTip = config.showSizeTip;
            autoStartEnabled = config.autoStartEnabled;
            autoPlay = config.autoPlay;
            pauseDrop = config.pauseDrop;
        }
    }

    /**
     * Showing the icon here also blocks start until resumePlayer hides it again.
     */
    private void showPausedState() {
        Log.i(tag, "onClickPause");
        stateIcon.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        pause();
        PLVideoObserver.getInstance().onVideoPause(videoUrl);
    }

    /**
     * The icon must be hidden before start, which returns early while it is visible.
     */
    private void resumePlayer() {
        stateIcon.setVisibility(View.GONE);
        start();
        PLVideoObserver.getInstance().onVideoPlay(videoUrl);
    }

    /**
     * 加载视频，并播放直接在onBufferStart处理loading
     *
     */
    private synchronized void loadAndPlay(boolean isDisallowedByNetwork) {
        // Pauses the player this view holds before getPLVideoView may hand it a different pooled
        // player.
        pauseSafely();
	    videoView = getPLVideoView();
        paused = false;
        // Volume is set after getPLVideoView, because configurePlayer mutes every player it sets
        // up.
        if (audioEnabled) {
            videoView.setVolume(1, 1);
        } else {
            videoView.setVolume(0, 0);
        }
        videoView.setVideoPath(videoUrl);
        videoView.start();
    }

    @Override
    public boolean isPlayIconVisible(){
        // Icon visibility serves as the paused-or-cover flag checked by start, resume, loadVideo
        // and autoStart.
        return stateIcon.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Unregistering first drops the registration made in initViews or by an earlier attach
        // before registering again.
        LiveSysNetworkObserver.getInstance().unregister(this);
        LiveSysNetworkObserver.getInstance().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        Log.i(tag, "onDetachedFromWindow");
        // Pauses but leaves the player in videoRoot, so loadVideo or resume can continue it after
        // re-attach.
        pause();
        LiveSysNetworkObserver.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }

    /******************************* Initialize Interface **********************************/
    private void initViews() {
        // Only the first view resolves the static cacheDir: the app's external cache directory if
        // it exists, else defaultCachePath.
        if (TextUtils.isEmpty(cacheDir)) {
            File appCache = AppInfo.getAppContext().getExternalCacheDir();
            if (appCache != null && appCache.exists()) {
                cacheDir = appCache.getAbsolutePath() + "/QiNiu/PLDroidPlayer";
            } else {
                cacheDir = defaultCachePath;
            }
        }

        // Options for the poster image: cached in memory, no fade on async load, and the default
        // picture both while loading and on failure.
        loadOptions = new LoadOptions();
        loadOptions.createMemory = true;
        loadOptions.animationForAsync = false;
        loadOptions.defaultImageResId = R.drawable.defaultpicture;
        loadOptions.imageOnFail = R.drawable.defaultpicture;

        inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.pl_texture_video_view, this);
        videoRoot = (FrameLayout) rootView.findViewById(R.id.video_root);
        headLayout = rootView.findViewById(R.id.pl_head_lay);
        tipText = (TextView) rootView.findViewById(R.id.pl_tip);
        seekBar = (SeekBar) rootView.findViewById(R.id.seek_bar);
        coverView = rootView.findViewById(R.id.cover_view);
        coverView.setVisibility(View.VISIBLE);
        previewImage = (AutoAttachRecyclingImageView) rootView.findViewById(R.id.preview);
        stateIcon = (ImageView) rootView.findViewById(R.id.video_state_icon);
        loadingView = rootView.findViewById(R.id.LoadingView);
        // A maximum of 1000 matches the per-mille scale that updateProgress computes; the bar
        // stays hidden until bindVideoConfig shows it.
        seekBar.setMax(1000);
        seekBar.setPadding(0, 0,0,0);
        seekBar.setVisibility(View.INVISIBLE);

        // The pool is filled once with two players, built with the application context. Later
        // views reuse them.
        if(playerPool != null && playerPool.size() < 2) {
            // A pool with fewer than two players is emptied first, so the refill leaves exactly
            // two.
            playerPool.clear();
	        playerPool.add(new PLVideoTextureView(context.getApplicationContext()));
	        playerPool.add(new PLVideoTextureView(context.getApplicationContext()));
        }
        PLVideoUtils.initCacheDir(cacheDir);

        // 注册网络变换回调
        LiveSysNetworkObserver.getInstance().register(this);
    }

    /**
     * Called from getPLVideoView each time a player is taken, so the listeners point at this view
     * even if the player last served another view.
     */
    private void configurePlayer() {
        if (videoView != null) {
            AVOptions options = new AVOptions();
            // the unit of timeout is ms
            options.setInteger("timeout", 10 * 1000);
            options.setInteger("mediacodec", 0);
            // 1 -> live streaming;0-> video on demand;
            options.setInteger("live-streaming", 0);
            options.setString("cache-dir", cacheDir);

	        options.setInteger("log-level", 5);

            options.setInteger("prefer-format", 2);
            videoView.setAVOptions(options);
            videoView.setOnInfoListener(infoListener);
            videoView.setOnVideoSizeChangedListener(sizeChangedListener);
            videoView.setOnBufferingUpdateListener(bufferingListener);
            videoView.setOnCompletionListener(completionListener);
            videoView.setOnErrorListener(errorListener);
            // The player loops and starts muted; loadAndPlay sets the real volume afterwards.
            videoView.setLooping(true);
            videoView.setVolume(0, 0);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Cover state: poster and play icon shown, loading hidden; the visible icon keeps start from
     * running.
     */
    private void showCoverState() {
        previewImage.setVisibility(VISIBLE);
        loadingView.setVisibility(View.GONE);
        stateIcon.setImageResource(R.drawable.icon_play_chat_live_share);
        stateIcon.setVisibility(VISIBLE);
    }

    public void reset() {
        pauseSafely();
        showCoverState();
    }

    /***************************** Process Business Logic ******************************/
    public void loadVideo(final VideoPlayConfig config) {

        if (config == null) {
            return;
        }
        final String posterUrl = config.posterUrl;
        String videoUrl = config.videoUrl;

        // 如果图片和视频都没有,加载失败
        if (TextUtils.isEmpty(posterUrl) && TextUtils.isEmpty(videoUrl)) {
            return;
        }
        Log.i(tag, "loadVideo : "+this.videoUrl+" ===="+":"+videoUrl);
        Log.i(tag, "loadVideo : "+isPlayIconVisible());
        // Same URL with the icon hidden means this view was playing, so the pooled player is taken
        // back from wherever it sits and started without reloading the poster.
        if(TextUtils.equals(videoUrl,this.videoUrl) && !isPlayIconVisible()){
            if(videoView != null){
                ViewParent parent = videoView.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(videoView);
                }
                videoRoot.addView(videoView);
                Log.i(tag, "loadVideo add videoview:"+this.videoUrl);
            }else{
                Log.i(tag, "loadVideo add videoview but null:"+this.videoUrl);
            }
            start();
            Log.i(tag, "loadVideo isPlaying:"+this.videoUrl);
        }else{
            // Dimensions are kept only when the config gives both video width and height;
            // otherwise all four are zeroed.
            if (config.getVideoWidth() != 0 && config.getVideoHeight() != 0) {
                this.layoutWidth = config.width;
                this.layoutHeight = config.height;

                this.videoWidth = config.getVideoWidth();
                this.videoHeight = config.getVideoHeight();

            } else {
                this.layoutWidth = 0;
                this.layoutHeight = 0;
                this.videoWidth = 0;
                this.videoHeight = 0;
            }
            audioEnabled = false;
            this.ignoreBuffering = false;

            String uri = posterUrl;
            if (!TextUtils.isEmpty(posterUrl)) {
                // A poster path without "http" is treated as a local file and wrapped with the
                // file scheme for the image loader.
                if (!posterUrl.contains("http")) {
                    uri = RecyclingUtils.Scheme.FILE.wrap(posterUrl);
                } else {
                    uri = posterUrl;
                }
            }

            previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            previewImage.loadImage(uri, loadOptions, null);
            // Pauses any player this view holds and shows the cover before the new URL is stored.
            reset();
            this.videoUrl = videoUrl;
            Log.i(tag, "loadVideo:"+this.videoUrl);
            Log.i(tag, this.videoWidth +"  "+this.videoHeight);
            // Resets the stored progress for the new URL to 0.
            PLVideoManager.setPlayProgress(videoUrl, false, 0);
            // In list mode a tap only forwards to the config listener; it does not toggle
            // playback.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(config != null && config.clickListener != null) {
                        config.clickListener.onClick(v);
                    }
                }
            });
            rootView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(config != null && config.longClickListener != null) {
                        config.longClickListener.onLongClick(v);
                    }
                    // Returning false reports the long press as not consumed.
                    return false;
                }
            });
        }

    }

    private synchronized void loadVideoAndPlay(){
        Log.v(tag, "loadVideo: " + videoUrl);
        // Records this view as current and resets any other view that held the role, so that view
        // pauses and shows its cover.
        if(PLTextureVideoView.currentInstance == null) {
            PLTextureVideoView.currentInstance = new WeakReference(this);
        } else {
            PLTextureVideoView current = PLTextureVideoView.currentInstance.get();
            if(current != null && !equals(current)) {
                // pause the current one.
                current.reset();
            }
            PLTextureVideoView.currentInstance = new WeakReference(this);
        }
        // Switches to the loading state before the player is taken and started.
        stateIcon.setImageResource(R.drawable.icon_play_chat_live_share);
        stateIcon.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadAndPlay(true);
    }

    @Override
    public void bindVideoConfig(final VideoPlayConfig config) {

        if (config == null) {
            return;
        }
        final String posterUrl = config.posterUrl;
        String videoUrl = config.videoUrl;

        // 如果图片和视频都没有,加载失败
        if (TextUtils.isEmpty(posterUrl) && TextUtils.isEmpty(videoUrl)) {
            return;
        }

        this.layoutWidth = config.width;
        this.layoutHeight = config.height;
        this.videoWidth = config.getVideoWidth();
        this.videoHeight = config.getVideoHeight();
        // videoSize is taken only here, so loadVideo leaves the size from the last bound config in
        // place.
        this.videoSize = config.size;

        audioEnabled = true;
        this.ignoreBuffering = false;

        String uri = posterUrl;
        if (!TextUtils.isEmpty(posterUrl)) {
            if (!posterUrl.contains("http")) {
                uri = RecyclingUtils.Scheme.FILE.wrap(posterUrl);
            } else {
                uri = posterUrl;
            }
        }

        Log.i(tag, layoutWidth +"  "+layoutHeight);
        this.videoUrl = videoUrl;

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        previewImage.setLayoutParams(layoutParams);

        previewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        previewImage.setVisibility(View.VISIBLE);
        previewImage.loadImage(uri, loadOptions, null);

        if(showSizeTip) {
            // Size shown in units of 1024 bytes; for example, 3,145,728 gives "3072". The tip
            // stays hidden until showSizeHint.
            String sizeStr = String.format("%s", videoSize / 1024);
            tipText.setText(String.format(context.getResources().getString(R.string.foudation_media_video_size_tip), sizeStr));
            tipText.setVisibility(View.GONE);
        }

        stateIcon.setImageResource(R.drawable.icon_play_chat_live_share);

        seekBar.setVisibility(View.VISIBLE);
        seekBar.setProgress(0);

        // Pauses another current view but does not make this view current; that happens only in
        // loadVideoAndPlay.
        if(PLTextureVideoView.currentInstance != null) {
            PLTextureVideoView current = PLTextureVideoView.currentInstance.get();
            if(current != null && !equals(current)) {
                current.pause();
            }
        }

        // A tap toggles playback first and then forwards to the config listener.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
                if(config != null && config.clickListener != null) {
                    config.clickListener.onClick(v);
                }
            }
        });
        rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(config != null && config.longClickListener != null) {
                    config.longClickListener.onLongClick(v);
                }
                return false;
            }
        });
    }

    /**
     * Unlike loadVideoAndPlay, this leaves currentInstance unchanged and does not reset other
     * views.
     */
    public void prepareVideo() {
        this.loadingView.setVisibility(View.VISIBLE);
        this.stateIcon.setVisibility(View.GONE);
        this.loadAndPlay(true);
    }

    /**
     * The view is set GONE right after the animation starts, and fillAfter is false, so it stays
     * hidden once the fade ends.
     */
    private void fadeOut(View coverView) {
        AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
        aa.setFillAfter(false);
        aa.setDuration(500);
        coverView.setAnimation(aa);
        aa.start();
        coverView.setVisibility(View.GONE);
    }

    private PLOnInfoListener infoListener =  new PLOnInfoListener() {
        @Override
        public void onInfo(final int what, final int extra) {
            // Codes are named by the log lines. Every UI change is posted to the UI handler rather
            // than done inside the callback.
            switch(what) {
                case 701:
                    Log.i(tag, "MEDIA_INFO_BUFFERING_START");
                    // While paused, each of these events re-applies the paused state instead of
                    // showing playback.
                    if(paused){
                        Log.i(tag, "MEDIA_INFO_BUFFERING_START pause==============");
                        AppInfo.getUIHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                showPausedState();
                            }
                        });
                    } else {
                        AppInfo.getUIHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // The flag swallows one buffering start and is then cleared.
                                if(ignoreBuffering) {
                                    ignoreBuffering = false;
                                    return;
                                }
                                // Loading is shown only when the icon is hidden, so it does not
                                // cover the paused or cover state.
                                if(stateIcon.getVisibility() != View.VISIBLE) {
                                    loadingView.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                    break;
                case 702:
                    Log.i(tag, "MEDIA_INFO_BUFFERING_END");
                    if(paused){
                        Log.i(tag, "MEDIA_INFO_BUFFERING_END pause==============");
                        AppInfo.getUIHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                Log.i(tag, "OnInfo, what = " + what + ", extra = " + extra);
                                showPausedState();
                            }
                        });
                    }else {
                        AppInfo.getUIHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                loadingView.setVisibility(View.GONE);
                                stateIcon.setVisibility(View.GONE);
                                // Buffering has ended, so the progress polling chain, which stops
                                // when playback stops, is started again.
                                handler.removeCallbacks(progressRunnable);
                                handler.post(progressRunnable);
                            }
                        });
                    }
                    break;
                case 3:
                    Log.i(tag, "MEDIA_INFO_VIDEO_RENDERING_START");
                    if(paused){
                        Log.i(tag, "MEDIA_INFO_VIDEO_RENDERING_START pause==============");
                        AppInfo.getUIHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                Log.i(tag, "OnInfo, what = " + what + ", extra = " + extra);
                                showPausedState();
                            }
                        });
                    }else {
                        AppInfo.getUIHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                loadingView.setVisibility(View.GONE);
                                // On the first rendered frame the poster fades out. The size hint
                                // runs only with showSizeTip and auto start on and no Wi-Fi.
                                fadeOut(previewImage);
                                stateIcon.setVisibility(View.GONE);
                                handler.removeCallbacks(progressRunnable);
                                handler.post(progressRunnable);
                                if(showSizeTip && autoStartEnabled && !Tools.isWifiConnected()) {
                                    showSizeHint();
                                }
                            }
                        });
                    }
                    break;
                case 8088:
                    // Marks the next buffering-start callback to be ignored.
                    PLTextureVideoView.this.ignoreBuffering = true;
                    break;
                default:
                    break;
            }

        }
    };
    private PLOnErrorListener errorListener = new PLOnErrorListener() {
        @Override
        public boolean onError(int errorCode) {
            Log.e(tag, "Error happened, errorCode = " + errorCode);
            // Returns false for -3 and true for every other code; the value is handed back to the
            // player.
            boolean flag = true;
            switch (errorCode) {
                case -3:
                    flag = false;
                    break;
                default:
                    break;
            }
            return flag;
        }
    };

    private PLOnCompletionListener completionListener = new PLOnCompletionListener() {
        @Override
        public void onCompletion() {
        }
    };

    private PLOnBufferingUpdateListener bufferingListener = new PLOnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(int percent) {
        }
    };

    private PLOnVideoSizeChangedListener sizeChangedListener = new PLOnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(final int width, final int height) {
            AppInfo.getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    Log.i(tag, "onVideoSizeChanged: width = " + width + ", height = " + height);
                    Log.i(tag, "onVideoSizeChanged: mwidth = " + layoutWidth+ ", mHeight = " + layoutHeight);

                    // A zero dimension keeps the previously known one.
                    if (width != 0) videoWidth = width;
                    if (height != 0) videoHeight = height;
                    // With sound on, -1 for both sides is MATCH_PARENT, so the video fills the
                    // root; otherwise PLVideoUtils.calculateViewSize computes the size from the
                    // video and layout sizes.
                    if(audioEnabled){
                        layoutWidth = -1;
                        layoutHeight = -1;
                    }else {
                        int[] size = PLVideoUtils.calculateViewSize(videoWidth, videoHeight, layoutWidth, layoutHeight);
                        layoutWidth = size[0];
                        layoutHeight = size[1];
                    }
                    if (videoView != null) {
                        // New layout params are applied only when both reported dimensions and
                        // both computed layout sizes are non-zero.
                        if (width != 0 && height != 0)
                            if (layoutWidth != 0 && layoutHeight != 0) {
                                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(layoutWidth, layoutHeight);
                                lp.gravity = Gravity.CENTER;
                                videoView.setLayoutParams(lp);
                            }
                    }
                }
            });
        }
    };



    /**
     * Bound to the looper of the thread that builds the view.
     */
    Handler handler = new Handler();
    /**
     * Reposts itself every 100 ms only while the player is playing, so the chain ends when
     * playback stops; start and the buffering-end and render-start callbacks start it again.
     */
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (paused) {
                Log.i(tag, "progress pause==============");
                AppInfo.getUIHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        showPausedState();
                    }
                });
            } else if (videoView != null && videoRoot.getChildCount() > 0) {
                updateProgress();
                if (videoView.isPlaying()) {
                    handler.postDelayed(progressRunnable, 100);
                }
            }
        }
    };

    private void updateProgress() {
        // Position is taken only while playing, in videoRoot, and is stored for the URL before the
        // bar is updated.
        if(videoView != null && videoView.isPlaying() && videoRoot.getChildCount() > 0) {
            long currentPosition = videoView.getCurrentPosition();
            long duration = videoView.getDuration();
            PLVideoManager.setPlayProgress(videoUrl, false, currentPosition);
            if(audioEnabled){
                if(seekBar != null && duration > 0) {
                    // Per-mille of the duration; for example, 4500 of 10000 gives 450.
                    long pos = (long) ((float) currentPosition / duration * 1000.0f);
                    // 最后会出现已经回到0的时候，还会在很小的值绘制进度的情况.所以这里过滤一下
                    pos = (lastProgress <= pos || lastProgress == 1000L || lastProgress <= 900L) ? pos : 1000;
                    seekBar.setProgress((int) pos);
                    lastProgress = pos;
                }
            }
        }
    }

    public void showSizeHint() {
        // Without sound (list mode) the view goes back to its cover instead, which stops a muted
        // item started off Wi-Fi.
        if(!audioEnabled){
            reset();
            return;
        }
        long duration = videoView != null ? videoView.getDuration() : 0;
        // The hint appears only for a known size and a duration over 16000 ms; it stays for 3 s,
        // slides out with push_up_out and is hidden when the animation ends.
        if (videoSize > 0 && duration > 16000) {
            //显示流量消耗提示
            Log.i("VideoTip", "video size is :"+videoSize +"  totalDuration:"+duration);
            tipText.setVisibility(View.VISIBLE);
            AppInfo.getUIHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Animation anim = AnimationUtils.loadAnimation(context, R.anim.push_up_out);
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            tipText.setVisibility(GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    tipText.startAnimation(anim);
                }
            }, 3000);
        } else {
            Log.i("VideoTip", "video size is 0");
        }
    }


	/********************************* Get Player **************************************/

    private PLVideoTextureView getPLVideoView() {
	    // videoView is not cleared first, so when currentInstance is null the player this view
	    // already holds is kept. Otherwise the last pool item not held by the current view is
	    // taken, which moves this view to the other player if it is itself current.
	    for(PLVideoTextureView item : PLTextureVideoView.playerPool) {
			if(PLTextureVideoView.currentInstance != null) {
				PLTextureVideoView currentVideoView = PLTextureVideoView.currentInstance.get();
				if(currentVideoView != null && currentVideoView.videoView == item) continue;
                Log.i(tag, "get from 2");
				// no item working, pick it up
				videoView = item;
			}
	    }

	    // Reached when the loop assigned nothing, such as when currentInstance is null and this
	    // view holds no player yet; the first pooled player is taken even if it is in use.
	    if(videoView == null) {
	    	// all items are using, just fetch one
			videoView = PLTextureVideoView.playerPool.get(0);
            Log.i(tag, "get from 3");
	    }

		if(videoView != null) {
			// Stops the player wherever it was playing, then detaches it from its old parent,
			// because a view can have only one parent and addView would otherwise fail.
			videoView.stopPlayback(); // 重新设置一下videoview
			ViewParent parent = videoView.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(videoView);
			}
			videoRoot.addView(videoView);

			// Reapplies the options and points the listeners at this view.
			configurePlayer();
		}
        return videoView;
    }
}
