package unnamed;

import android.media.MediaRecorder;

import java.io.File;

/**
 * Records the microphone into recordPath (AMR). RecordThread drives it; status is 0 while the
 * recorder can start, -1 after a failure.
 */
public class AudioRecorder {
	public String recordPath;
	public RecordCallback callback;
	public volatile boolean recording;
	public int status;
	public long lastRecordTime;

	MediaRecorder recorder;
	private boolean discard;

	public AudioRecorder(String recordPath) {
		this.recordPath = recordPath;
	}

	/** Opens the recorder; false when the device refuses. */
	boolean start() {
		try {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(recordPath);
			recorder.prepare();
			recorder.start();
			discard = false;
			status = 0;
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			release();
			status = -1;
			return false;
		}
	}

	/** Level 0..6 of the last sound. */
	int level() {
		try {
			return recorder == null ? 0 : Math.min(6, recorder.getMaxAmplitude() * 7 / 32768);
		} catch (Exception e) {
			return 0;
		}
	}

	/** Ends the recording; discard deletes the file (nothing usable was recorded). */
	public void stop(boolean discard) {
		this.discard = this.discard || discard;
		recording = false;
	}

	/** Called by RecordThread when the loop ends. */
	void finish() {
		release();
		lastRecordTime = System.currentTimeMillis();
		if (discard && recordPath != null) {
			File f = new File(recordPath);
			if (f.exists()) {
				f.delete();
			}
		}
		status = 0;
	}

	private void release() {
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (Exception e) {
				// stop() throws when nothing was recorded
			}
			recorder.release();
			recorder = null;
		}
	}
}
