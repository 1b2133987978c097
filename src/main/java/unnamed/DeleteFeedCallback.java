package unnamed;

import android.app.Activity;
import android.app.Dialog;

import com.rallerel.blued.BluedApplication;
import com.rallerel.blued.R;
import com.rallerel.blued.activity.DynamicDetailsActivity;

/**
 * Answer of deleting the post: the loading dialog closes; on success the page closes with
 * RESULT_OK so the list that opened it reloads.
 */
public class DeleteFeedCallback extends ResponseCallback<String> {
	private final DynamicDetailsActivity activity;

	public DeleteFeedCallback(DynamicDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(String response, boolean isCache) {
		Dialog loading = DynamicDetailsActivity.getLoadingDialog(activity);
		DialogUtils.dismissDialog(loading);
		ListEnvelope<Object> result = ListEnvelope.parse(response, Object.class);
		if (result == null || !result.isOk()) {
			ToastUtils.show(result != null && !TextUtil.isEmpty(result.message) ? result.message
					: BluedApplication.context.getResources().getString(R.string.common_net_error));
			return;
		}
		ToastUtils.show(BluedApplication.context.getResources().getString(R.string.feed_deleted));
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
