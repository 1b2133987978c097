package unnamed;

import com.rallerel.blued.fragment.FeedNearbyFragment;

/**
 * Sends the nearby feed request a moment after a post was published, so the new post is in it.
 */
public class NearbyDelayedRequest implements Runnable {
	private final FeedNearbyFragment fragment;

	public NearbyDelayedRequest(FeedNearbyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		FeedHttpUtils.requestFeeds(fragment.callback, AppUtils.getUid(), FeedNearbyFragment.getFeedType(fragment),
				FeedNearbyFragment.getPage(fragment) + "", FeedNearbyFragment.getPageSize(fragment) + "",
				FeedNearbyFragment.getTimeZoneOffset(fragment), AppUtils.getLatitude(), AppUtils.getLongitude(),
				FeedNearbyFragment.getDistance(fragment));
	}
}
