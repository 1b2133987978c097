/*
 * Binds the chat's message list to rows of two layouts, chosen by sender, and reuses row views
 * through a holder. Each clickable row view carries its message as a tag. The adapter itself is
 * the click listener and dispatches on the view id to resend, open the sender's profile, open the
 * picture or play a recording. The activity supplies the image loader, the message sender and the
 * group flag that rows read.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.UserInfoActivity;
import com.rallerel.blued.chat.activity.ChatActivity;
import com.rallerel.blued.chat.activity.LoadBigImageActivity;
import com.rallerel.blued.chat.customview.RoundedImageView;
import com.rallerel.blued.chat.model.ChatMsgNew;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Message rows of ChatActivity: own messages on the right, the others' on the left, with the time
 * shown when five minutes or more lie between two messages. A failed own message can be tapped to
 * send it again; images open LoadBigImageActivity, recordings play on tap.
 */
public class ChatAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * These view type values are returned by getItemViewType and must stay below getViewTypeCount
	 * (2), because ListView uses them as indexes into its recycle pool.
	 */
	private static final int TYPE_LEFT = 0;
	private static final int TYPE_RIGHT = 1;
	/**
	 * Five minutes in milliseconds: messages at 10:00:00 and 10:04:59 share one time label, while
	 * one at 10:05:00 gets its own.
	 */
	private static final long TIME_GAP = 5 * 60 * 1000L;

	/**
	 * Public, and read directly by ChatHistoryCallback to find the oldest stored id; any change
	 * needs notifyDataSetChanged before the list shows it.
	 */
	public List<ChatMsgNew> messages = new ArrayList<ChatMsgNew>();
	public EmotionParser emotionParser;

	private final ChatActivity activity;
	private final LayoutInflater inflater;
	/**
	 * The signed-in user's chat name, e.g. "blued1024"; messages from this name are drawn on the
	 * right.
	 */
	private final String selfName;
	private final DisplayOptions headOptions = new DisplayOptions();
	/**
	 * At most one recording plays at a time; play releases the previous player before creating the
	 * next.
	 */
	private MediaPlayer player;

	public ChatAdapter(ChatActivity activity) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.emotionParser = new EmotionParser(activity);
		this.selfName = ChatIdUtils.getUserName(String.valueOf(UserSession.getUid()));
		headOptions.loadingImageRes = -1;
	}

	public void addMessage(ChatMsgNew msg) {
		if (msg != null) {
			messages.add(msg);
		}
	}

	/** Older messages loaded from history go in front. */
	public void addHistory(List<ChatMsgNew> older) {
		// Inserting at index 0 shifts every existing row's position, so ChatHistoryCallback
		// selects a row afterwards to keep the view in place.
		messages.addAll(0, older);
	}

	/** Sets the state of the row with this chat id (an answered invitation) and stores it. */
	public void updateStatus(String chatId, String status) {
		if (StringUtils.isEmpty(chatId)) {
			return;
		}
		// Every row with this id is updated, not only the first, and the store update runs even if
		// no row matched.
		for (ChatMsgNew m : messages) {
			if (chatId.equals(m.getChatId())) {
				m.setMsgStateStr(status);
			}
		}
		ChatStore.getInstance().updateMsgState(ChatStore.owner(), chatId, status);
	}

	/** Sizes the emotion images of builder to the text size of textView. */
	public void applyEmotion(SpannableStringBuilder builder, TextView textView) {
		// Images are sized 30 percent above the text: a 40 px text size gives 52 px square images.
		int size = (int) (textView.getTextSize() * 1.3f);
		for (ImageSpan span : builder.getSpans(0, builder.length(), ImageSpan.class)) {
			Drawable d = span.getDrawable();
			if (d != null) {
				d.setBounds(0, 0, size, size);
			}
		}
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public ChatMsgNew getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return isSelf(getItem(position)) ? TYPE_RIGHT : TYPE_LEFT;
	}

	private boolean isSelf(ChatMsgNew msg) {
		// A message with a null from-name also counts as one's own and is drawn on the right.
		return msg.getFromName() == null || msg.getFromName().equals(selfName);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatMsgNew msg = getItem(position);
		boolean self = isSelf(msg);
		Holder h;
		// The layout is picked only when inflating; a recycled view still matches because ListView
		// passes back only a view of the same type.
		if (convertView == null) {
			convertView = inflater.inflate(self ? R.layout.item_chat_msg_right : R.layout.item_chat_msg_left,
					parent, false);
			h = new Holder();
			h.time = (TextView) convertView.findViewById(R.id.tv_chat_time);
			h.head = (RoundedImageView) convertView.findViewById(R.id.iv_chat_head);
			h.nick = (TextView) convertView.findViewById(R.id.tv_chat_nick);
			h.text = (TextView) convertView.findViewById(R.id.tv_chat_text);
			h.image = (ImageView) convertView.findViewById(R.id.iv_chat_image);
			h.sending = (ProgressBar) convertView.findViewById(R.id.pb_chat_sending);
			h.failed = (ImageView) convertView.findViewById(R.id.iv_chat_failed);
			convertView.setTag(h);
		} else {
			h = (Holder) convertView.getTag();
		}

		// The first row always shows its time; for the others, the gap to the previous row
		// decides.
		long prev = position > 0 ? getItem(position - 1).getTimestamp() : 0;
		if (position == 0 || msg.getTimestamp() - prev >= TIME_GAP) {
			h.time.setVisibility(View.VISIBLE);
			h.time.setText(ChatFriendsAdapter.formatTime(msg.getTimestamp()));
		} else {
			h.time.setVisibility(View.GONE);
		}

		// Reset to the placeholder so a recycled row does not keep the previous sender's avatar
		// when this message has no avatar url.
		h.head.setImageResource(R.drawable.user_bg_nie);
		if (!StringUtils.isEmpty(msg.getHeadImageUrl())) {
			ImageDisplayer.getInstance(activity).displayImage(h.head, msg.getHeadImageUrl(), headOptions);
		}
		h.head.setTag(msg);
		h.head.setOnClickListener(this);
		boolean group = ChatActivity.isGroupChat(activity);
		h.nick.setVisibility(group && !self ? View.VISIBLE : View.GONE);
		h.nick.setText(msg.getNickName());

		String type = msg.getMsgType();
		// Tags are set on every bind so that onClick finds the current row's message even in a
		// recycled view.
		h.text.setTag(msg);
		h.image.setTag(msg);
		if (MsgType.MSG_IMAGE.equals(type)) {
			h.text.setVisibility(View.GONE);
			h.image.setVisibility(View.VISIBLE);
			// Without an image url, the message text itself is used as the picture address.
			String url = StringUtils.isEmpty(msg.getImgUrl()) ? msg.getMsg() : msg.getImgUrl();
			if (activity.imageLoader != null) {
				activity.imageLoader.display(h.image, url);
			}
			h.image.setOnClickListener(this);
		} else {
			h.image.setVisibility(View.GONE);
			h.text.setVisibility(View.VISIBLE);
			if (MsgType.MSG_AUDIO.equals(type)) {
				// Shows a play sign and the seconds: content "x,,12" shows "▶ 12''".
				h.text.setText("\u25B6 " + audioSeconds(msg) + "''");
				h.text.setOnClickListener(this);
			} else if (MsgType.MSG_LOCATION.equals(type)) {
				h.text.setText("【位置】" + (msg.getMsg() == null ? "" : msg.getMsg()));
				// Clearing the listener keeps a row recycled from an audio message from staying
				// clickable.
				h.text.setOnClickListener(null);
			} else {
				SpannableStringBuilder b = emotionParser.parse(msg.getMsg(), 0);
				applyEmotion(b, h.text);
				h.text.setText(b);
				h.text.setOnClickListener(null);
			}
		}

		String state = msg.getMsgStateStr();
		// Only own messages show the sending spinner or the failed icon; the failed icon gets its
		// listener on every bind but is hidden otherwise.
		h.sending.setVisibility(self && MsgType.STATE_SENDING.equals(state) ? View.VISIBLE : View.GONE);
		h.failed.setVisibility(self && MsgType.STATE_FAILED.equals(state) ? View.VISIBLE : View.GONE);
		h.failed.setTag(msg);
		h.failed.setOnClickListener(this);
		return convertView;
	}

	/** Audio content is "url,,seconds". */
	private static String audioUrl(ChatMsgNew msg) {
		String m = msg.getMsg() == null ? "" : msg.getMsg();
		// Without ",," the whole text is the url unless an image url is set; "x,,7" gives "x".
		int i = m.indexOf(",,");
		return i >= 0 ? m.substring(0, i) : (StringUtils.isEmpty(msg.getImgUrl()) ? m : msg.getImgUrl());
	}

	private static String audioSeconds(ChatMsgNew msg) {
		String m = msg.getMsg() == null ? "" : msg.getMsg();
		int i = m.indexOf(",,");
		// Without the separator, the seconds come from the extra field.
		return i >= 0 ? m.substring(i + 2) : (msg.getExtra() == null ? "" : msg.getExtra());
	}

	@Override
	public void onClick(View v) {
		ChatMsgNew msg = (ChatMsgNew) v.getTag();
		if (msg == null) {
			return;
		}
		int id = v.getId();
		if (id == R.id.iv_chat_failed) {
			retry(v, msg);
		} else if (id == R.id.iv_chat_head) {
			// The uid is the trailing digits of the sender's name; a name without them gives ""
			// and nothing opens.
			String uid = ChatIdUtils.getChatId(msg.getFromName());
			if (!StringUtils.isEmpty(uid)) {
				Intent intent = new Intent(activity, UserInfoActivity.class);
				intent.putExtra(UserInfoActivity.EXTRA_UID, uid);
				activity.startActivity(intent);
			}
		} else if (id == R.id.iv_chat_image) {
			String url = StringUtils.isEmpty(msg.getImgUrl()) ? msg.getMsg() : msg.getImgUrl();
			Intent intent = new Intent(activity, LoadBigImageActivity.class);
			intent.putExtra("photo", url);
			// isNeedDeal is true only for addresses starting with "http"; a local path passes
			// false.
			intent.putExtra("isNeedDeal", url != null && url.startsWith("http"));
			activity.startActivity(intent);
		} else if (id == R.id.tv_chat_text && MsgType.MSG_AUDIO.equals(msg.getMsgType())) {
			play(audioUrl(msg));
		}
	}

	/**
	 * Sends a failed message again: text and shares are rebuilt by the activity from the tagged
	 * row (which is dropped), image, audio and location rows are re-sent as they are.
	 */
	private void retry(View v, ChatMsgNew msg) {
		String type = msg.getMsgType();
		// These types are rebuilt by the activity as a new message, so the failed row is taken out
		// of the list first.
		if (MsgType.MSG_TEXT.equals(type) || MsgType.TYPE_DEFAULT.equals(type) || MsgType.TYPE_SHARE.equals(type)) {
			messages.remove(msg);
			final int id = msg.getId();
			// The stored copy is deleted on a background thread; the id is copied into a final
			// local for the anonymous class.
			new Thread(new Runnable() {
				@Override
				public void run() {
					ChatStore.getInstance().deleteMsg(id);
				}
			}).start();
			if (MsgType.MSG_TEXT.equals(type)) {
				activity.sendTextMessage(v);
			} else {
				// A default-type message is re-sent as a share, not as text.
				activity.sendShareMessage(v, msg.getExtra(), msg.getSendIM(), msg.getGroup_share_invited());
			}
			notifyDataSetChanged();
		} else {
			// Other types keep their row and are handed to the activity's sender unchanged.
			ChatActivity.getMessageSender(activity).resend(msg);
			notifyDataSetChanged();
		}
	}

	private void play(String url) {
		try {
			if (player != null) {
				player.release();
			}
			player = new MediaPlayer();
			player.setDataSource(url);
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// The player releases itself when done, and clears the field only if no newer
					// player has replaced it.
					mp.release();
					if (player == mp) {
						player = null;
					}
				}
			});
			// prepare runs synchronously before start; any failure here, including a bad url, ends
			// in the toast.
			player.prepare();
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.show(R.string.chat_audio_play_failed);
		}
	}

	/**
	 * Holds a row's child views so that a recycled row skips findViewById.
	 */
	private static class Holder {
		TextView time;
		RoundedImageView head;
		TextView nick;
		TextView text;
		ImageView image;
		ProgressBar sending;
		ImageView failed;
	}

	/**
	 * Turns emotion codes "[name]" into pictures: a code is shown as the drawable "emotion_name"
	 * when the app has one, otherwise it stays as text.
	 */
	public static class EmotionParser {
		/**
		 * Codes are letters, digits and underscores in brackets; "[Smile]" looks up the drawable
		 * "emotion_smile".
		 */
		private static final Pattern CODE = Pattern.compile("\\[([a-zA-Z0-9_]+)\\]");
		private final Context context;

		public EmotionParser(Context context) {
			this.context = context;
		}

		public SpannableStringBuilder parse(String text, int flags) {
			SpannableStringBuilder b = new SpannableStringBuilder(text == null ? "" : text);
			Matcher m = CODE.matcher(b);
			while (m.find()) {
				// getIdentifier returns 0 when no drawable has that name, which leaves the code as
				// plain text.
				int res = context.getResources().getIdentifier("emotion_" + m.group(1).toLowerCase(),
						"drawable", context.getPackageName());
				if (res != 0) {
					Drawable d = context.getResources().getDrawable(res);
					// Images start at their intrinsic size; applyEmotion later resizes them to the
					// row's text size.
					d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
					b.setSpan(new ImageSpan(d), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			return b;
		}
	}
}
