/*
 * Records short video as a series of pieces from a camera preview. Each record press starts a
 * RecordPiece. Preview frames arrive in onPreviewFrame, are wrapped in PreviewSavingTask objects
 * and queued. A background loop in frameSaveTask crops, rotates and mirrors each NV21 frame into a
 * Bitmap and hands it to a one-thread executor, which writes it as a JPEG file into the cache
 * path. The counters frameCount, frameFStepCount, framesSavedCount and jpegCompressId are shared
 * by the preview callback, the save loop and the executor, and they drive back-pressure and
 * completion. Order matters: onResume runs initValue to reset state and start the save thread, the
 * surface callback opens the camera after a delay, and doComplete waits for framesSavedCount to
 * reach frameCount before postComplete hands the serialized pieces to the model.
 */
package com.meltavex.mobile.android.shortvideo.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.CameraProfile;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bramevo.android.DataReuse;
import com.bramevo.android.SharedBufferedOutputStream;
import com.bramevo.android.YuvConverter;
import com.meltavex.mobile.android.shortvideo.ModInterface;
import com.meltavex.mobile.android.shortvideo.R;
import com.meltavex.mobile.android.shortvideo.model.RecordPiece;
import com.meltavex.mobile.android.shortvideo.model.RecorderViewModel;
import com.meltavex.mobile.android.shortvideo.utils.BufferedAudioRecorder;
import com.meltavex.mobile.android.shortvideo.utils.DensityUtils;
import com.meltavex.mobile.android.shortvideo.utils.LogUtils;
import com.meltavex.mobile.android.shortvideo.utils.SortedList;
import com.meltavex.mobile.android.shortvideo.utils.StorageUtils;
import com.meltavex.mobile.android.shortvideo.utils.SystemUtils;
import com.meltavex.mobile.android.shortvideo.utils.ThreadUtils;
import com.meltavex.mobile.android.shortvideo.utils.VideoPreferencesUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 录像祖基类
 */
public abstract class RecorderBaseView extends Fragment implements Camera.PreviewCallback, ModInterface.Trigger {
	protected static final String TAG = RecorderBaseView.class.getSimpleName();
	protected static final int SuggestedFPS = 22;
	/**
	 * Save-loop pacing in milliseconds, adjusted at run time by frameSaveTask: it is raised toward
	 * the 75th-percentile save time while the FIFO overflows, and lowered toward a fast save time
	 * but never below SuggestedFrameInterval.
	 */
	protected long FrameInterval = 45;
	/**
	 * Computed once at construction as 45 / 2 = 22 with integer division, and not recomputed when
	 * FrameInterval changes. onPreviewFrame ignores frames that arrive less than this many
	 * milliseconds after the last accepted one.
	 */
	protected long HalfFrameInterval = FrameInterval / 2;
	protected static final long SuggestedFrameInterval = 45L;
	/**
	 * When true, initValue rebuilds earlier pieces from the model's "frames_data" string instead
	 * of starting empty.
	 */
	protected boolean ENABLE_CONTINUE_WORK = true;
	/**
	 * A value of -1 means no piece limit. startRecording treats any value of zero or less as
	 * unlimited, while okForNextRecord treats only negative values that way.
	 */
	protected int MAX_PIECES = -1;
	protected static final int CheckingTimeThreadInterval = 50;
	public static final int VIDEO_SIZE_SQUARE=0;
	public static final int VIDEO_SIZE_NOCUT=1;
	/**
	 * These static tuning values are shared by every instance and are overwritten on each
	 * initValue. HalfMemoryBufferFrames is fixed at 6 / 2 = 3 when the class loads.
	 */
	protected static boolean MultiCoreOptimize = false;
	protected static int MemoryBufferFrames = 6;
	protected static int HalfMemoryBufferFrames = MemoryBufferFrames / 2;
	protected static int MAX_CACHING_FIFO = 20;
	protected static boolean PreviewAlwaysUseBuffer = true;
	/**
	 * Static, so the display rotation last computed by getCameraOrientation carries over to later
	 * instances. onPreviewFrame uses it to choose each frame's rotation.
	 */
	protected static int lastOrientation = 90;
	protected Camera camera;
	SurfaceView svCamera;
	SurfaceHolder surfaceHolder;
	/**
	 * Read back from the camera after startPreview, so it reflects the size the driver actually
	 * applied. saveFrame uses it for the frame width and height.
	 */
	protected Camera.Size currentPreviewSize;
	RecorderViewModel model;
	Dialog dialogWaitingSaving;
	ProgressBar dialogProgress;
	/**
	 * Every place that creates lastPiece appends it to pieces right away, so it is the tail of the
	 * list. The follow-up in stopRecording relies on this when it calls removeLast for an
	 * abandoned piece.
	 */
	RecordPiece lastPiece;
	LinkedList<RecordPiece> pieces;
	long recordingTime;
	/**
	 * Holds per-frame save durations for the current piece. It is kept sorted so frameSaveTask can
	 * index a percentile directly, and startRecording clears it for each piece.
	 */
	SortedList<Long> intervals;
	Thread threadCheckingTime;
	protected boolean hasChangedCamera = false;
	protected boolean isWaitingSaving = false;
	protected boolean usingFrontCamera = false;
	protected boolean usingFlashlight = false;
	protected boolean usingFilter = false;
	protected boolean isRecording = false;
	protected boolean usingContinuousFocus = false;
	protected boolean isInFocusMode = false;
	protected boolean isFocusing = false;
	/**
	 * Wall-clock start of the current piece, or 0 when none is running. completePieceRecordingMS
	 * is the speed-adjusted total of the pieces already kept.
	 */
	long startRecordingAt = 0;
	long totalPreveMs = 0;
	long completePieceRecordingMS = 0;
	long lastRecordingTime = 0;
	String saveCacheTo;
	int videoSizeType=VIDEO_SIZE_SQUARE;
	/**
	 * frameCount counts frames queued by onPreviewFrame. frameFStepCount counts frames saveFrame
	 * has passed to the JPEG executor or dropped on OOM, so frameCount minus frameFStepCount is
	 * the backlog checked by isFifoOverflow. framesSavedCount counts finished write attempts.
	 */
	int dropFrameCount = 0;
	int frameCount = 0;
	int frameFStepCount = 0;
	int framesSavedCount = 0;
	long saveBytes = 0;
	/**
	 * The number of callback buffers this class believes are queued with the camera. incBuffer
	 * raises it and each delivered frame lowers it.
	 */
	int bufferCount = 0;
	long lastFrameAt = 0;
	static final int jpegCompressQuality = 70;
	/**
	 * Holds the id of the frame the JPEG executor most recently started writing. saveFrame waits
	 * while its own id is more than maxJpegCompressQueueCount ahead. jpgComppressBuf is a single
	 * output buffer shared by every write, which works because the executor has one thread.
	 */
	int jpegCompressId = 0;
	byte[] jpgComppressBuf = new byte[20480];
	int maxJpegCompressQueueCount = 3;

	boolean isFinished = false;
	boolean isInitialized = false;
	boolean isCompleteCalled = false;
	/**
	 * A value of 0 means completion may run, 1 means a cancel prompt from doCancel is pending, and
	 * 2 means doComplete finished while that prompt was pending, so doContinue must run
	 * postComplete.
	 */
	int blockComplete = 0;
	boolean isYV12 = false;
	private final YuvConverter yuvConverter = new YuvConverter();
	
