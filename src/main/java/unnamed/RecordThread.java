package unnamed;

/**
 * Runs one recording of an AudioRecorder: starts it, reports time and level every 100 ms while
 * recording is set, then closes the file and reports the length.
 */
public class RecordThread extends Thread {
	private final AudioRecorder recorder;

	public RecordThread(AudioRecorder recorder) {
		this.recorder = recorder;
	}

	@Override
	public void run() {
		if (!recorder.start()) {
			recorder.recording = false;
			if (recorder.callback != null) {
				recorder.callback.onStartFailed();
			}
			return;
		}
		long start = System.currentTimeMillis();
		int seconds = 0;
		while (recorder.recording) {
			seconds = (int) ((System.currentTimeMillis() - start) / 1000);
			if (recorder.callback != null) {
				recorder.callback.onProgress(seconds, recorder.level());
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				break;
			}
		}
		recorder.finish();
		if (recorder.callback != null) {
			recorder.callback.onStopped(seconds);
		}
	}
}
