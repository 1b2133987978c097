package unnamed;

/** Events of an AudioRecorder; called on the recording thread. */
public interface RecordCallback {
	/** A new recording was asked for too soon after the last one. */
	void onTooFrequent();

	/** The recorder could not start. */
	void onStartFailed();

	/** Every 100 ms while recording: whole seconds so far and the level 0..6. */
	void onProgress(int seconds, int level);

	/** Recording stopped after the given whole seconds (file complete unless discarded). */
	void onStopped(int seconds);
}