	/**
	 * A Handler built with no arguments binds to the Looper of the thread that constructs the
	 * fragment. Background threads use it to post stopRecording, doComplete and the follow-up work
	 * back to that thread.
	 */
	Handler ui = new Handler();
	public boolean recordDisabled() {
		return isFinished || isCompleteCalled;
	}
	
	/**
	 * Timer loop run by threadCheckingTime. Every 50 ms it recomputes recordingTime through
	 * invokeUIUpdate and asks for a finder redraw while focusing. It ends when isFinished becomes
	 * true or the thread is interrupted.
	 */
	Runnable checkingTime = new Runnable() {
		@Override
		public void run() {
			while(!Thread.currentThread().isInterrupted() && !isFinished) {
				invokeUIUpdate(false);
				if(isInFocusMode || isFocusing) {
					invoke(internal_finder_view_invalidate, null, null);
				}
				try {
					Thread.sleep(CheckingTimeThreadInterval);
				} catch (Exception e) {
					// An interrupt during sleep throws here, so interrupt() from onPause or
					// onFinderMeasured ends the loop promptly.
					break;
				}
			}
		}};
	protected SurfaceHolder.Callback initCameraWhenCallback = null;
	/**
	 * Holds hash codes of holders whose surfaceCreated has already fired. When initSurfaceView
	 * meets the same holder again, it starts the camera directly, since the callback would not
	 * fire a second time.
	 */
	protected LinkedList<Integer> isSurfaceCreated = new LinkedList<Integer>();
	/**
	 * Internal event codes passed to invoke. Of these, the invoke in this class acts only on
	 * internal_fifo_resume; the rest fall to its default branch.
	 */
	protected static final int internal_event_complete_recording = -16777205;
	protected static final int internal_no_front_camera = -16777204;
	protected static final int internal_manual_finalized = -16777202;
	protected static final int internal_fifo_resume = -16777200;
	protected static final int internal_fifo_overflow = -16777201;
	protected static final int internal_new_recording_ready = -16777203;
	protected static final int internal_releasing_camera = -16777198;
	protected static final int internal_camera_initialized = -16777199;
	protected static final int internal_recording_time_max_reached = -16777213;
	protected static final int internal_recording_time_min_reached = -16777214;
	protected static final int internal_recording_time_changed = -16777215;
	protected static final int internal_finder_view_invalidate = -16777212;
	protected static final int internal_focus_focused = -16777209;
	protected static final int internal_focus_focusing = -16777210;
	protected static final int internal_running_complete = -16777211;
	protected static final int internal_frames_info_changed = -16777208;
	protected static final int internal_recording_start = -16777207;
	protected static final int internal_recording_stop = -16777206;
	
	/**
	 * Sets recordingTime to the finished-piece total plus the running piece's elapsed time divided
	 * by its RecordSpeed. For example, 3000 ms into a piece at speed 2 with 4000 ms already kept
	 * gives 1500 + 4000 = 5500. It runs on background threads, so reaching the maximum posts
	 * stopRecording to the ui handler; that call is guarded by isRecording and becomes a no-op if
	 * it repeats before the stop lands.
	 */
	protected void invokeUIUpdate(boolean force) {
		recordingTime = completePieceRecordingMS;
		if(isRecording) {
			if(startRecordingAt > 0) {
				recordingTime = (System.currentTimeMillis() - startRecordingAt) / lastPiece.RecordSpeed + completePieceRecordingMS;
			}
			if(recordingTime >= model.getMaxRecordingMS() && isRecording) {
				ui.post(new Runnable() {
					@Override
					public void run() {
						stopRecording();
					}});
			}
			// While recording, every tick reports the time, so the UI updates even when the caller
			// did not force it.
			force = true;
		}
		if(force) {
			// Here the minimum-reached event is sent only while idle. During recording it comes
			// from startRecording and stopRecording instead.
			if(!isRecording && recordingTime >= model.getMinRecordingMS()) {
				invoke(internal_recording_time_min_reached, null, null);
			}
			invoke(internal_recording_time_changed, null, recordingTime);
		}
	}
	
	/**
	 * Must run before the fragment creates its view: onCreateView finishes the activity when no
	 * model is set.
	 */
	public Fragment addModel(RecorderViewModel model) {
		this.model = model;
		this.model.registCallback(this);
		return this;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(model == null) {
			getActivity().finish();
			return null;
		}
		// The video type, front-camera choice, layout and SurfaceView id all come from the model's
		// key lookups. None of them are hard-coded resources.
		videoSizeType = model.getInt("shortvideo_video_type");
		usingFrontCamera = model.getBoolean("usingFrontCamera");
		View view = inflater.inflate(model.getInt("shortvideo_fragment_recorder"), container, false);
		if(view == null) {
			return null;
		}
		model.invokeTrigger(16777223,view,null);
		deleteFrameCache();
		svCamera = (SurfaceView)view.findViewById(model.getInt("svCamera"));
		Log.d("Hito","onCreateView");
		onCreateView_initSurfaceView(view);
		return view;
	}
	
	/**
	 * Uses a fixed default event code for the cancel trigger.
	 */
	protected void doCancel() {
		doCancel(16777217);
	}
	/**
	 * Sets blockComplete to 1 so that a doComplete arriving while the model handles the cancel is
	 * deferred instead of posting results. The model gets two runnables: the first tears down
	 * through afterCancel, and doContinue either runs the deferred postComplete or clears the
	 * block.
	 */
	protected void doCancel(int event) {
		blockComplete = 1;
		Runnable doContinue = new Runnable() {
			@Override
			public void run() {
				if(blockComplete == 2) {
					postComplete();
				} else {
					blockComplete = 0;
				}
			}};
		model.invokeTrigger(event, new Runnable() {
			@Override
			public void run() {
				afterCancel();
			}}, doContinue);
	}
	
	protected void afterCancel() {
		if (dialogWaitingSaving != null) {
			try {
				// If the reflective field access fails, the error is only logged. dismiss still
				// runs and the reference is cleared either way.
				Field field = dialogWaitingSaving.getClass().getSuperclass().getDeclaredField("mShowing");
				field.setAccessible(true);
				field.set(dialogWaitingSaving, true);
			} catch (Exception e) {
				LogUtils.e(TAG, "dialog no dismiss failed", e);
			}
			dialogWaitingSaving.dismiss();
			dialogWaitingSaving = null;
		}
		// Setting isFinished ends the timer and save loops. Pending frame tasks are discarded, and
		// the executor is shut down; saveFrame creates a new one lazily if needed.
		isInitialized = false;
		isFinished = true;
		saveTaskQueue.clear();
		if(multiSaveTaskExecutor != null) {
			multiSaveTaskExecutor.shutdown();
			multiSaveTaskExecutor = null;
		}	
	}
	
	/**
	 * An override point that lets subclasses choose which SurfaceView the camera is attached to.
	 */
	protected void onCreateView_initSurfaceView(View view) {
		Log.d("Hito","onCreateView_initSurfaceView");
		initSurfaceView(svCamera);
	}
	
