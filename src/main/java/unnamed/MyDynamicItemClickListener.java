/*
 * Opens the author's profile for a tapped row of the own-posts list.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.rallerel.blued.fragment.FeedMyDynamicFragment;
import com.rallerel.blued.model.BluedIngSelfFeed;

/**
 * A tap on a post opens its author's profile.
 */
public class MyDynamicItemClickListener implements AdapterView.OnItemClickListener {
	private final FeedMyDynamicFragment fragment;

	public MyDynamicItemClickListener(FeedMyDynamicFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItemAtPosition skips the header row.
		Object item = parent.getItemAtPosition(position);
		// The type check ignores any row whose item is not a post, so tapping such a row opens
		// nothing; the author id comes from getFeed_uid.
		if (item instanceof BluedIngSelfFeed) {
			AppUtils.openUserInfo(fragment.getActivity(), ((BluedIngSelfFeed) item).getFeed_uid());
		}
	}
}
