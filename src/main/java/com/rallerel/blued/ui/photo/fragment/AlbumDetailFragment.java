/*
 * Shows one full-screen page of a media viewer: an album entry, a feed video given as a preview
 * URL plus a video URL, or a single image URL, depending on which newInstance factory built it.
 * onCreateView inflates the layout once, reads the arguments through initData and wires up the
 * zoomable PhotoView and the drag-to-dismiss layout in initView. onActivityCreated then picks the
 * mode: locked album, album video, album photo, placeholder awaiting an AlbumViewDataManager
 * download, feed video, or plain image. Images show a cached thumbnail first and then load a
 * larger URL variant; videos are fetched through VideoLoadController, whose callbacks drive the
 * progress view and then set the cached file on the player. Taps, zoom and drag progress go out to
 * the DetailOperateObserver and ScaleChangeObserver singletons. The fragment stays registered with
 * AlbumDownLoadObserver from first inflate until onDestroy.
 */
package com.rallerel.blued.ui.photo.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bramevo.android.activity.base.BaseFragment;
import com.bramevo.android.img.recycling.BaseImageLoadingListener;
import com.bramevo.android.img.recycling.FailReason;
import com.bramevo.android.img.recycling.ImageLoadingListener;
import com.bramevo.android.img.recycling.LoadOptions;
import com.bramevo.android.img.recycling.RecyclingImageLoader;
import com.bramevo.android.img.recycling.RecyclingUtils;
import com.bramevo.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.bramevo.android.img.recycling.view.RecyclingImageView;
import com.bramevo.android.ui.view.photoview.DefaultOnDoubleTapListener;
import com.bramevo.android.ui.view.photoview.IPhotoView;
import com.bramevo.android.ui.view.photoview.PhotoView;
import com.bramevo.android.ui.view.photoview.PhotoViewAttacher;
import com.bramevo.android.core.utils.AeroGlassUtils;
import com.bramevo.android.utils.AppInfo;
import com.bramevo.android.utils.AppMethods;
import com.pili.pldroid.player.widget.PLVideoView;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.ActionSheet;
import com.rallerel.blued.customview.CircleProgressView;
import com.rallerel.blued.customview.ViewDragHelperLayout;
import com.rallerel.blued.ui.feed.fragment.DetailOperateObserver;
import com.rallerel.blued.ui.feed.observer.ScaleChangeObserver;
import com.rallerel.blued.ui.photo.manager.AlbumViewDataManager;
import com.rallerel.blued.ui.photo.observer.AlbumDownLoadObserver;
import com.rallerel.blued.ui.user.model.AlbumFlow;
import com.rallerel.blued.utils.ActivityChangeAnimationUtils;
import com.rallerel.blued.utils.AvatarUtils;
import com.rallerel.blued.utils.CommonMethod;
import com.bramevo.android.core.ui.StatusBarHelper;
import com.rallerel.blued.utils.GlobalValue;
import com.rallerel.blued.utils.ImageUtils;
import com.rallerel.blued.utils.StringDealwith;
import com.rallerel.blued.utils.VideoLoadController;
import com.rallerel.blued.view.tip.CommonShowBottomWindow;

/**
 * Implements the album download callback so a placeholder page can show its failed state when the
 * shared album download fails.
 */
public class AlbumDetailFragment extends BaseFragment implements AlbumDownLoadObserver.IAlbumDownLoadObserver {
    private String mImageUrl;
    private boolean isLocal;
    /**
     * Options read from the arguments; used only as the key options for memory-cache thumbnail
     * lookups, and replaced by a default instance when absent.
     */
    private LoadOptions mOptions;
    /**
     * Options for the video preview image, built in setVideoView and then read by
     * initVideoPreview.
     */
    private LoadOptions loadOptions;
    /**
     * Caller code that decides, for plain images, which cache key is probed and which suffix is
     * added to the URL before the full-size load.
     */
    private int mComeCode;
    private AlbumFlow mAlbumData;
    private String mAlbumPicPath;
    private String mAlbumVideoPath;
    private boolean isAlbumVideo;
    private PLVideoView mVideoView;
    /**
     * Last value passed to setUserVisibleHint; onResume only starts video playback when this is
     * true.
     */
    private boolean isVisibleToUser;
    private int mCurrentPosition;
    private int mStartPosition;
    /**
     * Set once onCreateView has run, so setUserVisibleHint can tell whether the views exist yet.
     */
    private boolean isInitData;
    private View mRootView;
    private AutoAttachRecyclingImageView mPreview;
    private ImageView mLoadFailedView;
    private CircleProgressView mProgressBar;
    private ImageView mStateIcon;
    private TextView mStateText;
    private PhotoView mImagePreview;
    private ViewDragHelperLayout mViewDragHelperLayout;
    private FrameLayout mLockLayout;
    private AutoAttachRecyclingImageView mLockHeader;
    private LinearLayout mVideoViewLayout;
    private FrameLayout mRootLayout;
    private TextView mLockText;
    private View mVideoRootView;
    private String mFeedVideoUrl;
    private String mFeedVideoPreUrl;
    private ProgressBar progressBar;

