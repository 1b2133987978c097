/*
 * Wraps native FFmpeg libraries for two jobs: cutting a time range out of an existing video, and
 * joining recorded pieces (image frames plus per-piece audio) into one MP4. Each job takes two
 * calls. A parameter method stores paths, ranges and the Handler in instance fields, and a
 * Context/Trigger method then starts a static worker through ThreadUtils.runLater after 500 ms.
 * Each worker chains ffmpeg argument arrays through the native run, writing intermediate wav, AAC
 * and MP4 files, and stops at the first nonzero return after posting the 16777232 event. The
 * static mCallback, isDialog and filesToDelete fields are shared by every job, and stopGenerate
 * clears mCallback so that a later success report is suppressed.
 */
package com.meltavex.mobile.android.shortvideo.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.meltavex.mobile.android.shortvideo.ModInterface;
import com.meltavex.mobile.android.shortvideo.model.RecordPiece;
import com.meltavex.mobile.android.shortvideo.pics.PicFromVideoUtils;

import java.io.File;
import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

/**
 * Besides the FFmpeg pipelines, this class supplies the INativeRecorder recording and
 * frame-decoding methods as native declarations near the end of the file.
 */
public class FFMpegInvoker implements INativeRecorder {
    private static final String TAG = FFMpegUtils.class.getSimpleName();
    private static FFMpegInvoker instance;

    /**
     * Creates the single instance on the first call, which is when both native libraries get
     * loaded. Every later call returns that same object, and the static workers reach the native
     * methods through it.
     */
    public static FFMpegInvoker getInstance() {
        if (instance == null) {
            instance = new FFMpegInvoker();
        }
        return instance;
    }

    /**
     * Private, so the instance can only come from getInstance. Both libraries are loaded before
     * any native method of this class can be called.
     */
    private FFMpegInvoker() {
        System.loadLibrary("ffmpeg");
        System.loadLibrary("ffmpeg-invoker");
    }

