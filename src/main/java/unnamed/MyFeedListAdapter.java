package unnamed;

import android.content.Context;

import com.rallerel.blued.model.BluedIngSelfFeed;

import java.util.List;

/**
 * The user's own posts (and the followed users' posts on the attention page), without distance.
 */
public class MyFeedListAdapter extends FeedListAdapterBase {
	public MyFeedListAdapter(Context context, List<BluedIngSelfFeed> feeds, int itemWidth) {
		super(context, feeds, itemWidth, false);
	}
}
