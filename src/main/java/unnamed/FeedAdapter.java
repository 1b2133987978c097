package unnamed;

import android.content.Context;

import com.rallerel.blued.model.BluedMyIngFeed;

import java.util.List;

/**
 * Rows of the session user's own posts (MyIngFeedActivity), at the screen's width, without distance.
 */
public class FeedAdapter extends FeedListAdapterBase {
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public FeedAdapter(Context context, List<BluedMyIngFeed> feeds) {
		super(context, (List) feeds, UserSession.getScreenWidth(context), false);
	}
}
