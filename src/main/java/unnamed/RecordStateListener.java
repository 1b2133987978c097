/*
 * Turns RecordCallback events, which arrive on the recording thread, into changes to a
 * RecordButton's dialog by posting each one to the button's UI thread. Progress updates the
 * seconds, the button's state and the mic image, and it finishes the recording at the limit.
 */
package unnamed;

import com.rallerel.blued.R;
import com.rallerel.blued.chat.customview.RecordButton;

/**
 * Shows an AudioRecorder's progress in the RecordButton's dialog: the seconds, which also become
 * the button's recorded length, and the microphone level. At the limit (button mode, 60 s) the
 * recording is finished.
 */
public class RecordStateListener implements RecordCallback {
	/**
	 * Seven images, one for each level from 0 to 6: levels 0–1 show mic_1, 2–3 show mic_2 and 4–6
	 * show mic_3.
	 */
	private static final int[] LEVELS = { R.drawable.mic_1, R.drawable.mic_1, R.drawable.mic_2,
			R.drawable.mic_2, R.drawable.mic_3, R.drawable.mic_3, R.drawable.mic_3 };

	private final RecordButton button;

	public RecordStateListener(RecordButton button) {
		this.button = button;
	}

	@Override
	public void onTooFrequent() {
		button.post(new Runnable() {
			@Override
			public void run() {
				RecordButton.showToastFor(button, R.string.record_too_ofen);
			}
		});
	}

	@Override
	public void onStartFailed() {
		button.post(new Runnable() {
			@Override
			public void run() {
				RecordButton.showToastFor(button, R.string.record_start_failed);
				if (RecordButton.getRecordDialog(button) != null) {
					RecordButton.getRecordDialog(button).dismiss();
				}
			}
		});
	}

	@Override
	public void onProgress(final int seconds, final int level) {
		button.post(new Runnable() {
			@Override
			public void run() {
				// Progress that arrives after the dialog has closed is dropped, so a recording
				// that was already cancelled is not redrawn or finished.
				if (RecordButton.getRecordDialog(button) == null || !RecordButton.getRecordDialog(button).isShowing()) {
					return;
				}
				RecordButton.setState(button, seconds);
				RecordButton.getRecordTimeText(button).setText(seconds + "''");
				android.widget.ImageView mic = (android.widget.ImageView) RecordButton.getRecordDialog(button)
						.findViewById(R.id.iv_mic1);
				if (mic != null && RecordButton.getCancelHintImage(button).getVisibility() == android.view.View.VISIBLE) {
					// The level is first clamped into 0..6, so for example a level of 9 uses index
					// 6.
					mic.setImageResource(LEVELS[Math.max(0, Math.min(LEVELS.length - 1, level))]);
				}
				// A positive mode is the limit in seconds, otherwise the limit is 60; with mode 0,
				// progress at 60 s finishes the recording.
				int max = button.mode > 0 ? button.mode : 60;
				if (seconds >= max) {
					RecordButton.finishRecordingFor(button);
				}
			}
		});
	}

	@Override
	public void onStopped(int seconds) {
	}
}
