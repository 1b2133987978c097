/*
 * Adapter over a caller-owned list of BluedIngSelfFeed that it only reads. Callers change the list
 * and call notifyDataSetChanged, as FeedCallback does. Rows are recycled through a Holder stored
 * as the view tag. Every field is set on each bind, so no value from an earlier row remains.
 * formatTime is shared with the details header.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallerel.blued.R;
import com.rallerel.blued.model.BluedIngSelfFeed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One row per feed post: author avatar and name, time, text, the first picture at the row's width
 * and the like and comment counts.
 */
public abstract class FeedListAdapterBase extends BaseAdapter {
	protected final Context context;
	/**
	 * Held by reference, not copied: the owner's additions appear after notifyDataSetChanged.
	 */
	private final List<BluedIngSelfFeed> feeds;
	/**
	 * Width in pixels the rows are laid out at; pictures get two thirds of it.
	 */
	private final int itemWidth;
	private final boolean showDistance;
	private final LayoutInflater inflater;
	private final AsyncImageLoader imageLoader;

	protected FeedListAdapterBase(Context context, List<BluedIngSelfFeed> feeds, int itemWidth,
			boolean showDistance) {
		this.context = context;
		this.feeds = feeds;
		this.itemWidth = itemWidth;
		this.showDistance = showDistance;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = AsyncImageLoader.getInstance(context);
	}

	@Override
	public int getCount() {
		return feeds.size();
	}

	@Override
	public BluedIngSelfFeed getItem(int position) {
		return feeds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A new row is inflated and its views are looked up once; a recycled row reuses the Holder
		// from its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_feed_list, parent, false);
			holder = new Holder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_feed_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.tv_feed_name);
			holder.time = (TextView) convertView.findViewById(R.id.tv_feed_time);
			holder.content = (TextView) convertView.findViewById(R.id.tv_feed_content);
			holder.picture = (ImageView) convertView.findViewById(R.id.iv_feed_pic);
			holder.distance = (TextView) convertView.findViewById(R.id.tv_feed_distance);
			holder.likes = (TextView) convertView.findViewById(R.id.tv_feed_dig);
			holder.comments = (TextView) convertView.findViewById(R.id.tv_feed_comment);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		BluedIngSelfFeed feed = feeds.get(position);
		imageLoader.loadImage(holder.avatar, feed.getUser_avatar(), R.drawable.user_bg_nie);
		holder.name.setText(feed.getUser_name());
		holder.time.setText(formatTime(feed.getFeed_timestamp()));
		String text = feed.getFeed_content();
		holder.content.setText(text);
		// Visibility is set both ways because a recycled row may have hidden the text earlier.
		holder.content.setVisibility(TextUtil.isEmpty(text) ? View.GONE : View.VISIBLE);
		String[] pics = feed.getFeed_pics();
		if (pics != null && pics.length > 0 && !TextUtil.isEmpty(pics[0])) {
			// A square picture a little narrower than the row.
			int size = itemWidth * 2 / 3;
			// For example, an itemWidth of 720 gives 720*2/3 = 480, a 480 by 480 picture. The cast
			// requires the picture's parent to be a LinearLayout.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.picture.getLayoutParams();
			params.width = size;
			params.height = size;
			holder.picture.setLayoutParams(params);
			holder.picture.setVisibility(View.VISIBLE);
			imageLoader.loadImage(holder.picture, pics[0], R.drawable.user_bg_nie);
		} else {
			holder.picture.setVisibility(View.GONE);
		}
		// Distance shows only when the adapter was built with showDistance; FeedAdapter passes
		// false.
		if (showDistance && !TextUtil.isEmpty(feed.getDistance())) {
			holder.distance.setVisibility(View.VISIBLE);
			holder.distance.setText(feed.getDistance() + "km");
		} else {
			holder.distance.setVisibility(View.GONE);
		}
		// Empty counts are shown as "0" by countOf.
		holder.likes.setText(context.getString(R.string.feed_dig_count, countOf(feed.getFeed_dig())));
		holder.comments.setText(context.getString(R.string.feed_comment_count, countOf(feed.getFeed_comment())));
		return convertView;
	}

	private static String countOf(String value) {
		return TextUtil.isEmpty(value) ? "0" : value;
	}

	/**
	 * Seconds since the epoch: "刚刚", "N分钟前", "N小时前", then the date "MM-dd HH:mm".
	 */
	static String formatTime(String timestamp) {
		// An empty timestamp shows nothing.
		if (TextUtil.isEmpty(timestamp)) {
			return "";
		}
		long seconds;
		try {
			seconds = Long.parseLong(timestamp.trim());
		} catch (NumberFormatException e) {
			// A timestamp that is not a number is shown as it was received.
			return timestamp;
		}
		// For example, 30 seconds ago gives 0 minutes and "刚刚", while 3700 seconds ago gives 61
		// minutes and "1小时前". A future timestamp gives negative minutes, which also shows "刚刚".
		long minutes = (System.currentTimeMillis() / 1000 - seconds) / 60;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			return minutes / 60 + "小时前";
		}
		// From 1440 minutes on, the date is shown in the device's default time zone; seconds are
		// turned into milliseconds for Date.
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(seconds * 1000));
	}

	private static class Holder {
		ImageView avatar;
		TextView name;
		TextView time;
		TextView content;
		ImageView picture;
		TextView distance;
		TextView likes;
		TextView comments;
	}
}
