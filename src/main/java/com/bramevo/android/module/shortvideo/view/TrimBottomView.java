/*
 * Bottom panel for choosing a trim range: a row of thumbnails under a DragScaleView selector, with
 * a title showing the chosen duration. bindTrimView takes the TrimPresenter from an ITrimView and
 * sizes the strip and thumbnails from the screen width. It then sets the selector's range from the
 * presenter's trim limits or a saved range, and loads thumbnails asynchronously. Selector drag
 * events go to the presenter, and confirming starts the trim. initContentView must run before
 * bindTrimView, since it sets the layout references and screenWidth.
 */
package com.bramevo.android.module.shortvideo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bramevo.android.module.shortvideo.R;
import com.bramevo.android.module.shortvideo.contract.ITrimDragScaleVListener;
import com.bramevo.android.module.shortvideo.contract.ITrimView;
import com.bramevo.android.module.shortvideo.model.VideoFrameModel;
import com.bramevo.android.module.shortvideo.presenter.TrimPresenter;
import com.bramevo.android.module.shortvideo.utils.StvLogUtils;
import com.bramevo.android.module.shortvideo.widget.DragScaleView;
import com.bramevo.android.similarity.utils.DensityUtils;
import com.qiniu.pili.droid.shortvideo.PLVideoFrame;

public class TrimBottomView extends EditBottomBaseView implements ITrimDragScaleVListener {
	private static final String TAG = TrimBottomView.class.getSimpleName();
	private View contentView;
	private FrameLayout rootLayout;
	private LinearLayout frameListLayout;
	private DragScaleView scaleView;

	private ITrimView trimView;
	private TrimPresenter presenter;

	private int screenWidth;
	private int frameSize;

	public TrimBottomView(Context context) {
		super(context);
	}

	public TrimBottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TrimBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected View getContentV() {
		return contentView;
	}

	@Override
	protected int getTitleId() {
		return -1;
	}

	@Override
	protected boolean isTitleEnabled() {
		return true;
	}

	@Override
	public void initContentView() {
		contentView = LayoutInflater.from(getContext()).inflate(R.layout.trim_bottom_v, null);
		rootLayout = (FrameLayout) contentView.findViewById(R.id.stv_trim_root_v);
		frameListLayout = (LinearLayout) contentView.findViewById(R.id.stv_trim_video_frame_list);
		scaleView = (DragScaleView) contentView.findViewById(R.id.stv_trim_scale_v);
		screenWidth = getResources().getDisplayMetrics().widthPixels;
	}

	@Override
	protected void onHide() {
	}

	@Override
	public void onShow() {
		super.onShow();
	}

	@Override
	protected void onSave() {
	}

	@Override
	protected void onTrimStart() {
		// Confirm is disabled before the trim starts so it takes no further clicks, and the
		// presenter receives the button.
		if (presenter != null) {
			confirmView.setEnabled(false);
			presenter.startTrim(confirmView);
		}

	}

	public void bindTrimView(ITrimView trimView) {
		this.trimView = trimView;
		if (this.trimView != null) {
			presenter = this.trimView.getPresenter();
			if (presenter != null) {
				// Thumbnail side length: for example, 1080 px wide with 10 frames per screen gives
				// 108 px, and integer division drops any remainder.
				frameSize = screenWidth / presenter.getScreenFrameCount();
				StvLogUtils.debug(TAG + " TrimControlPresenter.getFrameCount()=" + presenter.getFrameCount(), new Object[]{});
				// Seven or more frames fill the screen width. Fewer frames use only their own
				// width, e.g. 4 × 108 = 432 px.
				if (presenter.getFrameCount() >= 7) {
					presenter.setFrameListWidth(screenWidth);
				} else {
					presenter.setFrameListWidth(frameSize * presenter.getFrameCount());
				}
				// Both ratios default to 1, the full scale width. The max-trim ratio goes in
				// startRatio and the min-trim ratio in endRatio: with a 60000 ms video, a 15000 ms
				// max and a 3000 ms min give 0.25 and 0.05.
				double startRatio = 1, endRatio = 1;
				if (presenter.getMaxTrimDuration() < presenter.getVideoDuration()) {
					startRatio = clampRatio(presenter.getMaxTrimDuration() * 1d / presenter.getVideoDuration());
				}
				if (presenter.getMinTrimDuration() < presenter.getVideoDuration()) {
					endRatio = clampRatio(presenter.getMinTrimDuration() * 1d / presenter.getVideoDuration());
				}
				FrameLayout.LayoutParams rootLayoutParams = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
				// The frame row is frameSize tall and its root 6 dp taller.
				rootLayoutParams.height = frameSize + DensityUtils.dip2px(getContext(), 6);
				rootLayout.setLayoutParams(rootLayoutParams);

				FrameLayout.LayoutParams contentParam = (FrameLayout.LayoutParams) frameListLayout.getLayoutParams();
				contentParam.height = frameSize;
				frameListLayout.setLayoutParams(contentParam);

				int startPosition;
				int endPosition = 0;
				// A saved range is restored as it is. Otherwise the selection runs from 0 to the
				// max-ratio width, e.g. round(1000 × 0.25) = 250 on a 1000-wide scale.
				if (presenter.hasTrimRange()) {
					startPosition = presenter.getStartPosition();
					endPosition = presenter.getEndPosition();
				} else {
					endPosition = (int) Math.round(presenter.getScaleWidth() * startRatio);
					startPosition = 0;
				}
				scaleView.setCallback(this);
				// The arguments are scale width, start, end, then the max- and min-ratio widths
				// truncated to int (250 and 50 in the example above).
				scaleView.setRange(presenter.getScaleWidth(), startPosition, endPosition, (int) (startRatio * presenter.getScaleWidth()),
						(int) (endRatio * presenter.getScaleWidth()));
				updateDurationText(startPosition, endPosition);
				loadFrames();
			}
		}
	}

