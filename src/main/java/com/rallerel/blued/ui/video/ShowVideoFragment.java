/*
 * Plays a video inside a fragment, showing a still preview image first and starting the video load
 * half a second later. The arguments Bundle supplies the preview picture path, the video path and
 * a square-layout flag. VideoLoadController downloads the video and reports back through a
 * callback registered under the video path. When the download finishes, the file plays in a
 * SurfaceVideoView. The download callbacks and the surface's state callbacks share the preview,
 * progress ring and state icon, switching their visibility between loading, playing, stopped and
 * failed. Tapping the screen or pressing back shows the live float window, and the tap also
 * finishes the activity.
 */
package com.rallerel.blued.ui.video;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramevo.android.activity.base.BaseFragment;
import com.bramevo.android.img.recycling.LoadOptions;
import com.bramevo.android.img.recycling.RecyclingUtils;
import com.bramevo.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.bramevo.android.utils.AppInfo;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.CircleProgressView;
import com.rallerel.blued.ui.live.manager.LiveFloatManager;
import com.rallerel.blued.utils.VideoLoadController;

public class ShowVideoFragment extends BaseFragment {
    private View mRootView;
    private Context mContext;
    private LayoutInflater mInflater;
    private AutoAttachRecyclingImageView mPreview;
    private String mPicPath;
    private String mVideoPath;
    private CircleProgressView mProgressBar;
    private LoadOptions loadOptions;
    private boolean is1By1;
    private ImageView mStateIcon;
    private TextView mStateText;
    /**
     * Kept in a field so that the same callback instance can be unregistered when the surface is
     * destroyed.
     */
    private VideoLoadController.IVideoController iVideoController;
    private SurfaceVideoView mSurfaceView;
    /**
     * Kept so onDestroy can cancel the delayed start if the fragment goes away before it fires.
     */
    private Runnable mStartLoadRunnable;

