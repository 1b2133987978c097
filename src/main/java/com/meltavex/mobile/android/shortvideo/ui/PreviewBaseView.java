/*
 * Previews a list of recorded pieces as a frame-by-frame slideshow with per-piece audio, and lets
 * the user cycle the playback order, mute audio, pick a GPU filter and then generate or save the
 * video. The model supplies layout and view ids by name, the frame data and a trigger channel, and
 * receives this fragment's notifications through invoke. onCreateView wires the views and
 * schedules a background play thread that decodes frame files from the cache directory and posts
 * them to the GPUImageView. Saving with a filter first renders every frame offscreen, rewrites the
 * JPEGs on a two-thread pool and then calls saveVideo. UI handlers and the play thread share
 * playingSequence, currentPreviewMode, isPaused, isFinished, hasFiltered and the audios cache, and
 * addModel must run before the view is created.
 */
package com.meltavex.mobile.android.shortvideo.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bramevo.android.DataReuse;
import com.meltavex.mobile.android.shortvideo.ModInterface;
import com.meltavex.mobile.android.shortvideo.R;
import com.meltavex.mobile.android.shortvideo.filter.FilterType;
import com.meltavex.mobile.android.shortvideo.filter.RealTimeFilter;
import com.meltavex.mobile.android.shortvideo.filter.base.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import com.meltavex.mobile.android.shortvideo.filter.base.GPUImageRenderer;
import com.meltavex.mobile.android.shortvideo.model.FilterModel;
import com.meltavex.mobile.android.shortvideo.model.PreviewViewModel;
import com.meltavex.mobile.android.shortvideo.model.RecordPiece;
import com.meltavex.mobile.android.shortvideo.ui.components.HorizontalListView;
import com.meltavex.mobile.android.shortvideo.ui.components.ProgressBaseView;
import com.meltavex.mobile.android.shortvideo.utils.DensityUtils;
import com.meltavex.mobile.android.shortvideo.utils.DialogManager;
import com.meltavex.mobile.android.shortvideo.utils.FFMpegInvoker;
import com.meltavex.mobile.android.shortvideo.utils.FilterManager;
import com.meltavex.mobile.android.shortvideo.utils.LogUtils;
import com.meltavex.mobile.android.shortvideo.utils.PreviewUtils;
import com.meltavex.mobile.android.shortvideo.utils.PreviewUtils.SequenceMode;
import com.meltavex.mobile.android.shortvideo.utils.StorageUtils;
import com.meltavex.mobile.android.shortvideo.utils.ThreadUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.PixelBuffer;

 public class PreviewBaseView extends Fragment implements View.OnClickListener, ModInterface.Trigger { 
	private static final String TAG = PreviewBaseView.class.getSimpleName();
	private PreviewViewModel model;
	private ImageView video_play_btn;
	/**
	 * Pieces from model.getFramesData(); the first element of every sequence entry is an index
	 * into this list.
	 */
	List<RecordPiece> pieces;
	private TextView labelNotice;
	private View btnBack;

	private Button btnNextStep, btnBackward;
	private Button btnSelectCover; // 选择封面
	private Button mBtnNoAudio; // 无配乐
	private Button mBtnSave;

	private GLSurfaceView mGLSurfaceView;             //放渲染线程
    private GPUImageView imageView;                   //放播放过程的图片
	private GPUImage mGPUImage;
	private ViewGroup frameLayout;    //视频和封面 
	private VideoView videoView;      //出来的视频
	private String inputDirectory, outputDirectory;
	/**
	 * Handler handed to ThreadUtils and DialogManager so that work started on background threads
	 * can post its UI changes.
	 */
	Handler ui = new Handler();   
	/**
	 * Index into SequenceMode.values(); btnBackward cycles it modulo the number of modes, and mode
	 * 1 is the order that needs reversed audio prepared first.
	 */
	int currentPreviewMode = 0;
	/**
	 * Set once every piece's audio has been reversed; nothing here resets it, so the reversal runs
	 * at most once per fragment instance.
	 */
	boolean backwardIsReady = false;
	/**
	 * Polled by the play thread, which sleeps in 200 ms steps while it is set.
	 */
	private boolean isPaused = false;  
	/**
	 * Index into FilterType.values(); applyFilter overwrites it with each piece's FilterID, and 0
	 * makes that frame a plain copy.
	 */
	private int filterType = 0;
	private GPUImageFilter mFilter;                        
	private GPUImageRenderer.OnDrawFrameCompletedListener mOnDrawFrameCompletedListener = null;
	/**
	 * Count of frames handed to applyFilter so far; it is used as the frame number for file names
	 * and saved in the middle-state bundle.
	 */
	private int filterCount = 0;
	/**
	 * When non-zero, frames whose running count is at most this value are passed over without
	 * being decoded.
	 */
	private int filterSkip = 0;
	/**
	 * Read from the model's filter_page flag; it decides whether mBtnSave takes the filter-aware
	 * path.
	 */
	private Boolean isFilterPage;
	/**
	 * Once true, frames are read from the ".f" files and the first frame of each piece is skipped
	 * during playback.
	 */
	public boolean hasFiltered = false;

	/**
	 * Set in onPause so that the play thread returns at the top of its next loop pass.
	 */
	private boolean isFinished = false;
	private boolean isNoAudio = false;
	/**标记是否需要保存**/
	private boolean isSaveFirst = true;
	/**
	 * When true, the play thread never creates a MediaPlayer, so the preview is silent.
	 */
	private boolean donot_play_audio_preview = true;
	/**
	 * Two workers that write the filtered JPEGs in saveFilter in parallel.
	 */
	private ExecutorService multiSaveTaskExecutor = Executors.newFixedThreadPool(2);
    /**--------------媒体播放Begin--------------**/
	Thread playThread;
	Thread applyFilterThread;
	/**
	 * Entries are {pieceIndex, frameIndex} pairs built by PreviewUtils.buildSequence for the
	 * current mode.
	 */
	LinkedList<int[]> playingSequence;
	/**
	 * Used only by the applyFilter chain, which consumes one entry per rendered frame.
	 */
	Iterator<int[]> playingIterator;
	/**
	 * Player for the piece now on screen; shared between the play thread and togglePause.
	 */
	MediaPlayer audioPlayer;

	// 底部序列帧的进度条
	private ViewGroup layoutProgress;
	//滤镜列表
	private HorizontalListView horizontalListView;
    //从哪里进入
	private int mComeCode;
	/**进度值**/
	private float mVideoProgress;
	/**
	 * Last frame decoded by applyFilter; it is recycled when the chain ends and in clearData,
	 * while play and saveFilter use their own locals.
	 */
	private Bitmap bitmap;
	private ProgressBaseView progressView;
	/**
	 * Timestamps taken at the start and at the end of the filter pass.
	 */
	long start, end;
	/**
	 * 等待保存
	 * **/
	Dialog dialogWaitingSaving;
	/**
	 * 添加Model以供回调
	 *
	 * @param model
	 * @return
	 */
	public Fragment addModel(PreviewViewModel model) {
		// Registers this fragment as the model's callback so the model can reach invoke, and
		// returns this so the call can be chained.
		Log.v("ddrb", "addModel");
		this.model = model;
		this.model.registCallback(this);
		return this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Without a model no resource id can be resolved, so the host activity is finished and no
		// view is returned.
		if(model == null){

			getActivity().finish();
            return null;
		}
	    // The layout and every view id are looked up by name through the model rather than through
	    // R, so the host decides which views exist.
	    View v=  inflater.inflate(model.getInt("fragment_feed_send_video"), container, false);
	    if(v == null){
	    	return null;
	    }
		// Static theme shared by every dialog that DialogManager builds afterwards.
		DialogManager.theme = model.getInt("dialog_theme");
		btnBack = v.findViewById(model.getInt("btnBack"));
		btnNextStep = (Button) v.findViewById(model.getInt("btnNextStep"));
		btnBackward = (Button) v.findViewById(model.getInt("btnBackward"));

		btnSelectCover = (Button) v.findViewById(model.getInt("btnSelectCover")); // 选择封面
		mBtnNoAudio = (Button) v.findViewById(model.getInt("btn_no_audio"));
		mBtnSave = (Button) v.findViewById(model.getInt("btn_save"));

		labelNotice = (TextView) v.findViewById(model.getInt("labelNotice"));
		frameLayout = (ViewGroup) v.findViewById(model.getInt("frameLayout"));
		videoView = (VideoView) v.findViewById(model.getInt("videoView"));
		imageView = (GPUImageView)v.findViewById(model.getInt("imageView"));
		video_play_btn = (ImageView) v.findViewById(model.getInt("video_play_btn"));
		isFilterPage = (Boolean)model.getBoolean("filter_page");
		layoutProgress = (ViewGroup) v.findViewById(model.getInt("layoutProgress"));
		horizontalListView=(HorizontalListView)v.findViewById(model.getInt("horizontallistview"));
		mComeCode = model.getInt("from_where");
		donot_play_audio_preview = model.getBoolean("donot_play_audio_preview");
		// Only btnSelectCover is null-checked; the other buttons are expected to be in the layout.
		btnBack.setOnClickListener(this);
		btnNextStep.setOnClickListener(this);
		btnBackward.setOnClickListener(this);
		mBtnNoAudio.setOnClickListener(this);
		mBtnSave.setOnClickListener(this);
		if (btnSelectCover != null)
			btnSelectCover.setOnClickListener(this);

		

		// Kept disabled until the first sequence has been built and playback started.
		btnBackward.setEnabled(false);

		frameLayout.setOnClickListener(this);

		pieces = model.getFramesData();

		// If a directory cannot be created the error is logged and both paths stay null.
		try {
			inputDirectory = StorageUtils.touchPath(getActivity(), "cache");
			outputDirectory = StorageUtils.touchPath(getActivity(), "gen");
		} catch (Exception e) {
			LogUtils.e(TAG, "获取工作目录遇到错误", e);
		}
		model.getBoolean("filter_used");

		mGLSurfaceView =(GLSurfaceView)v.findViewById(model.getInt("backSurfaceView"));
		// Restores the mode and mute flag from the bundle that invoke produces; any exception is
		// swallowed, so a partly read bundle keeps what was read.
		Bundle middle_state = model.getBundle("middle_state");
		if (middle_state!= null){
			try {
				currentPreviewMode = middle_state.getInt("currentPreviewMode");
				LogUtils.e(TAG, "func_get_middle_state  btnBackward=="+currentPreviewMode+"  middle_state.getBoolean=="+middle_state.getBoolean("isNoAudio"));
				model.invokeTrigger(16777221,btnBackward, currentPreviewMode == 1);
				isNoAudio = middle_state.getBoolean("isNoAudio");
				model.invokeTrigger(16777221, mBtnNoAudio, isNoAudio);
			}catch (Exception e){

			}
		}
		// Both branches schedule the same start-up after 500 ms: rebuild the sequence for the
		// current mode, drop the cached audio players and start playback.
		if (filterType == -1) {
			//不使用滤镜
			mGLSurfaceView.setVisibility(View.GONE);
			btnNextStep.setEnabled(true);
			mBtnSave.setEnabled(true);
			ThreadUtils.runLater(new Runnable() { 
				@Override
				public void run() {
					playingSequence = PreviewUtils.buildSequence(pieces, SequenceMode.values()[currentPreviewMode]);
					// Cleared because a changed mode or mute flag can change which audio file a
					// piece needs.
					audios.clear();
					play();
					btnBackward.setEnabled(true);
				}
			}, 500, ui);
		} else {
			//使用滤镜
			imageView.setBackgroundColor(0xFF333333);
			// Sets up mGPUImage on the hidden GLSurfaceView with saving on; applyFilter later uses
			// it to render frames and write them to disk.
			mGPUImage = new GPUImage(getActivity());
			mGPUImage.setGLSurfaceView(mGLSurfaceView);
	        mGPUImage.getRenderer().setNeedSave(true);
			mGPUImage.setFilter(RealTimeFilter.getGPUFilterWithType(FilterType.values()[filterType],false));
			mGLSurfaceView.setVisibility(View.GONE);
			DialogManager.dismissAllDialog(ui);
			btnNextStep.setEnabled(true);
			mBtnSave.setEnabled(true);

			ThreadUtils.asyncRunLater(new Runnable() {
				@Override
				public void run() {
					playingSequence = PreviewUtils.buildSequence(pieces, SequenceMode.values()[currentPreviewMode]);
					audios.clear();
					// run the animation
					play();
					btnBackward.setEnabled(true);
				}
			}, 500, ui);
		}
        //进度条
		if (layoutProgress != null) {
			// The one-second delay leaves layoutProgress time to be laid out, since its width and
			// height size the progress view; MaxTime is the total duration of all pieces.
			ThreadUtils.runLater(new Runnable() {
				@Override
				public void run() {
					progressView = new ProgressBaseView(getActivity()
							.getApplicationContext(), model,
							layoutProgress.getWidth(), layoutProgress
									.getHeight());
					progressView.setShader(new int[] { 0xFF4D81A6, 0xFF4AB1C0 });
					progressView.MaxTime = RecordPiece
							.piecesCalcDuration(pieces);
					progressView.ShowMinTime = false;
					layoutProgress.addView(progressView);
				}
			}, 1000, ui);
		}

		// 进入播放器，先让其自动暂停
		if (video_play_btn != null) {
			// Runs at 600 ms, after playback started at 500 ms; playingSequence is then set, so
			// togglePause flips isPaused from false to true and the play button appears.
			ThreadUtils.runLater(new Runnable() {
				@Override
				public void run() {
					togglePause(); 
					video_play_btn.setVisibility(View.VISIBLE);
				}
			}, 600, ui);
		}
		model.invokeTrigger(16777223,
				v, null);  
		//滤镜
		initFilterData();
		FilterManager.getInstance().initData(getActivity());
		return v;
	}

	/**
	 * 变换滤镜
	 *
	 * @param filter
	 */
	private void switchFilterTo(final jp.co.cyberagent.android.gpuimage.GPUImageFilter filter) {

     	// Only the on-screen imageView gets the filter; mGPUImage and the saved frames are left
     	// unchanged.
     	imageView.setFilter(filter);
	}

	/**
	 * Starts a chained filter pass over the sequence in ascending order: each finished draw
	 * increments filterCount and calls applyFilter for the next entry, so frames are handled one
	 * at a time, driven by the renderer callback.
	 */
	private void initDrawFrameRender() {
		boolean deleted = true;

		    playingSequence = PreviewUtils.buildSequence(pieces, SequenceMode.ASC);
			playingIterator = playingSequence.iterator();
			btnNextStep.setEnabled(false); //开始，禁止下一步操作。
			mBtnSave.setEnabled(false);
			if (!deleted) {
				model.invokeTrigger(16777219,
						new Exception("应用滤镜失败：无法清空工作区文件夹"),
						getString(R.string.video_compose_failed));

			} else {
				mOnDrawFrameCompletedListener = new GPUImageRenderer.OnDrawFrameCompletedListener() {
					@Override
					public void onDrawFrameCompleted() {
	 					filterCount++;
						applyFilter(inputDirectory, inputDirectory, filterCount);
					}
				};
				// The listener is registered statically on GPUImageRenderer; applyFilter also
				// calls it directly to advance past frames it does not render.
				GPUImageRenderer.setOnDrawFrameCompletedListener(mOnDrawFrameCompletedListener);
				start = System.currentTimeMillis();
				applyFilter(inputDirectory, inputDirectory, filterCount);
			}
	}

	/**
	 * 应用滤镜，具体实现滤镜
	 * @param inDir
	 * @param outDir
	 * @param fid
	 */
    void applyFilter(String inDir, String outDir, int fid) {
		// Takes the next entry from playingIterator; a null entry means the pass is over, while
		// any other entry selects the piece whose FilterID is applied.
		int[] data = null;
		if (playingIterator.hasNext()) {
			data = playingIterator.next();
		}

		// End of the chain: hide the GL view, mark frames as filtered, re-enable both buttons and
		// restart playback in the current mode.
		if (data == null) {
			end = System.currentTimeMillis();
			//如果已经走完，则让它隐藏
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DialogManager.dismissAllDialog(ui);
					mGLSurfaceView.setVisibility(View.GONE);
					imageView.setBackgroundColor(Color.TRANSPARENT);

				}
			});

			// From here on, playback and saving read the ".f" files written by the pass.
			hasFiltered = true;
			ThreadUtils.uiUpdate(ui, btnNextStep, true);
			ThreadUtils.uiUpdate(ui, mBtnSave, true);
			/**传入所有的数据**/
			ThreadUtils.runLater(new Runnable() {
				@Override
				public void run() {
					playingSequence = PreviewUtils.buildSequence(pieces,SequenceMode.values()[currentPreviewMode]);
					audios.clear();
					// run the animation
					play();
					btnBackward.setEnabled(true);
				}
			}, 0, ui);
			/**回收变量--防止内存泄露**/
			if(bitmap!=null && !bitmap.isRecycled()){
				bitmap.recycle();
			}
		} else {
			RecordPiece p = pieces.get(data[0]);
			filterType = p.FilterID;
			// File names use fid, the running count, while data[0] only picks the piece and its
			// filter.
			String infile = inDir + p.getFrameName(fid);
			String outfile = outDir + p.getFrameName(fid, ".f");
			LogUtils.e(TAG,"infile =="+infile+"   outfile=="+outfile+"  data[0]=="+data[0]+"  piece.getFrameName(piece.Frames.get(data[1])=="+p.getFrameName(p.Frames.get(data[1])));
			// For example, with filterSkip 3 the counts 0, 1, 2 and 3 are skipped, so four frames
			// advance only the progress dialog before decoding resumes.
			if (filterSkip != 0 && filterCount <= filterSkip) { // 直接跳过
				DialogManager.setProgress(filterCount, ui);
				ThreadUtils.runLater(new Runnable() {
					@Override
					public void run() {
						GPUImageRenderer.mOnDrawFrameCompletedListener.onDrawFrameCompleted();
					}
				}, 0, ui);
			} else {
				//给bitmap赋值
				bitmap = BitmapFactory.decodeFile(infile);
				// Filter 0 copies the frame to its ".f" name and drops the bitmap, so the else
				// branch below advances the chain directly.
				if (bitmap != null && filterType == 0) {
					bitmap=null;
					StorageUtils.copy(infile, outfile);
				}
				if (bitmap != null){
					mGPUImage.setFilter(RealTimeFilter.getGPUFilterWithType(FilterType.values()[filterType],false));
					//这个过程拿到图片之后，就会触发onDrawFrame
					mGPUImage.getRenderer().setFilePath(outfile);
		            LogUtils.e(TAG,"save to "+outfile+"   FilterType.values()[filterType]=="+FilterType.values()[filterType]);
					//保存图片（并重新设置框的大小），同时给图片赋值，绘制到GLSurfaceView上去。。
					mGPUImage.setImage(bitmap);
					DialogManager.setProgress(filterCount, ui);

				} else {
					LogUtils.e(TAG,"file decode null " + infile);
					// Decode failure, or an unfiltered copy, advances straight to the next frame
					// through the same listener.
					GPUImageRenderer.mOnDrawFrameCompletedListener.onDrawFrameCompleted();
				}
			}
		}
	}

    @Override
	public void onClick(View v) {
		if (v == btnNextStep) { //下一步的监听
			// Cover path from chooseCoverID, or null when it returns null; for example with id "5"
			// and filtered frames this is inputDirectory + "5.f." + DefaultPictureExt.
			String frame0 =  RecordPiece.chooseCoverID(pieces) == null ? null : inputDirectory
					+ (hasFiltered ? "%d.f." + RecordPiece.DefaultPictureExt
							: "%d." + RecordPiece.DefaultPictureExt)
							.replace("%d", RecordPiece.chooseCoverID(pieces));
			// With isSaveFirst set, playback stops, both buttons are disabled and generation
			// starts before the cover path goes to the model; otherwise the mp4 path and cover are
			// handed over in a bundle.
			if (isSaveFirst){

				labelNotice.setText(R.string.video_composing);

				btnNextStep.setEnabled(false);
				mBtnSave.setEnabled(false);

				stop();
				LogUtils.e(TAG, "btnNextStep  pieces size=="+pieces.size());
				 for (int i=0;i<pieces.size();i++){
					 LogUtils.e(TAG,"btnNextStep  pieces Abandon=="+pieces.get(i).Abandon+"   pieces duation=="+pieces.get(i).getDuration());
				 }
				FFMpegInvoker.getInstance().doGenerate(inputDirectory,
						outputDirectory, hasFiltered, pieces,
						currentPreviewMode, model.getMp4CopyTo(), ui);
				model.trigger.invoke(
						16777231, null,
						frame0);
			}else {
				PreviewUtils.saveVideoFrom = 0;
				Bundle bundle = new Bundle();
				bundle.putString("mp4", model.getMp4CopyTo());
				bundle.putString("frame0", frame0);
				bundle.putInt("save_video_from", PreviewUtils.saveVideoFrom);
				model.trigger.invoke(16777220, null, bundle);
			}
		} else if (v == btnBack) {
			stop();
			model.invokeTrigger(16777217, v, null);
		} else if (v == btnBackward) {

			if (!isSaveFirst){
				isSaveFirst = true;
			}
			model.invokeTrigger(16777221, mBtnNoAudio, isNoAudio);
			// Cycles through every mode and wraps back to 0 after the last one.
			currentPreviewMode = (currentPreviewMode + 1)
					% PreviewUtils.SequenceMode.values().length;

			SequenceMode seqMode = PreviewUtils.SequenceMode.values()[currentPreviewMode];
			playingSequence = PreviewUtils.buildSequence(pieces, seqMode);
			audios.clear();
			// The sequence is rebuilt before the stop, so the play call below starts a thread that
			// iterates the new order.
			stop();
			// The first switch to mode 1 reverses each piece's audio in the background with
			// progress 100 * count / size, for example 33, 66 and 100 for three pieces, and then
			// starts playback.
			if (currentPreviewMode == 1 && backwardIsReady == false) {
				btnBackward.setEnabled(false);
				DialogManager.buildDialog(getActivity(), ui, 100, false);
				DialogManager.setTitle("正在反转视频顺序...", ui);
				ThreadUtils.runLater(new Runnable() {
					@Override
					public void run() {
						int count = 0;
						for (RecordPiece p : pieces) {
							p.reverseAudio(getActivity(), inputDirectory,
									inputDirectory, true);
							count++;
							DialogManager.setProgress(
									100 * count / pieces.size(), ui);
						}
						backwardIsReady = true;
						DialogManager.dismissAllDialog(ui);
						ThreadUtils.uiUpdate(ui, btnBackward, true);
						model.invokeTriggerAt(
								16777221,
								btnBackward, currentPreviewMode == 1, ui);
						play(); // 预加载完开始
					}
				}, 0, null);
			} else {
				play();
				model.invokeTrigger(16777221, btnBackward, currentPreviewMode == 1);
			}
		} else if (v == frameLayout) {
			// A tap on the video area toggles pause and keeps the play button visible only while
			// paused.
			togglePause();
			if (video_play_btn != null)
				if (isPaused)
					video_play_btn.setVisibility(View.VISIBLE);
				else
					video_play_btn.setVisibility(View.GONE);
		} else if (v == btnSelectCover) { // 选择封面
			try {
				// Toggles a test playback of gen/out.mp4 in the VideoView; a missing file or any
				// exception is reported through the model.
				if (videoView.getVisibility() == View.VISIBLE) {
					videoView.stopPlayback();
					videoView.setVideoURI(null);
					videoView.setVisibility(View.GONE);
				} else {
					String vpath = StorageUtils.touchPath(getActivity(), "gen")
							+ "out.mp4";
					File vpathFile = new File(vpath);
					if (!vpathFile.exists()) {
						model.invokeTrigger(16777219,
								new Exception(vpath + "未找到"), "选择封面失败");
					} else {
						stop();
						videoView.setVisibility(View.VISIBLE);
						videoView.setVideoURI(Uri.parse(vpath));
						videoView.start();
						Toast.makeText(getActivity(), "测试播放out.mp4 " + vpathFile.length()/1024+"k", Toast.LENGTH_LONG).show();
					}
				}
			} catch (Exception exp) {
				LogUtils.e(TAG, "play video failed", exp);
				model.invokeTrigger(16777219, exp,
						getString(R.string.video_play_failed));
			}
		} else if (v == mBtnNoAudio) {
			if (!isSaveFirst){
				isSaveFirst = true;
			}
			// Flipping mute restarts playback after 500 ms with fresh players, so the new flag is
			// applied to every piece.
			isNoAudio = !isNoAudio;
			model.invokeTrigger(16777221, mBtnNoAudio, isNoAudio);
			ThreadUtils.asyncRunLater(new Runnable() {
				@Override 
				public void run() {
					playingSequence = PreviewUtils.buildSequence(pieces, SequenceMode.values()[currentPreviewMode]);
					audios.clear();
					// run the animation
					play();
					btnBackward.setEnabled(true);
				}
			}, 500, ui); 
		} else if (v == mBtnSave) {
			if (isFilterPage) {
				if (imageView !=null) {
					// A null filter, or one whose class is exactly the base GPUImageFilter, counts
					// as no filter and saves at once; any subclass first goes through saveFilter.
					if (imageView.getFilter() ==null || imageView.getFilter().getClass().equals(jp.co.cyberagent.android.gpuimage.GPUImageFilter.class)) {
						//没有滤镜
						switch (mComeCode) {
							// Only come codes 0 and 1 save; any other value leaves the click
							// without effect.
							case 0:
								saveVideo(0f);
								break;
							case 1:
								saveVideo(0f);
								break;
						}
					}else {
						//有滤镜的时候
						saveFilter();

					}

				}
			}else {
				saveVideo(0f);
			}




		}
	}

	/**
	 * 保存视频
	 * @param progress
	 */
	private void saveVideo(float progress){

		//保存视频
		PreviewUtils.saveVideoFrom = 1;

		// progress is the share already reported: 0 when there was no filter pass, and
		// mFilterPercent after saveFilter has rendered the frames.
		FFMpegInvoker.doGenerate(getActivity(), ui, inputDirectory,
				outputDirectory,
				hasFiltered ? "%d.f." + RecordPiece.DefaultPictureExt
						: "%d." + RecordPiece.DefaultPictureExt, pieces,
				currentPreviewMode, model.getMp4CopyTo(), model.trigger, progress);
		Log.v("ddrb","save filepath = "+model.getMp4CopyTo());

	}
	public void showWaitingDialog() {
		// Builds a full-screen-styled dialog shrunk to a centered 100 dp square and keeps it in
		// dialogWaitingSaving.
		final View mDialogView = LayoutInflater.from(getActivity()).inflate(R.layout.common_loading_layout_video, null);
		TextView dialogText = (TextView) mDialogView.findViewById(R.id.pb_text);
		dialogText.setText(getString(R.string.video_saving));
		dialogText.setTextSize(13);

		dialogWaitingSaving = new Dialog(getActivity(), R.style.Dialog_Fullscreen);

		dialogWaitingSaving.setContentView(mDialogView);

		Window dialogWindow = dialogWaitingSaving.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width =  DensityUtils.dip2px(getActivity(), 100);
		lp.height = DensityUtils.dip2px(getActivity(), 100);

		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setAttributes(lp);

		dialogWaitingSaving.show();
	}




	@Override
	public void onPause() { 
		super.onPause();
		// isFinished makes a running play thread return, and stop interrupts any sleep it is in.
		isFinished = true;
		stop();
	}

	@Override
	public void onResume() {
		super.onResume();
		// play starts a new thread with a fresh iterator, so playback restarts from the first
		// frame.
		isFinished = false;
		play();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		clearData();
	}

	 

	private void clearData() {
		try {
			// Locked because the play thread inserts players into audios under the same monitors.
			synchronized (bitmaps) {
				bitmaps.clear();
			}
		} catch (Exception exp) {
		}
		try {
			synchronized (audios) {
				// Each cached player is released before the map is cleared.
				for (MediaPlayer player : audios.values()) {
					player.release();
				}
				audios.clear();
			}
		} catch (Exception exp) {
		}
        DialogManager.dismissAllDialog(ui);
        if(bitmap!=null && !bitmap.isRecycled()){
        	bitmap.recycle();
        
        }
	}

	private void stop() {
		// Interrupting ends the thread's sleep with InterruptedException, and nulling playThread
		// makes the old thread's identity check return.
		try {
			if (playThread != null) {
				playThread.interrupt();
				playThread = null;
				isPaused = false;
			}
		} catch (Exception te) {
		}
	}

	private void togglePause() {
		// Without a sequence this calls play, which returns early while playingSequence is null.
		if (playingSequence == null) {
			play();
			isPaused = false;
		} else {
			isPaused = !isPaused;
			// Pausing also pauses the current audio player; the frame loop itself waits by polling
			// isPaused.
			if (audioPlayer != null) {
				try {
					if (isPaused)
						audioPlayer.pause();
					else
						audioPlayer.start();
				} catch (Exception exp) {
				}
			}
		}
	}

	/**
	 * 保存滤镜的所有照片（这一块是保存照片的过程）
	 */
	private void saveFilter() {
		// Stops playback and reports progress 0, then in the background renders every frame of the
		// current sequence through imageView's filter, overwrites each JPEG and finally posts
		// saveVideo.
		stop();
		mVideoProgress = 0f;
		model.invokeTrigger(16777237, mVideoProgress, null);
		ThreadUtils.runLater(new Runnable() { 
			@Override
			public void run() {
				Iterator<int[]> it = playingSequence.iterator();
				List<String> fileList = new ArrayList<String>();
				while (it.hasNext()) {
					int[] data = it.next();
					int pid = data[0]; // data[0]: which piece  , data[1]: which frame
					RecordPiece piece = pieces.get(pid);
					int fid = piece.Frames.get(data[1]);
					// The path matches what play reads, so the filtered output replaces the file
					// that generation will later use.
					String filePath = inputDirectory + piece.getFrameName(fid, hasFiltered ? ".f" : "");
					fileList.add(filePath);
					Log.v("ddrb","filePath = "+filePath);
				}
				jp.co.cyberagent.android.gpuimage.GPUImageRenderer render = new jp.co.cyberagent.android.gpuimage.GPUImageRenderer(imageView.getFilter());
				PixelBuffer buffer = null;
				// Per-frame progress step; with 40 frames each adds 0.01, so after 25 frames the
				// reported value is 0.25.
				float mDuration = mFilterPercent/fileList.size();
				List<Future<?>> saveTasks = new ArrayList<Future<?>>();
				for(int i = 0;i<fileList.size();i++){
					String path = fileList.get(i);

					BitmapFactory.Options options=new BitmapFactory.Options();
					options.inSampleSize = 1;
					Bitmap bitmap = null;
					try {
						 bitmap= BitmapFactory.decodeFile(path, options);
						if (bitmap == null) {
							continue;
						}
						// One offscreen buffer is created, sized by the first frame that decodes,
						// and reused for every later frame.
						if (buffer == null) {
							buffer = new PixelBuffer(bitmap.getWidth(),
									bitmap.getHeight());
							buffer.setRenderer(render);
						}
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
						continue;
					}
					render.setImageBitmap(bitmap);
					// The rendered output is drawn into a reusable bitmap of the same size, which
					// the task writes and then returns to the reuse pool.
					Bitmap bitmap2 = DataReuse.getReuseBitmap(bitmap.getWidth(), bitmap.getHeight());
					new android.graphics.Canvas(bitmap2).drawBitmap(buffer.getBitmap(), 0, 0, null);

					SaveToJpegTask task = new SaveToJpegTask(path,bitmap2);
					saveTasks.add(multiSaveTaskExecutor.submit(task));
					mVideoProgress += mDuration;
					BigDecimal b = new BigDecimal(mVideoProgress);
					// Rounded half-up to two decimals before being reported, for example 0.125
					// becomes 0.13.
					float roundedProgress = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
					model.invokeTrigger(16777237, roundedProgress, null);

				}
				// Waiting on every future makes sure all JPEGs are written before video generation
				// reads them; failures are only printed.
				for (Future<?> saveTask : saveTasks) {
					try {
						saveTask.get();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Renderer and buffer are released only after every write has finished.
				render.deleteImage();
				if (buffer != null) buffer.destroy();
				ui.post(new Runnable() {
					@Override
					public void run() {
						switch (mComeCode) {

							case 0:
								saveVideo(mFilterPercent);
								break;
							case 1:
								saveVideo(mFilterPercent);
								break;
						}
					}
				});
			}
		}, 0, null);
	}



	final HashMap<Integer, Bitmap> bitmaps = new HashMap<Integer, Bitmap>();
	final HashMap<Integer, MediaPlayer> audios = new HashMap<Integer, MediaPlayer>();

	private void play() {
		long delay = 0;
		// Replacing a running thread stops it and delays the new one by 100 ms.
		if (playThread != null) {
			delay = 100;
			stop();
		}
		isPaused = false;

		// Nothing starts until a non-empty sequence has been built.
		if (playingSequence == null || playingSequence.isEmpty())
			return;
		playThread = ThreadUtils.runLater(new Runnable() {
			@Override
			public void run() {
				Iterator<int[]> it = null;
				long startTime;
				int[] data;
				RecordPiece piece = null;
				int frameCount = 0;
				int pid = -1;
				int fid = 0;
				audioPlayer = null;
				long frameSpace = 0;
				long elapsed = 0;
				SequenceMode seqMode = SequenceMode.values()[currentPreviewMode];
				try {
					while (true) {

						if (isFinished)
							return;
						if (isPaused) {
							try {
								Thread.sleep(200);
								continue;
							} catch (Exception ignored) {
							}
						}
						// Only the thread stored in playThread keeps running, so a thread replaced
						// by stop or play exits here.
						if (!Thread.currentThread().equals(playThread))
							return;
						startTime = System.currentTimeMillis();
						// When the iterator runs out, playback loops: elapsed resets and
						// frameCount starts at 0 in ascending order or at the total frame count
						// otherwise.
						if (it == null || !it.hasNext()) {
							elapsed = 0;
							it = playingSequence.iterator();
							pid = -1;
							if (seqMode.equals(SequenceMode.ASC))
								frameCount = 0;
							else
								frameCount = RecordPiece.piecesCountFrames(pieces);
						} else {
							// In non-ascending modes fid counts down from the total, for example
							// 29, 28 and so on for 30 frames.
							frameCount = fid;
						}

						data = it.next();
						// On a piece change the frame interval is duration divided by frame count,
						// for example 2000 / 20 = 100 ms, and the previous piece's audio is
						// paused.
						if (pid != data[0]) {
							piece = pieces.get(data[0]);
							pid = data[0];
							frameSpace =  piece.getDuration()/ piece.Frames.size();
							if (audioPlayer != null)
								audioPlayer.pause();
							synchronized (audios) {
								audioPlayer = audios.containsKey(piece.Uid) ? audios.get(piece.Uid) : null;
							}
							if (audioPlayer == null) {
								for (int i = 0;i<pieces.size();i++){
									// The mute flag is copied to every piece as well as the
									// current one.
									pieces.get(i).isNoAudio = isNoAudio;
								}
								piece.isNoAudio = isNoAudio;
								// Null when muted, the recorded audio in ascending order, or the
								// reversed file otherwise; an empty path is only logged and leaves
								// the piece silent.
								String AudioPath = isNoAudio ? null
										: seqMode.equals(SequenceMode.ASC) ? piece.AudioPath
												: piece.reverseAudio(getActivity(), inputDirectory, inputDirectory, false);
								Log.v("ddrb","donot_play_audio_preview = "+donot_play_audio_preview);
								if (AudioPath != null&& !donot_play_audio_preview) {
									if (AudioPath.equals("")) {
										LogUtils.e(TAG, "still preparing audio..."+ piece.Uid);
									} else {
										try {
											audioPlayer = new MediaPlayer();
											audioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
											File audioFile = new File(inputDirectory + AudioPath);
											// The player takes the file descriptor, and the stream
											// is closed once setDataSource returns.
											FileInputStream fis = new FileInputStream(audioFile);
											try {
												audioPlayer.setDataSource(fis.getFD());
											} finally {
												fis.close();
											}
											audioPlayer.prepare();
											LogUtils.e(TAG, "play audio..."+ piece.Uid);
										} catch (Exception exp) {
											LogUtils.e(TAG, "prepare audio..."+ piece.Uid + " failed! "+ exp.getMessage());
											audioPlayer = null;
										}
										// A prepared player is cached by piece Uid so later passes
										// over the same piece reuse it.
										if (audioPlayer != null)
											synchronized (audios) {
												audios.put(piece.Uid,
														audioPlayer);
											}
									}
								}
							}
							if (audioPlayer != null) {
								// Audio restarts from 0 and startTime is reset so that preparation
								// time is not taken from the first frame's interval.
								audioPlayer.seekTo(0);
								audioPlayer.start();
								startTime = System.currentTimeMillis(); // 重设起动时间
							}
						}
						fid = seqMode.equals(SequenceMode.ASC) ? piece.Frames
								.get(data[1]) : frameCount < 0 ? 0 : frameCount - 1;

						// On filtered frames the first frame of each piece is skipped without
						// sleeping or advancing elapsed.
						if (hasFiltered && data[1] == 0) // 跳过缩略图
							continue;

						Bitmap bitmap = null;
						String myJpgPath = inputDirectory + piece.getFrameName(fid, hasFiltered ? ".f" : "");
						if (bitmap == null) {
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inSampleSize = 1;
							try {
								bitmap = BitmapFactory.decodeFile(myJpgPath, options);
							} catch (OutOfMemoryError e) {
								e.printStackTrace();
							}
						}
						if (bitmap != null) {
							ThreadUtils.uiUpdate(ui, imageView, bitmap);
						}
						// elapsed grows by one interval per frame and drives the progress view.
						elapsed +=  frameSpace;
						if (progressView != null) {
							progressView.setRecordingTime(elapsed);
							LogUtils.e(TAG, "playing at " + elapsed);
							progressView.postInvalidate();
						}

						try {
							long duration = System.currentTimeMillis() - startTime;
							// Sleeps what is left of the interval, for example 100 - 30 = 70 ms,
							// never less than 0; an interrupt ends the loop.
							Thread.sleep(Math.max(0,  frameSpace - duration));
						} catch (InterruptedException e) {
							break;
						}
					}
				} catch (Exception exp) {
					LogUtils.e(TAG, "播放过程遇到错误", exp);
					model.invokeTrigger(16777219, exp, getString(R.string.video_play_failed));
				}finally {
					// Pausing in finally keeps audio from playing on after the thread ends.
					if (audioPlayer != null)
						audioPlayer.pause();
				}
			}
		}, delay, null);
	}

	@Override
	public Object invoke(int notification, Object sender, Object args) {
		switch (notification) {
			// The only notification answered: it returns mode, mute flag and filterCount, of which
			// onCreateView reads back mode and mute; every other code returns null.
			case 50331650:
				Bundle middle_state = new Bundle() ;
				LogUtils.e(TAG, "func_get_middle_state  isNoAudio=="+isNoAudio);
				middle_state.putInt("currentPreviewMode", currentPreviewMode);
				middle_state.putBoolean("isNoAudio",isNoAudio);
				middle_state.putInt("filterCount",filterCount);
				return middle_state;
		}
		return null;
	}

	/**
	 * 初始化滤镜数据
	 */
	private void initFilterData() {
		// The adapter is attached only when the layout has a horizontal list.
		FilterAdapter adpter = new FilterAdapter(getActivity());
		if (horizontalListView != null){
			horizontalListView.setAdapter(adpter);
		}
	}

	/**
	 * Holder of the last tapped filter, used to clear its highlight; it is set only by taps, not
	 * by the initial isSelect state.
	 */
	private ViewHolder lastHolder;
	 
	/**
	 * Shows the FilterManager list and applies the tapped filter to the preview.
	 */
	public class FilterAdapter extends BaseAdapter {
		private Context mContext;

		public FilterAdapter(Context mContext) {
			this.mContext = mContext;
		}

		@Override
		public int getCount() {
			return FilterManager.getInstance().getFilterList().size();
		}

		@Override
		public Object getItem(int position) {
			return FilterManager.getInstance().getFilterList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are inflated once and their holders kept in the view tag for reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.filter_list_item, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.name = (TextView) convertView.findViewById(R.id.textView);
				holder.hearderView = (ImageView) convertView.findViewById(R.id.image_view);
				holder.hearderLayout = (ImageView) convertView.findViewById(R.id.header_ground);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final FilterModel info = FilterManager.getInstance().getFilterList().get(position);
			holder.name.setText(info.name);
			holder.hearderView.setImageResource(info.resource);
			// Highlight colour and border follow the model's isSelect flag on every bind.
			if (info.isSelect) {
				holder.name.setTextColor(Color.parseColor("#2593f4"));
				holder.hearderLayout.setBackgroundResource(R.drawable.filter_type_background);
			} else {
				holder.name.setTextColor(Color.parseColor("#898d90"));
				holder.hearderLayout.setBackgroundResource(0);
			}
			final ViewHolder holder1 = holder;

			holder.hearderView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Tapping an unselected filter clears every flag, selects this one, moves the
					// highlight and restarts playback.
					if (!info.isSelect) {
						List<FilterModel> models = FilterManager.getInstance().getFilterList();
						for (int i = 0; i < models.size(); i++) {
							FilterModel model = models.get(i);
							model.isSelect = false;
						}
						info.isSelect = true;
						holder1.name.setTextColor(Color.parseColor("#2593f4"));
						holder1.hearderLayout.setBackgroundResource(R.drawable.filter_type_background);
						if (lastHolder != null) {
							lastHolder.name.setTextColor(Color.parseColor("#898d90"));
							lastHolder.hearderLayout.setBackgroundResource(0);
						}
						lastHolder = holder1;
						play();

					}
					// Applied on every tap, including one on the filter already selected.
					switchFilterTo(info.gpuImageFilter);
					imageView.requestRender();

				}
			});
			return convertView;
		}
	}

	private class ViewHolder {
		ImageView hearderView;  //头像
		TextView name;  //名字
		ImageView hearderLayout; //边框
	}

	/**
	 * Share of the overall progress given to the filter pass in saveFilter, then passed on to
	 * saveVideo as the starting value.
	 */
	private float mFilterPercent = 0.4f;

	//multiSaveTaskExecutor
	class SaveToJpegTask implements Runnable {

		/**
		 * Output path, which in saveFilter is the same file the frame was read from.
		 */
		private String savePath;
		private Bitmap saveBitmap;

		public SaveToJpegTask(String path,Bitmap bitmap){
			savePath = path;
			saveBitmap = bitmap;
		}

		@Override
		public void run() {
			File jpegFile;
			FileOutputStream fos;
			jpegFile = new File(savePath);
			try {
				if(saveBitmap!=null) {
					fos = new FileOutputStream(jpegFile);
					try {
						// Written as JPEG at quality 70, replacing the previous file.
						saveBitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
					} finally {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// ！！！注意！！！
				// 此处加入数据复用，若外层使用复用bitmap后续不得进行回收操作
				DataReuse.addToReuse(saveBitmap);
				saveBitmap = null;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
}
