/*
 * Closes the activity's progress dialog, then tells the user by toast whether the photo report was
 * accepted.
 */
package unnamed;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.ShowPhotosPagerActivity;

/**
 * Answer of reporting the photo shown: the user is told whether the report was taken.
 */
public class PhotoRequestCallback extends ResponseCallback<String> {
	private final ShowPhotosPagerActivity activity;

	public PhotoRequestCallback(ShowPhotosPagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(String response, boolean isCache) {
		DialogUtils.dismissDialog(ShowPhotosPagerActivity.getDialog(activity));
		ListEnvelope<Object> result = ListEnvelope.parse(response, Object.class);
		if (result != null && result.isOk()) {
			ToastUtils.show(R.string.showpic_reported);
		} else {
			// On failure, shows the server's message when there is one; otherwise, including when
			// the answer could not be parsed, it shows the generic network error text.
			ToastUtils.show(result != null && !TextUtil.isEmpty(result.message) ? result.message
					: activity.getString(R.string.common_net_error));
		}
	}
}
