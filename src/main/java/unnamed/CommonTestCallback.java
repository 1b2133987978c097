/*
 * Closes the test screen's loading dialog, then either toasts a network error on a null answer or
 * logs the body under the activity's tag, prefixed "cache: " when it came from cache.
 */
package unnamed;

import android.app.Dialog;
import android.util.Log;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.CommonTestActivity;

/**
 * Shared result handler of the test screen's requests: logs each answer under the screen's tag.
 */
public class CommonTestCallback extends ResponseCallback<String> {
	private CommonTestActivity activity;

	public CommonTestCallback(CommonTestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(String response, boolean isCache) {
		// Dismissed before the null check so the dialog also closes when the request failed.
		Dialog loadingDialog = CommonTestActivity.getLoadingDialog(activity);
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		if (response == null) {
			ToastUtils.showToast(R.string.common_net_error);
			return;
		}
		Log.d(CommonTestActivity.getTag(activity), (isCache ? "cache: " : "") + response);
	}
}
