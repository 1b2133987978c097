package unnamed;

import android.view.View;

import com.rallerel.blued.BluedApplication;
import com.rallerel.blued.R;
import com.rallerel.blued.activity.DynamicDetailsActivity;

/**
 * Answer of sending a comment or a reply: on success the input is emptied, the next send is a new
 * comment again, the comment count goes up by one and the comments reload from page 1; a failure
 * keeps the typed text and tells why.
 */
public class SendCommentCallback extends ResponseCallback<String> {
	protected final DynamicDetailsActivity activity;

	public SendCommentCallback(DynamicDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(String response, boolean isCache) {
		ListEnvelope<Object> result = ListEnvelope.parse(response, Object.class);
		if (result == null || !result.isOk()) {
			ToastUtils.show(result != null && !TextUtil.isEmpty(result.message) ? result.message
					: BluedApplication.context.getResources().getString(R.string.common_net_error));
			return;
		}
		DynamicDetailsActivity.getCommentEditText(activity).setText("");
		DynamicDetailsActivity.getCommentEditText(activity).setHint("");
		DynamicDetailsActivity.getEmotionGrid(activity).setVisibility(View.GONE);
		DynamicDetailsActivity.setNewComment(activity, true);
		DynamicDetailsActivity.setReplyId(activity, "");
		DialogUtils.hideSoftInput(activity);
		int count = StringUtils.toInt(DynamicDetailsActivity.getCommentsNumText(activity).getText().toString(), 0);
		DynamicDetailsActivity.getCommentsNumText(activity).setText(String.valueOf(count + 1));
		DynamicDetailsActivity.loadPage(activity, true);
	}
}
