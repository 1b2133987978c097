package unnamed;

import com.rallerel.blued.BluedApplication;
import com.rallerel.blued.R;
import com.rallerel.blued.activity.DynamicDetailsActivity;

/**
 * Answer of liking the post. The page changed at the tap already; a refused like reloads the
 * header from the server so it shows the real state again.
 */
public class PraiseCallback extends ResponseCallback<String> {
	protected final DynamicDetailsActivity activity;

	public PraiseCallback(DynamicDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(String response, boolean isCache) {
		ListEnvelope<Object> result = ListEnvelope.parse(response, Object.class);
		if (result == null || !result.isOk()) {
			ToastUtils.show(result != null && !TextUtil.isEmpty(result.message) ? result.message
					: BluedApplication.context.getResources().getString(R.string.common_net_error));
			DynamicDetailsActivity.loadPage(activity, true);
		}
	}
}
