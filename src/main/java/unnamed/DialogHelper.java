package unnamed;

import android.app.Activity;
import android.app.Dialog;

/**
 * A loading dialog for one activity, made the first time it is shown (the activity has no window
 * yet when the helper is built).
 */
public class DialogHelper {
	private final Activity activity;
	private Dialog dialog;

	private DialogHelper(Activity activity) {
		this.activity = activity;
	}

	public static DialogHelper forActivity(Activity activity) {
		return new DialogHelper(activity);
	}

	public void show() {
		if (activity.isFinishing()) {
			return;
		}
		if (dialog == null) {
			dialog = DialogUtils.createLoadingDialog(activity);
		}
		dialog.show();
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Runs work off the main thread with the dialog up, then closes the dialog and toasts doneRes.
	 */
	public void runInBackground(final Runnable work, final int doneRes) {
		show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					work.run();
				} finally {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dismiss();
							ToastUtils.show(doneRes);
						}
					});
				}
			}
		}).start();
	}
}
