package unnamed;

import android.content.Context;

import com.rallerel.blued.model.BluedIngSelfFeed;

import java.util.List;

/**
 * Nearby feeds; each row also shows how far away its author posted.
 */
public class NearbyFeedListAdapter extends FeedListAdapterBase {
	public NearbyFeedListAdapter(Context context, List<BluedIngSelfFeed> feeds, int itemWidth) {
		super(context, feeds, itemWidth, true);
	}
}
