package unnamed;

import android.os.AsyncTask;

/**
 * Runs one piece of work off the main thread and then reports on the main thread. The work and
 * the report come from a {@link Listener} given with setListener or setCallback (the two are the
 * same). Like any AsyncTask, one instance runs once.
 */
public class BackgroundTask extends AsyncTask<Void, Void, Void> {

	/** The work of a BackgroundTask. */
	public interface Listener {
		/** Runs on a background thread. */
		void doInBackground();

		/** Runs on the main thread after doInBackground has returned. */
		void onPostExecute();
	}

	private Listener listener;

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void setCallback(Listener listener) {
		this.listener = listener;
	}

	public Listener getListener() {
		return listener;
	}

	/** Starts the task on the shared thread pool, so several tasks run side by side. */
	public AsyncTask<Void, Void, Void> execute() {
		return executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected Void doInBackground(Void... params) {
		if (listener != null) {
			listener.doInBackground();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (listener != null) {
			listener.onPostExecute();
		}
	}
}