    /**
     * Builds an album page; the AlbumFlow must be Serializable since it goes into the argument
     * bundle, and its presence alone makes isFromAlbum true.
     */
    public static AlbumDetailFragment newInstance(AlbumFlow albumFlow, LoadOptions loadOptions, int currentPosition, int startPosition, int come_code) {
        AlbumDetailFragment fragment = new AlbumDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("feed_data", albumFlow);
        args.putInt("current_position", currentPosition);
        args.putInt("start_position", startPosition);
        args.putSerializable("photo_options", loadOptions);
        args.putInt("come_code", come_code);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a feed-video page; both URLs must be non-empty for isFromFeedVideo to hold, otherwise
     * the page falls through to image mode with a null image URL.
     */
    public static AlbumDetailFragment newInstance(String previewUrl, String videoUrl, int come_code) {
        AlbumDetailFragment fragment = new AlbumDetailFragment();
        Bundle args = new Bundle();
        args.putString("video_preview_url", previewUrl);
        args.putString("video_url", videoUrl);
        args.putInt("come_code", come_code);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a single-image page; local marks a file path that setImageDetail wraps with the file
     * scheme.
     */
    public static AlbumDetailFragment newInstance(
            String mImageUrl, boolean local, int mComeCode,
            LoadOptions loadOptions, int currentPostion, int startPosition) {

        AlbumDetailFragment fragment = new AlbumDetailFragment();

        Bundle args = new Bundle();
        args.putString("url", mImageUrl);
        args.putBoolean("local", local);
        args.putInt("come_code", mComeCode);
        args.putInt("current_position", currentPostion);
        args.putInt("start_position", startPosition);
        args.putSerializable("photo_options", loadOptions);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Mode precedence is album data first, then feed video, then plain URL, so the url and local
     * arguments are read only when neither of the first two applies.
     */
    private void initData() {
        if (getArguments() != null) {
            mComeCode = getArguments().getInt("come_code");
        } else {
            mComeCode = 0;
        }
        mFeedVideoPreUrl = getArguments() != null ? getArguments().getString("video_preview_url") : null;
        mFeedVideoUrl = getArguments() != null ? getArguments().getString("video_url") : null;
        mAlbumData = (AlbumFlow) getArguments().getSerializable("feed_data");

        if (mAlbumData != null) {
            // A string comparison, so a null is_videos simply counts as a photo album.
            if ("1".equals(mAlbumData.is_videos)) {
                isAlbumVideo = true;
            } else {
                isAlbumVideo = false;
            }
        } else if (isFromFeedVideo()) {
            Log.v("drb", "detail initData isFromFeedVideo");
        } else {
            mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
            isLocal = getArguments() != null ? getArguments().getBoolean("local") : false;
        }

        mCurrentPosition = getArguments() != null ? getArguments().getInt("current_position") : 0;
        mStartPosition = getArguments() != null ? getArguments().getInt("start_position") : 0;
        // Falling back to a default instance keeps later getMemoryCache calls from receiving null
        // options.
        mOptions = (LoadOptions) (getArguments().getSerializable("photo_options"));

        if (mOptions == null) {
            mOptions = new LoadOptions();
        }

        Log.v("ddddrb", "initData mComeCode = " + mComeCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across view recreations, so arguments are read, listeners set and
        // the observer registered only on the first inflate.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_album_detail, container, false);
            initData();
            initView();
            AlbumDownLoadObserver.getInstance().registorObserver(this);
        } else {
            // A view can have only one parent, so the cached root is detached from its old
            // container before being returned for reattachment.
            if (mRootView.getParent() != null) {
                ((ViewGroup) mRootView.getParent()).removeView(mRootView);
            }
        }

        isInitData = true;

        return mRootView;
    }

    private void initView() {
        mRootLayout = (FrameLayout) mRootView.findViewById(R.id.root_layout);
        mViewDragHelperLayout = (ViewDragHelperLayout) mRootView.findViewById(R.id.view_drag_layout);
        mVideoViewLayout = (LinearLayout) mRootView.findViewById(R.id.video_view_layout);
        progressBar = (ProgressBar) mRootView.findViewById(R.id.loading_view);
        mImagePreview = (PhotoView) mRootView.findViewById(R.id.photo_preview);
        mLoadFailedView = (ImageView) mRootView.findViewById(R.id.load_failed_view);

        // Draws the preview in a software layer instead of a hardware layer.
        mImagePreview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Default zoom limit; setMaxScale may raise it after a very long or very wide image loads.
        mImagePreview.setMaximumScale(5f);

        mVideoRootView = mRootView.findViewById(R.id.surface_view);
        mPreview = (AutoAttachRecyclingImageView) mVideoRootView.findViewById(R.id.preview);
        mVideoView = (PLVideoView) mVideoRootView.findViewById(R.id.video_view);
        mStateIcon = (ImageView) mVideoRootView.findViewById(R.id.video_state_icon);
        mStateText = (TextView) mVideoRootView.findViewById(R.id.video_state_text);
        mProgressBar = (CircleProgressView) mVideoRootView.findViewById(R.id.progressbar);
        mLockLayout = (FrameLayout) mRootView.findViewById(R.id.lock_layout);
        mLockHeader = (AutoAttachRecyclingImageView) mRootView.findViewById(R.id.background_header);
        mLockText = (TextView) mRootView.findViewById(R.id.lock_text);
        mVideoView.setLooping(true);
        // Taps on the image and outside it both go to setPhotoTapClick, so either one resets zoom
        // or toggles the surrounding UI.
        mImagePreview.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                Log.v("ddddrb", "onPhotoTap = ");
                setPhotoTapClick();
            }

            @Override
            public void onOutsidePhotoTap() {
                Log.v("ddddrb", "onOutsidePhotoTap = ");
                setPhotoTapClick();
            }
        });

        mImagePreview.setOnScaleChangeListener(new PhotoViewAttacher.OnScaleChangeListener() {
            @Override
            public void onScaleChange(float scaleFactor, float focusX,
                                      float focusY) {
                Log.v("drb", "(int)mImagePreview.getScale() = " + (int) mImagePreview.getScale());
                // Scale is truncated, so only a zoom of at least 2.0 counts as zoomed in: 1.9
                // becomes 1 and reports not zoomed.
                if ((int) mImagePreview.getScale() > 1) {
                    ScaleChangeObserver.getInstance().notifyScaleChange(false);
                } else {
                    ScaleChangeObserver.getInstance().notifyScaleChange(true);
                }
            }
        });

        mImagePreview.setOnDoubleTapListener(new DefaultOnDoubleTapListener(mImagePreview.getPhotoViewAttacher()) {
            @Override
            public boolean onDoubleTap(MotionEvent ev) {
                // The check runs 200 ms later, after super.onDoubleTap has started the zoom, so it
                // sees the new scale and not the one from before the tap.
                AppInfo.getUIHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Album pages report states 1 and 0, other pages 5 and 4, for zoomed and
                        // not-zoomed respectively.
                        if ((int) mImagePreview.getScale() != (int) mImagePreview.getMinimumScale()) {
                            if (isFromAlbum()) {
                                DetailOperateObserver.getInstance().notifyViewStateChanged(1);
                            } else {
                                DetailOperateObserver.getInstance().notifyViewStateChanged(5);
                            }
                        } else {
                            if (isFromAlbum()) {
                                DetailOperateObserver.getInstance().notifyViewStateChanged(0);
                            } else {
                                DetailOperateObserver.getInstance().notifyViewStateChanged(4);
                            }
                        }
                    }
                }, 200);

                return super.onDoubleTap(ev);
            }
        });

        mViewDragHelperLayout.setOnLayoutStateListener(onLayoutStateListener);

        // Only non-album pages use the image URL as the shared-element transition name and resume
        // the activity's postponed enter transition.
        if (!isFromAlbum()) {
            ViewCompat.setTransitionName(mImagePreview, mImageUrl);
            startPostponedEnterTransition();
        }
    }

    /**
     * Callbacks from the drag-to-dismiss layout: a completed drag closes the activity, a drag that
     * snaps back restores the page, and drag progress is forwarded as a percentage.
     */
    ViewDragHelperLayout.OnLayoutStateListener onLayoutStateListener = new ViewDragHelperLayout.OnLayoutStateListener() {
        @Override
        public void onOpen() {
            // Finishes with no exit animation, since the drag itself already moved the content
            // away.
            getActivity().finish();
            getActivity().overridePendingTransition(0, 0);
            DetailOperateObserver.getInstance().notifyOnTriggerEvent(1, 0);
        }

        @Override
        public void onReturn() {
            if ((isFromAlbum() && isAlbumVideo) || isFromFeedVideo()) {
                // Playback paused in onProgress resumes here for album videos and feed videos.
                mVideoView.start();
            }

            if (!isAlbumLock()) {
                DetailOperateObserver.getInstance().notifyViewStateChanged(2);
            }

            if (!isFromAlbum()) {
                DetailOperateObserver.getInstance().notifyViewStateChanged(4);
            }
        }

        @Override
        public void onProgress(int percent) {
            Log.v("drb", "percent = " + percent);
            DetailOperateObserver.getInstance().notifyOnTriggerEvent(2, percent);

            if (!isAlbumLock()) {
                DetailOperateObserver.getInstance().notifyViewStateChanged(3);
            }

            // Video pauses while the page is being dragged and resumes in onReturn if the drag is
            // released.
            if ((isFromAlbum() && isAlbumVideo) || isFromFeedVideo()) {
                mVideoView.pause();
            }

            if (!isFromAlbum()) {
                DetailOperateObserver.getInstance().notifyViewStateChanged(5);
            }
        }
    };

    /**
     * Zoom is reset first if the image is enlarged; the tap event 0 goes out only when the image
     * is already at its minimum scale.
     */
    private void setPhotoTapClick() {
        // The minimum is truncated before comparing, so with a minimum of 1.0 a scale of 1.2
        // counts as zoomed and gets reset.
        if (mImagePreview.getScale() > (int) mImagePreview.getMinimumScale()) {
            mImagePreview.setScale(mImagePreview.getMinimumScale(), true);

            if (isFromAlbum()) {
                DetailOperateObserver.getInstance().notifyViewStateChanged(0);
            } else {
                DetailOperateObserver.getInstance().notifyViewStateChanged(4);
            }
        } else {
            DetailOperateObserver.getInstance().notifyOnTriggerEvent(0, 0);
        }
    }

    /**
     * Plain-image mode: local paths load directly, remote URLs first show any cached thumbnail and
     * then load the full-size variant.
     */
    private void setImageDetail() {
        final LoadOptions loadOptions = new LoadOptions();
        loadOptions.isProcessTransfer = true;
        loadOptions.highQuality();

        progressBar.setVisibility(View.VISIBLE);

        if (mImageUrl != null) {
            if (isLocal) {
                // The check is case-insensitive through toLowerCase, so a path that already
                // carries the scheme is not wrapped twice.
                if (!mImageUrl.toLowerCase().contains("file://")) {
                    mImageUrl = RecyclingUtils.Scheme.FILE.wrap(mImageUrl);
                }

                loadOriginalPhoto(mImageUrl, loadOptions, null);
            } else {
                Drawable mDrawable = null;
                // Code 1 looks up the avatar form of the URL; codes 0, 2, 3 and 5 use the URL as
                // given; any other code skips the lookup, so mDrawable stays null and a failed
                // load shows the failure icon.
                switch (mComeCode) {
                    case 0:
                        mDrawable = RecyclingImageLoader.getMemoryCache(mImageUrl, mOptions);
                        if (mDrawable != null) {
                            // Case 0 hands the preview a bitmap converted from the cached
                            // drawable; the other cases set the drawable directly.
                            mImagePreview.setImageBitmap(com.rallerel.blued.utils.CommonMethod.drawableToBitmap(mDrawable));
                        }
                        break;
                    case 1:
                        mDrawable = RecyclingImageLoader.getMemoryCache(AvatarUtils.getAvatarUrl(0, mImageUrl), mOptions);
                        if (mDrawable != null) {
                            mImagePreview.setImageDrawable(mDrawable);
                        }
                        break;
                    case 2:
                        mDrawable = RecyclingImageLoader.getMemoryCache(mImageUrl, mOptions);
                        if (mDrawable != null) {
                            mImagePreview.setImageDrawable(mDrawable);
                        }
                        break;
                    case 3:
                        mDrawable = RecyclingImageLoader.getMemoryCache(mImageUrl, mOptions);
                        if (mDrawable != null) {
                            mImagePreview.setImageDrawable(mDrawable);
                        }
                        break;
                    case 5:
                        mDrawable = RecyclingImageLoader.getMemoryCache(mImageUrl, mOptions);
                        if (mDrawable != null) {
                            mImagePreview.setImageDrawable(mDrawable);
                        }
                        break;
                }

                // The suffix is appended only after the cache lookups, which use the plain URL.
                // The suffixed URL is kept in a local, so mImageUrl stays plain across calls.
                String originalUrl = mImageUrl;
                // For example, with code 5 the URL ending in photo.jpg is loaded as
                // photo.jpg!o.png, with code 8 as photo.jpg, and with code 0 as
                // photo.jpg!original.png.
                if (mComeCode == 5) {
                    originalUrl += "!o.png";
                } else if (mComeCode == 8) {
                    // the url is loaded unchanged
                } else {
                    // 查看原图
                    originalUrl += "!original.png";
                }

                Log.v("ddddrb", "setImageDetail mImageUrl = " + originalUrl);
                // Passing the thumbnail lets the failure path keep it on screen and still offer
                // saving it by long press.
                loadOriginalPhoto(originalUrl, loadOptions, mDrawable);
            }
        } else {
            // With no URL only a drawable-scheme placeholder string is stored in mImageUrl; no
            // image load is started here.
            mImageUrl = RecyclingUtils.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.user_bg_round));
        }
    }

    private boolean isFromAlbum() {
        return mAlbumData != null;
    }

    private boolean isFromFeedVideo() {
        return !TextUtils.isEmpty(mFeedVideoUrl) && !TextUtils.isEmpty(mFeedVideoPreUrl);
    }

    private boolean isAlbumLock() {
        // Locked means the album status is 0 and the viewer is not its owner; locked pages send no
        // drag state changes to DetailOperateObserver.
        return mAlbumData != null && mAlbumData.album_status == 0 && !mAlbumData.isSelf;
    }

    /**
     * Only the page that matches the start position resumes the transition, so pages created later
     * by paging do not trigger it again.
     */
    public void startPostponedEnterTransition() {
        Log.v("ddddrb", "mStartPosition = " + mStartPosition + "-- mCurrentPosition = " + mCurrentPosition);
        if (mCurrentPosition == mStartPosition) {
            mImagePreview.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // The listener removes itself on the first pre-draw, so the transition
                            // is resumed once, after the view is measured and laid out.
                            mImagePreview.getViewTreeObserver().removeOnPreDrawListener(this);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                // Postponed activity transitions exist only from Lollipop on;
                                // older devices skip the call.
                                getActivity().startPostponedEnterTransition();
                            }

                            // Returning true lets this first frame draw normally.
                            return true;
                        }
                    }
            );
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Mode dispatch: a lock check comes before the video check, so a locked video album shows
        // only the blurred cover.
        if (isFromAlbum()) {
            if (isAlbumLock()) {
                setLockAlbum();
            } else if (isAlbumVideo) {
                String[] pic_vidoes = mAlbumData.feed_videos;

                // The first entry is the preview image and the second the video; with fewer than
                // two entries both paths stay null.
                if (pic_vidoes != null && pic_vidoes.length > 1) {
                    mAlbumPicPath = pic_vidoes[0];
                    mAlbumVideoPath = pic_vidoes[1];
                }

                setVideoView(mAlbumPicPath, mAlbumVideoPath);
            } else {
                // Placeholder entries hide the drag layout behind a spinner and start the shared
                // album download; a failure comes back through onDownloadFailed.
                if (mAlbumData.isOccupyModel) {
                    progressBar.setVisibility(View.VISIBLE);
                    mViewDragHelperLayout.setVisibility(View.GONE);

                    AlbumViewDataManager.getInstance().startDownAlbumData();
                } else {
                    setPhotoView();
                }
            }
        } else {
            if (isFromFeedVideo()) {
                Log.v("drb", "onActivityCreated isFromFeedVideo");
                setVideoView(mFeedVideoPreUrl, mFeedVideoUrl);
            } else {
                setImageDetail();
            }
        }
    }

    /**
     * Album photo mode, the same two-step load as setImageDetail: the cached thumbnail under the
     * plain album_pic URL, then that URL with the original suffix always appended.
     */
    private void setPhotoView() {
        mVideoRootView.setVisibility(View.GONE);
        mImagePreview.setVisibility(View.VISIBLE);

        LoadOptions loadOptions = new LoadOptions();
        loadOptions.isProcessTransfer = true;
        loadOptions.highQuality();

        Drawable drawable = RecyclingImageLoader.getMemoryCache(mAlbumData.album_pic, mOptions);
        if (drawable != null) {
            mImagePreview.setImageBitmap(com.rallerel.blued.utils.CommonMethod.drawableToBitmap(drawable));
        }

        String imageUrl = mAlbumData.album_pic;
        imageUrl += "!original.png";
        Log.v("drb", "imageUrl = " + imageUrl);
        loadOriginalPhoto(imageUrl, loadOptions, drawable);
    }

    /**
     * Shows the video surface in place of the photo view; playback itself starts later through
     * loadVideo from onResume, setUserVisibleHint or a tap on the state icon.
     */
    private void setVideoView(String preViewUrl, String videoUrl) {
        mVideoRootView.setVisibility(View.VISIBLE);
        mImagePreview.setVisibility(View.GONE);

        // Stored in the field because initVideoPreview reads it; async fade animation is off and
        // failure and placeholder drawables are set.
        loadOptions = new LoadOptions();
        loadOptions.isProcessTransfer = true;
        loadOptions.animationForAsync = false;
        loadOptions.imageOnFail = R.drawable.album_load_failed_icon;
        loadOptions.defaultImageResId = R.drawable.defaultpicture;

        initVideoView(videoUrl);
        initVideoPreview(preViewUrl);
    }

    private void initVideoPreview(String preViewUrl) {
        // A non-empty path without http is treated as a local file and wrapped with the file
        // scheme; empty input is passed through unchanged.
        if (!TextUtils.isEmpty(preViewUrl) && !preViewUrl.contains("http")) {
            preViewUrl = RecyclingUtils.Scheme.FILE.wrap(preViewUrl);
        }

        mPreview.loadImage(preViewUrl, loadOptions, null);
    }

    private void setLockAlbum() {
        mImagePreview.setVisibility(View.GONE);
        mVideoViewLayout.setVisibility(View.GONE);
        mLockLayout.setVisibility(View.VISIBLE);
        // Builds a label such as the hidden-album text followed by (12 plus the unit string) from
        // the picture count.
        mLockText.setText(getString(R.string.hidden_the_album) + "("
                + mAlbumData.album_pics_num + getString(R.string.album_unit) + ")");


        // The cover loads without options and is then replaced by a blurred copy once loading
        // completes.
        mLockHeader.loadImage(mAlbumData.album_pic, null, new BaseImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, RecyclingImageView view, LoadOptions loadOptions, Drawable drawable, boolean loadFromMemory) {
                super.onLoadingComplete(imageUri, view, loadOptions, drawable, loadFromMemory);

                BitmapDrawable bitmapDrawable;
                // If the delivered drawable is not a BitmapDrawable, the bitmap is looked up again
                // from the memory cache under the same URI and options.
                if (drawable instanceof BitmapDrawable) {
                    bitmapDrawable = (BitmapDrawable) drawable;
                } else {
                    bitmapDrawable = (BitmapDrawable) RecyclingImageLoader.getMemoryCache(imageUri, loadOptions);
                }

                if (bitmapDrawable != null) {
                    try {
                        Bitmap bitmap = bitmapDrawable.getBitmap();
                        // Blur radius 20; any Exception or OutOfMemoryError is swallowed, leaving
                        // the unblurred cover on screen.
                        bitmap = AeroGlassUtils.blurBitmap(getActivity(), bitmap, 20);
                        mLockHeader.setImageBitmap(bitmap);
                    } catch (Exception | OutOfMemoryError e) {
                    }
                }
            }
        });

        // An empty click listener makes the header clickable, so it consumes taps instead of
        // passing them to views beneath it.
        mLockHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * The pager can call this before onCreateView, so view work is gated on isInitData while the
     * flag itself is always recorded.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        Log.v("dddrb", "setUserVisibleHint = " + isVisibleToUser);

        if (isInitData) {
            if (isVisibleToUser) {
                // Only album videos are reloaded when the page becomes visible; feed videos are
                // loaded from onResume.
                if (isAlbumVideo) {
                    loadVideo(mAlbumVideoPath);
                }
            } else {
                if (isAlbumVideo) {
                    mVideoView.pause();
                }

                // A page scrolled away drops back to minimum zoom and reports not zoomed, so a
                // page shown again does not keep a stale zoom state.
                if (mImagePreview.getVisibility() == View.VISIBLE &&
                        mImagePreview.getPhotoViewAttacher() != null) {
                    mImagePreview.setScale(mImagePreview.getMinimumScale(), true);
                    ScaleChangeObserver.getInstance().notifyScaleChange(true);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paused in every mode; pausing is called the same way in image mode, where no video path
        // is set.
        mVideoView.pause();

        if (mImagePreview.getVisibility() == View.VISIBLE &&
                mImagePreview.getPhotoViewAttacher() != null) {
            mImagePreview.setScale(mImagePreview.getMinimumScale(), true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only the visible page loads its video; start is called in every mode once visible, and
        // in image mode no video path has been set.
        if (isVisibleToUser) {
            if (isFromAlbum() && isAlbumVideo) {
                loadVideo(mAlbumVideoPath);
            } else if (isFromFeedVideo()) {
                loadVideo(mFeedVideoUrl);
            }

            mVideoView.start();
        }

        // Reported on every resume so listeners start from the not-zoomed state.
        ScaleChangeObserver.getInstance().notifyScaleChange(true);
        Log.v("dddrb", "onResume");
    }

    private void initVideoView(final String videoUrl) {
        final String[] feed_videos_width;
        final String[] feed_videos_height;
        // Dimensions are fixed at 480, so the parse defaults and the zero guard never change them
        // here.
        feed_videos_width = new String[]{"480"};
        feed_videos_height = new String[]{"480"};

        int videoWidth = StringDealwith.StringToInteger(feed_videos_width[0], 480);
        int videoHeight = StringDealwith.StringToInteger(feed_videos_height[0], 480);

        if (videoWidth == 0 || videoHeight == 0) {
            videoWidth = 480;
            videoHeight = 480;
        }

        // widthBy and heightBy are both sides divided by the same getMaxGY result; with 480 by 480
        // they are equal, so the surface is a square as wide as the screen.
        int maxGY = CommonMethod.getMaxGY(videoWidth, videoHeight);
        int widthBy = videoWidth / maxGY;
        int heightBy = videoHeight / maxGY;
        // The non-square height would be three quarters of the screen width, e.g. 1080 wide gives
        // 810 high; integer division runs first, so 1082 gives 270 times 3, which is 810.
        int surfaceHight = (AppInfo.screenWidthForPortrait / 4) * 3;
        // The cast requires the surface view's parent in the layout to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mVideoRootView.getLayoutParams();

        params.width = AppInfo.screenWidthForPortrait;

        if (widthBy == heightBy) {
            params.height = AppInfo.screenWidthForPortrait;
        } else {
            params.height = surfaceHight;
        }

        mVideoRootView.setLayoutParams(params);

        mProgressBar.setVisibility(View.GONE);
        // Taps on the video area send the same event 0 as a tap on a photo at minimum zoom.
        mVideoRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.v("drb", "mVideoRootView.setOnClickListener");
                DetailOperateObserver.getInstance().notifyOnTriggerEvent(0, 0);
            }
        });

        mVideoViewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.v("drb", "mVideoViewLayout.setOnClickListener");
                DetailOperateObserver.getInstance().notifyOnTriggerEvent(0, 0);
            }
        });

        // Tapping the state icon starts the download manually, swapping the icon for the progress
        // ring before the first progress callback arrives.
        mStateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mProgressBar.setVisibility(View.VISIBLE);
                mStateIcon.setImageResource(R.drawable.video_play_icon);
                mStateIcon.setVisibility(View.GONE);
                loadVideo(videoUrl);
            }
        });
    }

    /**
     * Download callbacks registered per video URL in loadVideo and removed in onDestroy under the
     * same key.
     */
    final VideoLoadController.IVideoController controller = new VideoLoadController.IVideoController() {
        @Override
        public void onDownloading(String url, int progress) {
            mProgressBar.setVisibility(View.VISIBLE);
            mStateIcon.setVisibility(View.GONE);
            // Spinning stops so the ring shows determinate progress, animated to the new
            // percentage over 100 ms.
            mProgressBar.stopSpinning();
            mProgressBar.setValueAnimated(progress, 100L);
            Log.v("ddrb", "onDownloading = " + progress);
        }

        @Override
        public void onDownloadFinish(final String url, String cacheVideoPath) {
            // Plays from the local cached file rather than the remote URL.
            mVideoView.setVideoPath(cacheVideoPath);

            // The preview and progress views are hidden 200 ms later so the cover stays on screen
            // while the player starts on the new file.
            AppInfo.getUIHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.v("drb", "onDownloadFinish  = " + url);
                    mProgressBar.setVisibility(View.GONE);
                    mPreview.setVisibility(View.GONE);
                    mStateIcon.setVisibility(View.GONE);
                }
            }, 200);
        }

        @Override
        public void onDownloadFailed(String url) {
            // The preview stays visible after a failure so the page is not left blank.
            mPreview.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            Log.v("drb", "onDownloadFailed mPreview VISIBLE");
        }
    };

    /**
     * The preview is shown and the controller registered before the load starts, so callbacks from
     * the load reach this page.
     */
    public void loadVideo(final String videoUrl) {
        mPreview.setVisibility(View.VISIBLE);
        VideoLoadController.registerVideoController(videoUrl, controller);
        VideoLoadController.loadVideo(videoUrl);
    }

    /**
     * Loads the full-size image into the zoomable view; drawable is the thumbnail already shown,
     * or null when none was cached.
     */
    private void loadOriginalPhoto(final String imageUrl, LoadOptions loadOptions, final Drawable drawable) {
        mImagePreview.loadImage(imageUrl, loadOptions, new ImageLoadingListener() {
            @Override
            public boolean onNeedProgress() {
                // Returning false asks the loader for no per-progress updates, so
                // onLoadingProgress is left empty.
                return false;
            }

            @Override
            public void onLoadingStarted(String imageUri, RecyclingImageView view, LoadOptions options) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingProgress(int current, int total) {
            }

            @Override
            public void onLoadingFailed(String imageUri, RecyclingImageView view, LoadOptions options, FailReason failReason) {
                progressBar.setVisibility(View.GONE);
                // Without a thumbnail the failure icon replaces the image; with one, the thumbnail
                // stays, a toast reports the failure and long press saves the thumbnail.
                if (drawable == null) {
                    mImagePreview.setImageResource(R.drawable.album_load_failed_icon);
                } else {
                    AppMethods.showToast(R.string.live_window_load_fail);
                    setLongClick(drawable);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, RecyclingImageView view, LoadOptions options, Drawable drawable, boolean loadFromMemory) {
                // This drawable is the loaded full-size image, shadowing the thumbnail parameter,
                // so long press then saves the full-size version.
                mImagePreview.setImageDrawable(drawable);
                progressBar.setVisibility(View.GONE);
                setLongClick(drawable);

                // setMaxScale is posted so it runs after the new drawable has been laid out and
                // the display rect reflects it.
                AppInfo.getUIHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        setMaxScale();
                    }
                });
            }

            @Override
            public void onLoadingCancelled(String imageUri, RecyclingImageView view, LoadOptions options) {
            }
        });
    }

    /**
     * The listener goes on the inner IPhotoView implementation; when that is null, long press does
     * nothing.
     */
    private void setLongClick(final Drawable drawable) {
        IPhotoView view = mImagePreview.getIPhotoViewImplementation();

        if (view != null) {
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    String[] strings = getResources().getStringArray(R.array.image_detail_items);

                    // Owners get a different item list, where index 0 sends event 3 and index 1
                    // saves; for everyone else any item saves the picture.
                    if (mAlbumData != null && mAlbumData.isSelf) {
                        strings = getResources().getStringArray(R.array.my_image_detail_items);
                    }

                    CommonShowBottomWindow.showActionSheet(getActivity(), strings, "#3494f4", new ActionSheet.ActionSheetListener() {
                        @Override
                        public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                        }

                        @Override
                        public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                            if (mAlbumData != null && mAlbumData.isSelf) {
                                switch (index) {
                                    case 0:
                                        DetailOperateObserver.getInstance().notifyOnTriggerEvent(3, 0);
                                        break;
                                    case 1:
                                        savePhoto(drawable);
                                        break;
                                }
                            } else {
                                savePhoto(drawable);
                            }
                        }
                    });
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }
    }

    /**
     * Raises the zoom limit for very long images so they can be zoomed until they fill the screen
     * across their short side.
     */
    private void setMaxScale() {
        if (mImagePreview != null && mImagePreview.getPhotoViewAttacher() != null) {
            RectF rectF = mImagePreview.getPhotoViewAttacher().getDisplayRect();
            if (rectF != null) {
                float imageWidth = rectF.width();
                float imageHeight = rectF.height();
                float maxScale = 0f;
                // Only images more than four times wider than tall, or taller than wide, change
                // the limit; everything else keeps the limit of 5.
                if (imageWidth > imageHeight) {
                    if (imageWidth > imageHeight * 4) {
                        int height = AppInfo.screenHeightForPortrait - StatusBarHelper.getStatusBarHeight(getActivity());
                        // E.g. a displayed rect of 1080 by 200, screen height 1920 and status bar
                        // 60 gives a limit of 1860 / 200 = 9.3.
                        maxScale = height / rectF.height();
                    }
                } else {
                    if (imageHeight > imageWidth * 4) {
                        // E.g. a displayed rect of 200 wide on a 1080-wide screen gives a limit of
                        // 5.4.
                        maxScale = AppInfo.screenWidthForPortrait / rectF.width();
                    }
                }

                if (maxScale != 0f) {
                    mImagePreview.setMaximumScale(maxScale);
                }
            }
        }
    }

    /**
     * Writes the drawable as a JPEG at quality 100, named by the current time in milliseconds.
     */
    private void savePhoto(Drawable drawable) {
        String mRootPath = GlobalValue.getInstance().getPictureSaveDir();
        final String fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
        // Directory and file name are concatenated directly, so the directory string must end with
        // a separator.
        final String mFilePath = mRootPath + fileName;
        com.rallerel.blued.utils.ImageDispose.saveBitmapToFile(mFilePath, com.rallerel.blued.utils.CommonMethod.drawableToBitmap(drawable), 100, false);
        // The media-scanner broadcast makes the new file appear in the device gallery.
        getActivity().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                Uri.parse("file://" + mFilePath)));
        AppMethods.showToast(getString(R.string.pic_save) + mRootPath + fileName);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player and image, then unregisters the video controller under the URL it
        // was registered with.
        mVideoView.stopPlayback();
        mImagePreview.reset();
        mImagePreview.setImageDrawable(null);

        if (isFromAlbum()) {
            if (isAlbumVideo) {
                VideoLoadController.unregisterVideoController(mAlbumVideoPath, controller);
            }
        } else {
            if (isFromFeedVideo()) {
                VideoLoadController.unregisterVideoController(mFeedVideoUrl, controller);
            }
        }

        // Pairs with the registration done on first inflate in onCreateView.
        AlbumDownLoadObserver.getInstance().unRegistorObserver(this);
    }

    /**
     * Always reports the back press as handled and closes the activity with the close animation.
     */
    @Override
    public boolean onBackPressed() {
        if (isFromAlbum()) {
            Log.v("drb", "onback  = " + mCurrentPosition);
        }

        finish();

        return true;
    }

    private void finish() {
        getActivity().finish();
        // Applied after finish so the activity's closing transition uses the app's close
        // animation.
        ActivityChangeAnimationUtils.applyCloseAnimation(getActivity());
        Log.v("ddddrb", "finish");
    }

    /**
     * Only placeholder album pages react: the spinner is replaced by the failed view; the drag
     * layout hidden in onActivityCreated stays hidden.
     */
    @Override
    public void onDownloadFailed() {
        Log.v("drb", "onDownloadFailed = " + (mAlbumData != null && mAlbumData.isOccupyModel));
        if (mAlbumData != null) {
            if (mAlbumData.isOccupyModel) {
                mLoadFailedView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                Log.v("drb", "onDownloadFailed mProgressBar GONE");
            }
        }
    }
}