    /**
     * Runs the blocking native run on a new thread and then calls onComplete on that same thread,
     * not on the UI thread. The native return code is discarded, so onComplete cannot tell success
     * from failure.
     */
    public void runAsync(final String libffmpeg_path, final String[] args, final Runnable onComplete) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                FFMpegInvoker.this.run(libffmpeg_path, args);
                if (onComplete != null)
                    onComplete.run();
            }
        });
        t.start();
    }

    /**
     * Builds "/data/data/<package>/lib/libffmpeg-utils.so" from the application's package name.
     * Every native call in the pipelines receives this path as its first argument.
     */
    public static String getLibFFMepgUtils(Context context) {
        return "/data/data/" + context.getApplicationInfo().packageName + "/lib/libffmpeg-utils.so";
    }

    /**
     * Only stores the cut parameters and the Handler. It must be called before cutVideo(Context,
     * Trigger), which reads these fields; otherwise mHandler is null and posting the result throws
     * NullPointerException.
     */
    public void cutVideo(String savePath, int offset, int inPoint, int outPoint, Handler cutHandler) {
        this.savePath = savePath;
        this.offset = offset;
        this.inPoint = inPoint;
        this.outPoint = outPoint;
        mHandler = cutHandler;
    }

    /**
     * Takes the source video from PicFromVideoUtils and the range and destination from the fields
     * set by the other cutVideo. It keeps the callback in the static mCallback, which the success
     * branch of the static worker checks.
     */
    public void cutVideo(Context mContext, ModInterface.Trigger callback) {
        mCallback = callback;
        cutVideo(mContext, PicFromVideoUtils.getPicFromVideoUtils().getVideoPath(), savePath, offset, inPoint, outPoint, mCallback, mHandler);
    }

    /**
     * Does its work on a ThreadUtils.runLater task with no delay. It posts the 16777232 event,
     * logged here as a failure, to mHandler, then asks the native side to stop. Because mHandler
     * is read here, one of the parameter-storing methods must have run first.
     */
    public void stopGenerate(final Context context) {
        ThreadUtils.runLater(new Runnable() {
            @Override
            public void run() {
                LogUtils.e(TAG, "FFMpegInvoker stopGenerate");
                // The posted runnable reports failure at most once and nulls mCallback. A worker
                // that later finishes successfully then finds mCallback null and does not deliver
                // its success bundle.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.e(TAG, "FFMpegInvoker stopGenerate mCallback==" + mCallback);
                        if (mCallback != null) {
                            mCallback.invoke(16777232, null, null);
                            LogUtils.e(TAG, "FFMpegInvoker stopGenerate event_failure");
                        }
                        mCallback = null;
                    }
                });
                FFMpegInvoker.getInstance().stop(getLibFFMepgUtils(context));
            }
        }, 0, null);
    }

    /**
     * The values stored by cutVideo(String, int, int, int, Handler). inPoint and outPoint are in
     * milliseconds, as the /1000 conversions in the static cutVideo show.
     */
    private int offset = 0;
    private int inPoint;
    private int outPoint;
    private String savePath;
    /**
     * Static so that the static workers, stopGenerate and the progress callback all see the same
     * Trigger. It is set by the Context/Trigger entry points and nulled after every final report.
     */
    private static ModInterface.Trigger mCallback;
    private Handler mHandler;
    /**
     * Starts true and is set to false only by doGenerate(Context, Trigger), never back to true in
     * this class. While it is true, doGenerate reports success even when mCallback is null.
     */
    private static boolean isDialog = true;

    /**
     * Runs on a runLater task after 500 ms. It re-encodes the range into v_tmp.mp4, extracts the
     * same range's audio as wav, encodes that to 32k AAC, and muxes both into saveto with stream
     * copy. If the wav step fails, it writes only the video to saveto.
     */
    public static void cutVideo(final Context context, final String readfrom, final String saveto, final int offset, final int inpoint, final int outpoint, final ModInterface.Trigger callback, final Handler mHandler) {
        Log.e("ZSM", "cutVideo  readfrom:" + readfrom + "  saveto==" + saveto + "  offset=" + offset + "  inpoint=" + inpoint + "  outpoint==" + outpoint);
        // The preference flag stays false while the cut runs. It is set back to true before each
        // early return and before the final result is posted.
        VideoPreferencesUtils.getInstance().setSharePreferences(context, false);
        ThreadUtils.runLater(new Runnable() {
            @Override
            public void run() {
                // The cover path rounds inpoint down to a whole second with integer division:
                // inpoint 2750 gives "cache_2000". It is only passed along in the result bundle
                // and is not written here.
                String frame0 = Environment
                        .getExternalStorageDirectory()
                        .getAbsolutePath()
                        + File.separator
                        + "renren_video_cacheDir"
                        + File.separator
                        + "cache_"
                        + (inpoint / 1000) * 1000;
                String ffmpeg_utils_so = getLibFFMepgUtils(context);
                String vfile = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                        + "renren_video_cacheDir" + File.separator + "v_tmp.mp4";
                // Uses the seven-argument rencodeFile with quickMixin true. Any nonzero result
                // aborts the whole cut with a failure toast and the 16777232 event.
                int ret = getInstance().rencodeFile(
                        ffmpeg_utils_so,
                        readfrom,
                        vfile,
                        offset,
                        inpoint, outpoint, true);

                Log.e("ZSM", "163 ret:" + ret);
                if (ret != 0) {
                    // Unlike the success path, failure reports call the callback parameter without
                    // checking mCallback. This means a failure is still delivered after
                    // stopGenerate has cleared mCallback.
                    mHandler.post((new Runnable() {
                        @Override
                        public void run() {
                            callback.invoke(
                                    16777232,
                                    null,
                                    null);
                            mCallback = null;
                        }
                    }));
                    ThreadUtils.toast(mHandler, context, "视频合成失败", Toast.LENGTH_LONG);
                    VideoPreferencesUtils.getInstance().setSharePreferences(context, true);
                    return;
                }

                String wavfile = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                        + "renren_video_cacheDir" + File.separator + "a_tmp.wav";
                // Converts milliseconds to ffmpeg seconds: inpoint 2750 and outpoint 8750 give
                // "-ss 2.75" and "-t 6.0".
                String strInpoint = (inpoint / 1000f) + "";
                String strDuration = ((outpoint - inpoint) / 1000f) + "";

                // Pulls the same range's audio out of the source as wav with no video. A nonzero
                // result is not treated as an error; it only switches to the video-only branch
                // below.
                int getWaveResult = getInstance().run(ffmpeg_utils_so,
                        new String[]{"ffmpeg", "-y",
                                "-i", readfrom,
                                "-ss", strInpoint,
                                "-t", strDuration,
                                "-f", "wav", "-vn", "-y",
                                wavfile});
                Log.e("ZSM", " 178 ret:" + ret);
                if (getWaveResult == 0) {
                    String aacfile = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                            + "renren_video_cacheDir" + File.separator + "a_tmp.mp4";

                    LogUtils.e("ZSM", "191 aacfile:" + aacfile + " wavfile==" + wavfile + "  aacfile==" + aacfile);
                    // Encodes the wav with libfdk_aac at 32 kbit/s. A failure here ends the cut,
                    // unlike the optional wav step before it.
                    ret = getInstance().run(
                            ffmpeg_utils_so,
                            new String[]{"ffmpeg", "-y", "-i", wavfile,
                                    "-c:a", "libfdk_aac", "-b:a", "32k",
                                    aacfile});
                    Log.e("ZSM", "191 ret:" + ret);
                    if (ret != 0) {
                        mHandler.post((new Runnable() {
                            @Override
                            public void run() {
                                callback.invoke(
                                        16777232,
                                        null,
                                        null);
                                mCallback = null;
                            }
                        }));
                        ThreadUtils.toast(mHandler, context, "视频合成失败", Toast.LENGTH_LONG);
                        VideoPreferencesUtils.getInstance().setSharePreferences(context, true);
                        return;
                    }
                    // Copies the re-encoded video and the AAC track into saveto without
                    // re-encoding. The result of this call decides success or failure below.
                    ret = getInstance().run(
                            ffmpeg_utils_so,
                            new String[]{"ffmpeg", "-y", "-i", vfile,
                                    "-i", aacfile,
                                    "-c:v", "copy",
                                    "-c:a", "copy",
                                    saveto});
                    Log.e("ZSM", "204 ret:" + ret);
                } else {
                    // With no extractable audio, saveto gets only the video stream, copied from
                    // v_tmp.mp4.
                    ret = getInstance().run(
                            ffmpeg_utils_so,
                            new String[]{"ffmpeg", "-y", "-i", vfile,
                                    "-c:v", "copy", saveto});
                    Log.e("ZSM", "205 ret:" + ret);
                }
                VideoPreferencesUtils.getInstance().setSharePreferences(context, true);
                if (ret == 0) {
                    mHandler.post((new Runnable() {
                        @Override
                        public void run() {
                            // The check is on the static mCallback, but the bundle goes to the
                            // callback parameter. After a stopGenerate, success is therefore
                            // silently dropped while mCallback is still cleared.
                            if (mCallback != null) {
                                Bundle b = new Bundle();
                                b.putString("mp4", saveto);
                                b.putString("frame0", frame0);
                                b.putInt("save_video_from", 0);
                                callback.invoke(
                                        16777220,
                                        null,
                                        b);
                            }
                            mCallback = null;
                        }
                    }));
                } else {
                    mHandler.post((new Runnable() {
                        @Override
                        public void run() {
                            callback.invoke(
                                    16777232,
                                    null,
                                    null);
                            mCallback = null;
                        }
                    }));
                    ThreadUtils.toast(mHandler, context, "视频合成失败", Toast.LENGTH_LONG);
                }
            }
        }, 500, null);
    }

    /**
     * Parameters stored by the seven-argument doGenerate and read later by doGenerate(Context,
     * Trigger).
     */
    private String inputDirectory;
    private String outputDirectory;
    private boolean hasFiltered = false;
    private List<RecordPiece> pieces;
    private int currentPreviewMode = 0;
    private String copyMp4To;

    /**
     * Only stores the generation parameters and the Handler. It must run before
     * doGenerate(Context, Trigger), or that call passes null directories, a null piece list and a
     * null Handler to the static worker.
     */
    public void doGenerate(String inputDirectory, String outputDirectory, boolean hasFiltered, List<RecordPiece> pieces, int currentPreviewMode,
                           String copyMp4To, Handler mHandler) {
        this.inputDirectory = inputDirectory;
        this.outputDirectory = outputDirectory;
        this.hasFiltered = hasFiltered;
        this.pieces = pieces;
        this.currentPreviewMode = currentPreviewMode;
        this.copyMp4To = copyMp4To;
        this.mHandler = mHandler;
    }

    /**
     * Chooses the frame file pattern from hasFiltered: "%d.f.<ext>" for filtered frames, otherwise
     * "%d.<ext>". It starts the static worker with a starting progress of 0.
     */
    public void doGenerate(Context mContext, ModInterface.Trigger callback) {
        LogUtils.e(TAG, "FFMpegInvoker doGenerate inputDirectory==" + inputDirectory + " outputDirectory==" + outputDirectory);
        mCallback = callback;
        // From here on, the success report in the static doGenerate requires mCallback to still be
        // set.
        isDialog = false;
        doGenerate(mContext,
                this.mHandler,
                inputDirectory,
                outputDirectory,
                hasFiltered ? "%d.f." + RecordPiece.DefaultPictureExt : "%d." + RecordPiece.DefaultPictureExt,
                this.pieces, currentPreviewMode,
                copyMp4To,
                mCallback,
                0.0f);
    }

    private static final int CheckDeleteSafeRange = 4;

    /**
     * Forwards a progress value to the current callback as event 16777230 on mHandler's thread. It
     * does nothing when no callback is registered.
     */
    public void onNativeCallback_progress(int progress) {
        Log.e("ZSM", "progress==" + progress);
        final int progressSize = progress;
        if (mCallback != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // mCallback is read again inside the posted runnable. A callback cleared
                    // between posting and running, for example by stopGenerate, receives nothing.
                    ModInterface.Trigger cb = mCallback;
                    if (cb != null) {
                        cb.invoke(16777230, null, progressSize);
                    }
                    Log.e("ZSM", "mHandler==" + mHandler);
                }
            });
        }
    }

    /**
     * Replaced with a new list at the start of each doGenerate run, so it only holds that run's
     * intermediate files. A per-piece wav path can be added twice, and deleting it a second time
     * just returns false.
     */
    public static LinkedList<String> filesToDelete;

    /**
     * Deletes each listed path and ignores the result. In this class it is only called from
     * doGenerate's exception handler.
     */
    public static void deleteAllFile() {
        if (filesToDelete != null) {
            for (String fn : filesToDelete) {
                new File(fn).delete();
            }
        }
    }

    /**
     * Runs on a runLater task after 500 ms. It gathers each piece's audio as wav, concatenates the
     * wavs, encodes them to AAC, and encodes the frame images plus that audio into
     * outputDirectory/out.<ext>. It optionally copies the result, then posts the 16777220 event
     * with a bundle. Any nonzero step posts 16777232 and returns; exceptions land in the catch
     * block.
     */
    public static void doGenerate(final Context context,
                                  final Handler ui,
                                  final String inputDirectory,
                                  final String outputDirectory,
                                  final String imageSelector,
                                  final List<RecordPiece> pieces,
                                  final int currentPreviewMode,
                                  final String copyMp4To,
                                  final ModInterface.Trigger callback,
                                  final float progress) {
        LogUtils.e("doGenerate", "inputDirectory==" + inputDirectory);
        Log.v("ddrb", "inputDirectory==" + inputDirectory);
        VideoPreferencesUtils.getInstance().setSharePreferences(context, false);
        ThreadUtils.runLater(new Runnable() {
            @Override
            public void run() {
                try {
                    float size;
                    float mVideoProgress;
                    // progress is the fraction already reached before this run. The remaining
                    // span, 1 - progress (or all of it when progress is 0), is split over the
                    // seven getVideoProgress calls.
                    if (progress == 0) {
                        size = 1.0f;
                    } else {
                        size = 1 - progress;
                    }

                    final float mProgress = progress;
                    // With progress 0, temp is 1/7, so the seven steps report 0.14, 0.29, 0.43,
                    // 0.57, 0.71, 0.86 and 1.0. Early returns skip the remaining steps.
                    float temp = size / 7;

                    mVideoProgress = getVideoProgress(mProgress, temp, callback);

                    String ffmpeg_utils_so = getLibFFMepgUtils(context);
                    Log.v("ddrb", "ffmpeg_utils_so = " + ffmpeg_utils_so);

                    int ret = 0;
                    LinkedList<String> tmpFiles = new LinkedList<String>();
                    int maxFid = 0;
                    long totalDuration = 0;
                    int totalFrames = 0;

                    // currentPreviewMode is used as an ordinal. A value outside the enum's range
                    // throws ArrayIndexOutOfBoundsException, which the catch block reports as
                    // failure.
                    PreviewUtils.SequenceMode seqMode = PreviewUtils.SequenceMode.values()[currentPreviewMode];
                    filesToDelete = new LinkedList<String>();

                    for (int i = 0; i < pieces.size(); ++i) {
                        RecordPiece piece;
                        // In ASC mode pieces are taken in list order; in any other mode they are
                        // taken from last to first, so frames and audio come out reversed.
                        if (seqMode == PreviewUtils.SequenceMode.ASC) {
                            piece = pieces.get(i);
                        } else {
                            piece = pieces.get(pieces.size() - i - 1);
                        }

                        // Pieces without frames add nothing: no duration, no frames and no audio.
                        if (piece.Frames.size() == 0)
                            continue;

                        totalDuration += piece.getDuration();
                        totalFrames += piece.Frames.size();

                        String audioFile;

                        // A piece gets an audio file only when it has audio and an AudioPath. The
                        // wav target name is built from its Uid, not from AudioPath.
                        if (piece.isNoAudio) {
                            audioFile = null;
                        } else {
                            if (piece.AudioPath == null) {
                                audioFile = null;
                            } else {
                                audioFile = inputDirectory + piece.Uid + "." + RecordPiece.DefaultAudioExt;
                            }
                        }

                        // Keeps the largest last-frame id over all used pieces. This value is
                        // passed to the final command in DESC mode.
                        maxFid = Math.max(
                                maxFid,
                                piece.Frames.get(piece.Frames.size() - 1));

                        LogUtils.e(TAG, "doGenerate maxFid==" + maxFid + "  piece.Frames.get(piece.Frames.size()-1)==" + piece.Frames.get(piece.Frames.size() - 1) + "  piece.Frames.size()==" + piece.Frames.size() + "  totalFrames==" + totalFrames);
                        // demux and transcode and convert to wav
                        String inAudio;

                        // In DESC mode the piece's audio is reversed through reverseAudio and the
                        // returned name is used as input; otherwise the recorded AudioPath is
                        // used.
                        if (seqMode == PreviewUtils.SequenceMode.DESC) {
                            inAudio = inputDirectory
                                    + piece.reverseAudio(context,
                                    inputDirectory,
                                    inputDirectory,
                                    true);
                        } else {
                            inAudio = inputDirectory + piece.AudioPath;
                        }
                        if (audioFile != null) {
                            // True when inAudio ends with "wav", for example "a.wav". The input is
                            // then used directly instead of being transcoded.
                            if (inAudio.lastIndexOf("wav") == inAudio.length() - 3) {
                                audioFile = inAudio;
                            } else {
                                // Converts the piece's audio to 16-bit little-endian PCM wav at
                                // the Uid-based path, so that every input to the concat filter is
                                // wav.
                                ret = getInstance().run(
                                        ffmpeg_utils_so, new String[]{
                                                "ffmpeg",
                                                "-y",
                                                "-i",
                                                inAudio,
                                                "-f", "wav",
                                                "-acodec", "pcm_s16le", audioFile
                                        });

                            }
                            filesToDelete.add(audioFile);
                        }
                        // ret can only be nonzero from this piece's transcode, since earlier
                        // failures already returned. In that case the dialogs are dismissed, the
                        // flag is restored, and the failure event is posted.
                        if (ret != 0) {
                            DialogManager.dismissAllDialog(ui);
                            VideoPreferencesUtils.getInstance().setSharePreferences(context, true);
                            ui.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.invoke(
                                            16777232,
                                            null,
                                            null);
                                    mCallback = null;
                                }
                            });
                            return;
                        }

                        if (audioFile != null) {
                            LogUtils.e(TAG, "dump audio " + audioFile);
                            filesToDelete.add(audioFile);
                            tmpFiles.add(audioFile);
                        }
                    }

                    mVideoProgress = getVideoProgress(mVideoProgress, temp, callback);

                    String concatAudio;

                    // concat audio
                    if (tmpFiles.size() > 1) {
                        // Builds one -i per wav and a concat filter with no video and one audio
                        // stream. Three files give "concat=n=3:v=0:a=1 [out]", mapped into
                        // inputDirectory/out.wav.
                        LinkedList<String> cmds = new LinkedList<String>();
                        cmds.add("ffmpeg");
                        cmds.add("-y");
                        for (String file : tmpFiles) {
                            cmds.add("-i");
                            cmds.add(file);
                        }
                        cmds.add("-filter_complex");
                        cmds.add("concat=n=" + tmpFiles.size() + ":v=0:a=1 [out]");
                        cmds.add("-map");
                        cmds.add("[out]");
                        cmds.add(inputDirectory + "out.wav");

                        String[] cmdsStr = new String[cmds.size()];
                        cmds.toArray(cmdsStr);

                        ret = getInstance().run(ffmpeg_utils_so, cmdsStr);
                        if (ret != 0) {
                            VideoPreferencesUtils.getInstance().setSharePreferences(context, true);
                            DialogManager.dismissAllDialog(ui);
                            ui.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.invoke(
                                            16777232,
                                            null,
                                            null);
                                    mCallback = null;
                                }
                            });
                            return;
                        }
                        tmpFiles.clear();

                        filesToDelete.add(inputDirectory + "out.wav");

                        concatAudio = inputDirectory + "out.wav";
                    } else if (tmpFiles.size() == 1) {
                        // A single wav needs no concatenation and goes to the AAC step as it is.
                        concatAudio = tmpFiles.get(0);
                    } else {
                        // With no audio from any piece, both the AAC step and the audio input of
                        // the final command are skipped.
                        concatAudio = null;
                    }

                    mVideoProgress = getVideoProgress(mVideoProgress, temp, callback);

                    // Encodes the combined wav to 32 kbit/s AAC in out.aac.mp4. This is why the
                    // final command can copy the audio stream instead of encoding it.
                    if (concatAudio != null) {
                        ret = getInstance().run(
                                ffmpeg_utils_so,
                                new String[]{"ffmpeg", "-y", "-i", concatAudio,
                                        "-c:a", "libfdk_aac", "-b:a", "32k",
                                        inputDirectory + "out.aac.mp4"});

                        if (ret != 0) {
                            VideoPreferencesUtils.getInstance().setSharePreferences(context, true);
                            DialogManager.dismissAllDialog(ui);
                            ui.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.invoke(
                                            16777232,
                                            null,
                                            null);
                                    mCallback = null;
                                }
                            });
                            return;
                        }

                        filesToDelete.add(inputDirectory + "out.aac.mp4");
                        concatAudio = inputDirectory + "out.aac.mp4";
                    }

                    mVideoProgress = getVideoProgress(mVideoProgress, temp, callback);
                    // Caps the duration at 8000 ms before the frame rate is derived from it.
                    if (totalDuration > 8000)
                        totalDuration = 8000;

                    // Example: 120 frames over 4000 ms give 120*1000/4000 = 30 fps, and 240 frames
                    // over 10000 ms, capped to 8000, also give 30. If every piece was empty,
                    // totalDuration is 0 and the division throws ArithmeticException, which is
                    // handled as a failure.
                    int fps = (int) (totalFrames * 1000 / totalDuration);
                    mVideoProgress = getVideoProgress(mVideoProgress, temp, callback);

                    // An ffmpeg image-sequence pattern in which %d is replaced by frame ids, read
                    // from inputDirectory.
                    String concatVideo = inputDirectory + imageSelector;

                    LogUtils.e(TAG, "output frames = " + totalFrames
                            + " dur = " + totalDuration + " fps = " + fps);

                    LinkedList<String> cmds = new LinkedList<String>();
                    // For ASC and DESC the argument array begins with "set_reverse" and then
                    // maxFid (DESC) or "0" (ASC), ahead of "ffmpeg". For any other mode it begins
                    // directly with "ffmpeg".
                    switch (seqMode) {
                        case ASC:
                        case DESC:
                            cmds.add("set_reverse");
                            if (seqMode.equals(PreviewUtils.SequenceMode.DESC)) {
                                LogUtils.e(TAG, "doGenerate DESC  maxFid==" + maxFid);
                                cmds.add(maxFid + "");
                            } else {
                                cmds.add("0");
                            }
                            break;
                    }

                    LogUtils.e(TAG, "final input concat\n" + concatVideo + "\n" + concatAudio);

                    // The first -r sets the rate at which the image sequence is read, so the frame
                    // count divided by the capped duration sets the clip's playback speed.
                    cmds.add("ffmpeg");
                    cmds.add("-y");
                    cmds.add("-r"); // input frame rate
                    cmds.add(fps + "");
                    cmds.add("-i");
                    cmds.add(concatVideo);
                    if (concatAudio != null) {
                        cmds.add("-i");
                        cmds.add(concatAudio);
                    }
                    cmds.add("-preset");
                    cmds.add("ultrafast");
                    // Encodes with libx264 using the ultrafast preset, a keyframe at least every 3
                    // frames, and constant quality 23.
                    cmds.add("-g");
                    cmds.add("3");
                    cmds.add("-crf");
                    cmds.add("23");
                    // The audio is already AAC from the earlier step, so it is copied into the
                    // output unchanged.
                    if (concatAudio != null) {
                        cmds.add("-c:a"); // audio codec
                        cmds.add("copy");
                    }
                    cmds.add("-c:v"); // video codec
                    cmds.add("libx264");
                    cmds.add("-coder");
                    cmds.add("1");
                    cmds.add("-r");
                    cmds.add(fps + "");

                    cmds.add(outputDirectory + "out." + RecordPiece.DefaulOutputExt);

                    String[] cmdsStr = new String[cmds.size()];
                    cmds.toArray(cmdsStr);

                    ret = getInstance().run(ffmpeg_utils_so, cmdsStr);
                    if (ret != 0) {
                        VideoPreferencesUtils.getInstance().setSharePreferences(context, true);
                        ui.post(new Runnable() {

                            @Override
                            public void run() {
                                callback.invoke(
                                        16777232,
                                        null,
                                        null);
                                mCallback = null;
                            }
                        });
                        DialogManager.dismissAllDialog(ui);
                        return;
                    }

                    mVideoProgress = getVideoProgress(mVideoProgress, temp, callback);
                    String out = outputDirectory + "out." + RecordPiece.DefaulOutputExt;
                    LogUtils.e(TAG, "concat all " + out + " size=" + new File(out).length() / 1024 + "kb");


                    // When a copy target is given, the result is copied there and that path, not
                    // the original, is reported in the bundle.
                    if (copyMp4To != null) {
                        StorageUtils.copy(out, copyMp4To);
                        out = copyMp4To;
                    }

                    final String finalOut = out;
                    // The cover frame is the pattern with %d replaced by chooseCoverID's result:
                    // id "12" with "%d.f.<ext>" gives inputDirectory + "12.f.<ext>". If there is
                    // no id, frame0 is null.
                    final String frame0 = RecordPiece.chooseCoverID(pieces) == null ? null : inputDirectory +
                            imageSelector.replace("%d", RecordPiece.chooseCoverID(pieces));

                    ui.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.v("ddrb", "77777");
                            VideoPreferencesUtils.getInstance().setSharePreferences(context, true);
                            DialogManager.dismissAllDialog(ui);
                            VideoPreferencesUtils.getInstance().closedAll();
                            LogUtils.e(TAG, "mCallbackl " + mCallback + " isDialog=" + isDialog);
                            // Success is delivered while mCallback is still set, or while isDialog
                            // is true, which holds when doGenerate(Context, Trigger) has never
                            // run.
                            if (mCallback != null || isDialog) {
                                Bundle b = new Bundle();
                                b.putString("mp4", finalOut);
                                b.putString("frame0", frame0);
                                b.putInt("save_video_from", PreviewUtils.saveVideoFrom);
                                callback.invoke(
                                        16777220,
                                        null,
                                        b);
                            }
                            mCallback = null;
                        }
                    });

                    // The seventh and last step, which brings the reported progress to 1 when this
                    // run started at 0.
                    getVideoProgress(mVideoProgress, temp, callback);
                } catch (final Exception e) {
                    // The dismissals and the preference reset run on the worker thread. File
                    // cleanup and the 16777232 event are posted to the ui Handler.
                    Log.v("ddrb", "---e = " + e.toString());
                    VideoPreferencesUtils.getInstance().setSharePreferences(context, true);
                    LogUtils.e(TAG, "run ffmpeg error", e);
                    DialogManager.dismissAllDialog(ui);
                    ui.post(new Runnable() {
                        @Override
                        public void run() {
                            deleteAllFile();
                            callback.invoke(
                                    16777232,
                                    null,
                                    null);
                            mCallback = null;
                        }
                    });
                    // Unlike the posted failure report, this call runs immediately on the worker
                    // thread and passes the exception and a message.
                    callback.invoke(16777219, e, "视频合成失败");
                    mCallback = null;
                }
                Log.v("ddrb", "save== end");
            }
        }, 500, null);
    }

    /**
     * Adds one step to the running value and returns the unrounded sum, so rounding errors do not
     * build up. It reports the value rounded half-up to two decimals as event 16777237, called
     * directly on the worker thread.
     */
    private static float getVideoProgress(float mVideoProgress, float temp, ModInterface.Trigger callback) {
        mVideoProgress += temp;
        BigDecimal b = new BigDecimal(mVideoProgress); //四舍五入
        callback.invoke(16777237, b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue(), null);
        return mVideoProgress;
    }

    /**
     * The recording and frame-decoding methods below implement INativeRecorder in native code.
     */
    @Override
    public native int startRecording(String outputFilePath, int format,
                                     int width, int height, int bitRate);

    @Override
    public native int stopRecording();

    @Override
    public native int recordingAddFrame(byte[] buffer, int offset, int length);

    /**
     * 抽帧，输入为指定Mp4的文件，输出为图片的指定目录格式
     *
     * @param inputFilePath  in_file eg :"/sdcard/tmp.mp4"
     * @param outputFilePath eg：/sdcard/%08d.jpg，
     */
    @Override
    public native int decodeFrames(String inputFilePath, String outputFilePath);

    /**
     * The blocking native entry used for every ffmpeg argument array here. The pipelines treat a
     * return of 0 as success and anything else as failure.
     */
    public native int run(String ffmpeg_utils_path, String[] args);

    public native int rencodeFile(String ffmpeg_utils_so, String filename, String saveas, int offset, int inpoint, int outpoint);

    /**
     * The overload used by cutVideo, always with quickMixin true. Its result is compared with 0
     * like run's.
     */
    public native int rencodeFile(String ffmpeg_utils_so, String readfrom, String saveto, int offset, int inpoint, int outpoint, boolean quickMixin);

    /**
     * Called by stopGenerate on a background thread after the failure report has been posted.
     */
    public native int stop(String ffmpeg_utils_so);

    /**
     * 打开视频
     */
    public native int[] initVideoToGraph(String videoPath);

    public native int[] getFrame(int ptsMs);

    public native int[] getFrameThumbnail(int ptsMs, int flag);

    public native int uninitVideoToGraph();

}
