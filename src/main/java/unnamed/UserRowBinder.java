/*
 * Builds and fills the user rows of the personal lists. getRow inflates item_personal_user once
 * and keeps its views in a binder stored as the row's tag. bind then writes one user's avatar and
 * texts into those views. The static detail and timeText helpers format texts that callers then
 * pass to bind. bind expects a row that came from getRow, because it reads the binder back from
 * the tag.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallerel.blued.R;

/**
 * The user rows of the personal screens' lists (blacklist, friends, following, fans, visitors):
 * avatar, name, "age / height / weight / role" line, signature and a right-hand note.
 */
public class UserRowBinder {
	private final ImageView avatarView;
	private final TextView nameView;
	private final TextView detailView;
	private final TextView descriptionView;
	private final TextView noteView;

	private UserRowBinder(View row) {
		avatarView = (ImageView) row.findViewById(R.id.iv_user_avatar);
		nameView = (TextView) row.findViewById(R.id.tv_user_name);
		detailView = (TextView) row.findViewById(R.id.tv_user_detail);
		descriptionView = (TextView) row.findViewById(R.id.tv_user_description);
		noteView = (TextView) row.findViewById(R.id.tv_user_note);
	}

	public static View getRow(Context context, View convertView, ViewGroup parent) {
		// A recycled row is reused only when its tag is a binder, so a view from another layout is
		// never handed to bind.
		if (convertView != null && convertView.getTag() instanceof UserRowBinder) {
			return convertView;
		}
		// attachToRoot is false because the list adds the row itself; parent is passed so the
		// layout params resolve.
		View row = LayoutInflater.from(context).inflate(R.layout.item_personal_user, parent, false);
		row.setTag(new UserRowBinder(row));
		return row;
	}

	public static void bind(Context context, View row, String avatar, String name, String detail, String description,
			String note) {
		// Precondition: the row came from getRow, otherwise this cast fails.
		UserRowBinder holder = (UserRowBinder) row.getTag();
		DisplayOptions options = new DisplayOptions();
		options.defaultImageRes = R.drawable.user_bg_round;
		ImageDisplayer.getInstance(context).displayImage(holder.avatarView, avatar, options);
		holder.nameView.setText(name == null ? "" : name);
		holder.detailView.setText(detail == null ? "" : detail);
		holder.descriptionView.setText(description == null ? "" : description);
		// An empty or null description hides the line so it takes no space; the text is still
		// reset so a recycled row never shows the previous user's value.
		holder.descriptionView.setVisibility(StringUtils.isEmpty(description) ? View.GONE : View.VISIBLE);
		holder.noteView.setText(note == null ? "" : note);
		holder.noteView.setVisibility(StringUtils.isEmpty(note) ? View.GONE : View.VISIBLE);
	}

	/**
	 * "25岁 / 175cm / 65kg / 1"; parts the server left empty are skipped.
	 */
	public static String detail(String age, String height, String weight, String role) {
		StringBuilder sb = new StringBuilder();
		append(sb, age, "岁");
		append(sb, height, "cm");
		append(sb, weight, "kg");
		if (!StringUtils.isEmpty(role)) {
			// A role code is shown by its name from ProfileOptions' role map; a code the map lacks
			// is shown as the raw code.
			String text = ProfileOptions.getRoles().get(role);
			append(sb, text == null ? role : text, "");
		}
		return sb.toString();
	}

	/**
	 * A server time as readable text: a unix time (seconds or milliseconds) becomes "刚刚",
	 * "5分钟前", "3小时前", "2天前" or the date; any other text is shown as it is.
	 */
	public static String timeText(String time) {
		if (StringUtils.isEmpty(time)) {
			return "";
		}
		long value;
		try {
			value = Long.parseLong(time.trim());
		} catch (NumberFormatException e) {
			return time;
		}
		// Values below this bound are taken as seconds and scaled to milliseconds, e.g. 1500000000
		// becomes 1500000000000.
		if (value < 100000000000L) {
			value *= 1000;
		}
		// Whole minutes, rounded down; a time in the future gives a negative count and so falls
		// into the first branch.
		long minutes = (System.currentTimeMillis() - value) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			return (minutes / 60) + "小时前";
		} else if (minutes < 30 * 24 * 60) {
			return (minutes / (24 * 60)) + "天前";
		}
		return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA).format(new java.util.Date(value));
	}

	private static void append(StringBuilder sb, String value, String unit) {
		if (StringUtils.isEmpty(value)) {
			return;
		}
		// The separator goes only between parts, so a skipped part leaves no doubled or leading
		// slash: age "25" and weight "65" with no height give "25岁 / 65kg".
		if (sb.length() > 0) {
			sb.append(" / ");
		}
		sb.append(value).append(unit);
	}
}