	protected void initSurfaceView(SurfaceView sv) {
		initCameraWhenCallback = new SurfaceHolder.Callback() {
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

			}
			@Override
			public void surfaceCreated(final SurfaceHolder holder) {
				// The camera is opened 200 ms after the surface appears, and the timer thread
				// starts only once initCamera has returned.
				Runnable initTask = new Runnable() {
					@Override
					public void run() {
						Log.d("Hito","surfaceCreated");
						initCamera();
						onFinderMeasured();
					}};
				if(model.getBundle("middle_state") == null) {
				}
				ThreadUtils.asyncRunLater(initTask, 200, ui);
				isSurfaceCreated.add(holder.hashCode());
			}
			
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				// Losing the surface always releases the camera, and a later surfaceCreated
				// reopens it through initTask.
				releaseCamera();
			}
		};
		if (sv == null) {
			LogUtils.e(TAG, "try init surfaceView but null");
		} else {
			surfaceHolder = sv.getHolder();
			// 3 is SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS, the surface type older platform
			// versions need for a camera preview.
			surfaceHolder.setType(3);
			if (!isSurfaceCreated.contains(surfaceHolder.hashCode())) {
				surfaceHolder.addCallback(initCameraWhenCallback);
			} else {
				initCameraWhenCallback.surfaceCreated(surfaceHolder);
			}
		}
	}
	
	/**
	 * Despite its name, this only makes sure the cache path exists through StorageUtils.touchPath.
	 * Failures are logged and otherwise ignored.
	 */
	private void deleteFrameCache() {
		try {
			StorageUtils.touchPath(safelyGetActivity(),"cache");
		} catch (Exception e) {
			LogUtils.e(TAG,"获取工作目录遇到错误", e);
		}
	}

	/**
	 * Shuts the session down in order. isFinished is set first so background loops stop, then the
	 * timer is interrupted, any running piece is stopped, queued frames and the executor are
	 * dropped, the dialog is closed and the camera is released. Each risky step is wrapped, so one
	 * failure does not skip the rest.
	 */
	@Override
	public void onPause() {
		super.onPause();
		isFinished = true;
		try {
			if(threadCheckingTime != null && threadCheckingTime.isAlive()) {
				threadCheckingTime.interrupt();
			}
		} catch (Exception e) {
			///Do nothing
		}
		try {
			stopRecording();
		} catch (Exception e) {
			///Do nothing
		}
		intervals.clear();
		pieces.clear();
		saveTaskQueue.clear();
		if(multiSaveTaskExecutor != null) {
			multiSaveTaskExecutor.shutdown();
			multiSaveTaskExecutor = null;
		}
		isSurfaceCreated.clear();
		if (dialogWaitingSaving != null) {
			try {
				Field field = dialogWaitingSaving.getClass().getSuperclass().getDeclaredField("mShowing");
				field.setAccessible(true);
				field.set(dialogWaitingSaving, true);
			} catch (Exception e) {
				LogUtils.e(TAG, "dialog no dismiss failed", e);
			}
			dialogWaitingSaving.dismiss();
			dialogWaitingSaving = null;
		}
		invoke(internal_manual_finalized, null, null);
		try {
			releaseCamera();
		} catch(Exception ex) {
			///Do nothing
		}
	}
	
	@Override
	public void onDestroy() {
		// Unlike releaseCamera, onlyReleaseCamera neither clears isInitialized nor sends
		// internal_releasing_camera.
		try {
			Log.e("Hito","RecordBaseview onDestroy");
			onlyReleaseCamera();
		}catch (Exception e){
			Log.e("Hito","onDestroy exception");
		}
		super.onDestroy();
	}

	@Override
	public void onStop() {
		try {
			onlyReleaseCamera();
		}catch (Exception e){
			Log.e("Hito","onStop exception");
		}
		super.onStop();
	}

	@Override
	public void onResume() {
		// initValue rebuilds all session state each time the fragment resumes, which pairs with
		// the teardown in onPause.
		System.gc();
		super.onResume();
		initValue();
	}
	
	/**
	 * Resets counters and flags, optionally restores saved pieces, appends a fresh empty piece,
	 * starts the frame-save thread and resolves the cache path. If the audio directory cannot be
	 * set up, it reports through the model and returns early, leaving the remaining setup undone.
	 */
	protected void initValue() {
		usingFlashlight = false;
		usingFilter = false;
		isRecording = false;
		isFinished = false;
		isInitialized = false;
		isInFocusMode = false;
		isFocusing = false;
		startRecordingAt = 0;
		completePieceRecordingMS = 0;
		dropFrameCount = 0;
		frameCount = 0;
		frameFStepCount = 0;
		framesSavedCount = 0;
		saveBytes = 0;
		bufferCount = 0;
		jpegCompressId = 0;
		saveCacheTo = null;
		pieces = new LinkedList<RecordPiece>();
		saveTaskQueue.clear();
		if(multiSaveTaskExecutor != null) {
			multiSaveTaskExecutor.shutdown();
			multiSaveTaskExecutor = null;
		}
		try {
			RecordPiece.AudioDefaultDirectory = StorageUtils.touchPath(safelyGetActivity(),"cache");
		} catch (Exception e) {
			LogUtils.e(TAG, "音频设置存储失败", e);
			if(!isFinished) {
				model.invokeTrigger(16777219, e, getString(R.string.video_record_init_failed));
			}
			return;
		}
		if(model.getString("frames_data") != null && ENABLE_CONTINUE_WORK) {
			String frames = model.getString("frames_data");
			String[] framesArray = frames.split("\n");
			RecordPiece piece;
			// Lines that RecordPiece.fromString cannot parse return null and are skipped.
			for(String one : framesArray) {
				piece = RecordPiece.fromString(one);
				if(piece != null) {
					pieces.add(piece);
				}
			}
			// All four counters start at the restored frame total, so new frame ids continue after
			// the saved files. For example, 120 restored frames make the next id 120, with
			// jpegCompressId also at 120, so the queue wait in saveFrame starts balanced.
			int piecesCountFrames = RecordPiece.piecesCountFrames(pieces);
			framesSavedCount = piecesCountFrames;
			frameFStepCount = piecesCountFrames;
			frameCount = piecesCountFrames;
			jpegCompressId = piecesCountFrames;
			completePieceRecordingMS = RecordPiece.piecesCalcDuration(pieces); 
			invokeUIUpdate(true);
			// After the posted update, tells the model whether any restored recording time exists.
			ui.post(new Runnable(){
				@Override
				public void run(){
					if(recordingTime <= 0){
						model.invokeTrigger(1398101, null, false);
					}else{
						model.invokeTrigger(1398101, null, true);
					}
				}
			});
		} else {
			String cacheDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "blued_video";
			VideoPreferencesUtils.getInstance().deleteFileWithoutDir(new File(cacheDirPath));
		}
		// The new piece's index is the count of pieces before it, so it follows any restored ones.
		lastPiece = new RecordPiece(pieces.size(),safelyGetActivity());
		pieces.add(lastPiece);
		lastPiece.initRecording();
		try {
			// A Thread can be started only once, so a terminated save thread is replaced. A thread
			// still alive makes start() throw IllegalThreadStateException, which is caught and
			// printed here.
			if(frameSaveThread.getState() == Thread.State.TERMINATED) {
				frameSaveThread = new Thread(frameSaveTask);
			}
			frameSaveThread.start();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Both branches set the same FIFO and buffer sizes; only MultiCoreOptimize differs.
		if(isLowMemory()) {
			MAX_CACHING_FIFO = 20;
			MemoryBufferFrames = 6;
			MultiCoreOptimize = false;
		} else {
			MAX_CACHING_FIFO = 20;
			MemoryBufferFrames = 6;
			MultiCoreOptimize = true;
		}
		intervals = new SortedList<Long>();
		isSurfaceCreated.clear();
		// getCameraID falls back to the first camera when no front one exists, so this event fires
		// only when the device reports no camera at all.
		if(getCameraID() < 0) {
			invoke(internal_no_front_camera, null, null);
		}
		try {
			// saveCacheTo is later joined directly with a frame id and ".jps" to form each frame
			// path, and with the audio file name for placeholder audio.
			saveCacheTo = StorageUtils.touchPath(safelyGetActivity(),"cache");
		} catch (Exception ex) {
			model.invokeTrigger(16777219, ex, getString(R.string.video_record_init_failed));
		}
	}
	
	/**
	 * Ends recording: stops the current piece, releases the camera 100 ms later and shows a saving
	 * dialog. If frames are still being written, it sets isWaitingSaving and returns;
	 * frameSaveTask calls doComplete again once framesSavedCount equals frameCount.
	 */
	protected void doComplete() {
		if(!isFinished) {
			isCompleteCalled = true;
			uiInvoke(internal_running_complete, null, null);
			stopRecording();
			ThreadUtils.asyncRunLater(new Runnable(){
				@Override
				public void run() {
					releaseCamera();
				}}, 100, ui);
			if(dialogWaitingSaving == null) {
				View mDialogView = LayoutInflater.from(safelyGetActivity()).inflate(R.layout.common_loading_layout_video, null);
				TextView textView = (TextView) mDialogView.findViewById(R.id.pb_text);
				textView.setText(getString(R.string.video_saving));
				textView.setTextSize(13);
				dialogWaitingSaving = new Dialog(safelyGetActivity(), R.style.Dialog_Fullscreen);
				dialogWaitingSaving.setContentView(mDialogView);
				Window dialogWindow = dialogWaitingSaving.getWindow();
				WindowManager.LayoutParams lp = dialogWindow.getAttributes();
				lp.width = DensityUtils.dip2px(safelyGetActivity(),100);
				lp.height = DensityUtils.dip2px(safelyGetActivity(),100);
				dialogWindow.setGravity(Gravity.CENTER);
				dialogWindow.setAttributes(lp);
				dialogWaitingSaving.show();
			}
			// For example, with 150 frames queued and 140 written, completion waits for the save
			// loop.
			if(framesSavedCount < frameCount) {
				isWaitingSaving = true;
				ThreadUtils.uiUpdate(ui, dialogWaitingSaving, getString(R.string.video_saving));
			} else {
				isInitialized = false;
				if(!isFinished) {
					isFinished = true;
					// If a cancel prompt from doCancel is open, the result is held back as state 2
					// and delivered by its doContinue runnable.
					if(blockComplete == 0) {
						postComplete();
					} else {
						blockComplete = 2;
					}
				}
			}
		}
	}
	
	/**
	 * Hides the saving dialog, then sends the serialized piece list to the model and to invoke.
	 */
	protected void postComplete() {
		ThreadUtils.uiUpdate(ui, dialogWaitingSaving, false);
		Bundle bundle = genBundle();
		String pieceStr = RecordPiece.piecesToString(pieces);
		bundle.putString("pieces", pieceStr);
		model.invokeTrigger(16777218, null, bundle);
		invoke(internal_event_complete_recording, null, pieceStr);
	}
	
	/**
	 * Subclasses can override this to add their own entries; postComplete sets "pieces" again
	 * afterwards.
	 */
	protected Bundle genBundle() {
		Bundle bundle = new Bundle();
		bundle.putString("pieces", RecordPiece.piecesToString(pieces));
		return bundle;
	}
	
	/**
	 * Synchronized with stopRecording so the start and stop state changes do not interleave. It
	 * requires isInitialized, which initCamera and the stop follow-up set, and refuses while a
	 * piece is running, while completion waits on saving, or when the time or piece limit is
	 * reached.
	 */
	protected void startRecording() {
		synchronized (this) {
			Log.v("ddrb","isInitialized = " + isInitialized);
			if (isInitialized) {
				if (camera == null) {
					model.invokeTrigger(16777219, new Exception(getString(R.string.camera_start_failed)), getString(R.string.camera_start_failed));
					isInitialized = false;
					return;
				}
				if (!isRecording && !isWaitingSaving && completePieceRecordingMS < model.getMaxRecordingMS()
						&& (MAX_PIECES <= 0 || pieces.size() < MAX_PIECES)) {
					try {
						invoke(internal_frames_info_changed, null, null);
						lastPiece.startRecordAudio();
						// Exposure and white balance are locked for the length of a piece so
						// brightness and color stay steady inside it. resetParams unlocks them
						// after the stop.
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
							Camera.Parameters params = camera.getParameters();
							params.setAutoExposureLock(true);
							params.setAutoWhiteBalanceLock(true);
							camera.setParameters(params);
						}
						if(!PreviewAlwaysUseBuffer) {
							bufferCount = 0;
						}
						onStartRecording_setPreviewCallback();
						startRecordingAt = System.currentTimeMillis();
						// A new piece that starts with the minimum already met reports it right
						// away.
						if(completePieceRecordingMS >= model.getMinRecordingMS()) {
							invoke(internal_recording_time_min_reached, null, null);
						}
						intervals.clear();
						isRecording = true;
						invoke(internal_recording_start, null, null);
					} catch (Exception ex) {
						LogUtils.e(TAG, "录制异常", ex);
						model.invokeTrigger(16777219, ex, getString(R.string.video_save_failed));
					}
				}
			}
		}
	}
	
	/**
	 * With PreviewAlwaysUseBuffer true, the default, this does nothing, because the buffered
	 * callback installed by the first frame already delivers frames.
	 */
	protected void onStartRecording_setPreviewCallback() {
		if(camera != null && !PreviewAlwaysUseBuffer) {
			camera.setOneShotPreviewCallback(this);
		}
	}
	
	protected void stopRecording() {
		stopRecording(false,false);
	}
	
	/**
	 * Ends the running piece. Its length is wall time of at least 45 ms divided by RecordSpeed, so
	 * a 30 ms tap counts as 45 ms at speed 1. The piece is dropped if asked to or if no frame was
	 * queued for it. The audio stop, piece cleanup and preparation of the next piece run on the ui
	 * handler afterwards.
	 */
	protected void stopRecording(boolean abandon,boolean isButtonTouchUp) {
		synchronized (this) {
			if(isRecording) {
				long total = Math.max(System.currentTimeMillis() - startRecordingAt,45) ;
				lastRecordingTime = total / lastPiece.RecordSpeed;
				lastPiece.stopRecording(lastRecordingTime);
				Log.v("ddrb","abandon = " + abandon);
				// recordingTime here holds the value from the last timer tick or frame, not this
				// final length.
				if(recordingTime < model.getMinRecordingMS()) {
					if(isButtonTouchUp){
						model.invokeTriggerAt(33554435,null,null,ui);
					}

				}
				isRecording = false;
				// Clearing isInitialized keeps startRecording out until the follow-up below sets
				// it back to true.
				isInitialized = false;
				if(abandon) {
					lastPiece.Abandon = abandon;
				}
				// ExpectFrames is raised by each PreviewSavingTask constructor, so zero means
				// onPreviewFrame queued nothing for this piece.
				if(lastPiece.ExpectFrames == 0) {
					abandon = true;
					lastPiece.Abandon = abandon;
					LogUtils.e(TAG,"abandon piece " + lastPiece.Uid + " frames=" + lastPiece.Frames.size());
				}
				if(!abandon) {
					completePieceRecordingMS += lastRecordingTime;
					if(completePieceRecordingMS >= model.getMinRecordingMS()) {
						invoke(internal_recording_time_min_reached, null, null);
					}
				} else {
					lastPiece.Abandon = true;
				}
				invoke(internal_recording_stop, null, null);
				invokeUIUpdate(true);
				ThreadUtils.runLater(new Runnable() {
					@Override
					public void run() {
						// If audio could not be stopped cleanly for a kept piece and the extension
						// is wav, a placeholder WAV of the piece's duration is written, so every
						// kept piece has an audio file.
						boolean flag = lastPiece.stopRecordAudio(lastRecordingTime);
						if(!flag && !lastPiece.Abandon) {
							if(RecordPiece.DefaultRecordAudioExt.equals("wav")) {
								lastPiece.AudioPath = lastPiece.Uid + "." + RecordPiece.DefaultRecordAudioExt;
								BufferedAudioRecorder.genDummyWav(lastPiece.getDuration(), 0, saveCacheTo + lastPiece.AudioPath);
							} else {
								LogUtils.e(TAG, "无音频，且无法生成对应dummy audio");
							}
						}
						// Removing the tail works because lastPiece is the last element of pieces.
						if(lastPiece.Abandon) {
							pieces.removeLast();
						}
						if(okForNextRecord()) {
							lastPiece = new RecordPiece(pieces.size(),safelyGetActivity());
							pieces.add(lastPiece);
							// If the frame backlog is still above the limit, the new piece is
							// flagged as resuming after an overflow.
							if(isFifoOverflow(0)) {
								lastPiece.isFifoResume = true;
							}
							lastPiece.initRecording();
							invoke(internal_new_recording_ready, null, null);
						}
						onStopRecording_resetPreviewCallback();
						resetParams();
						invokeUIUpdate(true);
						isInitialized = true;
						// Reaching the maximum total duration finishes the whole recording without
						// waiting for the user.
						if(completePieceRecordingMS >= model.getMaxRecordingMS()) {
							doComplete();
						}
					}}, 0, ui);
			}
		}
	}
	
	/**
	 * Allows another piece only when MAX_PIECES is negative or not yet reached and the kept time
	 * is under the maximum.
	 */
	protected boolean okForNextRecord() {
		return ((MAX_PIECES < 0 || pieces.size() < MAX_PIECES)
						&& completePieceRecordingMS < model.getMaxRecordingMS());
	}
	
	protected void onStopRecording_resetPreviewCallback() {
		if(camera != null && !PreviewAlwaysUseBuffer) {
			camera.setPreviewCallbackWithBuffer(null);
		}
	}

	/**
	 * Replaces any running timer thread, so only one checkingTime loop runs at a time.
	 */
	protected void onFinderMeasured() {
		if(threadCheckingTime != null) {
			threadCheckingTime.interrupt();
			threadCheckingTime = null;
		}
		threadCheckingTime = new Thread(checkingTime);
		threadCheckingTime.start();
	}

	/**
	 * Adds buffers only when fewer than HalfMemoryBufferFrames (3) are outstanding, then adds
	 * MemoryBufferFrames (6) arrays from DataReuse. For example, a count of 2 becomes 8. An OOM on
	 * one array is logged and the loop moves on.
	 */
	protected void incBuffer(int len,Camera camera) {
		if(bufferCount < HalfMemoryBufferFrames) {
			for(int i=0;i<MemoryBufferFrames;i++) {
				try {
					byte[] buffer = DataReuse.getReuseByteArray(len);
					camera.addCallbackBuffer(buffer);
					++bufferCount;
				} catch(OutOfMemoryError ex) {
					LogUtils.e(TAG, "add buffer failed oom!!! current has " + bufferCount + " pieces of buffer");
				}
			}
		}
	}
	
	/**
	 * The backlog is frames queued but not yet handed on by saveFrame. For example, 25 queued and
	 * 4 handed on leaves 21, which is above 20 with offset 0.
	 */
	protected boolean isFifoOverflow(int offset) {
		return (frameCount - frameFStepCount) > (MAX_CACHING_FIFO - offset);
	}
	
	/**
	 * The first frame (bufferCount 0) comes through the one-shot callback set in initCamera. It
	 * seeds the buffers and switches the camera to buffered callbacks. Each later frame uses up
	 * one buffer and tops the pool up when needed.
	 */
	protected void onPreviewFrame_MaintainPreviewBuffer(byte[] data,Camera camera) {
		if(bufferCount == 0) {
			incBuffer(data.length,camera);
			camera.setPreviewCallbackWithBuffer(this);
		} else {
			incBuffer(data.length,camera);
			--bufferCount;
		}
	}
	
	/**
	 * During recording, keeps at most one frame per HalfFrameInterval and drops frames while the
	 * save backlog overflows. Each kept frame's buffer goes to a PreviewSavingTask without
	 * copying; saveFrame returns it to DataReuse after conversion.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		onPreviewFrame_MaintainPreviewBuffer(data,camera);
		if(isRecording) {
			long currentTime = System.currentTimeMillis();
			// Unlike invokeUIUpdate, this does not divide by RecordSpeed; the next timer tick
			// recomputes the value.
			recordingTime = currentTime - startRecordingAt + completePieceRecordingMS;
			if((currentTime - lastFrameAt) < HalfFrameInterval) {
				return;
			} else {
				if(isFifoOverflow(0)) {
					// A dropped frame's array goes back to the pool. The overflow flag makes
					// frameSaveTask raise FrameInterval toward its 75th-percentile save time.
					fifoOverflowMark = true;
					DataReuse.addToReuse(data);
					return;
				} else {
					if(fifoOverflowMark) {
						fifoOverflowMark = false;
					}
					lastFrameAt = currentTime;
					byte[] tmp = data;
					// The rotation adds 180 for the front camera. For example, lastOrientation 90
					// gives 270 for the front camera and 90 for the back.
					PreviewSavingTask task = new PreviewSavingTask(lastPiece,tmp,frameCount-dropFrameCount,
							(lastOrientation + (usingFrontCamera ? 180 : 0)) % 360,usingFrontCamera,currentPreviewSize);
					saveTaskQueue.add(task);
					++frameCount;
				}
				if(LogUtils.ENABLE) {
					invoke(internal_frames_info_changed, null, null);
				}
			}
		}
	}
	
	/**
	 * Each doFocus raises focusID, so a late callback from an older focus request does not clear
	 * isFocusing set by a newer one.
	 */
	int focusID = 0;
	int skip = 0;
	boolean fifoOverflowMark = false;
	/**
	 * onPreviewFrame adds to this queue on the camera callback thread and frameSaveThread polls
	 * it; it is cleared on cancel, pause and reset.
	 */
	final ConcurrentLinkedQueue<PreviewSavingTask> saveTaskQueue = new ConcurrentLinkedQueue<PreviewSavingTask>();
	
	/**
	 * One preview frame waiting to be converted and written. Building it counts the frame in its
	 * piece's ExpectFrames.
	 */
	protected class PreviewSavingTask {
		private final static int YUVCompressLevel = 80;
		private RecordPiece relatedPiece;
		public boolean temporarySaved = false;
		public byte[] mData;
		private int len;
		private int id;
		private int rotate;
		private Bitmap output;
		private boolean frontCamera;
		boolean optimizeSaved = false;
		int w;
		int h;
		
		PreviewSavingTask(RecordPiece relatedPiece,byte[] data,int id,int rotate,boolean frontCamera,Camera.Size previewSize) {
			this.relatedPiece = relatedPiece;
			relatedPiece.ExpectFrames++;
			this.mData = data;
			this.len = mData.length;
			this.id = id;
			this.rotate = rotate;
			this.frontCamera = frontCamera;
			this.w = previewSize.width;
			this.h = previewSize.height;
		}
		
		/**
		 * Converts the NV21 frame to ARGB with an optional square crop, rotates it, packs it into
		 * int colors, mirrors it for the front camera and copies it into a pooled Bitmap. The JPEG
		 * write is handed to the executor. Returns true once handed off; it returns false on
		 * Bitmap OOM or on an interrupt while waiting.
		 */
		public boolean saveFrame() {
			long startTime = SystemClock.uptimeMillis();
			if(optimizeSaved) {
				return true;
			} else {
				int crop_x = 0;
				int crop_y = 0;
				int cutW = w;
				int cutH = h;
				// A square crop keeps the shorter side. For 640x480, cutW is 480 and crop_x is 160
				// for the front camera, while the back camera resets the offset to 0, so the two
				// cameras keep opposite ends of the frame.
				if(videoSizeType == VIDEO_SIZE_SQUARE){
					if(w > h) {
						cutW = h;
						crop_x = (w - cutW);
					} else {
						cutH = w;
						crop_y = (h - cutH);
					}
					if(!frontCamera) {
						crop_x = crop_y = 0;
					}
				}
				int colorBufLen = cutW * cutH;
				// ARGB takes 4 bytes per pixel. For example, 480x480 gives 230400 colors and
				// 921600 bytes.
				int argbBufLen = colorBufLen * 4;
				SystemClock.uptimeMillis();
				byte[] argbBuf = DataReuse.getReuseByteArray(argbBufLen);
				yuvConverter.convertNV21toARGB(mData, argbBuf, w, h, crop_x, crop_y, cutW, cutH);
				// The source buffer is returned to the pool as soon as it is converted, so
				// incBuffer can hand it to the camera again.
				DataReuse.addToReuse(mData);
				mData = null;
			
				byte[] rotateArgbBuf = DataReuse.getReuseByteArray(argbBufLen);
				yuvConverter.rotateARGB(argbBuf, rotateArgbBuf, cutW, cutH, rotate);
				DataReuse.addToReuse(argbBuf);
				
				int[] colorBuf = DataReuse.getReuseIntArray(colorBufLen);
				// A 90 or 270 degree turn swaps width and height, so makeColor and the Bitmap use
				// the rotated size.
				if(rotate == 90 || rotate == 270) {
					int tmpW = cutW;
					cutW = cutH;
					cutH = tmpW;
				}
				yuvConverter.makeColor(rotateArgbBuf, colorBuf, cutW, cutH);
				if(frontCamera) {
					yuvConverter.rotateMirror(colorBuf, cutW, cutH);
				}
				DataReuse.addToReuse(rotateArgbBuf);
				SystemClock.uptimeMillis();
				try {
					output = DataReuse.getReuseBitmap(cutW,cutH);
				} catch(OutOfMemoryError e) {
					e.printStackTrace();
					// A frame lost to OOM still advances both counters, so the backlog shrinks and
					// the completion check can still be met. No file is written and the id is not
					// added to the piece.
					++frameFStepCount;
					++framesSavedCount;
					return false;
				}
				output.setPixels(colorBuf, 0, cutW, 0, 0, cutW, cutH);
				DataReuse.addToReuse(colorBuf);
				SystemClock.uptimeMillis();
				// wait until the JPEG compression queue has room
				while(id - jpegCompressId > maxJpegCompressQueueCount) {
					try {
						Thread.sleep(50);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
						return false;
					}
				}
				// A single-thread executor is created lazily. It writes frames in order and is the
				// reason jpgComppressBuf can be shared.
				if(multiSaveTaskExecutor == null) {
					multiSaveTaskExecutor = Executors.newFixedThreadPool(1);
				}
				multiSaveTaskExecutor.execute(new Runnable(){
					@Override
					public void run() {
						// Recording the id when the write starts releases saveFrame calls that are
						// waiting on the queue limit.
						jpegCompressId = id;
						FileOutputStream fout = null;
						try {
							fout = new FileOutputStream(saveCacheTo + id + ".jps", false);
							SharedBufferedOutputStream buffout = new SharedBufferedOutputStream(fout,jpgComppressBuf);
							output.compress(Bitmap.CompressFormat.JPEG, jpegCompressQuality, buffout);
							DataReuse.addToReuse(output);
							output = null;
							buffout.flush();
							buffout.close();
							fout.flush();
							fout.close();
							// The frame id is added to the piece only after a successful write, so
							// the piece lists only frames that were written.
							relatedPiece.Frames.add(id);
						} catch (FileNotFoundException ex) {
							ex.printStackTrace();
						} catch (IOException ex) {
							ex.printStackTrace();
						} finally {
							if(fout != null) {
								try {
									fout.close();
								} catch (IOException ex) {
									ex.printStackTrace();
								}
							}
							// framesSavedCount is incremented in finally, so failed writes still
							// count and doComplete can finish.
							++framesSavedCount;
						}
					}});
				SystemClock.uptimeMillis();
				// Advancing frameFStepCount at hand-off shrinks the backlog that isFifoOverflow
				// measures.
				++frameFStepCount;
				optimizeSaved = true;
				long curtime = SystemClock.uptimeMillis();
				int writeTime = (int) (curtime - startTime);
				optSaveTime += writeTime;
				return true;
			}
		}
	}
	
	int optSaveTime = 0;
	/**
	 * Runs on frameSaveThread until isFinished. When every queued frame is written and completion
	 * is waiting, it posts doComplete and exits. Otherwise it polls one task at a time and uses
	 * each save time to tune FrameInterval.
	 */
	final Runnable frameSaveTask = new Runnable() {
		@Override
		public void run() {
			try {
				while(!isFinished) {
					if(frameCount == framesSavedCount) {
						if(!isRecording && isWaitingSaving) {
							ui.post(new Runnable() {
								@Override
								public void run() {
									doComplete();
								}});
							break;
						}
						try {
							Thread.sleep(50);
						} catch (InterruptedException ex) {
							break;
						}
					} else {
						PreviewSavingTask task = saveTaskQueue.poll();
						if(task != null) {
							long before = SystemClock.uptimeMillis();
							// The optimizeSaved check skips a task that has already been handed
							// off.
							boolean success = !task.optimizeSaved && task.saveFrame();
							if(success) {
								long interv = SystemClock.uptimeMillis() - before;
								intervals.add(interv);
								if(fifoOverflowMark) {
									// Picks the 75th-percentile save time; with 8 samples that is
									// index 6. On overflow FrameInterval can only grow. Otherwise
									// a save time between 45 ms and the current interval lowers it
									// to that time.
									long expect = intervals.get(intervals.size() * 3 / 4);
									FrameInterval = Math.max(FrameInterval, expect);
								} else if(interv < FrameInterval && interv > SuggestedFrameInterval) {
									FrameInterval = Math.max(interv, SuggestedFrameInterval);
								}
								if(LogUtils.ENABLE) {
									invoke(internal_frames_info_changed, null, null);
								}
								invokeUIUpdate(true);
							}
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				// Errors after the session has finished are printed but not reported to the model.
				if(!isFinished) {
					LogUtils.e(TAG, "caching thread exception", ex);
					model.invokeTrigger(16777219, ex, getString(R.string.video_save_failed));
				}
			}
		}};
	/**
	 * Created with the fragment. initValue starts it, or replaces it first if it has already
	 * terminated.
	 */
	Thread frameSaveThread = new Thread(frameSaveTask);
	
	/**
	 * Memory below 120 * 1024 * 1024 bytes (120 MiB) counts as low.
	 */
	protected Boolean isLowMemory() {
		return SystemUtils.getAvailMemory(safelyGetActivity()) < 120 * 1024 * 1024;
	}

	@Override
	public Object invoke(int flag, Object sender, Object args) {
		switch (flag) {
			case 50331649:
				return completePieceRecordingMS;
			case 33554433:
				isFinished = true;
				stopRecording();
				break;
			case internal_fifo_resume:
				ThreadUtils.runLater(new Runnable(){
					@Override
					public void run() {
						ui.post(new Runnable(){
							@Override
							public void run() {
								if(fifoOverflowMark){
									startRecording();
								}
							}});
					}},100,null);
				break;
			default:
				break;
		}
		return null;
	}

	/**
	 * Runs invoke later on the ui handler and returns null right away, not the handler's result.
	 */
	public Object uiInvoke(final int id, final Object sender, final Object args) {
		ui.post(new Runnable() {
			@Override
			public void run() {
				invoke(id, sender, args);
			}});
		return null;
	}
	/**
	 * Converts the display rotation to degrees and combines it with the sensor orientation from
	 * findCameraID. For example, a back sensor at 90 with rotation 0 gives 90, and a front sensor
	 * at 270 with rotation 90 gives (720 - 270 - 90) % 360 = 0. On error, the previous
	 * lastOrientation is returned.
	 */
	public int getCameraOrientation(){
		try {
			Display display = safelyGetActivity().getWindowManager().getDefaultDisplay();
			int degree = display.getRotation();
			switch (degree) {
				case Surface.ROTATION_0:
					degree = 0;
					break;
				case Surface.ROTATION_90:
					degree = 90;
					break;
				case Surface.ROTATION_180:
					degree = 180;
					break;
				case Surface.ROTATION_270:
					degree = 270;
					break;
			}
			if(usingFrontCamera){
				lastOrientation = (720 - cameraOrientation - degree) % 360;
			}else{
				lastOrientation = (cameraOrientation - degree + 360) % 360;
			}
		} catch(Exception e){
			LogUtils.e(TAG,"getCameraOrientation failed",e);		
		}
		 
		return lastOrientation;
	}
	
	/**
	 * Starts one autofocus at a time. The focused event fires on every callback, but only the
	 * newest request clears isFocusing. If autoFocus throws, isFocusing is reset so a later tap
	 * can try again.
	 */
	protected void doFocus(final float[] pos) {
		if(!isFocusing && camera != null) {
			final int currentID = ++focusID;
			isFocusing = true;
			try {
			camera.autoFocus(new Camera.AutoFocusCallback() {
				@Override
				public void onAutoFocus(boolean success, Camera camera) {
					RecorderBaseView.this.invoke(internal_focus_focused, camera, success);
					if(RecorderBaseView.this.focusID == currentID) {
						RecorderBaseView.this.isFocusing = false;
					}
				}});
			invoke(internal_focus_focusing, null, pos);
			} catch(Exception ex) {
				Log.e(TAG, "对焦遇到错误", ex);
				isFocusing = false;
			}
		}
	}
	
	protected int cameraOrientation = 90;
	/**
	 * If no front camera is found, usingFrontCamera is switched off and the first camera is used
	 * instead.
	 */
	protected int getCameraID() {
		int cameraID = findCameraID(usingFrontCamera);
		if(cameraID < 0 && usingFrontCamera) {
			usingFrontCamera = false;
			cameraID = findCameraID(usingFrontCamera);
		}
		return cameraID;
	}
	protected int mCurrentCameraId=0;
	/**
	 * Returns the first matching index. For a non-front search that is index 0 whatever its
	 * facing, and -1 only if there are no cameras. As a side effect it stores that camera's
	 * orientation in cameraOrientation.
	 */
	private int findCameraID(boolean useFront) {
		int camID = -1;
		 int cameraCount = Camera.getNumberOfCameras();
	     Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
	     for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
	    	 Camera.getCameraInfo(camIdx, cameraInfo);
	    	 if((useFront && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) || !useFront) {
					camID = camIdx;
					cameraOrientation = cameraInfo.orientation;
					break;
			 }
	     }
		return camID;
	}
	
	/**
	 * Reopens the camera from scratch. It picks the preview size closest to the model's by summed
	 * width and height difference; for a 640x480 target, 640x480 scores 0 and 720x480 scores 80.
	 * The order matters: parameters are set, then buffers and callbacks, orientation and display,
	 * and preview starts before isInitialized allows recording.
	 */
	protected void initCamera() {
		try {
			Log.d("Hito","initCamera");
			releaseCamera();
			int camID = getCameraID();
			if(camID < 0) {
				throw new Exception("未找到指定摄像头");
			}
			mCurrentCameraId = camID;
			camera = Camera.open(camID);
			Camera.Parameters parameters = camera.getParameters();
			int mix = Integer.MAX_VALUE;
			for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
				int total = Math.abs(size.width - model.getPreviewWidth()) + Math.abs(size.height - model.getPreviewHeight());
				if(total < mix) {
					Log.v("ddrb","size.width = " + size.width + "--size.height = " + size.height);
					parameters.setPreviewSize(size.width, size.height);
					mix = total;
				}
			}
			int[]fpsDescript = null;
			// Keeps the first range and swaps only for a range whose both bounds are strictly
			// higher. For example, [15,15], [7,30], [30,30] ends at [30,30], because [7,30] has a
			// lower minimum.
			for(int[] fps:parameters.getSupportedPreviewFpsRange()){
				if(fpsDescript==null){
					fpsDescript=fps.clone();
				}else{
					if(fps[0]>fpsDescript[0]&&fps[1]>fpsDescript[1]){
						fpsDescript=fps.clone();
					}
				}
			}
			int jpgQuality = CameraProfile.getJpegEncodingQualityParameter(mCurrentCameraId, CameraProfile.QUALITY_HIGH);
			parameters.setJpegQuality(jpgQuality);
			parameters.setPreviewFpsRange(fpsDescript[0],fpsDescript[1]); 
			isYV12 = false;
			parameters.setPreviewFormat(ImageFormat.NV21);
			camera.setParameters(parameters);
			resetParams();
			bufferCount = 0;
			if(PreviewAlwaysUseBuffer) {
				camera.setOneShotPreviewCallback(this);
			}
			camera.setDisplayOrientation(getCameraOrientation());
			onInitCamera_setSurfaceHolder();
			camera.setPreviewCallback(this);
			camera.startPreview();
			currentPreviewSize = camera.getParameters().getPreviewSize();
			model.invokeTrigger(16777224, currentPreviewSize,getCameraOrientation());
			isInitialized = true;
			isFocusing = false;
			invoke(internal_camera_initialized, null, null);
			ThreadUtils.runLater(new Runnable(){
				@Override
				public void run() {
				}
			}, 500, ui);
			if(hasChangedCamera) {
				onInitGPUImage();
			}
		} catch (Exception ex) {
			LogUtils.e(TAG, "初始化摄像头失败", ex);
			if(!isFinished) {
				Boolean reinit = (Boolean) (model.invokeTrigger(16777227, getString(R.string.camera_start_failed), ex));
				if(reinit) {
					ThreadUtils.asyncRunLater(new Runnable(){
						@Override
						public void run() {
							if(!isFinished) {
								initCamera();
							}
						}}, 2000, ui);
				}
			}
		}
	}
	
	/**
	 * Subclasses can override this to attach a different preview target.
	 */
	protected void onInitCamera_setSurfaceHolder() throws Exception {
		if(camera != null) {
			camera.setPreviewDisplay(surfaceHolder);
		}
	}
	
	/**
	 * Release path used during normal operation. It clears isInitialized so startRecording
	 * refuses, and notifies invoke even when no camera was open.
	 */
	public void releaseCamera() {
		Log.e("Hito","releaseCamera1");
		if (camera != null) {
			try {
				isInitialized = false;
				camera.setPreviewCallback(null);
				camera.stopPreview();
				camera.release();
				camera = null;
				Log.e("Hito","releaseCamera success");
			}catch (Exception e){
				Log.e("Hito","releaseCamera exception");
			}

		}
		invoke(internal_releasing_camera, null, null);
	}
	
	protected void onlyReleaseCamera() {
		if (camera != null) {
			try {
				camera.setPreviewCallback(null);
				camera.stopPreview();
				camera.release();
				camera = null;
				Log.e("Hito","onlyReleaseCamera releaseCamera success");
			}catch (Exception e){
				Log.e("Hito","onlyReleaseCamera releaseCamera exception");
			}
		}
	}


	/**
	 * Restores shared camera settings: auto white balance, stabilization (through the API on newer
	 * platforms or the raw parameter otherwise), the first supported continuous or auto focus
	 * mode, and unlocking what startRecording locked. With no camera, it reports an error once if
	 * one was expected.
	 */
	protected void resetParams() {
		if (camera == null) {
			if(isInitialized) {
				if(!isFinished) {
					model.invokeTrigger(16777219, new Exception("相机异常"), getString(R.string.camera_start_failed));
				}
				isInitialized = false;
			}
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		if(parameters.getSupportedWhiteBalance() != null && (parameters.getSupportedWhiteBalance().indexOf(Camera.Parameters.WHITE_BALANCE_AUTO) >= 0)) {
			parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
		}
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			if(!parameters.getVideoStabilization() && parameters.isVideoStabilizationSupported()) {
				parameters.setVideoStabilization(true);
			}
		} else if ("true".equals(parameters.get("video-stabilization-supported"))) {
			parameters.set("video-stabilization", "true");
		}
		if (usingContinuousFocus && parameters.getSupportedFocusModes() != null) {
			String[] focusdes = new String[] { "continuous-picture", "continuous-video","auto" };
			for (String des : focusdes) {
				if (parameters.getSupportedFocusModes().indexOf(des) >= 0) {
					parameters.setFocusMode(des);
					break;
				}
			}
		}
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			parameters.setAutoExposureLock(false);
			parameters.setAutoWhiteBalanceLock(false);
		}
		camera.setParameters(parameters);
	}

	protected void onInitGPUImage() {
		hasChangedCamera = false;
	}
	
	/**
	 * When the fragment is detached, the activity comes from the model's trigger instead.
	 */
	protected Activity safelyGetActivity() {
		return (Activity)(getActivity() != null ? getActivity() : model.trigger.invoke(50331651, null, null));
	}

	/**
	 * Appends a fresh piece the same way initValue and the stop follow-up do, keeping lastPiece as
	 * the tail of pieces.
	 */
	public void initNewPiece() {
		lastPiece = new RecordPiece(pieces.size(),safelyGetActivity());
		pieces.add(lastPiece);
		lastPiece.initRecording();
	}

	/**
	 * Decodes the whole data array, reusing a pooled Bitmap when possible. If the pooled Bitmap is
	 * rejected with IllegalArgumentException, it decodes again without one; an OOM returns null.
	 */
	private Bitmap decodeFrameBitmap(byte[] data,int offset,int length) {
        BitmapFactory.Options options = null;
        if (hasHoneycomb()) {
            options = new BitmapFactory.Options();
            addInBitmapOptionsForFrameBitmap(options);
        }
        Bitmap decoded = null;
        try {
        	decoded = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (IllegalArgumentException e) {
            // the reused inBitmap may not fit, so clear it and decode again
            if (options != null && options.inBitmap != null) {
                options.inBitmap = null;

                decoded =  BitmapFactory.decodeByteArray(data, 0, data.length, options);
            }

        } catch (OutOfMemoryError e) {
        	e.printStackTrace();
        }
        return decoded;
    }
	
	//从复用Bitmap池子里拿Bitmap
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void addInBitmapOptionsForFrameBitmap(BitmapFactory.Options options) {

        // inBitmap only works with mutable bitmaps so force the decoder to
        // return mutable bitmaps.
        if (!options.inPurgeable) {
            options.inMutable = true;
        }

        Bitmap inBitmap = getReuseFrameBitmap();

        if (inBitmap != null) {
            options.inBitmap = inBitmap;
        }
    }
	
	/**
	 * Takes the first live Bitmap out of the pool. References already cleared by the garbage
	 * collector are skipped but stay in the set.
	 */
	private Bitmap getReuseFrameBitmap() {
        synchronized (reusableFrameBitmaps) {
            if (!reusableFrameBitmaps.isEmpty()) {
                final Iterator<SoftReference<Bitmap>> iterator = reusableFrameBitmaps
                        .iterator();
                SoftReference<Bitmap> bitmapRef;
                Bitmap bitmap;
                while (iterator.hasNext()) {
                    bitmapRef = iterator.next();
                    bitmap = bitmapRef.get();
                    if (bitmap != null) {
                        // Remove from reusable set so it can't be used again
                        iterator.remove();
                        return bitmap;
                    }
                }

            }
        }
        return null;
    }
	
	/**
	 * Soft references let the garbage collector reclaim pooled Bitmaps under memory pressure.
	 */
	private Set<SoftReference<Bitmap>> reusableFrameBitmaps = new HashSet<SoftReference<Bitmap>>();
	private void addReuseFrameBitmap(Bitmap bitmap) {
        synchronized (reusableFrameBitmaps) {
            reusableFrameBitmaps.add(new SoftReference<Bitmap>(bitmap));
        }
    }
	
    /**
     * Bitmap reuse through inBitmap needs Honeycomb or later, so decodeFrameBitmap checks this
     * before setting options.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
    
    
    /**
     * Created lazily by saveFrame and shut down and cleared by afterCancel, onPause and initValue.
     */
    private    ExecutorService multiSaveTaskExecutor = null;

}
