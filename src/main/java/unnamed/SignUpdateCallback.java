/*
 * Closes the personal page's loading dialog, then shows a success or failure toast for the
 * feedback request, decided by PersonalResponse.isOk on the raw response.
 */
package unnamed;

import android.app.Dialog;

import com.rallerel.blued.R;
import com.rallerel.blued.fragment.PersonalFragment;

/**
 * Result of the feedback the user wrote on the personal page.
 */
public class SignUpdateCallback extends ResponseCallback<String> {
	private final PersonalFragment fragment;

	public SignUpdateCallback(PersonalFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void callback(String response, boolean isCache) {
		// The dialog is dismissed whatever the outcome, but only when it exists and is still
		// showing.
		Dialog loadingDialog = PersonalFragment.getLoadingDialog(fragment);
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		if (PersonalResponse.isOk(response)) {
			ToastUtils.show(R.string.feedback_success);
		} else {
			ToastUtils.show(R.string.feedback_failed);
		}
	}
}
