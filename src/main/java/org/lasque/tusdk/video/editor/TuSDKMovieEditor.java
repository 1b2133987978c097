/*
 * Plays a source movie through a filter chain for preview, or re-encodes it to an MP4 while
 * recording. During recording, a video encoder fed by the filter and an audio encoder report their
 * output formats and frames through two delegates. Each reported format adds a muxer track, and
 * the muxer starts once both tracks exist. Encoded frames are queued as messages to a handler on a
 * dedicated thread, which moves audio timestamps onto the video timeline and writes samples under
 * a shared lock. Stopping finalizes the muxer, then on a worker thread saves or locates the file
 * and reports the result or a failure to the delegate.
 */
package org.lasque.tusdk.video.editor;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGL14;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import org.lasque.tusdk.core.TuSdk;
import org.lasque.tusdk.core.decoder.TuSDKVideoDataDecoder;
import org.lasque.tusdk.core.encoder.TuSDKVideoDataEncoderDelegate;
import org.lasque.tusdk.core.encoder.audio.TuSDKAudioDataEncoderInterface;
import org.lasque.tusdk.core.encoder.video.TuSDKHardVideoDataEncoder;
import org.lasque.tusdk.core.encoder.video.TuSDKVideoEncoderSetting;
import org.lasque.tusdk.core.seles.sources.TuSDKMovieCreatorInterface;
import org.lasque.tusdk.core.seles.sources.TuSDKMovieEditorBase;
import org.lasque.tusdk.core.seles.sources.VideoFilterDelegate;
import org.lasque.tusdk.core.seles.tusdk.FilterWrap;
import org.lasque.tusdk.core.seles.video.SelesSurfaceEncoderInterface;
import org.lasque.tusdk.core.seles.video.SelesSurfaceTextureEncoder;
import org.lasque.tusdk.core.struct.TuSdkSize;
import org.lasque.tusdk.core.utils.StringHelper;
import org.lasque.tusdk.core.utils.TLog;
import org.lasque.tusdk.core.utils.ThreadHelper;
import org.lasque.tusdk.core.utils.image.AlbumHelper;
import org.lasque.tusdk.core.utils.sqllite.ImageSqlHelper;
import org.lasque.tusdk.core.video.TuSDKVideoResult;

