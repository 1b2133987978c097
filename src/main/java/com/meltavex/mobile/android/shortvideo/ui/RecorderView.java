/*
 * A recording screen built on RecorderGPUImageView that binds its widgets by ids looked up through
 * model, turns touches and clicks into recording, focus, flash, camera, filter, countdown and
 * clip-deletion actions, and mirrors recorder events from invoke onto a progress bar and a finder
 * overlay. Recorded clips live in the inherited pieces list. Their kept total is
 * completePieceRecordingMS, which the progress views, the next-step button and the delete logic
 * all read. Deleting a clip takes two presses, tracked by the static mDeleteFlag. The overlay
 * views exist only after onFinderMeasured has run, and internal_manual_finalized removes them
 * again.
 */
package com.meltavex.mobile.android.shortvideo.ui;

import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltavex.mobile.android.shortvideo.Mod;
import com.meltavex.mobile.android.shortvideo.R;
import com.meltavex.mobile.android.shortvideo.filter.FilterType;
import com.meltavex.mobile.android.shortvideo.filter.RealTimeFilter;
import com.meltavex.mobile.android.shortvideo.model.RecordPiece;
import com.meltavex.mobile.android.shortvideo.ui.components.CaptureFinderBaseView;
import com.meltavex.mobile.android.shortvideo.ui.components.ProgressBaseView;
import com.meltavex.mobile.android.shortvideo.ui.components.VideoProgressBar;
import com.meltavex.mobile.android.shortvideo.utils.FPSController;
import com.meltavex.mobile.android.shortvideo.utils.LogUtils;
import com.meltavex.mobile.android.shortvideo.utils.StorageUtils;
import com.meltavex.mobile.android.shortvideo.utils.ThreadUtils;

import java.io.File;

