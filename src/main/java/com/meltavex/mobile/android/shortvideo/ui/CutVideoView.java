/*
 * Fragment screen that trims a local video to a clip of two to eight seconds and previews it.
 * onCreateView inflates the layout and wires the views, then chooseLayout sizes the preview, shows
 * the first frame and sets the click handlers. onActivityCreated has to run after that, because it
 * uses the container created during layout; it then fills the thumbnail strip and starts playback
 * one second later. The drag handles report through changeTime and changeCutTime, which update the
 * shared inPoint and cutTime. The handlers and play() read those values for preview and seeking,
 * and nextStep reads them to cut. invoke saves this state as a Bundle, and initUI reads it back.
 */
package com.meltavex.mobile.android.shortvideo.ui;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltavex.mobile.android.shortvideo.ModInterface;
import com.meltavex.mobile.android.shortvideo.model.CutVideoViewModel;
import com.meltavex.mobile.android.shortvideo.pics.CutVideoUpdateUiInterface;
import com.meltavex.mobile.android.shortvideo.pics.GetPicFromFFmpegUtils;
import com.meltavex.mobile.android.shortvideo.pics.LruCache;
import com.meltavex.mobile.android.shortvideo.pics.PicFromVideoUtils;
import com.meltavex.mobile.android.shortvideo.pics.ThreadPoolManager;
import com.meltavex.mobile.android.shortvideo.pics.VideoUtils;
import com.meltavex.mobile.android.shortvideo.ui.components.HorizontalListView;
import com.meltavex.mobile.android.shortvideo.utils.FFMpegInvoker;
import com.meltavex.mobile.android.shortvideo.utils.LogUtils;

import java.lang.reflect.Field;