    /**
     * Reads the three arguments; without a Bundle the paths stay null and the layout defaults to
     * 4:3. The default picture is used both while the image loads and if it fails.
     */
    private void initData() {
        Bundle b = getArguments();
        if (b != null) {
            mPicPath = b.getString("video_pic");
            mVideoPath = b.getString("video_path");
            is1By1 = b.getBoolean("video_1_1");
        }
        loadOptions = new LoadOptions();
        loadOptions.isProcessTransfer = true;
        loadOptions.animationForAsync = false;
        loadOptions.imageOnFail = R.drawable.defaultpicture;
        loadOptions.defaultImageResId = R.drawable.defaultpicture;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // The root view is built once and reused when the view is recreated. initData and initView
        // therefore run only on the first call. A reused root must first be detached from its old
        // parent, because adding a view that still has a parent throws IllegalStateException.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_show_video, container, false);
            initData();
            initView();
        } else {
            if (mRootView.getParent() != null) {
                ((ViewGroup) mRootView.getParent()).removeView(mRootView);
            }
        }
        return mRootView;
    }

    private void initView() {
        mInflater = LayoutInflater.from(mContext);
        View previewView = mRootView.findViewById(R.id.surface_view);
        mPreview = (AutoAttachRecyclingImageView) previewView.findViewById(R.id.preview);
        mSurfaceView = (SurfaceVideoView) previewView.findViewById(R.id.textureview);
        mStateIcon = (ImageView) previewView.findViewById(R.id.video_state_icon);
        mStateText = (TextView) previewView.findViewById(R.id.video_state_text);
        mProgressBar = (CircleProgressView) previewView.findViewById(R.id.progressbar);
        // Height is three quarters of the portrait screen width, with the division done first: a
        // width of 1080 gives 1080 / 4 = 270, then 270 * 3 = 810.
        int mSurfaceHight = AppInfo.screenWidthForPortrait / 4 * 3;
        // The cast requires the surface view's parent to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) previewView.getLayoutParams();
        params.width = AppInfo.screenWidthForPortrait;
        if (is1By1) {
            params.height = AppInfo.screenWidthForPortrait;
        } else {
            params.height = mSurfaceHight;
        }
        previewView.setLayoutParams(params);
        // The progress ring stays hidden until the delayed start makes it visible.
        mProgressBar.setVisibility(View.GONE);
        // The 500 ms delay lets the preview image show before loading starts.
        AppInfo.getUIHandler().postDelayed(mStartLoadRunnable = new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(View.VISIBLE);
                loadVideo();
            }
        }, 500);
        // Any path containing "http" is passed through unchanged; other non-empty paths are
        // wrapped with the file scheme so the image loader reads them from disk.
        if (!TextUtils.isEmpty(mPicPath)) {
            if (!mPicPath.contains("http"))
                mPicPath = RecyclingUtils.Scheme.FILE.wrap(mPicPath);
        }
        Log.v("ddrb", "mPicPath = " + mPicPath);
        //默认显示第一帧图片
        mPreview.loadImage(mPicPath, loadOptions, null);

        // A tap anywhere on the root view leaves the screen.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LiveFloatManager.getInstance().startAndShowFloatWindow();
                getActivity().finish();
            }
        });
    }

    /**
     * Starts the download, then builds a callback and registers it under the same video path. The
     * callback moves the UI from a determinate download percentage, to a spinner while playback
     * starts, or to the failure icon.
     */
    public void loadVideo() {
        VideoLoadController.loadVideo(mVideoPath);
        mProgressBar.setVisibility(View.VISIBLE);
        mStateIcon.setVisibility(View.GONE);
        iVideoController = new VideoLoadController.IVideoController() {
            @Override
            public void onDownloading(String videoUrl, int progress) {
                mProgressBar.setVisibility(View.VISIBLE);
                mStateIcon.setVisibility(View.GONE);
                // Stops the indeterminate spin so the ring can show the download percentage out of
                // 100.
                mProgressBar.stopSpinning();
                mProgressBar.setValueAnimated(progress, 100);
                Log.v("ddrb", "onDownloading = " + progress);
            }

            @Override
            public void onDownloadFinish(String videoUrl, String movPath) {
                // Plays the downloaded local file and spins the ring until onPlaying hides it.
                mSurfaceView.play(movPath);
                mProgressBar.spin();
            }

            @Override
            public void onDownloadFailed(String videoUrl) {
                mStateIcon.setImageResource(R.drawable.video_failed_icon);
                mStateIcon.setVisibility(View.VISIBLE);
                mPreview.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                Log.v("ddrb", "onDownloadFailed");
            }
        };
        VideoLoadController.registerVideoController(mVideoPath, iVideoController);
        mSurfaceView.setOnStateChangeListener(new SurfaceVideoView.OnStateChangeListener() {
            @Override
            public void onSurfaceTextureDestroyed() {
                Log.v("ddrb", "onSurfaceTextureDestroyed");
                // When the surface goes away, playback stops and the preview returns. The callback
                // is unregistered so later download events no longer touch these views.
                mSurfaceView.stop();
                mProgressBar.setVisibility(View.VISIBLE);
                mPreview.setVisibility(View.VISIBLE);
                mStateIcon.setVisibility(View.GONE);
                VideoLoadController.unregisterVideoController(mVideoPath, iVideoController);
            }

            @Override
            public void onPlaying() {
                mProgressBar.setVisibility(View.GONE);
                mPreview.setVisibility(View.GONE);
                mStateIcon.setVisibility(View.GONE);
            }

            @Override
            public void onBuffering() {
                mProgressBar.spin();
                mPreview.setVisibility(View.VISIBLE);
                mStateIcon.setVisibility(View.GONE);
                Log.v("ddrb", "onBuffering");
            }

            @Override
            public void onSeek(int progress, int total) {

            }

            @Override
            public void onStop() {
                // Posting to the UI handler keeps these view changes on the UI thread, whatever
                // thread reports the stop.
                AppInfo.getUIHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mProgressBar.setVisibility(View.GONE);
                        mPreview.setVisibility(View.VISIBLE);
                        mStateIcon.setVisibility(View.VISIBLE);
                        Log.v("ddrb", "onStop");
                    }
                });

            }

            @Override
            public void onError() {
                Log.v("ddrb", "onError---");
                mStateIcon.setImageResource(R.drawable.video_failed_icon);
                mStateIcon.setVisibility(View.VISIBLE);
                mPreview.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending start if the fragment is destroyed within the 500 ms delay.
        AppInfo.getUIHandler().removeCallbacks(mStartLoadRunnable);
    }

    @Override
    public boolean onBackPressed() {
        // Shows the live float window before the base class handles back.
        LiveFloatManager.getInstance().startAndShowFloatWindow();
        return super.onBackPressed();
    }

}
