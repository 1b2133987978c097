/*
 * Models one recorded segment, with its frame ids, audio file, duration, filter and speed, and
 * captures that segment's audio. A piece is recorded by startRecordAudio and then stopRecordAudio,
 * with the static DefaultRecordAudioExt choosing between a buffered WAV recorder and a
 * MediaRecorder writing to a temp file. toString and fromString turn a piece into one text line
 * and back, and static helpers work across a list of pieces.
 */
package com.meltavex.mobile.android.shortvideo.model;

import android.content.Context;
import android.media.MediaRecorder;

import com.meltavex.mobile.android.shortvideo.utils.BufferedAudioRecorder;
import com.meltavex.mobile.android.shortvideo.utils.FFMpegInvoker;
import com.meltavex.mobile.android.shortvideo.utils.LogUtils;
import com.meltavex.mobile.android.shortvideo.utils.StorageUtils;
import com.meltavex.mobile.android.shortvideo.utils.ThreadUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class RecordPiece {
	private static final String TAG = RecordPiece.class.getSimpleName();

	/**
	 * Shared by all pieces and set by the first constructor given a Context; file names are
	 * appended to it directly, with no separator added.
	 */
	public static String AudioDefaultDirectory= null;

	public static enum NamingStrategies {
		AutoIncrement, ByPieceIncrement
	}

	/**
	 * AutoIncrement names a frame by its global id, while ByPieceIncrement names it by Uid plus
	 * the frame's index within this piece.
	 */
	public static NamingStrategies NamingStrategy = NamingStrategies.AutoIncrement;
	public static String DefaultRecordAudioExt = "wav";
	public static String DefaultAudioExt = "wav";
	public static String DefaultPictureExt = "jps";
	public static String DefaultVideoExt = "h264";
	public static String DefaulOutputExt = "mp4";

	public int ExpectFrames = 0;
	public boolean isFifoResume;
	public int Uid;
	public List<Integer> Frames;
	public String AudioPath = null;
	public boolean isNoAudio = false;
	public String ReverseAudioPath;
	/**
	 * Zero means not recorded, and piecesToString leaves such pieces out.
	 */
	protected Long Duration = 0l;
	public int RecordSpeed=1;
	public int FilterID = 0;
	public String AudioExtention = DefaultRecordAudioExt;
	public String PictureExtention = DefaultPictureExt;
	public boolean Abandon;
	private MediaRecorder rec;
	private Context That;
	private boolean isRecording = false;
	public String CacheAudioPath;

	private BufferedAudioRecorder barec;

	/**
	 * Returns 0 for an unrecorded piece and otherwise at least 1, so a negative stored value
	 * reports as 1.
	 */
	public Long getDuration() {
		long recalcDur=Duration;
		return Duration == 0 ? 0l : Math.max(recalcDur, 1);
	}

	/**
	 * Cursor shared by all getPieceFromFid calls: the index of the last piece returned and the
	 * frame count of all pieces before it.
	 */
	public static int lastPtr = 0;
	static int offset = 0;

	/**
	 * Finds the piece holding the frameid-th frame, counted across the list in order, resuming
	 * from the cursor. Example with pieces of 3 and 4 frames: frameid 5 skips the first (offset
	 * becomes 3), then 3+4>5 returns the second.
	 */
	public static RecordPiece getPieceFromFid(List<RecordPiece> list,
			int frameid) {
		// Rewinds when the cursor is past the end, sits on an empty piece, or the piece's first
		// stored frame id exceeds frameid; an empty list always rewinds and yields null.
		if (lastPtr > list.size() - 1
				|| list.get(lastPtr).Frames.size() == 0
				|| list.get(lastPtr).Frames.get(0) > frameid) {
			lastPtr = 0;
			offset = 0;
		}
		while (lastPtr < list.size()) {
			LogUtils.e(TAG, "lastPtr  getPieceFromFid=="+lastPtr);
			RecordPiece testPtr = list.get(lastPtr);
			if (offset + testPtr.Frames.size() > frameid) {
				return testPtr;
			} else {
				offset += testPtr.Frames.size();
				lastPtr++;
			}
		}
		// Reached when frameid is at or past the total frame count; lastPtr is left at
		// list.size(), which forces a rewind on the next call.
		return null;
	}

	public RecordPiece(int uid) {
		this(uid, null);
	}

	public String getFrameName(int i) {
		return getFrameName(i, "");
	}

	/**
	 * Example with i=12 and suffix "_s": AutoIncrement gives 12_s.jps, while ByPieceIncrement with
	 * Uid 3 and first frame 10 gives 3_2_s.jps.
	 */
	public String getFrameName(int i, String suffix) {
		String name;
		switch (NamingStrategy) {
		case ByPieceIncrement:
			name = this.Uid + "_" + (i - Frames.get(0))
					+ suffix + "." + DefaultPictureExt;
			break;
		default:
		case AutoIncrement:
			name = i + suffix + "." + DefaultPictureExt;
			break;
		}
		return name;
	}

	/**
	 * Without a Context no audio paths are set, as in fromString. With one, AudioPath is a bare
	 * file name under AudioDefaultDirectory, and every such piece gets the same rec.tmp cache
	 * path.
	 */
	public RecordPiece(int uid, Context c) {
		this.Uid = uid;
		this.Frames = new LinkedList<Integer>();
		if (c != null) {
			this.That = c;
			if(AudioDefaultDirectory == null){
				try {
					AudioDefaultDirectory = StorageUtils.touchPath(That, "cache");
				} catch (Exception e) {
					LogUtils.e(TAG, "无法初始化路径", e);
				}
			}
			AudioPath = this.Uid + "." + DefaultRecordAudioExt;
			CacheAudioPath = AudioDefaultDirectory + "rec.tmp";
		}
	}

	/**
	 * Creates the recorder once: a BufferedAudioRecorder on the final path when the extension
	 * contains wav, or a MediaRecorder on the cache file when it contains mp4. Returns false only
	 * if prepare fails, after rec is released and reset so a later call can retry.
	 */
	public boolean initRecording() {
		boolean isInitSucceed = true;
		if (DefaultRecordAudioExt.contains("wav")) {
			if (barec == null) {
				barec = new BufferedAudioRecorder(AudioDefaultDirectory
						+ AudioPath);
				barec.init();
			}
		} else if (DefaultRecordAudioExt.contains("mp4")) {
			if (rec == null) {
				rec = new MediaRecorder();
				rec.setAudioSource(MediaRecorder.AudioSource.MIC);
				rec.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
				rec.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
				File test = new File(CacheAudioPath);
				if (test.exists()) {
					test.delete();
				}
				rec.setOutputFile(CacheAudioPath);
				try {
					rec.prepare();
				} catch (IOException e) {
					LogUtils.e(TAG, "录音初始失败", e);
					rec.release();
					rec = null;
					isInitSucceed = false;
				}
			}
		}
		return isInitSucceed;
	}

	/**
	 * Acts only once until stopped. If no recorder exists after init, or the speed is not 1,
	 * AudioPath is cleared so the piece carries no audio; startAt is set in every case for the
	 * no-argument stopRecording.
	 */
	public void startRecordAudio() {
		if (!isRecording) {
			if(RecordSpeed==1){
				initRecording();
				if (barec != null) {
					barec.startRecording();
				} else if(rec != null){
					rec.start();
				}else{
					AudioPath = null;
				}
			}else{
				AudioPath =null;
			}
			isRecording = true;
			startAt = System.currentTimeMillis();
		}
	}

	private long startAt;

	public void stopRecording() {
		if (isRecording) {
			isRecording = false;
			Duration = System.currentTimeMillis() - startAt;
		}
	}

	public void stopRecording(long currDuration) {
		if (isRecording) {
			isRecording = false;
			Duration = currDuration;
		}
	}

	/**
	 * Ends timing with the given duration, then finishes the audio. The buffered recorder gets
	 * true as its first argument when AudioPath is already null, and a failure clears AudioPath.
	 * The MediaRecorder branch renames the cache file over the final file; a throwing stop, or no
	 * recorder at all, returns false.
	 */
	public boolean stopRecordAudio(long currDuration) {
		boolean isRecordSucceed = true;
		stopRecording(currDuration);
		if (barec != null) {
			isRecordSucceed = barec.stopRecording(AudioPath!=null?false:true, getDuration());
			if (!isRecordSucceed) {
				AudioPath = null;
				LogUtils.e(TAG, "当前片段录制音频失败");
			}
		} else {
			if (rec != null) {
				File orgFile = new File(CacheAudioPath);
				File newFile = new File(AudioDefaultDirectory + AudioPath);
				newFile.delete();
				try {
					if (rec != null) {
						rec.stop();
						rec.release();
						rec = null;
						orgFile.renameTo(newFile);
						orgFile.deleteOnExit();
						return true;
					}
				} catch (Exception e) {
					LogUtils.e(TAG, "release recording error", e);
					rec.release();
					rec = null;
				}
			}
			isRecordSucceed = false;
		}
		return isRecordSucceed;
	}

	/**
	 * Returns the cached reversed name, null when there is no audio, or an empty string while the
	 * background job runs. The job puts Uid.wav under outputFilePath, runs audio_reverse into
	 * Uid.rev.wav, and for non-wav formats re-encodes that to AAC; any failure leaves the name
	 * empty, and later calls keep returning it without retrying.
	 */
	public String reverseAudio(final Context context, final String inputFilePath, final String outputFilePath,boolean isForRender) {
		if (ReverseAudioPath != null) {
			return ReverseAudioPath;
		}
		if (AudioPath == null) {
			return null;
		}
		// Marks the job as started, so calls made in the meantime return the empty string instead
		// of scheduling another run.
		ReverseAudioPath = "";
		ThreadUtils.runLater(new Runnable() {
			@Override
			public void run() {
				String f = FFMpegInvoker.getLibFFMepgUtils(context);
				int i = 0;
				// For wav, i stays 0, so the reverse step always runs; the copy is skipped when
				// source and target are the same path.
				if (DefaultRecordAudioExt.equals("wav")) {
					if(!(inputFilePath+AudioPath).equals(outputFilePath+Uid+".wav")){
						StorageUtils.copy(inputFilePath+AudioPath, outputFilePath+Uid+".wav");
					}
				} else {
					i = FFMpegInvoker.getInstance().run(
							f,
							new String[] { "ffmpeg", "-y", "-i",
									inputFilePath + AudioPath, "-f", "wav",
									"-acodec", "pcm_s16le",
									outputFilePath + Uid + ".wav" });
				}
				if (i != 0) {
					LogUtils.e(TAG, "mp4 to pcm wave failed");
				} else {
					i = FFMpegInvoker.getInstance().run(
							f,
							new String[] { "audio_reverse",
									outputFilePath + Uid + ".wav",
									outputFilePath + Uid + ".rev.wav",
									DefaultRecordAudioExt.equals("wav") ? "44"
											: "90" + "" });
					if (i != 0) {
						LogUtils.e(TAG, "wave reverse failed");
					} else {
						if (!DefaultRecordAudioExt.equals("wav")) {
							i = FFMpegInvoker.getInstance().run(
									f,
									new String[] {
											"ffmpeg",
											"-y",
											"-i",
											outputFilePath + Uid + ".rev.wav",
											"-c:a", "libfdk_aac", "-b:a",
											"32k",
											outputFilePath + Uid + ".rev."
													+ DefaultRecordAudioExt, });
						}
						if (i != 0) {
							LogUtils.e(TAG, "wave reverse failed");
						} else {
							ReverseAudioPath = Uid + ".rev."
									+ DefaultRecordAudioExt;
							LogUtils.e(TAG, "wave reverse complete! "
									+ ReverseAudioPath);
						}
					}
				}

			}
		}, isForRender ? ThreadUtils.DummyThread : 0, null);
		return ReverseAudioPath;
	}

	/**
	 * 格式:Uid@;v:帧1,帧2,...,#;a:Uid,#;t:时长,#;f:FilterID,#;rs:RecordSpeed,#
	 */
	public String toString() {
		// Example: Uid 4, frames 10 and 11, with audio, duration 1500, filter 0 and speed 1 gives
		// 4@;v:10,11,#;a:4,#;t:1500,#;f:0,#;rs:1,#.
		StringBuilder sb = new StringBuilder();
		sb.append(this.Uid + "@");
		sb.append(";v:");
		for (int i : this.Frames) {
			sb.append(i + ",");
		}
		sb.append("#");
		if (AudioPath != null) {
			sb.append(";a:" + Uid + ",#");
		}
		sb.append(";t:" + this.Duration + ",#");
		sb.append(";f:" + this.FilterID + ",#");
		sb.append(";rs:" + this.RecordSpeed + ",#");
		return sb.toString();
	}

	/**
	 * Splits the text after @ on colons, commas and semicolons, so the example above yields
	 * v,10,11,#,a,4,#,... A known key opens a section whose values run until #, and unknown keys
	 * and their values are ignored. The a: value is rebuilt into a file name with the current
	 * DefaultRecordAudioExt.
	 */
	public static RecordPiece fromString(String part) {
		RecordPiece piece = null;
		int at_sign_pos = part.indexOf("@");
		if (at_sign_pos < 0) {
			return null;
		}
		String meta = part.substring(at_sign_pos + 1);
		int uid = Integer.parseInt(part.substring(0, at_sign_pos));
		piece = new RecordPiece(uid);
		String[] items = meta.split("[:,;]");
		String lastKey = null;
		piece.Frames = new ArrayList<Integer>();
		for (String item : items) {
			if (item.equals("")) {
				continue;
			}
			if (lastKey == null) {
				if (item.equals("v") || item.equals("a") || item.equals("t")
						|| item.equals("f")||item.equals("rs")) {
					lastKey = item;
				}
			} else {
				if (item.equals("#")) {
					lastKey = null;
				} else if (lastKey.equals("v")) {
					piece.Frames.add(Integer.parseInt(item));
				} else if (lastKey.equals("a")) {
					piece.AudioPath = item + "." + DefaultRecordAudioExt;
				} else if (lastKey.equals("t")) {
					piece.Duration = Long.parseLong(item);
				} else if (lastKey.equals("f")) {
					piece.FilterID = Integer.parseInt(item);
				}else if (lastKey.equals("rs")) {
					piece.RecordSpeed = Integer.parseInt(item);
				}
			}
		}
		return piece;
	}

	public static String piecesToString(List<RecordPiece> pieces) {
		StringBuilder sb = new StringBuilder();
		Iterator<RecordPiece> it = pieces.iterator();
		while (it.hasNext()) {
			RecordPiece piece = it.next();
			// A newline follows a written piece whenever any piece, written or skipped, comes
			// after it.
			if (piece.Duration != 0 && !piece.Abandon) {
				sb.append(piece.toString());
				if (it.hasNext()) {
					sb.append("\n");
				}
			}
		}
		return sb.toString();
	}

	public static int piecesCountFrames(List<RecordPiece> pieces) {
		int frameCount = 0;
		for (RecordPiece piece : pieces) {
			if (!piece.Abandon) {
				frameCount += piece.Frames.size();
			}
		}
		return frameCount;
	}

	/**
	 * Abandoned pieces are included here, unlike in piecesCountFrames.
	 */
	public static long piecesCalcDuration(List<RecordPiece> pieces) {
		long dur = 0l;
		for (RecordPiece piece : pieces) {
			dur += piece.getDuration();
		}
		return dur;
	}

	/**
	 * Abandoned pieces are considered too; the result is null when every piece has no frames.
	 */
	public static String chooseCoverID(List<RecordPiece> pieces) {
		for (RecordPiece piece : pieces) {
			if (piece.Frames.size() > 0) {
				return "" + piece.Frames.get(0);
			}
		}
		return null;
	}
}