/**
 * 动态视频编辑器，支持滤镜、声音、
 * 预览、录制等效果 <br>
 *
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class TuSDKMovieEditor extends TuSDKMovieEditorBase implements TuSDKMovieCreatorInterface
{
	/**
	 * Thread whose looper runs writeHandler; it and the handler are created only in the
	 * constructor, and only when the options pass validation.
	 */
	private HandlerThread workThread;
	private WriteSampleDataHandler writeHandler;
	/** Guards muxer start, writes and stop across the encoder and write threads. */
	private final Object muxerLock = new Object();


	/**
	 * 异步线程视频帧数据写入操作Handler
	 */
	class WriteSampleDataHandler extends Handler
	{
		public WriteSampleDataHandler(Looper looper)
		{
			super(looper);
		}

		@Override
		public void handleMessage(Message msg)
		{
			// 2: 写入帧数据消息
			if (muxerStarted && msg.what == 2)
			{
				ByteDataFrame dataFrame = (ByteDataFrame) msg.obj;

				if (dataFrame.trackIndex == audioTrackIndex)
				{
					// The first audio frame fixes the offset that maps audio time onto the video
					// timeline. If the first written video frame had 2,000,000 us and the first
					// audio frame 500 us, the offset is 1,999,500, so that audio frame becomes
					// 2,000,000 and the check below bumps it to 2,000,001.
					if (isFirstAudioWrite)
					{
						isFirstAudioWrite = false;
						lastWrittenTimeUs = mVideoPresentationTime;
						timeOffsetUs = mVideoPresentationTime - dataFrame.bufferInfo.presentationTimeUs;
					}
					dataFrame.bufferInfo.presentationTimeUs += timeOffsetUs;
					// Audio timestamps must strictly increase, so any frame at or before the last
					// written one moves to one microsecond after it; two frames mapped to
					// 3,000,000 are written as 3,000,000 and 3,000,001.
					if (dataFrame.bufferInfo.presentationTimeUs <= lastWrittenTimeUs)
					{
						dataFrame.bufferInfo.presentationTimeUs = lastWrittenTimeUs + 1;
					}
					lastWrittenTimeUs = dataFrame.bufferInfo.presentationTimeUs;
				}

				if (dataFrame.trackIndex == videoTrackIndex)
				{
					// Only the first video frame's timestamp is kept; if an audio frame is handled
					// first, its offset uses the value seeded from the time range start in
					// startRecording.
					if (isFirstVideoWrite)
					{
						isFirstVideoWrite = false;
						mVideoPresentationTime = dataFrame.bufferInfo.presentationTimeUs;
					}
				}

				// muxerStarted is checked again under the lock because stopRecording may stop the
				// muxer after this message was queued, and writing to a stopped MediaMuxer throws.
				synchronized (muxerLock)
				{
					if (muxerStarted)
					{
						getMediaMuxer().writeSampleData(dataFrame.trackIndex, dataFrame.buffer, dataFrame.bufferInfo);
					}
				}
			}
		}
	}
	/** 最后写入的音频帧时间戳 */
	private long lastWrittenTimeUs;
	/** 写入音频时间戳偏移量 */
	private long timeOffsetUs;
	/** 视频WriterHanderl是否准备写入 */
	protected boolean isFirstVideoWrite;
	/** 音频WriterHandler是否准备写入 */
	protected boolean isFirstAudioWrite;
	/** 写入视频偏移时间（微秒）*/
	protected long mVideoPresentationTime;
	/** 写入音频偏移时间（微秒）*/
	protected long mAudioPresentationTime;

	/**
	 * 音频编码输出委托
	 */
	private TuSDKAudioDataEncoderInterface.TuSDKAudioDataEncoderDelegate audioEncoderDelegate = new TuSDKAudioDataEncoderInterface.TuSDKAudioDataEncoderDelegate()
	{
		@Override
		public void onAudioEncoderFrameDataAvailable(long presentationTimeUs,
				ByteBuffer data ,
				MediaCodec.BufferInfo info)
		{
			// Frames produced before both tracks are added are dropped, not buffered; the same
			// buffer and info references go to the write thread without copying.
			if (muxerStarted)
			{
				final ByteDataFrame byteDataFrame = new ByteDataFrame();
				byteDataFrame.trackIndex = audioTrackIndex;
				byteDataFrame.buffer = data;
				byteDataFrame.bufferInfo = info;
				// What code 2 matches the only message the write handler acts on.
				writeHandler.sendMessage(writeHandler.obtainMessage(2, byteDataFrame));
			}

		}

		@Override
		public void onAudioEncoderStarted(MediaFormat encoderOutputFormat)
		{
			// Track adding and muxer start share muxerLock with the video delegate and
			// stopRecording, so whichever encoder reports its format second starts the muxer,
			// once.
			synchronized (muxerLock)
			{
			// audioTrackIndex stays -1 until a track is added and is reset to -1 in stopRecording,
			// so a repeated format report in one recording is ignored; nothing happens when no
			// muxer exists.
			if (audioTrackIndex == -1 && getMediaMuxer() != null)
			{
				audioTrackIndex = getMediaMuxer().addTrack(encoderOutputFormat);

				// Arms the offset computation in the write handler for this recording's first
				// audio frame.
				isFirstAudioWrite = true;

				if (!muxerStarted && videoTrackIndex != -1)
				{
					getMediaMuxer().start();
					muxerStarted = true;
				}
			}
			}
		}
	};
	/** 视频编码输出 */
	private TuSDKVideoDataEncoderDelegate videoEncoderDelegate = new TuSDKVideoDataEncoderDelegate()
	{
		@Override
		public void onVideoEncoderFrameDataAvailable(long presentationTimeUs,
				ByteBuffer data ,
				MediaCodec.BufferInfo info)
		{
			// As with audio, video frames are queued only once the muxer has started.
			if (muxerStarted)
			{
				final ByteDataFrame byteDataFrame = new ByteDataFrame();
				byteDataFrame.trackIndex = videoTrackIndex;
				byteDataFrame.buffer = data;
				byteDataFrame.bufferInfo = info;
				writeHandler.sendMessage(writeHandler.obtainMessage(2, byteDataFrame));
			}

		}

		@Override
		public void onVideoEncoderStarted(MediaFormat encoderOutputFormat)
		{
			synchronized (muxerLock)
			{
			// Mirrors the audio delegate: adds the video track once per recording and starts the
			// muxer if the audio track is already present.
			if (videoTrackIndex == -1 && getMediaMuxer() != null)
			{
				videoTrackIndex = getMediaMuxer().addTrack(encoderOutputFormat);

				// Makes the write handler record the timestamp of this recording's first video
				// frame.
				isFirstVideoWrite = true;

				if (!muxerStarted && audioTrackIndex != -1)
				{
					getMediaMuxer().start();
					muxerStarted = true;
				}
			}
			}
		}
	};
	/**
	 * 表示影片是否开始
	 */
	private boolean muxerStarted = false;
	/**
	 * 视频索引
	 */
	private int videoTrackIndex = -1;
	/**
	 * 音频索引
	 */
	private int audioTrackIndex = -1;
	/**
	 * Created in startRecording when absent, then released and set to null in stopRecording, so
	 * each recording gets a fresh muxer.
	 */
	private MediaMuxer mediaMuxer;
	/**
	 * 获取mediaMuxer
	 * @return
	 */
	protected MediaMuxer getMediaMuxer() {
		return mediaMuxer;
	}

	/**
	 * 视频编码器
	 */
	SelesSurfaceEncoderInterface surfaceEncoder;
	/**
	 * 视频编辑完成输出路径
	 */
	File outputFile;
	/**
	 * 保存到系统相册
	 */
	private boolean saveToAlbum = true;
	/**
	 * 相册名称
	 */
	private String saveToAlbumName;
	/**
	 * 编辑器状态
	 */
	private TuSDKMovieEditorStatus status = TuSDKMovieEditorStatus.UnKnow;
	/**
	 * 编辑器委托
	 */
	private TuSDKMovieEditorDelegate delegate;
	/**
	 * A null options object or missing moviePath leaves the editor unconfigured and without a
	 * write thread. A cut range is validated only when start >= 0 and end > 0. For example, start
	 * 2 and end 5 with minCutDuration 5 gives 3 seconds, which is logged and rejected.
	 */
	public TuSDKMovieEditor(Context context, RelativeLayout groupView,
			TuSDKMovieEditorOptions options)
	{
		super(context,groupView);

		// 执行是否开始
		boolean canStart = false;
		if (options != null)
		{
			if (options.moviePath == null)
			{
				TLog.e("Please set moviePath");
			}
			else if (options.cutTimeRange != null
					&& options.cutTimeRange.start >= 0
					&& options.cutTimeRange.end > 0){
				if(!options.cutTimeRange.isValid()){
					TLog.e("cutTimeRange is invalid");
				}else if(options.minCutDuration > 0 &&
						options.cutTimeRange.end - options.cutTimeRange.start < options.minCutDuration){
					TLog.e("cutTimeRange duration < minCutDuration");
				}else if(options.maxCutDuration > 0 &&
						options.cutTimeRange.end - options.cutTimeRange.start > options.maxCutDuration){
					TLog.e("cutTimeRange duration > maxCutDuration");
				}else{
					canStart = true;
				}
			}else{
				canStart = true;
			}
		}
		if(canStart){
			setMoviePath(options.moviePath);
			setTimeRange(options.cutTimeRange);
			setSaveToAlbum(options.saveToAlbum);
			setSaveToAlbumName(options.saveToAlbumName);
			// The write thread starts here, so writeHandler has a looper before any recording can
			// queue frames.
			workThread = new HandlerThread("WorkHandler");
			workThread.start();
			this.writeHandler = new WriteSampleDataHandler(workThread.getLooper());
		}
	}

	/**
	 * 动态视频编辑器委托
	 *
	 * @return
	 */
	public TuSDKMovieEditorDelegate getDelegate()
	{
		return delegate;
	}

	/**
	 * 设置动态视频编辑器委托
	 *
	 * @param delegate
	 */
	public void setDelegate(TuSDKMovieEditorDelegate delegate)
	{
		this.delegate = delegate;
	}

	/**
	 * 是否保存相册
	 *
	 * @return
	 */
	@Override
	public boolean isSaveToAlbum()
	{
		return saveToAlbum;
	}

	/**
	 * 设置保存相册（默认：true）
	 *
	 * @param saveToAlbum
	 */
	@Override
	public void setSaveToAlbum(boolean saveToAlbum)
	{
		// The album flag is refused mid-recording because both the output path chosen by
		// releaseDecoders and the completion step in stopRecording read it.
		if (isRecording())
		{
			TLog.w("Could not set 'saveToAlbum' while recording.");
			return;
		}

		this.saveToAlbum = saveToAlbum;
	}

	/**
	 * 相册名称
	 *
	 * @return
	 */
	@Override
	public String getSaveToAlbumName()
	{
		return saveToAlbumName;
	}

	/**
	 * 设置相册名称
	 *
	 * @param saveToAlbumName
	 */
	@Override
	public void setSaveToAlbumName(String saveToAlbumName)
	{
		// Unlike saveToAlbum this is not guarded; it affects the path only if set before the
		// output file is first created.
		this.saveToAlbumName = saveToAlbumName;
	}

	/**
	 * 开始录制（已设置裁剪时间，则使用裁剪时间范围和录制路径）
	 */
	public void startRecording()
	{
		// A running preview or other processing is stopped before recording is set up.
		if (isProcessing())
		{
			stopProcessing();
		}

		if (isRecording()) return;

		// Preview rendering is off while recording and is turned back on when recording stops or
		// the muxer cannot be created.
		mShowPreview = false;

		// 当前属于录制状态
		status = TuSDKMovieEditorStatus.Recording;

		// Both seeds are the cut start in microseconds, so a range starting at 3 s gives
		// 3,000,000; the video value is later replaced by the first written video frame's
		// timestamp.
		mVideoPresentationTime = getTimeRange().getStartTimeUS();
		mAudioPresentationTime = getTimeRange().getStartTimeUS();

		// The muxer writes to the path chosen by releaseDecoders. If creation throws, recording is
		// reported as failed and processing does not start.
		if (mediaMuxer == null) {
			try {
				mediaMuxer = new MediaMuxer(releaseDecoders().toString(),
						MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
			} catch (IOException e) {
				TLog.e("Error on get mediaMuxer: %s", e);
				mShowPreview = true;
				updateStatus(TuSDKMovieEditorStatus.RecordingFaield);
				return;
			}
		}

		startProcessing();
		// The delegate learns of Recording only here, after processing has started; the assignment
		// above changed the field without notifying it.
		updateStatus(TuSDKMovieEditorStatus.Recording);
	}

	/**
	 * 开始预览（已设置裁剪时间，则使用裁剪时间范围）
	 */
	public void startPreview()
	{
		// Starting a preview is ignored while already previewing or recording.
		if (!isPreviewing() && !isRecording())
		{
			startProcessing();
			updateStatus(TuSDKMovieEditorStatus.Previewing);
		}
	}

	/**
	 * 结束预览
	 */
	public void stopPreview()
	{
		if (isPreviewing())
		{
			stopProcessing();

			updateStatus(TuSDKMovieEditorStatus.PreviewingCompleted);
		}
	}

	/**
	 * 停止影片录制
	 */
	public void stopRecording()
	{
		if (!isRecording()) return;
		mShowPreview = true;

		// Status leaves Recording before processing stops, so a nested or repeated call returns at
		// the check above.
		status = TuSDKMovieEditorStatus.UnKnow;
		stopProcessing();

		// Nulling the encoder also keeps the start runnable queued in onMovieInfoAvailable from
		// starting it, if that runnable has not yet run.
		if (this.surfaceEncoder != null)
		{
			this.surfaceEncoder.stopRecording();
			surfaceEncoder.destroy();
			this.surfaceEncoder = null;
		}

		boolean muxerFailed = false;
		if (mediaMuxer != null)
		{
			synchronized (muxerLock)
			{
				try
				{
					// muxerStarted is cleared under the lock first, so the write handler and
					// encoder delegates stop writing and queuing before stop is called.
					muxerStarted = false;
					mediaMuxer.stop();
				} catch (Exception e)
				{
					e.printStackTrace();
					// A failed stop marks the recording as failed, but release and the track reset
					// still run, so the next recording adds both tracks again.
					muxerFailed = true;
				} finally
				{
					try
					{
						mediaMuxer.release();
					} catch (Exception e)
					{
						e.printStackTrace();
					}
					audioTrackIndex = -1;
					videoTrackIndex = -1;
				}
				mediaMuxer = null;
			}
		}
		final boolean recordFailed = muxerFailed;

		// Album saving and file checks run off the calling thread, and the result is handed to the
		// delegate through ThreadHelper.post.
		ThreadHelper.runThread(new Runnable()
		{
			@Override
			public void run()
			{
				TuSDKVideoResult videoResult = new TuSDKVideoResult();
				// The result is null when the muxer failed, or when album saving yields no record
				// or a path that does not exist; otherwise it holds the album record, or the
				// output file when not saving to the album.
				if (recordFailed)
				{
					videoResult = null;
				} else if (isSaveToAlbum())
				{
					videoResult.videoSqlInfo = ImageSqlHelper.saveMp4ToAlbum(getContext(),
							releaseDecoders());

					if (videoResult.videoSqlInfo != null
							&& new File(videoResult.videoSqlInfo.path).exists())
					{
						// Notify refresh album
						ImageSqlHelper.notifyRefreshAblum(getContext(),
								videoResult.videoSqlInfo);
					} else
					{
						videoResult = null;
					}

				} else
				{
					videoResult.videoPath = releaseDecoders();
				}

				final TuSDKVideoResult result = videoResult;
				ThreadHelper.post(new Runnable()
				{
					@Override
					public void run()
					{
						// Without a delegate, neither the result nor the failure status is
						// delivered, though outputFile is still cleared.
						if (getDelegate() != null)
						{
							if (result != null)
							{
								getDelegate().onMovieEditComplete(result);
							} else
							{
								// A null result is reported as RecordingFaield instead of a
								// completion.
								updateStatus(TuSDKMovieEditorStatus.RecordingFaield);
							}
						}
						// outputFile is cleared after every recording, so the next one gets a new path.
						outputFile = null;
					}
				});
			}
		});
	}


	/**
	 * 准备仅用于处理视频和声音
	 */
	@Override
	protected void onMovieInfoAvailable()
	{
		TuSDKVideoEncoderSetting videoEncoderSetting;
		// Only a recording builds an encoder; preview or plain loading goes straight to the status
		// check below.
		if (status == TuSDKMovieEditorStatus.Recording)
		{
			// The anonymous subclass makes the texture encoder use the hardware data encoder with
			// the given settings.
			SelesSurfaceTextureEncoder textureEncoder = new SelesSurfaceTextureEncoder() {
				@Override
				protected void prepareEncoder(TuSDKVideoEncoderSetting encoderSetting) {
					mVideoEncoder = new TuSDKHardVideoDataEncoder();
					mVideoEncoder.initCodec(encoderSetting);
				}
			};
			videoEncoderSetting = new TuSDKVideoEncoderSetting();
			// HIGH3 is the base quality; when encoding info is available, setDefaultVideoQuality
			// also passes the source fps and bitrate.
			videoEncoderSetting.videoQuality = TuSDKVideoEncoderSetting.VideoQuality.HIGH3;

			TuSDKVideoDataDecoder.VideoEncodingInfo videoEncodingInfo = getVideoEncodingInfo();
			if (videoEncodingInfo != null)
			{
				// A transposed orientation swaps the dimensions, so a transposed 1920x1080 source
				// is encoded as 1080x1920.
				if (videoEncodingInfo.videoOrientation.isTransposed())
				{
					videoEncoderSetting.videoSize = TuSdkSize.create(videoEncodingInfo.height,
							videoEncodingInfo.width);
				} else
				{
					videoEncoderSetting.videoSize = TuSdkSize.create(videoEncodingInfo.width,
							videoEncodingInfo.height);
				}

				// The key-frame interval is copied only when positive; otherwise the setting's own
				// default stays.
				if (videoEncodingInfo.iFrameInterval > 0)
				{
					videoEncoderSetting.mediacodecAVCIFrameInterval = videoEncodingInfo.iFrameInterval;
				}

                textureEncoder.setDefaultVideoQuality(videoEncodingInfo.fps, videoEncodingInfo.bitrate);
            }

			textureEncoder.setVideoEncoderSetting(videoEncoderSetting);
			textureEncoder.setDelegate(videoEncoderDelegate);

			surfaceEncoder = textureEncoder;
			updateOutputFilter();
			// eglGetCurrentContext returns the context current on the calling thread, so the start
			// is queued with runOnDraw; the null check covers a recording stopped before the
			// runnable runs.
			runOnDraw(new Runnable() {
				@Override
				public void run() {
					if (surfaceEncoder != null) {
						surfaceEncoder.startRecording(EGL14.eglGetCurrentContext(),
								getSurfaceTexture());
					}
				}
			});

            // The audio delegate is registered only on the recording path.
            setAudioDataEncodeDelegate(audioEncoderDelegate);
		}

		// Loaded is reported only outside recording and preview, so those states are not
		// overwritten when movie info arrives.
		if (status != TuSDKMovieEditorStatus.Recording
				&& status != TuSDKMovieEditorStatus.Previewing)
		{
			updateStatus(TuSDKMovieEditorStatus.Loaded);
		}
	}

	/**
	 * 变更动态视频编辑器状态
	 *
	 * @param status
	 */
	final void updateStatus(TuSDKMovieEditorStatus status)
	{
		// The field changes before the delegate is told, so isRecording and isPreviewing already
		// reflect the new state inside the callback.
		this.status = status;

		if (getDelegate() != null)
		{
			getDelegate().onMoveEditorStatusChanged(status);
		}
	}

	@Override
	protected void applyFilterWrap(FilterWrap filterWrap)
	{
		super.applyFilterWrap(filterWrap);

		// While an encoder exists, it becomes an extra target of the new filter's output, so
		// filtered frames reach the encoder.
		if (surfaceEncoder != null)
		{
			filterWrap.getFilter().addTarget(surfaceEncoder);
		}
	}

	/**
	 * 加载此影片发生错误
	 */
	@Override
	protected void onMovieEditLoadVideoFailed() {
		updateStatus(TuSDKMovieEditorStatus.LoadVideoFaield);
	}

	/**
	 * 影片处理完成
	 */
	@Override
	protected void onMovieEditComplete()
	{
		// Reaching the end of the movie finishes whichever mode is active; recording ends through
		// stopRecording, which delivers the result.
		if (isRecording()) stopRecording();
		if (isPreviewing()) stopPreview();
	}

	/**
	 * 动态视频编辑进度修改
	 */
	@Override
	protected void onMovieEditProgressChanged(float progress)
	{
		if(getDelegate() != null)
		{
			getDelegate().onMovieEditProgressChanged(progress);
		}
	}

	/**
	 * 检查到Filter状态变化
	 */
	@Override
	protected void onFilterChanged()
	{
		super.onFilterChanged();

		// The delegate is told only when a filter wrap exists.
		if (getDelegate() != null && mFilterWrap != null)
		{
			getDelegate().onFilterChanged(mFilterWrap.getFilter());
		}
	}

	/**
	 * 是否正在预览
	 */
	public boolean isPreviewing()
	{
		return status == TuSDKMovieEditorStatus.Previewing;
	}

	/**
	 * 是否正在录制
	 */
	@Override
	public boolean isRecording()
	{
		return status == TuSDKMovieEditorStatus.Recording;
	}

	/**
	 * 获取视频输出文件（未创建时按相册设置创建）
	 */
	private File releaseDecoders()
	{

		// The file is chosen once and cached until stopRecording's completion clears it, so the
		// muxer and the album save use the same file. With album saving it comes from AlbumHelper,
		// using the album name when not blank; otherwise it is the app temp folder with a
		// timestamped name.
		if (outputFile == null)
		{
			if (isSaveToAlbum())
			{
				if (StringHelper.isNotBlank(getSaveToAlbumName()))
				{
					this.outputFile = AlbumHelper.getAlbumVideoFile(getSaveToAlbumName());
				} else
				{
					this.outputFile = AlbumHelper.getAlbumVideoFile();
				}
			} else
			{
				this.outputFile = new File(TuSdk.getAppTempPath(), String.format("lsq_%s.mp4",
						StringHelper.timeStampString()));
			}
		}

		return this.outputFile;
	}

	/**
	 * 动态视频编辑器委托事件
	 *
	 */
	public interface TuSDKMovieEditorDelegate extends VideoFilterDelegate
	{
		/**
		 * 影片编辑完成
		 */
		void onMovieEditComplete(TuSDKVideoResult result);

		/**
		 * 动态视频编辑进度修改
		 */
		void onMovieEditProgressChanged(float progress);

		/**
		 * 编辑器状态变更
		 */
		void onMoveEditorStatusChanged(TuSDKMovieEditorStatus status);
	}

	/**
	 * 动态视频编辑器状态
	 *
	 */
	public static enum TuSDKMovieEditorStatus
	{
		/** 未知*/
		UnKnow,
		/** 加载影片发生错误*/
		LoadVideoFaield,
		/** 加载完成*/
		Loaded,
		/** 正在预览*/
		Previewing,
		/** 预览完成*/
		PreviewingCompleted,
		/** 正在录制*/
		Recording,
		/** 录制失败*/
		RecordingFaield
	}
}