public class RecorderView extends RecorderGPUImageView implements
		View.OnClickListener, View.OnTouchListener {

	ViewGroup frameLayout;
	Button btnFocus;
	Button btnFlash;
	Button btnFilter;
	Button btnChangeCamera;
	TextView btnBack;
	Button btnNextStep;
	/**
	 * Static, so one value is shared by every instance. It is true between the first delete press,
	 * which only marks the last clip, and the second press, which removes it. onCreateView resets
	 * it because a previous screen can leave it set.
	 */
	public static boolean mDeleteFlag = false;
	Button btnDelete;
	Button btnRecorder;
	Button btnTimeLapse;
	View areaForRecording;
	TextView labelNotice;
	ViewGroup layoutProgress;
	ViewGroup layoutFilters;
	CaptureFinderBaseView finderView;
	FPSController finderViewFPSController;
	ProgressBaseView progressView;
	FPSController progressViewFPSController;
	VideoProgressBar video_progressbar;
	/**
	 * Speed applied to the open piece. updateRecordSpeed keeps it at 1 or more, any filter change
	 * puts it back to 1, and the time-lapse button sets it to 5.
	 */
	int lastRecordSpeed = 1;
	public boolean hasFiltered = false;
	int currentPreviewMode = 0;
	FPSController clickFPS = new FPSController(1);

	/**
	 * 点击关闭的text
	 */
	TextView cancelText;

	private LinearLayout mLayoutCountDown;

	private ImageView mImageViewCountDown;

	private Button mCountDownBtn;
	/**
	 * Toggled by the countdown button; while true, focus, flash, camera and filter controls stay
	 * locked through btnChange.
	 */
	private boolean isCountDown;
	/**
	 * Countdown step: 1, 2 and 3 select the next image, and the tick after step 3 starts
	 * recording.
	 */
	private int times;

	private boolean isDeleteBtnClick;

	Button mNormalBtn;
	Button mMagicMirrorBtn;
	Button mCreamFilmBtn;
	Button mOldFilmBtn;
	Button mCrazyFunBtn;

	/**
	 * Read from the model's "from_msg" boolean each time the view is created.
	 */
	public boolean isFromeMSG;

	public RecorderView() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// When the superclass produces no view, nothing is bound and null is passed on, so later
		// callers must tolerate unbound widgets.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		if (view == null)
			return null;
		// Every id comes from model.getInt with a string key rather than from R.id, so the model
		// decides which layout ids map to these fields.
		frameLayout = (ViewGroup) view.findViewById(model
				.getInt("frameLayout"));
		btnBack = (TextView) view.findViewById(model.getInt("btnBack"));
		btnFocus = (Button) view.findViewById(model.getInt("btnFocus"));
		btnFlash = (Button) view.findViewById(model.getInt("btnFlash"));
		btnFilter = (Button) view.findViewById(model.getInt("btnFilter"));
		btnChangeCamera = (Button) view.findViewById(model
				.getInt("btnChangeCamera"));
		btnNextStep = (Button) view.findViewById(model.getInt("btnNextStep"));
		btnTimeLapse = (Button) view.findViewById(model.getInt("btnTimeLapse"));
		labelNotice = (TextView) view.findViewById(model.getInt("labelNotice"));
		video_progressbar = (VideoProgressBar) view.findViewById(model
				.getInt("video_progressbar"));
		areaForRecording = view.findViewById(model
				.getInt("areaForRecording"));
		cancelText = (TextView) view.findViewById(model
				.getInt("video_cancel_text"));
		btnRecorder = (Button) view.findViewById(model.getInt("btnRecorder"));
		isFromeMSG = model.getBoolean("from_msg");
		// Next step stays hidden until recorder events report progress through trigger 16777234.
		btnNextStep.setVisibility(View.INVISIBLE);
		btnDelete = (Button) view.findViewById(model.getInt("btnDelete"));
		// Both flags are reset here so a delete left pending by an earlier instance cannot carry
		// into this one.
		isDeleteBtnClick = false;
		mDeleteFlag = false;
		if (btnDelete != null) {
			btnDelete.setOnClickListener(this);
		}
		btnDelete.setVisibility(View.INVISIBLE);
		mLayoutCountDown = (LinearLayout) view.findViewById(model.getInt("layoutTimes"));
		mImageViewCountDown = (ImageView) view.findViewById(model.getInt("imageViewTimes"));
		mCountDownBtn = (Button) view.findViewById(model.getInt("btnCountDowm"));
		if(mCountDownBtn != null) {
			mCountDownBtn.setOnClickListener(this);
		}

		// Without a dedicated recording area, the whole frame takes hold-to-record touches outside
		// focus mode.
		if (areaForRecording == null) {
			areaForRecording = frameLayout;
		} else {
			LogUtils.e(TAG, "定义了录制点击区域areaForRecording");
		}

		// When areaForRecording fell back to frameLayout, the two calls register the same listener
		// on the same view, and onTouch separates recording from focusing using isInFocusMode.
		areaForRecording.setOnTouchListener(this);
		frameLayout.setOnTouchListener(this);
		btnBack.setOnClickListener(this);
		btnFocus.setOnClickListener(this);
		btnFlash.setOnClickListener(this);
		btnChangeCamera.setOnClickListener(this);
		btnNextStep.setOnClickListener(this);
		btnRecorder.setOnClickListener(this);
		Log.v("ddrb", "btnRecorder = " + btnRecorder);
		if (btnTimeLapse != null) {
			btnTimeLapse.setOnClickListener(this);
		}

		layoutProgress = (ViewGroup) view.findViewById(model
				.getInt("layoutProgress"));
		layoutFilters = (ViewGroup) view.findViewById(model
				.getInt("layoutFilters"));
		// The progress strip is shown on the first ACTION_DOWN in the recording area.
		layoutProgress.setVisibility(View.INVISIBLE);

		// filters
		if (btnFilter != null) {
			// If any filter button id is missing, the exception is caught and the buttons after it
			// are left without a click listener.
			try {
				btnFilter.setOnClickListener(this);
				mNormalBtn = (Button) view.findViewById(model.getInt("normalBtn"));
				mMagicMirrorBtn = (Button) view.findViewById(model.getInt("magicMirrorBtn"));
				mCreamFilmBtn = (Button) view.findViewById(model.getInt("creamFilmBtn"));
				mOldFilmBtn = (Button) view.findViewById(model.getInt("oldFilmBtn"));
				mCrazyFunBtn = (Button) view.findViewById(model.getInt("crazyFunBtn"));

				mNormalBtn.setOnClickListener(this);
				mMagicMirrorBtn.setOnClickListener(this);
				mCreamFilmBtn.setOnClickListener(this);
				mOldFilmBtn.setOnClickListener(this);
				mCrazyFunBtn.setOnClickListener(this);
				
			} catch (Exception e) {

			}
		}

		// ENABLE_FILTER comes from the superclass; when false the filter toggle is removed from
		// layout while its panel buttons stay wired.
		if (!ENABLE_FILTER && btnFilter != null) {
			btnFilter.setVisibility(View.GONE);
		}

		// The maximum is the model's limit in milliseconds, so every later setProgress call passes
		// milliseconds.
		video_progressbar.setMaxProgress(model.getMaxRecordingMS());
		video_progressbar.setColor(Color.parseColor("#d0d6dd"),
				Color.parseColor("#2593f4"));
		// A failure is only logged, which leaves both directories null for any code that later
		// reads them.
		try {
			inputDirectory = StorageUtils.touchPath(getActivity(), "cache");
			outputDirectory = StorageUtils.touchPath(getActivity(), "gen");
			Log.v("ddrb", "getActivity() = " + getActivity());
			Log.v("ddrb", "inputDirectory = " + inputDirectory);
			Log.v("ddrb", "getActivity() = " + getActivity());
			Log.v("ddrb", "outputDirectory = " + outputDirectory);
		} catch (Exception e2) {
			Log.v("ddrb", "获取工作目录遇到错误", e2);
		}
		return view;
	}
	
	/**
	 * Working directories under the activity, "cache" for input and "gen" for output, both set in
	 * onCreateView.
	 */
	private String inputDirectory;
	private String outputDirectory;

	@Override
	protected void initValue() {
		// The superclass runs first, then saved UI state, if any, is laid over its defaults.
		super.initValue();
		try {
			// The keys match those in the bundle built for event 50331650, so state captured there
			// is restored here. Each missing key keeps the current field value; for example, a
			// bundle with only usingFilter=true leaves the camera and focus mode unchanged.
			Bundle middle_state = model.getBundle("middle_state");
			if (middle_state != null) {
				usingFrontCamera = middle_state
						.containsKey("usingFrontCamera") ? middle_state
						.getBoolean("usingFrontCamera")
						: usingFrontCamera;
				usingFilter = middle_state
						.containsKey("usingFilter") ? middle_state
						.getBoolean("usingFilter") : usingFilter;
				isInFocusMode = middle_state
						.containsKey("isInFocusMode") ? middle_state
						.getBoolean("isInFocusMode") : isInFocusMode;
				// Filter and speed are held in temporaries and applied only when the filter panel
				// was on, because both write into the open piece.
				int tmp_filterType = middle_state
						.containsKey("filterType") ? middle_state
						.getInt("filterType") : filterType;
				int tmp_lastRecordSpeed = middle_state
						.containsKey("lastRecordSpeed") ? middle_state
						.getInt("lastRecordSpeed") : lastRecordSpeed;
				// Trigger 16777221 receives each button with its boolean state; the same call
				// updates toggles throughout this class.
				model.invokeTrigger(16777221,
						btnChangeCamera, usingFrontCamera);
				model.invokeTrigger(16777221, btnFilter,
						usingFilter);
				if (layoutFilters != null) {
					layoutFilters.setVisibility(usingFilter ? View.VISIBLE
							: View.GONE);
				}
				model.invokeTrigger(16777221, btnFocus,
						isInFocusMode);
				// Locks or unlocks the other controls to match the restored focus mode before the
				// notice label is set.
				btnChange(isInFocusMode, false);
				labelNotice.setVisibility(isInFocusMode ? View.GONE
						: View.VISIBLE);

				if (usingFilter) {
					updateFilterType(tmp_filterType);
					updateRecordSpeed(tmp_lastRecordSpeed);
				}
			} else {
				// init ui
				model.invokeTrigger(16777226,
						mNormalBtn, true);

			}
		} catch (Exception e) {
			// An exception stops the restore at the failing step, so fields set before it keep
			// their restored values.
			LogUtils.e(TAG, "restore middle state fail", e);
		}

	}

	@Override
	public Object invoke(int event, Object p1, Object p2) {
		// Cases that break go on to super.invoke; only the p2 == null time update and event
		// 50331650 return early.
		switch (event) {
		case internal_recording_time_changed:
			// A time update without a value is acknowledged without being passed to the
			// superclass.
			if (p2 == null) {
				return true;
			}
			if (progressView != null) {
				// Any positive time fires trigger 1398101 with true, queued through ui.post.
				if ((Long) p2 > 0L) {
					ui.post(new Runnable() {
						public void run() {
							model.invokeTrigger(1398101, null, true);
						}
					});
				}
				// The progress bar is updated through its own post, and progressView redraws
				// through postInvalidate, so this path can run on a non-UI thread.
				final Long progress = (Long) p2;
				progressView.setRecordingTime(progress);
				video_progressbar.post(new Runnable() {
					public void run() {
						video_progressbar.setProgress(progress);
					}
				});
				// FPSController(24) from onFinderMeasured limits how often the progress strip
				// redraws.
				if (progressViewFPSController.fpsAllow()) {
					progressView.postInvalidate();
				}
			}
			// Compares the inherited recordingTime field, not p2, with the model minimum; above it
			// next step gets state 3.
			if (recordingTime > model.getMinRecordingMS()) {
				ui.post(new Runnable() {
					public void run() {
						model.invokeTrigger(16777234, btnNextStep, 3);
					}
				});
			}
			break;
		case internal_recording_time_min_reached:
			// Tells the finder that the minimum length is met; skipped while the overlay has not
			// been built or was finalized.
			if (finderView != null) {
				finderView.toggleStateOK(true);
			}
			break;
		case internal_finder_view_invalidate:
			if (finderView != null && finderViewFPSController.fpsAllow()) {
				finderView.postInvalidate();
			}
			break;
		case internal_running_complete:
			labelNotice.setVisibility(View.GONE);
			model.invokeTrigger(16777234, btnNextStep, 2);
			break;
		case internal_focus_focusing:
			float[] pts;
			Log.e(TAG,"internal_focus_focusing");
			// With no point supplied, as from doFocus(null), the indicator is drawn at (0, 0).
			if (p2 == null) {
				float[] faked = { 0.0f, 0.0f };
				pts = faked;
			} else {
				pts = (float[]) p2;
			}
			finderView.setFocusState(CaptureFinderBaseView.FocusState.Focusing,
					pts[0], pts[1]);

			Log.v("ddrb", "pts[0] = " + pts[0] + "--pts[1] = " + pts[1]);
			break;
		case internal_focus_focused:
			// p2 must be a Boolean; false shows the Failed state and true shows Focused, both at
			// (0, 0).
			boolean res = (Boolean) p2;
			finderView
					.setFocusState(
							res ? CaptureFinderBaseView.FocusState.Focused
									: CaptureFinderBaseView.FocusState.Failed,
							0.0f, 0.0f);
			Log.e(TAG,"internal_focus_focusing");
			break;
		case internal_frames_info_changed:
			if (Mod.getInstance().isDebug) {

			}
			break;
		case internal_recording_start:
			// Capturing locks camera switching until internal_recording_stop enables it again.
			finderView.setState(CaptureFinderBaseView.CaptureStates.Capturing);
			labelNotice.setVisibility(View.GONE);
			btnChangeCamera.setEnabled(false);
			model.invokeTrigger(16777234,
					btnNextStep, 1);
			progressView.setWarning(false);
			break;
		case internal_recording_stop:
			finderView.setState(CaptureFinderBaseView.CaptureStates.Pause);
			// totalPreveMs holds the total at the previous stop. A marker is added only when the
			// total changed; for example, two stops that both see 4000 ms produce a single marker
			// at 4000.
			if (progressView != null&&totalPreveMs!=completePieceRecordingMS) {
				progressView.addClipAt(completePieceRecordingMS);
			}
			totalPreveMs = completePieceRecordingMS;
			btnChangeCamera.setEnabled(true);
			// Next step gets state 0 only once the kept clips exceed the model minimum.
			if (completePieceRecordingMS > model.getMinRecordingMS()) {
				model.invokeTrigger(16777234,
						btnNextStep, 0);
			}

			break;
		case internal_event_complete_recording:
			Log.v("ddrb", "-----event_click_complete_recording-----");
			break;
		case internal_no_front_camera:
			btnChangeCamera.setEnabled(false);
			break;
		case internal_new_recording_ready:
			// Reapplies the last speed to the newly opened piece before prompting the user to hold
			// again.
			updateRecordSpeed(lastRecordSpeed);
			labelNotice.setText("按住屏幕继续拍摄");
			labelNotice.setVisibility(View.VISIBLE);
			break;
		case internal_manual_finalized:
			// Removes and drops both overlays; handlers above that use finderView or progressView
			// without a null check depend on onFinderMeasured rebuilding them first.
			if (progressView != null) {
				layoutProgress.removeView(progressView);
				progressView = null;
			}
			if (finderView != null) {
				frameLayout.removeView(finderView);
				finderView = null;
			}
			break;
		case internal_fifo_overflow:
			progressView.setWarning(true);
			break;
		case internal_fifo_resume:
			progressView.setWarning(false);
			break;
		case internal_camera_initialized:
			if (labelNotice != null) {
				labelNotice.setVisibility(isInFocusMode ? View.GONE
						: View.VISIBLE);
			}
			break;
		case internal_releasing_camera:
			if (labelNotice != null) {
				labelNotice.setVisibility(View.GONE);
			}
			if (btnFlash != null) {
				// The torch goes off with the camera, so the flag and button are cleared to match.
				usingFlashlight = false;
				model.invokeTrigger(16777221, btnFlash,
						usingFlashlight);
			}
			
			break;
		// Snapshots the state that initValue restores from "middle_state", under the same keys,
		// and returns it instead of calling super.
		case 50331650:
			Bundle bundle = new Bundle();
			bundle.putBoolean("usingFrontCamera", usingFrontCamera);
			bundle.putBoolean("usingFilter", usingFilter);
			bundle.putBoolean("isInFocusMode", isInFocusMode);
			bundle.putInt("filterType", filterType);
			bundle.putInt("lastRecordSpeed", lastRecordSpeed);
			return bundle;
		default:
			break;
		}
		return super.invoke(event, p1, p2);
	}
	

	@Override
	public void onClick(View view) {
		if (view == btnBack) {
			// Reports whether data exists, judged by the delete button's visibility, before
			// doCancel runs.
			hasData();
			doCancel();
		} else if (view == btnChangeCamera) {
			try {
				// The flag flips first so getCameraID looks up the target camera. A negative id
				// reverts the flag, fires trigger 16777222 and marks the view initialized without
				// reopening.
				usingFrontCamera = !usingFrontCamera;
				int camID = getCameraID();
				if (camID < 0) {
					model.invokeTrigger(16777222,
							btnChangeCamera, usingFrontCamera);
					usingFrontCamera = !usingFrontCamera;
					isInitialized = true;
					return;
				}
				// With a filter in use (filterType > 0) the renderer is paused before the camera
				// is swapped.
				if (filterType>0) {
					hasChangedCamera = true;
					mGPUImage.pauseRenderer(hasChangedCamera);
				}
				finderView.setFocusState(CaptureFinderBaseView.FocusState.Disabled, 0.0f, 0.0f);
				model.invokeTrigger(16777221, btnChangeCamera, usingFrontCamera);
				// Flash is reset because the new camera starts with it off.
				usingFlashlight = false;
				model.invokeTrigger(16777221, btnFlash, usingFlashlight);
			} catch (Exception e) {
				isInitialized = true;
				Log.v("ddrb", "btnChangeCamera-----e" + e.toString());
				return;
			}
			// Reached only when the switch succeeded; the early returns above skip the reopen.
			initCamera();
			Log.v("ddrb", "btnChangeCamera-----222");
		} else if (view == btnFocus) {
			// Ignored while recording or before the camera is initialized; focus, flash and filter
			// share this rule.
			if (isRecording || !isInitialized) {
				return;
			}
			// Leaving the pending-delete state clears the clip mark, because the next delete press
			// must mark again before removing.
			if (mDeleteFlag) {
				progressView.resetDeleteAt();
				mDeleteFlag = false;
			}
			isInFocusMode = !isInFocusMode;
			labelNotice
					.setText(isInFocusMode ? R.string.notice_click_screen_to_focus
							: R.string.notice_hold_screen_to_continue);
			model.invokeTrigger(16777221, btnFocus,
					isInFocusMode);
			btnChange(isInFocusMode, false);
			// Entering focus mode triggers an immediate focus with no point.
			if (isInFocusMode) {
				doFocus(null);
			}
		} else if (view == btnFlash) {
			// The torch toggles only when the camera lists FLASH_MODE_TORCH. An unsupported mode
			// forces it off and shows a toast, and with no camera the flag is just cleared.
			try {
				if (isRecording || !isInitialized) {
					return;
				}
				Camera.Parameters parameters = null;
				if (camera != null) {
					parameters = camera.getParameters();
					if (parameters.getSupportedFlashModes() != null
							&& parameters.getSupportedFlashModes().contains(
									Camera.Parameters.FLASH_MODE_TORCH)) {
						usingFlashlight = !usingFlashlight;
					} else {
						usingFlashlight = false;
						LogUtils.e(TAG, "不支持闪光灯  usingFlashlight=="
								+ usingFlashlight);
						Toast.makeText(safelyGetActivity(), "不支持闪光灯",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					usingFlashlight = false;
				}
				model.invokeTrigger(16777221, btnFlash,
						usingFlashlight);
				// New parameters are applied only when they were read from an open camera.
				if (parameters != null) {
					LogUtils.e(TAG, "闪光灯错误  usingFlashlight=="
							+ usingFlashlight);
					parameters
							.setFlashMode(usingFlashlight ? Camera.Parameters.FLASH_MODE_TORCH
									: Camera.Parameters.FLASH_MODE_OFF);
					LogUtils.e(TAG,
							"闪光灯-----------------------------------------------");
					camera.setParameters(parameters);
				}

			} catch (Exception e) {
				LogUtils.e(TAG, "闪光灯错误", e);
			}
		} else if (view == btnFilter) {
			if (isRecording || !isInitialized) {
				return;
			}
			// Shows or hides the filter panel, and the button state follows the flag through
			// trigger 16777221.
			usingFilter = !usingFilter;
			model.invokeTrigger(16777221, btnFilter,
					usingFilter);
			layoutFilters.setVisibility(usingFilter ? View.VISIBLE
					: View.GONE);
		} else if (view == btnNextStep) {
			doComplete();
		} else if (view == btnDelete) {
			// First press marks the last kept clip, and second press abandons it, deletes its
			// frame files and subtracts its duration. totalFrame sums frames of non-abandoned
			// pieces only.
			long total = 0;
			int totalFrame = 0;
			for (int i = 0; i < pieces.size(); i++) {
				if (!pieces.get(i).Abandon)
					totalFrame += pieces.get(i).Frames.size();
			}
			LogUtils.e(TAG,"total  totalRecordingMS="+completePieceRecordingMS+" recordingTime== "+recordingTime+"  total=="+total+"  pieces.size=="+pieces.size());
			// The scan starts at size-2 because the last piece is the open one that
			// updateRecordSpeed and updateFilterType write to. For [A, B(abandoned), C, D] it
			// picks C; if all earlier pieces are abandoned, position stays at size-2.
			int position = pieces.size() - 2;
			// Requires a kept clip besides the open piece and a positive total; otherwise only
			// hasData runs.
			if (pieces != null && pieces.size() > 1 && completePieceRecordingMS > 0) {
				for (int i = pieces.size() - 2; i >= 0; i--) {
					if (!pieces.get(i).Abandon) {
						position = i;
						LogUtils.e(TAG,"total  position="+position+"  pieces.get(i)=="+pieces.get(i).getDuration());
						break;
					}
				}
				// second press confirms the deletion of the last piece
				if (mDeleteFlag) {
					pieces.get(position).Abandon = true;
					isDeleteBtnClick = true;
					LogUtils.e(TAG, "totalFrame="+totalFrame + " pieces.get(position).Frames.size()== "+ pieces.get(position).Frames.size()+"  saveCacheTo=="+saveCacheTo);
					// dropFrameCount collects the frames of every abandoned clip.
					dropFrameCount += pieces.get(position).Frames.size();
					// File names are saveCacheTo + k + "." + extension. With totalFrame 30 and a
					// 10-frame clip, k runs from 31 down to 20, and only files that exist are
					// deleted.
					for (int k = totalFrame + 1; k >= totalFrame
							- pieces.get(position).Frames.size(); k--) {
						File mFile = new File(saveCacheTo + k + "."
								+ RecordPiece.DefaultPictureExt);
						LogUtils.e(TAG, "mFile=" + mFile.getAbsolutePath());
						if (mFile.exists()) {
							LogUtils.e(TAG, "mFile.exists=" + mFile.exists());
							mFile.delete();
						}
					}
					if (progressView != null) {
						progressView.removeClipAt();
						LogUtils.e(TAG, "btnDelete2  pieces.get(position).getDuration()=" + pieces.get(position).getDuration()+" pieces.get(position).RecordSpeed== "+pieces.get(position).RecordSpeed);
						// The total drops only when progressView exists, so with no overlay the
						// abandoned clip's time still counts.
						completePieceRecordingMS -= pieces.get(position).getDuration();
						progressView.setRecordingTime(completePieceRecordingMS);
						progressView.postInvalidate();
					}
					// At or below the minimum next step gets state 2. At zero, the pieces are
					// serialized into the genBundle result and sent with trigger 16777229, and the
					// progress strip is hidden.
					if (completePieceRecordingMS <= model.getMinRecordingMS()) {
						model.invokeTrigger(16777234, btnNextStep, 2);
						if (completePieceRecordingMS <= 0) {
							model.invokeTrigger(1398101, null, false);
							if (usingFilter) {
								updateRecordSpeed(lastRecordSpeed);
							}
							Bundle bundle = genBundle();
							bundle.putString("pieces", RecordPiece.piecesToString(pieces));
							model.invokeTrigger(16777229, null, bundle);
							completePieceRecordingMS = 0;
							Log.v("ddrb", "completePieceRecordingMS <= 0");
							layoutProgress.setVisibility(View.INVISIBLE);
							model.invokeTrigger(16777235, btnDelete, 2);
						} else {
							Log.v("ddrb", "completePieceRecordingMS > 0");
							model.invokeTrigger(1398101, null, true);
						}
					}
					mDeleteFlag = false;
					model.invokeTrigger(16777235, btnDelete, 0);
					Log.v("ddrb", "btnDelete2    pieces.size=="+pieces.size()+"  totalRecordingMS:"+completePieceRecordingMS);
				} else {
					// Marking only highlights the clip; the confirmation state is kept in
					// mDeleteFlag, and trigger 16777235 gets 4.
					if (progressView != null) {
						progressView.deleteAt();
						progressView.postInvalidate();
					}
					Log.v("ddrb", "btnDelete2    mDeleteFlag=="+mDeleteFlag+"  totalRecordingMS:"+completePieceRecordingMS);
					mDeleteFlag = true;
					model.invokeTrigger(16777235, btnDelete, 4);
				}
				Log.v("ddrb", "btnDelete    pieces.size=="+pieces.size()+"  totalRecordingMS=="+completePieceRecordingMS);
			}
			hasData();
		} else if(view == mCountDownBtn){
			// Starting or stopping a countdown also cancels any pending delete mark.
			if (mDeleteFlag) {
				progressView.resetDeleteAt();
				mDeleteFlag = false;
			}
			isCountDown = !isCountDown;
			btnChange(false, isCountDown);
			if(isCountDown) {
				mLayoutCountDown.setVisibility(View.VISIBLE);
				// Shows the "three" image and schedules the first tick one second later; see
				// mHandler for the remaining steps.
				times = 1;
				mImageViewCountDown.setBackgroundResource(model.getInt("times_pic_three"));
				mHandler.sendEmptyMessageDelayed(0, 1000);
			} else {
				// Cancelling removes pending ticks before stopping, so no tick can start recording
				// afterwards.
				mHandler.removeMessages(0);
				mLayoutCountDown.setVisibility(View.GONE);
				// isFifoResume is cleared before every stopRecording call in this class.
				lastPiece.isFifoResume = false;
				stopRecording();
			}
		}else if(view == btnRecorder) {
			Log.v("ddrb", "btnRecorder-----------------");
			startRecording();
			// The bar becomes visible once a button-started recording begins.
			video_progressbar.setVisibility(View.VISIBLE);
		}
		// Filter ids 0 to 5 map to the buttons below. Time lapse sets its speed after the filter,
		// because updateFilterType resets the speed to 1 and the reverse order would lose the 5.
		synchronized (this) {
			if (view == mNormalBtn) {
				updateFilterType(0);
			}else if(view == mMagicMirrorBtn) {
				updateFilterType(1);
			}else if(view == btnTimeLapse){
				updateFilterType(2);
				updateRecordSpeed(5);
			}else if(view == mCreamFilmBtn) {
				updateFilterType(3);
			}else if(view == mOldFilmBtn) {
				updateFilterType(4);
			}else if(view == mCrazyFunBtn) {
				updateFilterType(5);
			}
		}

	}
	
	/**
	 * Uses the delete button's visibility as the sign that clips exist: invisible means no data.
	 * The result goes to trigger 16777236.
	 */
	private void hasData(){
		boolean isHasData;
		if(btnDelete.getVisibility() == View.INVISIBLE){
			isHasData = false;
		}else{
			isHasData = true;
		}
		model.invokeTrigger(16777236, isHasData, null);
	}
	
	/**
	 * Created without a Looper argument, so it runs on the Looper of the thread that built this
	 * view. Each message is one countdown tick: 1 shows "two", 2 shows "one", and 3 hides the
	 * overlay, so recording starts about three seconds after the button.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (times == 1) {
				mImageViewCountDown.setBackgroundResource(model.getInt("times_pic_two"));
				mHandler.sendEmptyMessageDelayed(0, 1000);
				times++;
			} else if (times == 2) {
				mImageViewCountDown.setBackgroundResource(model.getInt("times_pic_one"));
				mHandler.sendEmptyMessageDelayed(0, 1000);
				times++;
			} else if (times == 3) {
				mLayoutCountDown.setVisibility(View.GONE);
				// If the kept clips already reach the maximum, the tick finishes recording instead
				// of starting a new one.
				if (completePieceRecordingMS >= model.getMaxRecordingMS()) {
					model.invokeTrigger(16777221,
							btnNextStep, true);
					doComplete();
				} else {
					startRecording();
				}
			}
		}
	};

	@Override
	public void onDestroyView() {
		// Removes pending ticks so none reaches views after they are destroyed.
		mHandler.removeMessages(0);
		super.onDestroyView();
	}

	/**
	 * In normal mode all controls are re-enabled and their saved states reapplied. In focus or
	 * countdown mode flash, camera and filter are disabled with "bukean" backgrounds and the
	 * filter panel is hidden. Of focus and countdown, only the active one stays usable. Nothing
	 * happens when btnDelete is absent.
	 */
	private void btnChange(boolean isFocus, boolean isCountDown) {
		if (btnDelete != null) {
			if (!isFocus && !isCountDown) {
				model.invokeTrigger(16777221, btnFlash, usingFlashlight);
				model.invokeTrigger(16777221, btnChangeCamera, usingFrontCamera);
				model.invokeTrigger(16777221, btnFilter, usingFilter);
				layoutFilters.setVisibility(usingFilter ? View.VISIBLE : View.GONE);
				model.invokeTrigger(16777221, mCountDownBtn, false);
				model.invokeTrigger(16777221, btnFocus, isInFocusMode);
				// Trigger 1398101 gets true when kept clips exist and false otherwise.
				if (completePieceRecordingMS > 0L) {
					model.invokeTrigger(1398101, null, true);
				} else {
					model.invokeTrigger(1398101, null, false);
				}
				btnFlash.setEnabled(true);
				btnChangeCamera.setEnabled(true);
				btnFilter.setEnabled(true);
				btnFocus.setEnabled(true);
				mCountDownBtn.setEnabled(true);
			} else {
				btnFlash.setBackgroundResource(model.getInt("btn_flash_bukean"));
				btnChangeCamera.setBackgroundResource(model.getInt("btn_changecamera_bukean"));
				btnFilter.setBackgroundResource(model.getInt("btn_filter_bukean"));
				// Locked modes always pass true, whatever the recorded total.
				model.invokeTrigger(1398101, null, true);
				layoutFilters.setVisibility(View.GONE);
				btnFlash.setEnabled(false);
				btnChangeCamera.setEnabled(false);
				btnFilter.setEnabled(false);
				LogUtils.e(TAG, "btnChange  isFocus=="+isFocus+"  isCountDown=="+isCountDown);
				if (isFocus) {
					model.invokeTrigger(16777221, btnFocus, isInFocusMode);
				} else {
					btnFocus.setBackgroundResource(model.getInt("btn_focus_bukean"));
					btnFocus.setEnabled(false);
				}
				if (isCountDown) {
					model.invokeTrigger(16777221, mCountDownBtn, isCountDown);
				} else {
					mCountDownBtn.setBackgroundResource(model.getInt("btn_countdown_bukean"));
					mCountDownBtn.setEnabled(false);
				}
			}
		}
	}

	/**
	 * Values below 1 become 1; for example 0 stores 1. The speed is written to both
	 * lastRecordSpeed and the open piece, so pieces must hold at least one entry.
	 */
	protected void updateRecordSpeed(int speed) {
		if (speed < 1) {
			speed = 1;
		}
		if (speed != lastRecordSpeed) {

		}
		lastRecordSpeed = speed;
		pieces.getLast().RecordSpeed = speed;
		LogUtils.e(TAG, "piece resume speed "+speed);

	}

	/**
	 * Reselecting the current nonzero filter does nothing, while 0 is always reapplied. Every
	 * other call resets the speed to 1 first. An unknown id, such as 7, resets the speed but
	 * leaves filterType and the renderer unchanged.
	 */
	protected void updateFilterType(int filterId) {
		if (filterId == filterType&&filterId!=0) {
			return;
		}
		pieces.getLast().RecordSpeed=1;
		lastRecordSpeed=1;
		int matchId = -1;
		boolean isRecoding = true;
		switch (filterId) {
		case 0:
		{
			matchId = 0;
			model.invokeTrigger(16777226,
					mNormalBtn, null);
			// Id 0 turns GPU processing off and sets the NORMAL filter; ids 1 to 5 turn it on with
			// their own filter.
			setEnableGPUImage(false,false);
			mGPUImage.setFilter(RealTimeFilter.getGPUFilterWithType(
					FilterType.NORMAL, isRecoding));
			break;
		}

		case 1:
		{
			matchId = 1;
			model.invokeTrigger(16777226,
					mMagicMirrorBtn, null);
			setEnableGPUImage(true,false);
			mGPUImage.setFilter(RealTimeFilter.getGPUFilterWithType(
					FilterType.MAGIC_MIRROR, isRecoding));
			break;
		}
		case 2:
		{
			matchId = 2;
			model.invokeTrigger(16777226,
					btnTimeLapse, null);
			setEnableGPUImage(true,false);
			mGPUImage.setFilter(RealTimeFilter.getGPUFilterWithType(
					FilterType.TILT_SHIFT, isRecoding));
			break;
		}
		case 3:
		{
			matchId = 3;
			model.invokeTrigger(16777226,
					mCreamFilmBtn, null);
			setEnableGPUImage(true,false);
			mGPUImage.setFilter(RealTimeFilter.getGPUFilterWithType(
					FilterType.CREAM_FILM, isRecoding));
			break;
		}
		case 4:
		{
			matchId = 4;
			model.invokeTrigger(16777226,
					mOldFilmBtn, null);
			setEnableGPUImage(true,false);
			mGPUImage.setFilter(RealTimeFilter.getGPUFilterWithType(
					FilterType.OLD_FILM, isRecoding));
			break;
		}
		case 5:
		{
			matchId = 5;
			model.invokeTrigger(16777226,
					mCrazyFunBtn, null);
			setEnableGPUImage(true,false);
			mGPUImage.setFilter(RealTimeFilter.getGPUFilterWithType(
					FilterType.CRAZY_FUN, isRecoding));
			break;
		}

		default:

			break;
		}
		// Only a recognized id updates filterType and the open piece's FilterID.
		if (matchId != -1) {
			filterType = matchId;
			pieces.getLast().FilterID=matchId;

		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Every touch on either view goes to trigger 16777233 before it is handled here.
		model.invokeTrigger(16777233, view, motionEvent);

		// When no areaForRecording view exists it is frameLayout itself. In focus mode its touches
		// then go to the tap-to-focus branch below instead of recording.
		if (view == areaForRecording && (view != frameLayout || !isInFocusMode)) {
			switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Pressing starts a clip and fires trigger 16777235 with 3 and then 1. An active
				// countdown is then cancelled, which runs stopRecording right after
				// startRecording.
				startRecording();
				model.invokeTrigger(16777235,
						btnDelete, 3);
				model.invokeTrigger(16777235,
						btnDelete, 1);
				layoutProgress.setVisibility(View.VISIBLE);

				if (isCountDown) {
					mHandler.removeMessages(0);
					mLayoutCountDown.setVisibility(View.GONE);
					isCountDown = !isCountDown;
					btnChange(isInFocusMode, isCountDown);
					lastPiece.isFifoResume = false;
					stopRecording();
				}
				break;
			case MotionEvent.ACTION_UP:
				// Releasing stops the clip and then reports whether data exists.
				model.invokeTrigger(16777235,
						btnDelete, 0);
				lastPiece.isFifoResume = false;
				stopRecording();
				hasData();
				break;
			}
		} else if (view == frameLayout
				&& motionEvent.getPointerCount() == 1) {
			switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Log.v("ddrb", "motionEvent.getX() = " + motionEvent.getX()
						+ "--motionEvent.getY() = " + motionEvent.getY());

				float[] pts = { motionEvent.getX(), motionEvent.getY() };
				doFocus(pts);
				break;
			default:
			}
		}
		// Returns false, so the touch is not marked as consumed.
		return false;

	}

	/**
	 * Same two-step clip removal as the delete button, but the step comes from isDelete2 instead
	 * of mDeleteFlag, the guard reads recordingTime, and the outcome is sent through trigger
	 * 16777221 with mDeleteFlag.
	 */
	private void cancelVideo(boolean isDelete2){
		Log.v("ddrb", "mDeleteFlag = " + mDeleteFlag);
		long total = 0;
		int totalFrame = 0;
		for (int i = 0; i < pieces.size(); i++) {
			if (!pieces.get(i).Abandon)
				totalFrame += pieces.get(i).Frames.size();
		}
		LogUtils.e(TAG,"total  totalRecordingMS="+completePieceRecordingMS+" recordingTime== "+recordingTime+"  total=="+total+"  pieces.size=="+pieces.size());
		Log.v("ddrb", "total  totalRecordingMS="+completePieceRecordingMS+" recordingTime== "+recordingTime+"  total=="+total+"  pieces.size=="+pieces.size());
		int position = pieces.size() - 2;
		// Nothing happens without a kept clip besides the open piece or with no recorded time.
		if (pieces == null || pieces.size()<=1 || recordingTime <= 0) {
			return;
		}
		for (int i = pieces.size() - 2; i >= 0; i--) {
			if (!pieces.get(i).Abandon) {
				position = i;
				LogUtils.e(TAG,"total  position="+position+"  pieces.get(i)=="+pieces.get(i).getDuration());
				Log.v("ddrb", "total  position="+position+"  pieces.get(i)=="+pieces.get((i)).getDuration());
				break;
			}
		}
		if(isDelete2) {
			pieces.get(position).Abandon = true;
			isDeleteBtnClick=true;
			LogUtils.e(TAG, "totalFrame="+totalFrame + " pieces.get(position).Frames.size()== "+ pieces.get(position).Frames.size()+"  saveCacheTo=="+saveCacheTo);
			Log.v("ddrb", "totalFrame="+totalFrame + " pieces.get(position).Frames.size()== "+ pieces.get(position).Frames.size()+"  saveCacheTo=="+saveCacheTo);
			dropFrameCount += pieces.get(position).Frames.size();
			for (int k = totalFrame + 1; k >= totalFrame
					- pieces.get(position).Frames.size(); k--) {
				File mFile = new File(saveCacheTo + k + "."
						+ RecordPiece.DefaultPictureExt);
				LogUtils.e(TAG, "mFile=" + mFile.getAbsolutePath());
				Log.v("ddrb", "mFile=" + mFile.getAbsolutePath());
				if (mFile.exists()) {
					LogUtils.e(TAG, "mFile.exists=" + mFile.exists());
					Log.v("ddrb", "mFile.exists=" + mFile.exists());
					mFile.delete();
				}
			}
			if (progressView != null) {
				progressView.removeClipAt();
				LogUtils.e(TAG, "btnDelete2  pieces.get(position).getDuration()=" + pieces.get(position).getDuration()+" pieces.get(position).RecordSpeed== "+pieces.get(position).RecordSpeed);
				Log.v("ddrb", "btnDelete2  pieces.get(position).getDuration()=" + pieces.get(position).getDuration()+" pieces.get(position).RecordSpeed== "+pieces.get(position).RecordSpeed);
				completePieceRecordingMS -= pieces.get(position).getDuration();
				progressView.setRecordingTime(completePieceRecordingMS);
				progressView.postInvalidate();
				
			}
			if (completePieceRecordingMS <= model.getMinRecordingMS()) {
				// Below the minimum, next step is updated through ThreadUtils.uiUpdate with false
				// rather than through a trigger.
				ThreadUtils.uiUpdate(ui, btnNextStep, false);
				if (completePieceRecordingMS <= 0) {
					model.invokeTrigger(1398101, null,
							false);

					if (usingFilter) {
						updateRecordSpeed(lastRecordSpeed);
					}
					Bundle bundle = genBundle();
					bundle.putString("pieces", RecordPiece.piecesToString(pieces));
					model.invokeTrigger(16777229, null, bundle);
					completePieceRecordingMS = 0;
				} else {
					model.invokeTrigger(1398101, null,
							true);
				}
			}
			mDeleteFlag = false;
			LogUtils.e(TAG, "btnDelete2    pieces.size=="+pieces.size()+"  totalRecordingMS:"+completePieceRecordingMS);
			Log.v("ddrb", "btnDelete2    pieces.size=="+pieces.size()+"  totalRecordingMS:"+completePieceRecordingMS);
		}else {
			if (progressView != null) {
				progressView.deleteAt();
				progressView.postInvalidate();
			}
			LogUtils.e(TAG, "btnDelete2    mDeleteFlag=="+mDeleteFlag+"  totalRecordingMS:"+completePieceRecordingMS);
			Log.v("ddrb", "btnDelete2    mDeleteFlag=="+mDeleteFlag+"  totalRecordingMS:"+completePieceRecordingMS);
			mDeleteFlag = true;
		}
		model.invokeTrigger(16777221, btnDelete,
				mDeleteFlag);
		LogUtils.e(TAG, "btnDelete    pieces.size=="+pieces.size()+"  totalRecordingMS=="+completePieceRecordingMS);
		Log.v("ddrb", "btnDelete    pieces.size=="+pieces.size()+"  totalRecordingMS=="+completePieceRecordingMS);
	}

	@Override
	protected void onFinderMeasured() {
		try {
			super.onFinderMeasured();
			// Height comes from the layout params when they exceed 100 px, otherwise from the
			// measured frame.
			int w = frameLayout.getWidth();
			int h = frameLayout.getHeight();
			if (frameLayout.getLayoutParams() != null
					&& frameLayout.getLayoutParams().height>100) {
				h = frameLayout.getLayoutParams().height;
			}

			LogUtils.e(TAG, "finder align height=" + h);
			// Old overlays are removed first so that repeated measuring does not stack duplicate
			// views.
			if (finderView != null) {
				frameLayout.removeView(finderView);
				finderView = null;
			}

			if (progressView != null) {
				layoutProgress.removeView(progressView);
				progressView = null;
			}

			// Builds a square w by w finder centered vertically; for w=720 and h=1280 its top is
			// (1280-720)/2 = 280. The remaining area uses 0xcc000000.
			finderView = new CaptureFinderBaseView(
					safelyGetActivity().getApplicationContext(), model, 0
							+ 0, (h - w) / 2, w + 0, w + 0,w ,h,
					0xcc000000);
			finderView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// The finder starts in the OK state only when saved clips already reach the minimum.
			finderView.toggleStateOK(completePieceRecordingMS >= model
					.getMinRecordingMS());
			frameLayout.addView(finderView);
			finderViewFPSController = new FPSController(24);

			progressView = new ProgressBaseView(safelyGetActivity()
					.getApplicationContext(), model,
					layoutProgress.getWidth(),
					layoutProgress.getHeight());
			progressView
					.setShader(new int[] { Color.parseColor("#0098f0"), Color.parseColor("#0098f0") });
			progressView.setShaderWarning(new int[] {
					Color.parseColor("#660098f0"), Color.parseColor("#660098f0") });
			layoutProgress.addView(progressView);
			progressViewFPSController = new FPSController(24);

			// Rebuilds the markers as running sums of kept, nonzero durations; clips of 2000, 0,
			// 1500 (abandoned) and 3000 ms give markers at 2000 and 5000.
			if (completePieceRecordingMS > 0L) {
				long dd = 0;
				for (RecordPiece p : pieces) {
					LogUtils.e(TAG, "pieces=="+p.Abandon);
					if (p.getDuration() <= 0 || p.Abandon) {
						continue;
					}
					dd += p.getDuration();
					progressView.addClipAt(dd);
				}
				invoke(internal_finder_view_invalidate, null, null);
				invoke(internal_frames_info_changed, null, null);
				// Replays the saved total and its min/max events through invoke, so restored clips
				// update the same UI as live ones.
				Runnable r = new Runnable() {
					public void run() {
						try {
							invoke(internal_recording_time_changed,
									null, Long.valueOf(completePieceRecordingMS));
							if (completePieceRecordingMS > model
									.getMinRecordingMS()) {
								invoke(internal_recording_time_min_reached,
										null, null);
							}
							if (completePieceRecordingMS >= model
									.getMaxRecordingMS()) {
								invoke(internal_recording_time_max_reached,
										null, null);
							}
						} catch (Exception e) {
						}
					}
				};
				// Runs on ui after a delay of 500, and exceptions inside are dropped.
				ThreadUtils.runLater(r, 500, ui);
			}
		} catch (Exception e) {
			// A failure is only logged, and the overlays stay null from the removal above.
			LogUtils.e(TAG, "mesure failed", e);
		}
	}

}
