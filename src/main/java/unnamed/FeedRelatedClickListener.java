package unnamed;

import android.content.DialogInterface;
import android.view.View;

import com.rallerel.blued.R;
import com.rallerel.blued.fragment.MainFeedFragment;

/**
 * "与我相关" in the feed menu: shows the page with the user's own posts and their likes and
 * comments (the "mine" tab), as a tap on that tab would.
 */
public class FeedRelatedClickListener implements DialogInterface.OnClickListener {
	private final MainFeedFragment fragment;

	public FeedRelatedClickListener(MainFeedFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		View root = fragment.getView();
		if (root == null) {
			return;
		}
		View mineTab = root.findViewById(R.id.p_radio_btn3);
		if (mineTab != null) {
			mineTab.performClick();
		}
	}
}
