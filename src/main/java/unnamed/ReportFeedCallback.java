/*
 * Closes the loading dialog shown by ReportConfirmListener, then parses the body as a list
 * envelope to choose between the success toast and an error toast.
 */
package unnamed;

import com.rallerel.blued.BluedApplication;
import com.rallerel.blued.R;
import com.rallerel.blued.activity.DynamicDetailsActivity;

/**
 * Answer of reporting the post: the loading dialog closes and the user is told the outcome.
 */
public class ReportFeedCallback extends ResponseCallback<String> {
	private final DynamicDetailsActivity activity;

	public ReportFeedCallback(DynamicDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(String response, boolean isCache) {
		// This runs before parsing, so the dialog closes on every outcome, including failure.
		DialogUtils.dismissDialog(DynamicDetailsActivity.getLoadingDialog(activity));
		ListEnvelope<Object> result = ListEnvelope.parse(response, Object.class);
		if (result == null || !result.isOk()) {
			// A null envelope, or one with an empty message, falls back to the generic network
			// error text.
			ToastUtils.show(result != null && !TextUtil.isEmpty(result.message) ? result.message
					: BluedApplication.context.getResources().getString(R.string.common_net_error));
			return;
		}
		ToastUtils.show(BluedApplication.context.getResources().getString(R.string.feed_reported));
	}
}
