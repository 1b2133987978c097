/*
 * Shows a user's own feed posts as list rows, reusing row views through a cached holder so their
 * child views are looked up only when a row is first inflated. Each bind reads one feed from the
 * list passed to the constructor, which is kept as given, so edits made by a like show up on the
 * next redraw. A like updates that feed object and the screen first, then sends the request
 * through UserApi using the activity's feed callback.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.UserInfoActivity;
import com.rallerel.blued.model.BluedIngSelfFeed;

import java.util.List;

/**
 * Feed rows under the user page's header: text, first picture (half the screen wide), time, likes
 * and comments. Tapping the like count likes the feed once.
 */
public class UserInfoFeedAdapter extends BaseAdapter {
	private final UserInfoActivity activity;
	private final List<BluedIngSelfFeed> feeds;
	private final int screenWidth;
	/**
	 * One options object is shared by every row; the constructor sets its default picture before
	 * any row is bound.
	 */
	private final DisplayOptions options = new DisplayOptions();

	public UserInfoFeedAdapter(UserInfoActivity activity, List<BluedIngSelfFeed> feeds, int screenWidth) {
		this.activity = activity;
		this.feeds = feeds;
		this.screenWidth = screenWidth;
		options.defaultImageRes = R.drawable.defaultpicture;
	}

	@Override
	public int getCount() {
		return feeds.size();
	}

	@Override
	public Object getItem(int position) {
		return feeds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Stored as the row's tag so recycled rows skip findViewById.
	 */
	private static class Holder {
		TextView content;
		ImageView picture;
		TextView time;
		TextView likes;
		TextView comments;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_userinfo_feed, parent, false);
			holder = new Holder();
			holder.content = (TextView) convertView.findViewById(R.id.tv_feed_content);
			holder.picture = (ImageView) convertView.findViewById(R.id.iv_feed_picture);
			holder.time = (TextView) convertView.findViewById(R.id.tv_feed_time);
			holder.likes = (TextView) convertView.findViewById(R.id.tv_feed_likes);
			holder.comments = (TextView) convertView.findViewById(R.id.tv_feed_comments);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final BluedIngSelfFeed feed = feeds.get(position);
		holder.content.setText(feed.getFeed_content() == null ? "" : feed.getFeed_content());
		// Null content was already turned into "" above; empty content also hides the view, so it
		// takes no space.
		holder.content.setVisibility(StringUtils.isEmpty(feed.getFeed_content()) ? View.GONE : View.VISIBLE);
		String[] pics = feed.getFeed_pics();
		if (pics != null && pics.length > 0 && !StringUtils.isEmpty(pics[0])) {
			// A square half the screen wide, e.g. 1080 gives 540 by 540; with a width of 0 or
			// less, both sides fall back to WRAP_CONTENT.
			int size = screenWidth > 0 ? screenWidth / 2 : LinearLayout.LayoutParams.WRAP_CONTENT;
			ViewGroup.LayoutParams lp = holder.picture.getLayoutParams();
			lp.width = size;
			lp.height = size;
			holder.picture.setLayoutParams(lp);
			holder.picture.setVisibility(View.VISIBLE);
			// Only the first picture is shown, even when the feed has several.
			ImageDisplayer.getInstance(activity).displayImage(holder.picture, pics[0], options);
		} else {
			holder.picture.setVisibility(View.GONE);
		}
		holder.time.setText(UserRowBinder.timeText(feed.getFeed_timestamp()));
		holder.likes.setText(activity.getString(R.string.feed_likes, count(feed.getFeed_dig())));
		holder.likes.setSelected("1".equals(feed.getIliked()));
		holder.comments.setText(activity.getString(R.string.feed_comments, count(feed.getFeed_comment())));
		// The listener is set again on every bind, so a recycled row likes the feed it now shows,
		// not the one it was created for.
		holder.likes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				like(feed);
			}
		});
		return convertView;
	}

	private void like(BluedIngSelfFeed feed) {
		// Already liked, or no id to send, means no change and no request, so repeated taps count
		// once.
		if ("1".equals(feed.getIliked()) || StringUtils.isEmpty(feed.getFeed_id())) {
			return;
		}
		feed.setIliked("1");
		// The count goes up by one, e.g. "12" becomes "13"; toInt is given 0 as its fallback for
		// text it cannot read.
		feed.setFeed_dig(String.valueOf(count(feed.getFeed_dig()) + 1));
		// The row redraws before the server answers; nothing here rolls the count back if the
		// request fails.
		notifyDataSetChanged();
		UserApi.praiseFeed(activity.feedCallback, UserSession.getUid(), feed.getFeed_id());
	}

	private static int count(String value) {
		return StringUtils.toInt(value, 0);
	}
}
