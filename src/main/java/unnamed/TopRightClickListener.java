package unnamed;

import android.view.View;

import com.rallerel.blued.ui.feed.fragment.FeedSendFragment;

/** OK of the text-only compose screen: empty text is refused (submitContent says so), other text is posted. */
public class TopRightClickListener implements View.OnClickListener {
	private final FeedSendFragment fragment;

	public TopRightClickListener(FeedSendFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.submitContent();
		String content = FeedSendSteps.content(fragment);
		if (content.length() > 0) {
			v.setEnabled(false);
			final View button = v;
			FeedSendSteps.publish(new SendRequestCallback(fragment, true) {
				@Override
				public void callback(String response, boolean isCache) {
					button.setEnabled(true);
					super.callback(response, isCache);
				}
			}, content, "1");
		}
	}
}
