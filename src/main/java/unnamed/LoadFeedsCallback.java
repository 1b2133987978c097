package unnamed;

import android.view.View;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.UserInfoActivity;
import com.rallerel.blued.model.BluedIngSelfFeed;

import java.util.List;

/**
 * The shown user's feeds under the profile header. The server sends them all at once, so there is
 * never a further page. Every load also refreshes the album preview, which may have changed in the
 * picture manager.
 */
public class LoadFeedsCallback extends ResponseCallback<String> {
	private final UserInfoActivity activity;

	public LoadFeedsCallback(UserInfoActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void callback(String response, boolean isCache) {
		UserInfoActivity.refreshStatic(activity);
		UserApi.getAlbums(activity.albumCallback, activity.userId);
		List<BluedIngSelfFeed> feeds = PersonalResponse.getList(response, BluedIngSelfFeed.class);
		if (feeds == null) {
			ToastUtils.show(R.string.failed_load);
			return;
		}
		List<BluedIngSelfFeed> feedList = UserInfoActivity.getFeedList(activity);
		feedList.clear();
		feedList.addAll(feeds);
		UserInfoActivity.setHasMore(activity, false);
		UserInfoActivity.getFeedAdapter(activity).notifyDataSetChanged();
		UserInfoActivity.getHimFeedImage(activity).setVisibility(feeds.isEmpty() ? View.GONE : View.VISIBLE);
	}
}