	/**
	 * Walks the ImageViews already in the layout, not the presenter's frames. Child i requests the
	 * frame at i / screenFrameCount × screenDuration, e.g. child 3 of 10 over 30000 ms asks for
	 * 9000 ms.
	 */
	private void loadFrames() {
		if (frameListLayout != null) {
			int count = frameListLayout.getChildCount();
			final boolean scrollX = presenter.getFrameCount() >= 7;
			for (int i = 0; i < count; i++) {
				final long time = (long) ((1.0 * i) / presenter.getScreenFrameCount() * presenter.getScreenDuration());
				final ImageView frameView = (ImageView) frameListLayout.getChildAt(i);
				if (frameView != null) {
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) frameView.getLayoutParams();
					params.width = frameSize;
					params.height = frameSize;
					frameView.setLayoutParams(params);
					// When the strip does not scroll, children past the last real frame are hidden
					// instead of loaded.
					if (scrollX || i <= presenter.getFrameCount() - 1) {
						presenter.loadVideoFrame(time, frameSize, frameSize, new VideoFrameModel.IStvVideoFrameCallback<Long>() {
							@Override
							public void onFrameReady(final Long current, final PLVideoFrame videoFrame, final Bitmap bitmap,
													 final String filePath) {
								// Bitmaps are applied on the UI thread through trimView.
								trimView.postOnUiThread(new Runnable() {
									@Override
									public void run() {
										// Only a non-null frame whose time matches this child's
										// request is applied, together with the frame's rotation.
										if (time == current && videoFrame != null) {
											int rotation = videoFrame.getRotation();
											StvLogUtils.debug(TAG + " 得到视频帧：" + "time:" + current + " | width:" + videoFrame
													.getWidth() + " | height:" + videoFrame.getHeight(), new Object[0]);
											frameView.setImageBitmap(bitmap);
											frameView.setRotation(rotation);
										}
									}
								});
							}
						});
					} else {
						frameView.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
	}

	/**
	 * Drag and scale events from the selector pass straight to the presenter when one is bound.
	 */
	@Override
	public void onDragStart() {
		if (presenter != null) {
			presenter.onDragStart();
		}
	}

	@Override
	public void onDragEnd() {
		if (presenter != null) {
			presenter.onDragEnd();
		}
	}

	@Override
	public void onScaleEnd() {
		if (presenter != null) {
			presenter.onScaleEnd();
		}
	}

	public void onDragProgress() {
		if (presenter != null) {
			presenter.onDragProgress();
		}
	}

	@Override
	public void updateDurationText(int startMS, int endMS) {
		int startTime = 0;
		int endTime = 0;
		if (presenter != null) {
			startTime = presenter.getStartTime(startMS);
			endTime = presenter.getEndTime(endMS);
		}
		int duration = endTime - startTime;
		titleView.setText(String.format(getResources().getString(R.string.stv_trim_video_time_title), clampTime(duration)));
	}

	/**
	 * Keeps a ratio within [0, 1], e.g. 1.4 becomes 1 and -0.2 becomes 0.
	 */
	private double clampRatio(double ratio) {
		ratio = ratio < 0 ? 0 : (ratio > 1 ? 1 : ratio);
		return ratio;
	}

	/**
	 * Values at or below the minimum become the minimum, and values at or above the maximum become
	 * the maximum. The minimum is checked first.
	 */
	private int clampTime(int time) {
		if (time <= presenter.getMinTrimDuration()) {
			time = presenter.getMinTrimDuration();
		} else if (time >= presenter.getMaxTrimDuration()) {
			time = presenter.getMaxTrimDuration();
		}
		return time;
	}
}
