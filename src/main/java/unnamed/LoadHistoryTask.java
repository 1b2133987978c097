package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * One-shot task of the chat page: the callback's background part runs on its own thread, its
 * result part on the main thread. A Callback or a BackgroundTask.Listener gets both parts; a plain
 * Runnable only runs in the background; a ResponseCallback is told on the main thread when the
 * task is done.
 */
public class LoadHistoryTask {
	public interface Callback {
		Object doInBackground();

		void onPostExecute(Object result);
	}

	private Object callback;

	public void setCallback(Object callback) {
		this.callback = callback;
	}

	@SuppressWarnings("unchecked")
	public void execute() {
		final Object cb = callback;
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				Object result = null;
				try {
					if (cb instanceof Callback) {
						result = ((Callback) cb).doInBackground();
					} else if (cb instanceof BackgroundTask.Listener) {
						((BackgroundTask.Listener) cb).doInBackground();
					} else if (cb instanceof Runnable) {
						((Runnable) cb).run();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Object r = result;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (cb instanceof Callback) {
							((Callback) cb).onPostExecute(r);
						} else if (cb instanceof BackgroundTask.Listener) {
							((BackgroundTask.Listener) cb).onPostExecute();
						} else if (cb instanceof ResponseCallback) {
							((ResponseCallback<String>) cb).callback("", false);
						}
					}
				});
			}
		}).start();
	}
}