public class CutVideoView extends Fragment implements ModInterface.Trigger,
		CutVideoUpdateUiInterface {
	private String TAG = "CutVideoView";
	private LinearLayout mScrollViewLayout;
	private CutVideoViewModel model;
	private View mScrollView;
	private Button mPlayBtn;
	private String localVideoPath;
	private Surface mSurface;
	private FrameLayout mCutVideoPicLayout;
	private View mCutVideoPicView;
	private View mCutVideoHorizontalPicView;
	private ImageView mCutVideoImageView;
	private MediaPlayer mediaPlayer;
	private FrameLayout mFrameLayoutBottom;
	private HorizontalListView mHorizontalListView;
	private TextView mStartTimeTv;
	private TextView mTotalTimeTv;
	private TextView mEndTimeTv;
	/**
	 * Cache limit in bytes (4 MiB), because sizeOf below counts each bitmap's bytes; a 160x90
	 * thumbnail at 4 bytes per pixel costs 57600 bytes, so about 72 of them fit.
	 */
	private static final int MEM_MAX_SIZE = 1024 * 1024 * 4;// 定义LruCache 的大小
	private LruCache<String, Bitmap> mMemoryCache = null;
	private ThreadPoolManager poolManager;
	private int mImageWidth;
	private int mImageHeight;

	private HorizontalListViewAdapter mHorizontalListViewAdapter;

	private TextureView mTextureView;

	private SurfaceView mSurfaceView;

	private Button mBtnBack;

	private DragView mDragView;

	/**
	 * Length of the selected clip in seconds, kept to tenths by changeCutTime and held between 2
	 * and 8 there.
	 */
	private double cutTime;
	private Button mBtnNextStep;
	private int screenWidth;
	/**
	 * Window position of the video container, taken once after the first layout; nextStep measures
	 * the scroll offset against it.
	 */
	private int[] locationStart;
	private Handler handler = new Handler();
	/**
	 * Track length in seconds, which is the video length capped at 8; the handle positions are
	 * scaled onto it.
	 */
	private double maxTime = 0;
	/**
	 * Playback position in ms saved when the preview surface is destroyed; zero means there is
	 * nothing to resume.
	 */
	private int prosition = 0;
	/**
	 * Stays true until play() has set up the player; play() sets it back to true on failure so the
	 * next tap retries the full setup.
	 */
	private boolean isFristClickBtn = true;
	/**
	 * Clip start in ms; playback, the stop timer and the cut all seek to it.
	 */
	private int inPoint;
	/**
	 * Strip position from the previous changeTime call, used to tell scrolling back from scrolling
	 * forward.
	 */
	private int positionLast;

	private CutVideoUpdateUiInterface mCutVideoUpdateUiInterface;
	/**
	 * Scroll offsets restored from saved state and applied to the preview container when play()
	 * runs.
	 */
	private int mScrollX;
	private int mScrollY;

	public CutVideoView() {
	}

	/**
	 * Stores the model and registers this fragment for its callbacks; this must be called before
	 * the fragment is shown, because onCreateView already reads layout ids from the model.
	 */
	public Fragment addModel(CutVideoViewModel model) {
		this.model = model;
		this.model.registCallback(this);
		return this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtils.e(TAG, "onCreateView");
			// Layout and view ids are looked up by name through the model, not through a generated
			// R class.
			View view = inflater.inflate(
					model.getInt("cut_video_fragment_layout"), container, false);
			if (view == null) {
				return null;
			}
			initUI(view);
			return view;
	}

	private void initUI(View view) {
		LogUtils.e(TAG, "initUI");
		// Default clip length is the 8-second maximum; saved state can replace it below.
		cutTime = 8;
		model.invokeTrigger(16777223, view, null);
		localVideoPath = model.getString("cut_video_local_video_path");

		mBtnBack = (Button) view.findViewById(model.getInt("cut_video_btn_back"));
		mCutVideoPicView = view.findViewById(model
				.getInt("cut_video_scrollview_layout"));
		mCutVideoHorizontalPicView = view.findViewById(model
				.getInt("cut_video_horizontalscrollview_layout"));

		LogUtils.e(TAG, "mCutVideoPicView==" + mCutVideoPicView
				+ "  mCutVideoHorizontalPicView==" + mCutVideoHorizontalPicView);

		mBtnNextStep = (Button) view.findViewById(model.getInt("cut_video_btn_next_step"));
		mBtnNextStep.setEnabled(false);
		mPlayBtn = (Button) view.findViewById(model.getInt("cut_video_play_btn"));

		mFrameLayoutBottom = (FrameLayout) view
				.findViewById(model.getInt("cut_video_bottm"));

		mStartTimeTv = (TextView) view.findViewById(model.getInt("cut_video_tv_start_time"));
		mTotalTimeTv = (TextView) view.findViewById(model.getInt("cut_video_tv_total_time"));
		mEndTimeTv = (TextView) view.findViewById(model.getInt("cut_video_tv_end_time"));

		mDragView = new DragView(getActivity());

		FrameLayout.LayoutParams mFLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
		// Insets the thumbnail strip by half the drag button width plus one pixel on each side;
		// with a 40 px button, each margin is 21 px.
		mFLayoutParams.leftMargin = (mDragView.getBtnWidth() / 2) + 1;
		mFLayoutParams.rightMargin = (mDragView.getBtnWidth() / 2) + 1;
		mFLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

		// A 12 s video gives maxTime 8, and a 5 s video gives 5.
		maxTime = PicFromVideoUtils.getPicFromVideoUtils().getSeconds() >= 8 ? 8
				: PicFromVideoUtils.getPicFromVideoUtils().getSeconds();

		int currentPosition = 0;

		String mStartTime = "00:00";
		
		// maxTime is a double, so this builds text such as "00:08.0".
		String mEndTime = "00:0" + maxTime;

		// Restores the state produced by invoke(0x3000002). If any read throws, the values set
		// before the throw stay and the rest keep their defaults.
		try {
			Bundle middleState = model.getBundle("middle_state");
			if (middleState != null) {
				mDragView.setBtnsLeft(middleState.getInt("left_btn_margin"),
						middleState.getInt("right_btn_margin"));
				currentPosition = middleState.getInt("curr_position");
				mScrollX = middleState.getInt("scroll_x");
				mScrollY = middleState.getInt("scroll_y");
				cutTime = middleState.getDouble("cut_time");
				mStartTime = middleState.getString("start_time");
				mEndTime = middleState.getString("end_time");
				inPoint = middleState.getInt("inpoint");
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		mHorizontalListView = new HorizontalListView(getActivity(), null,
				currentPosition);

		mFrameLayoutBottom.addView(mHorizontalListView, mFLayoutParams);
		FrameLayout.LayoutParams mFLayoutParamsDrag = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		mFrameLayoutBottom.addView(mDragView, mFLayoutParamsDrag);

		PicFromVideoUtils.getPicFromVideoUtils().setVideoPath(localVideoPath);
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		mDragView.setButtonImage(model.getInt("cut_video_drag_btn_bg"));
		mDragView.setCutVideoHandler(mCutVideoHandler);

		mCutVideoUpdateUiInterface = this;
		mDragView.setCutInterface(mCutVideoUpdateUiInterface);
		poolManager = new ThreadPoolManager(1, 5);
		// LruCache counts entry size through sizeOf, so MEM_MAX_SIZE caps the total bitmap bytes,
		// not the number of entries.
		mMemoryCache = new LruCache<String, Bitmap>(MEM_MAX_SIZE) {
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight();
			}

			protected void entryRemoved(boolean evicted, String key,
					Bitmap oldValue, Bitmap newValue) {
				super.entryRemoved(evicted, key, oldValue, newValue);
			}
		};
		mImageWidth = PicFromVideoUtils.getPicFromVideoUtils().getPicWidth();
		mImageHeight = PicFromVideoUtils.getPicFromVideoUtils().getPicHeight();

		mDragView.setMaxTime(maxTime);

		// A 5 s video caps the default 8 s clip to 5, which shows as "5.0S" below.
		cutTime = cutTime < maxTime ? cutTime : maxTime;

		int totalTime = (int) (cutTime * 1000);

		// Shows whole seconds and tenths; cutTime 4.56 gives 4560 ms and the text "4.5S".
		mTotalTimeTv.setText((totalTime / 1000) + "." + (totalTime % 1000) / 100
				+ "S");

		mStartTimeTv.setText(mStartTime);
		mEndTimeTv.setText(mEndTime);
		// Must run last, since it needs the image size and screenWidth read above.
		chooseLayout();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogUtils.e(TAG, "cutVideoView onActivityCreated");

		// Posting waits for the first layout pass, so getLocationInWindow returns real
		// coordinates. mScrollViewLayout exists here only because chooseLayout already ran from
		// onCreateView.
		mScrollViewLayout.post(new Runnable() {

			@Override
			public void run() {
				locationStart = new int[2];
				mScrollViewLayout.getLocationInWindow(locationStart);// 获取在当前窗口内的绝对坐标，含标题栏
			}
		});

		// getHeight measures the drag view before layout, so the shadow is half its natural
		// height.
		mDragView.setShadowHeight((getHeight(mDragView)) / 2);

		// 给ListView设置数据
		mHorizontalListViewAdapter = new HorizontalListViewAdapter(
				getActivity(), mMemoryCache, poolManager, screenWidth
						- mDragView.getBtnWidth(), getHeight(mDragView),
				model.getInt("cut_video_listview_default_bg"), mCutVideoUpdateUiInterface);
		
		LogUtils.e("TAG", "screenWidth-mDragView.getBtnWidth()=="+(screenWidth
						- mDragView.getBtnWidth())+"  getHeight(mDragView)=="+getHeight(mDragView)+"  mDragView.getBtnWidth()=="+mDragView.getBtnWidth()+"  getDragHeight=="+mDragView.getBtnHeight());

		mHorizontalListView.setAdapter(mHorizontalListViewAdapter);

		// Clears any pending stop, then schedules the first automatic preview one second later.
		mHandler.removeMessages(2);
		mHandler.sendEmptyMessageDelayed(1, 1000);
	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtils.e(TAG, "cutVideoView onStart");
	}

	@Override
	public void onResume() {
		LogUtils.e(TAG, "onResume");
		super.onResume();
	}

	/**
	 * Makes the scroll container a screenWidth square and sizes the video views to width x height,
	 * which can be larger than the square. The overflow is what the user scrolls to pick the crop
	 * that nextStep passes on as an offset.
	 */
	public void initVideoLayoutUi(int width, int height, View parentView) {
		LogUtils.e(TAG, "initVideoLayoutUi width==" + width + "  height=="
				+ height);
		mScrollView = parentView
				.findViewById(model.getInt("cut_video_scrollview"));
		LinearLayout.LayoutParams mScrollViewParams = (LinearLayout.LayoutParams) mScrollView
				.getLayoutParams();
		mScrollViewParams.height = screenWidth;
		mScrollViewParams.width = screenWidth;
		mScrollView.setLayoutParams(mScrollViewParams);

		mCutVideoPicLayout = (FrameLayout) parentView
				.findViewById(model.getInt("cut_video_framelayout"));
		FrameLayout.LayoutParams mCutVideoPicParams = (android.widget.FrameLayout.LayoutParams) mCutVideoPicLayout
				.getLayoutParams();
		mCutVideoPicParams.height = height;
		mCutVideoPicParams.width = width;

		mCutVideoPicLayout.setLayoutParams(mCutVideoPicParams);

		LogUtils.e(TAG, "  android.os.Build.VERSION.SDK_INT=="
				+ android.os.Build.VERSION.SDK_INT);

		mScrollViewLayout = (LinearLayout) parentView
				.findViewById(model.getInt("cut_video_textureview"));

		// TextureView requires API 14; older devices fall back to a SurfaceView with a holder
		// callback.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			mTextureView = new TextureView(getActivity());
			mScrollViewLayout.addView(mTextureView);
			mTextureView
					.setSurfaceTextureListener(new TextureViewCallBack());

			LinearLayout.LayoutParams mTextureViewParams = (LinearLayout.LayoutParams) mTextureView
					.getLayoutParams();
			mTextureViewParams.height = height;
			mTextureViewParams.width = width;

			mTextureView.setLayoutParams(mTextureViewParams);

			// The texture usually does not exist yet at this point; in that case play() creates
			// the Surface once the texture is available.
			if (mTextureView.getSurfaceTexture() != null) {
				mSurface = new Surface(mTextureView.getSurfaceTexture());
			}
		} else {
			mSurfaceView = new SurfaceView(getActivity());
			mScrollViewLayout.addView(mSurfaceView);
			LinearLayout.LayoutParams mTextureViewParams = (LinearLayout.LayoutParams) mSurfaceView
					.getLayoutParams();
			mTextureViewParams.height = height;
			mTextureViewParams.width = width;

			mSurfaceView.setLayoutParams(mTextureViewParams);

			mSurfaceView.getHolder().setFixedSize(width, height);
			// Push buffers were required for MediaPlayer output on old platform versions; from API
			// 11 on this setting is ignored.
			mSurfaceView.getHolder().setType(
					SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			mSurfaceView.getHolder().addCallback(new SurceCallBack());
		}

		mCutVideoImageView = (ImageView) parentView
				.findViewById(model.getInt("cut_video_imageview"));
		FrameLayout.LayoutParams mCutVideoImageViewParams = (android.widget.FrameLayout.LayoutParams) mCutVideoImageView
				.getLayoutParams();
		mCutVideoImageViewParams.height = height;
		mCutVideoImageViewParams.width = width;
		mCutVideoImageView.setLayoutParams(mCutVideoImageViewParams);
	}

	/**
	 * Fits the short side of the video to the screen width. A 1280x720 video on a 1080 px screen
	 * becomes 1920x1080 and scrolls horizontally; 720x1280 becomes 1080x1920 and scrolls
	 * vertically. Square videos take the first branch.
	 */
	public void chooseLayout() {
		if (mImageWidth >= mImageHeight) {
			LogUtils.e(TAG, "mImageWidth >= mImageHeight=="
					+ (mImageWidth >= mImageHeight));
			mCutVideoHorizontalPicView.setVisibility(View.VISIBLE);
			initVideoLayoutUi(mImageWidth * screenWidth / mImageHeight,
					screenWidth, mCutVideoHorizontalPicView);
			mCutVideoImageView.setMinimumHeight(screenWidth);

		} else {
			mCutVideoPicView.setVisibility(View.VISIBLE);
			LogUtils.e(TAG, "chooseLayout==" + mCutVideoPicView + "");
			initVideoLayoutUi(screenWidth, mImageHeight * screenWidth
					/ mImageWidth, mCutVideoPicView);
			mCutVideoImageView.setMinimumWidth(screenWidth);
		}
		RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) mPlayBtn
				.getLayoutParams();
		// Places the play button halfway down the square preview.
		mParams.topMargin = screenWidth / 2;
		mPlayBtn.setLayoutParams(mParams);
		setImagePics();
	}

	/**
	 * Reads the status bar height through reflection on the platform's internal dimension class;
	 * it returns 0 if any step fails.
	 */
	public int getStatusHeight() {

		int statusHeight = 0;
		try {
			Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
			Object dimenInstance = dimenClass.newInstance();
			Field field = dimenClass.getField("status_bar_height");
			int resourceId = Integer.parseInt(field.get(dimenInstance).toString());
			statusHeight = getResources().getDimensionPixelSize(resourceId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusHeight;
	}

	/**
	 * Measures the view with unconstrained specs, so it returns the natural height even before the
	 * view has been laid out.
	 */
	public int getHeight(View view) {
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		return view.getMeasuredHeight();
	}

	/**
	 * Creates the player but does not prepare it, shows the first extracted frame stretched over
	 * the preview as a placeholder, and wires the clicks.
	 */
	public void setImagePics() {
		// 截取bitmap
		mediaPlayer = new MediaPlayer();

		mCutVideoImageView.setImageBitmap(GetPicFromFFmpegUtils.getInstances()
				.getFristPic());
		mCutVideoImageView.setScaleType(ScaleType.FIT_XY);
		mPlayBtn.setVisibility(View.INVISIBLE);
		setOnClick();
	}

	/**
	 * Full setup of the player: prepare() is synchronous, then the player seeks to inPoint, starts
	 * and loops. The stop timer that limits playback to cutTime is not set here but by its
	 * callers.
	 */
	private void play() {
		try {
			mCutVideoImageView.setVisibility(View.GONE);
			mScrollViewLayout.setVisibility(View.VISIBLE);
			mediaPlayer.reset();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

				mScrollView.setScrollX(mScrollX);
				mScrollView.setScrollY(mScrollY);

				Log.e("play", "SecondActivity play==" + mSurface
						+ "  mTextureView.getSurfaceTexture()=="
						+ mTextureView.getSurfaceTexture());

				// Creates the Surface on demand, because the texture may have arrived after
				// initVideoLayoutUi, or the previous Surface was released when the texture was
				// destroyed.
				if (mSurface == null) {
					mSurface = new Surface(mTextureView.getSurfaceTexture());
				}

				Log.e("play", "SecondActivity play2==" + mSurface);

				mediaPlayer.setSurface(mSurface);
			} else {
				mediaPlayer.setDisplay(mSurfaceView.getHolder());
			}

			mediaPlayer.setDataSource(localVideoPath);
			mediaPlayer.prepare();
			mediaPlayer.seekTo(inPoint);
			mediaPlayer.start();
			// Looping is set after start, so the completion listener below does not fire while
			// looping stays on.
			mediaPlayer.setLooping(true);
			mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					LogUtils.e(TAG, "play setOnCompletionListener");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			isFristClickBtn = true;
		}
	}

	public void setOnClick() {
		mBtnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				model.invokeTrigger(16777217, mBtnBack, null);
			}
		});

		mBtnNextStep.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				nextStep();
			}
		});

		mPlayBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startPlay();
			}
		});

		// Tapping the video toggles playback: it resumes if the play button is showing, otherwise
		// it pauses and shows the button.
		mScrollViewLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPlayBtn.getVisibility() == View.VISIBLE) {
					startPlay();
				} else {
					mPlayBtn.setVisibility(View.VISIBLE);
					mediaPlayer.pause();
				}
			}
		});
	}

	/**
	 * The first call runs the full setup in play(). Later calls only rewind to inPoint and
	 * schedule a stop after cutTime, so each preview shows just the selected clip.
	 */
	private void startPlay() {
		if (isFristClickBtn) {
			isFristClickBtn = false;
			play();
		} else {
			mediaPlayer.seekTo(inPoint);
			mediaPlayer.start();
			mHandler.removeMessages(STOP_PLAY_MP4_FRIST);
			// cutTime is multiplied before the cast, so 4.5 s stops after 4500 ms.
			mHandler.sendEmptyMessageDelayed(STOP_PLAY_MP4_FRIST,
					(int) (cutTime * 1000));
		}
		mPlayBtn.setVisibility(View.INVISIBLE);
	}

	/**
	 * The button stays disabled afterward, so a second tap cannot start another cut.
	 */
	private void nextStep() {
		mBtnNextStep.setEnabled(false);
		int location[] = new int[2];
		mScrollViewLayout.getLocationInWindow(location);
		// The offset comes from how far the container has moved since onActivityCreated. y is used
		// only when the move is purely vertical; every other case uses x.
		int x = location[0] - locationStart[0];
		int y = location[1] - locationStart[1];
		int temp;

		// inPoint 1500 with cutTime 4.5 gives an outPoint of 6000 ms.
		int outPoint = (int) (inPoint + (cutTime * 1000));

		if (x != 0 && y == 0) {
			temp = x;
		} else if (x == 0 && y != 0) {
			temp = y;
		} else if (x == 0 && y == 0) {
			temp = x;
		} else {
			temp = x;
		}

		// Scrolling moves the content left or up, which gives a negative offset, so it is flipped;
		// a move of -300 px becomes 300.
		if (temp < 0) {
			temp *= -1;
		}
		FFMpegInvoker.getInstance().cutVideo(model.getCutVideoSaveTo(), temp,
				inPoint, outPoint, handler);
		model.trigger.invoke(16777231, null, GetPicFromFFmpegUtils
				.getInstances().getCutVideoFrame0Paht());
	}

	/**
	 * Only 0x3000002 is handled; it returns the keys initUI reads back from "middle_state". Any
	 * other id returns null.
	 */
	@Override
	public Object invoke(int id, Object sender, Object args) {
		Bundle mBundle = null;
		switch (id) {
		case 0x3000002: // get_middle_state
			mBundle = new Bundle();
			mBundle.putInt("scroll_x", mScrollView.getScrollX());
			mBundle.putInt("scroll_y", mScrollView.getScrollY());
			mBundle.putInt("left_btn_margin", mDragView.getLeftDrawRightX());
			mBundle.putInt("right_btn_margin", mDragView.getRightDrawLeftX());
			mBundle.putInt("curr_position", mHorizontalListView.getCurrX());
			mBundle.putDouble("cut_time", cutTime);
			mBundle.putString("start_time", mStartTimeTv.getText().toString());
			mBundle.putString("end_time", mEndTimeTv.getText().toString());
			mBundle.putInt("inpoint", inPoint);
			break;
		}
		return mBundle;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Pending messages are removed before the player is released, so a delayed start or stop
	 * cannot reach a released player.
	 */
	public void onDestroy() {
		super.onDestroy();
		if (poolManager != null) {
			poolManager.stop();
		}
		mHandler.removeCallbacksAndMessages(null);
		mCutVideoHandler.removeCallbacksAndMessages(null);
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (mSurface != null) {
			mSurface.release();
			mSurface = null;
		}
		LogUtils.e("CRL","CutVideoView onDestroy");
	};

	/**
	 * Whole seconds scrolled past in the strip; the time formulas multiply it by 1000.
	 */
	private int listViewStartPosition = 0;
	/**
	 * msg.what carries a handle x position in pixels, as sent by changeTime. The handler moves the
	 * preview to that point paused, with the play button shown.
	 */
	private Handler mCutVideoHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Cancels a pending stop from an earlier preview, because this handler does the
			// pausing itself.
			mHandler.removeMessages(STOP_PLAY_MP4_FRIST);
			// Seek target from the handle x carried in msg.what, scaled onto maxTime over the
			// track width the same way as the cut start in changeTextViewTime.
			seekTo = listViewStartPosition
					* 1000
					+ (int) (maxTime * 1000)
					* (msg.what - mDragView.getBtnWidth() / 2 + 1)
					/ (screenWidth - mDragView.getBtnWidth() + 2);

			mPlayBtn.setVisibility(View.VISIBLE);
			// x values left of half the button width give a negative result, so the seek is
			// clamped to 0. With screenWidth 1080, button 40, maxTime 8 and x 541, the result is
			// 8000*522/1042 = 4007 ms plus the strip offset.
			if (seekTo < 0) {
				seekTo = 0;
			}

			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}

			mediaPlayer.seekTo(seekTo);

			LogUtils.e("TAG", "mCutVideoHandler listViewStartPosition=="
					+ listViewStartPosition + "  screenWidth==" + screenWidth
					+ "    msg.what==" + msg.what + "  seekTo==" + seekTo);
			super.handleMessage(msg);
		}

	};

	/**
	 * When the strip position moves back, it becomes the start second directly. Moving forward,
	 * positions up to 7 reset the start to 0 without updating the times, and larger ones subtract
	 * 7; position 10 gives start 3.
	 */
	@Override
	public void changeTime(int position) {
		if (position < positionLast) {
			listViewStartPosition = position;
			changeTextViewTime();
			mCutVideoHandler.sendEmptyMessage(mDragView
					.getLeftDrawRightX());
		} else {
			if (position <= 7) {
				listViewStartPosition = 0;
			} else {
				listViewStartPosition = position - 7;
				changeTextViewTime();
				mCutVideoHandler.sendEmptyMessage(mDragView
						.getLeftDrawRightX());
			}
		}
		positionLast = position;
	}

	private void changeTextViewTime() {

		LogUtils.e(TAG, "changeTextViewTime  listViewStartPosition =="
				+ listViewStartPosition
				+ "  maxTime=="
				+ maxTime
				+ "  mDragView.getLeftDrawRightX()=="
				+ mDragView.getLeftDrawRightX()
				+ "  mDragView.getBtnWidth()=="
				+ mDragView.getBtnWidth());

		// Same scaling as the seek in mCutVideoHandler, with the left handle's right edge as x;
		// start 3 and x 541 give 3000 + 4007 = 7007 ms.
		inPoint = listViewStartPosition
				* 1000
				+ (int) (maxTime * 1000)
				* (mDragView.getLeftDrawRightX() - mDragView.getBtnWidth()
						/ 2 + 1)
				/ (screenWidth - mDragView.getBtnWidth() + 2);

		if (inPoint <= 0) {
			inPoint = 0;
		}

		// Whole seconds go through VideoUtils.mChangeTime, followed by tenths; 7007 ms is shown as
		// 7 seconds and ".0".
		mStartTimeTv.setText(VideoUtils.mChangeTime(inPoint / 1000) + "."
				+ (inPoint % 1000) / 100);

		// The end is inPoint plus the clip length; 7007 + 4500 = 11507 ms gives 11 seconds and
		// ".5".
		mEndTimeTv.setText(VideoUtils
				.mChangeTime((int) (inPoint + cutTime * 1000) / 1000)
				+ "."
				+ ((int) (inPoint + cutTime * 1000) % 1000) / 100);
	}

	@Override
	public void changeCutTime() {
		Log.e("TAG", "maxTime==" + maxTime + "  screenWidth==" + screenWidth
				+ "  mDragView.getBtnWidth()==" + mDragView.getBtnWidth()
				+ "  mDragView.getRightDrawLeftX()=="
				+ mDragView.getRightDrawLeftX() + "  mDragView.getLeftDrawRightX()=="
				+ mDragView.getLeftDrawRightX());

		// Maps the gap between the handles onto maxTime. The integer /100 truncates to tenths
		// before /10.0; with a gap of 600 px on a 1042 px track, 8000*600/1042 = 4606, then 46,
		// then 4.6.
		cutTime = (((int) (maxTime * 1000)
				* (mDragView.getRightDrawLeftX() - mDragView
						.getLeftDrawRightX()) / (screenWidth
				- mDragView.getBtnWidth() + 2))) / 100 / 10.0;

		// Values below 2 become 2, so no clip is shorter than 2 s.
		if (cutTime < 2 || (cutTime > 2 && cutTime < 2.1)) {
			cutTime = 2;
		}

		// 7.9 is raised to 8, so the longest clip is always exactly 8 s.
		if (cutTime > 7.8) {
			cutTime = 8;
		}

		changeTextViewTime();

		// A double prints with at least one decimal, so 8 shows as "8.0S".
		mTotalTimeTv.setText(cutTime + "S");

	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private class TextureViewCallBack implements
			TextureView.SurfaceTextureListener {
		/**
		 * Resumes only if a position was saved when the texture was destroyed. play() seeks to
		 * inPoint first, so the saved position is applied afterward and then cleared.
		 */
		@Override
		public void onSurfaceTextureAvailable(SurfaceTexture surface,
				int width, int height) {
			LogUtils.e(TAG, "onSurfaceTextureAvailable");
			if (prosition > 0 && localVideoPath != null) {
				play();
				mediaPlayer.seekTo(prosition);
				prosition = 0;
			}
		}

		@Override
		public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
			LogUtils.e(TAG, "onSurfaceTextureDestroyed");
			if (mediaPlayer.isPlaying()) {
				prosition = mediaPlayer.getCurrentPosition();
				mediaPlayer.stop();
			}
			if (mSurface != null) {
				mSurface.release();
				mSurface = null;
			}

			return true;
		}

		@Override
		public void onSurfaceTextureSizeChanged(SurfaceTexture surface,
				int width, int height) {
			LogUtils.e(TAG, "onSurfaceTextureSizeChanged");
		}

		@Override
		public void onSurfaceTextureUpdated(SurfaceTexture surface) {
			LogUtils.e(TAG, "onSurfaceTextureUpdated");

		}
	}

	/**
	 * What codes for mHandler: START_PLAY_MP4 is the automatic first preview, and
	 * STOP_PLAY_MP4_FRIST ends a preview after cutTime.
	 */
	private final int START_PLAY_MP4 = 0x01;
	private final int STOP_PLAY_MP4_FRIST = 0x02;

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The next-step button is enabled only once the first preview begins. That first
			// startPlay goes through play(), which sets no stop timer, so the timer is added here.
			case START_PLAY_MP4:
				Log.e(TAG, "mHandler==开始播放视频");
				mBtnNextStep.setEnabled(true);
					startPlay();
					mHandler.removeMessages(STOP_PLAY_MP4_FRIST);
					mHandler.sendEmptyMessageDelayed(STOP_PLAY_MP4_FRIST,
							(int) (cutTime * 1000));
				break;

			// After a preview, the player pauses and rewinds to inPoint so the next tap replays
			// the clip. It skips this while the player has not been set up.
			case STOP_PLAY_MP4_FRIST:
				Log.e(TAG, "STOP_PLAY_MP4_FRIST==STOP_PLAY_MP4_FRIST");
				mPlayBtn.setVisibility(View.VISIBLE);
				mPlayBtn.setFocusable(true);
				if (!isFristClickBtn) {
					mediaPlayer.pause();
					mediaPlayer.seekTo(inPoint);
				}
				mPlayBtn.setVisibility(View.VISIBLE);
				Log.e(TAG, "mPlayBtn=="
						+ (mPlayBtn.getVisibility() == View.VISIBLE));
				break;

			default:

				break;
			}
		}
	};

	/**
	 * SurfaceView counterpart of TextureViewCallBack for devices below API 14. The holder owns the
	 * surface here, so nothing is released on destroy.
	 */
	private final class SurceCallBack implements SurfaceHolder.Callback {

		public void surfaceCreated(SurfaceHolder holder) {
			if (prosition > 0 && localVideoPath != null) {
				play();
				mediaPlayer.seekTo(prosition);
				prosition = 0;
			}
		}

		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {

		}

		public void surfaceDestroyed(SurfaceHolder holder) {
			if (mediaPlayer.isPlaying()) {
				prosition = mediaPlayer.getCurrentPosition();
				mediaPlayer.stop();
			}
		}
	}

	/**
	 * Last seek target in ms computed by mCutVideoHandler, never below 0.
	 */
	private int seekTo = 0;

	boolean isMirrored = true;

}
