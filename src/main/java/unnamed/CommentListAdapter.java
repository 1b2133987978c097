/*
 * Binds a list of comments to rows of item_feed_comment. The list passed in is held as given, so
 * the caller's changes show after notifyDataSetChanged. Each bind fills in the avatar, the name
 * (the note if there is one, else the user name), the formatted time and the text from textOf. It
 * also gives the avatar a tap that opens that commenter's profile.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallerel.blued.R;
import com.rallerel.blued.model.BluedIngCommentAdd;

import java.util.List;

/**
 * Comment rows of a feed's details page: avatar, the commenter's note or name, time, and the text;
 * a reply starts with "回复 name:". A tap on the avatar opens the commenter's profile.
 */
public class CommentListAdapter extends BaseAdapter {
	private final Context context;
	private final List<BluedIngCommentAdd> comments;
	private final LayoutInflater inflater;
	private final AsyncImageLoader imageLoader;

	public CommentListAdapter(Context context, List<BluedIngCommentAdd> comments) {
		this.context = context;
		this.comments = comments;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = AsyncImageLoader.getInstance(context);
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public BluedIngCommentAdd getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself: row 3 has id 3 whatever comment sits there.
		return position;
	}

	/**
	 * The text a comment row shows: the content, led by "回复 name:" for a reply.
	 */
	public static String textOf(BluedIngCommentAdd comment) {
		// A null content becomes "" so a reply never reads "...:null".
		String content = comment.getComment_content() == null ? "" : comment.getComment_content();
		// Only is_reply "1" with a non-empty reply name gets the prefix: reply_name "A" and
		// content "hi" give "回复 A:hi", while is_reply "0" gives just "hi".
		if ("1".equals(comment.getIs_reply()) && !TextUtil.isEmpty(comment.getReply_name())) {
			return "回复 " + comment.getReply_name() + ":" + content;
		}
		return content;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is; every view is refilled below, so nothing from the
		// earlier comment stays.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_feed_comment, parent, false);
		}
		ImageView avatar = (ImageView) convertView.findViewById(R.id.iv_comment_avatar);
		TextView name = (TextView) convertView.findViewById(R.id.tv_comment_name);
		TextView time = (TextView) convertView.findViewById(R.id.tv_comment_time);
		TextView content = (TextView) convertView.findViewById(R.id.tv_comment_content);
		final BluedIngCommentAdd comment = comments.get(position);
		imageLoader.loadImage(avatar, comment.getUser_avatar(), R.drawable.user_bg_nie);
		// The listener is set on every bind, replacing the old one, so a recycled avatar opens the
		// comment shown now, captured through the final local.
		avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.openUserInfo(context, comment.getComment_uid());
			}
		});
		name.setText(TextUtil.isEmpty(comment.getNote()) ? comment.getUser_name() : comment.getNote());
		time.setText(FeedListAdapterBase.formatTime(comment.getComment_timestamp()));
		content.setText(textOf(comment));
		return convertView;
	}
}
