package unnamed;

import android.view.View;

import com.rallerel.blued.ui.feed.fragment.FeedSendFragment;

/** Cancel of the text-only compose screen: hides the keyboard and closes the screen without posting. */
public class TopLeftClickListener implements View.OnClickListener {
	private final FeedSendFragment fragment;

	public TopLeftClickListener(FeedSendFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.getActivity() != null) {
			DialogUtils.hideKeyboard(fragment.getActivity());
			fragment.getActivity().finish();
		}
	}
}
