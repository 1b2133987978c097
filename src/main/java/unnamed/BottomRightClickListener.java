package unnamed;

import android.view.View;

import com.rallerel.blued.ui.feed.fragment.FeedSendFragment;

/** OK of the compose screen with pictures: starts the upload of the picked pictures and the post. */
public class BottomRightClickListener implements View.OnClickListener {
	private final FeedSendFragment fragment;

	public BottomRightClickListener(FeedSendFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		FeedUploadManager.getInstance().clear();
		fragment.submitContent();
	}
}
