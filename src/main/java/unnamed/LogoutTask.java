package unnamed;

/**
 * Signs out on the device: forgets the session (uid, token, password, login result).
 */
public class LogoutTask extends BackgroundTask {
	private final AsyncTaskHolder holder;

	public LogoutTask(AsyncTaskHolder holder) {
		this.holder = holder;
	}

	@Override
	protected Void doInBackground(Void... params) {
		holder.loggingOut = true;
		UserSession.clear();
		return super.doInBackground(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		holder.loggingOut = false;
		super.onPostExecute(result);
	}
}
