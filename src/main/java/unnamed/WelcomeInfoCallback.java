package unnamed;

import com.rallerel.blued.activity.WelcomeActivity;

/**
 * Background body that asks the server for the welcome info (pictures and app update); the answer
 * goes to the activity's picCallback.
 */
public class WelcomeInfoCallback implements BackgroundTask.Listener {
	private WelcomeActivity activity;

	public WelcomeInfoCallback(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void doInBackground() {
		UserApi.getWelcomeInfo(activity.picCallback);
	}

	@Override
	public void onPostExecute() {
	}
}
