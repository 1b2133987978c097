/*
 * Binds conversation-list rows to the fragment's friends list, reading friends and msgList
 * straight from MsgFragment on each call, so changes there show after notifyDataSetChanged. While
 * binding, each row looks up its last message and unread count in ChatStore. ChatAdapter also uses
 * formatTime for its time labels.
 */
package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallerel.blued.R;
import com.rallerel.blued.chat.customview.RoundedImageView;
import com.rallerel.blued.chat.model.ChatFriendsNew;
import com.rallerel.blued.chat.model.ChatMsgNew;
import com.rallerel.blued.fragment.MsgFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Rows of the conversation list (MsgFragment.friends): avatar, name (a remark "A||B" shows as
 * "A(B)"), last message, its time and the unread count.
 */
public class ChatFriendsAdapter extends BaseAdapter {
	private final Context context;
	private final MsgFragment fragment;
	private final LayoutInflater inflater;
	private final DisplayOptions options;

	public ChatFriendsAdapter(Context context, MsgFragment fragment) {
		this.context = context;
		this.fragment = fragment;
		this.inflater = LayoutInflater.from(context);
		this.options = new DisplayOptions();
		// Decoded once here and shared by every row as the fallback avatar bitmap.
		options.defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.user_bg_nie);
	}

	@Override
	public int getCount() {
		return fragment.friends.size();
	}

	@Override
	public ChatFriendsNew getItem(int position) {
		return fragment.friends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder h;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_chat_friend, parent, false);
			h = new Holder();
			h.head = (RoundedImageView) convertView.findViewById(R.id.iv_chat_friend_head);
			h.name = (TextView) convertView.findViewById(R.id.tv_chat_friend_name);
			h.lastMsg = (TextView) convertView.findViewById(R.id.tv_chat_friend_msg);
			h.time = (TextView) convertView.findViewById(R.id.tv_chat_friend_time);
			h.unread = (TextView) convertView.findViewById(R.id.tv_chat_friend_unread);
			convertView.setTag(h);
		} else {
			h = (Holder) convertView.getTag();
		}
		ChatFriendsNew friend = getItem(position);
		String nick = friend.getNickName() == null ? "" : friend.getNickName();
		// The group-application notice row shows a fixed label instead of its nickname.
		if ("im_sys_notify_group_apply_".equals(friend.getUserName())) {
			nick = context.getString(R.string.chat_group_notify);
		} else if (nick.contains("||")) {
			// Splits on the literal "||": "Tom||Boss" shows "Tom(Boss)", and "Tom||" splits into a
			// single part and shows "Tom()".
			String[] ss = nick.split("\\|\\|");
			nick = ss[0] + "(" + (ss.length > 1 ? ss[1] : "") + ")";
		}
		h.name.setText(nick);
		// Reset to the placeholder so a recycled row does not keep another friend's avatar when
		// this one has no url.
		h.head.setImageResource(R.drawable.user_bg_nie);
		if (!StringUtils.isEmpty(friend.getHeadUrl())) {
			ImageDisplayer.getInstance(context).displayImage(h.head, friend.getHeadUrl(), options);
		}
		ChatMsgNew last = lastMessage(friend, position);
		h.lastMsg.setText(last == null ? "" : preview(context, last));
		h.time.setText(formatTime(parseLong(friend.getUpdateDate())));
		// Counts are capped in the text, so 150 unread shows "99+"; zero hides the badge.
		int unread = ChatStore.getInstance().countUnread(ChatStore.owner(), friend.getUserName());
		h.unread.setText(unread > 99 ? "99+" : String.valueOf(unread));
		h.unread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
		return convertView;
	}

	/** The message of fragment.msgList that belongs to this row, or the newest stored one. */
	private ChatMsgNew lastMessage(ChatFriendsNew friend, int position) {
		// The msgList entry is used only when the one at the same position belongs to this row.
		// Otherwise, or when msgList is shorter, the store is queried during binding.
		if (position < fragment.msgList.size()) {
			ChatMsgNew m = fragment.msgList.get(position);
			if (m != null && friend.getUserName() != null && friend.getUserName().equals(m.getUserName())) {
				return m;
			}
		}
		return ChatStore.getInstance().queryLastMsg(ChatStore.owner(), friend.getUserName(), friend.getGroupID());
	}

	/** One line for a message: the text, or a label for location, image, audio and shares. */
	public static String preview(Context context, ChatMsgNew msg) {
		String type = msg.getMsgType();
		if (MsgType.MSG_LOCATION.equals(type)) {
			return "【位置】";
		} else if (MsgType.MSG_IMAGE.equals(type)) {
			return "【图片】";
		} else if (MsgType.MSG_AUDIO.equals(type)) {
			return "【录音】";
		}
		return msg.getMsg() == null ? "" : msg.getMsg();
	}

	/**
	 * A missing or non-numeric update date becomes 0, which formatTime shows as an empty string.
	 */
	private static long parseLong(String s) {
		try {
			return s == null ? 0 : Long.parseLong(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** "HH:mm" for today, "MM-dd" before. */
	public static String formatTime(long millis) {
		if (millis <= 0) {
			return "";
		}
		// Today means the same year and day of year in the default time zone, so a message from
		// 23:50 yesterday shows month and day, not 23:50.
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(millis);
		boolean today = now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
				&& now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
		return new SimpleDateFormat(today ? "HH:mm" : "MM-dd", Locale.getDefault()).format(new Date(millis));
	}

	private static class Holder {
		RoundedImageView head;
		TextView name;
		TextView lastMsg;
		TextView time;
		TextView unread;
	}
}
