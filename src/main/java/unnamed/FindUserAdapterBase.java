/*
 * Base adapter for the find lists. A subclass supplies per-field getters for its item type.
 * getView inflates the grid or list layout according to the fixed mode and caches the row's views
 * in a Holder on the view tag. It then fills the views from the getters. The info and description
 * views are only filled when the inflated layout has them.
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

import java.util.List;

/**
 * Shared view code of the three find lists. Mode 0 draws grid cells (avatar with name), mode 1
 * list rows (avatar, name, age/height/weight/role, signature and the sort value).
 */
public abstract class FindUserAdapterBase<T> extends BaseAdapter {
	public static final int MODE_GRID = 0;
	public static final int MODE_LIST = 1;

	protected final Context context;
	private final int mode;
	/**
	 * Held by reference, not copied: the owner changes this list and calls notifyDataSetChanged.
	 */
	private final List<T> items;
	private final LayoutInflater inflater;
	private final ImageDisplayer imageLoader;
	private final DisplayOptions displayOptions;

	protected FindUserAdapterBase(Context context, int mode, List<T> items) {
		this.context = context;
		this.mode = mode;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = ImageDisplayer.getInstance(context);
		this.displayOptions = new DisplayOptions();
		// Placeholder drawn while an avatar loads or when a user has no avatar URL.
		this.displayOptions.defaultImageRes = R.drawable.user_bg_nie;
	}

	protected abstract String getAvatar(T item);

	protected abstract String getName(T item);

	protected abstract String getAge(T item);

	protected abstract String getHeight(T item);

	protected abstract String getWeight(T item);

	protected abstract String getRole(T item);

	protected abstract String getDescription(T item);

	/**
	 * The value the list is sorted by: distance, last active time or popularity.
	 */
	protected abstract String getSortValue(T item);

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay with an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// The mode is final, so a recycled row always has the layout this adapter inflates and its
		// tag is a Holder.
		if (convertView == null) {
			convertView = inflater.inflate(mode == MODE_GRID ? R.layout.item_find_grid
					: R.layout.item_find_list, parent, false);
			holder = new Holder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_find_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.tv_find_name);
			holder.sortValue = (TextView) convertView.findViewById(R.id.tv_find_sort_value);
			holder.info = (TextView) convertView.findViewById(R.id.tv_find_info);
			holder.description = (TextView) convertView.findViewById(R.id.tv_find_description);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		T item = items.get(position);
		// Resetting to the placeholder first keeps a recycled row from showing the previous user's
		// picture while the new one loads. It also leaves the placeholder when the avatar URL is
		// empty.
		holder.avatar.setImageResource(R.drawable.user_bg_nie);
		if (!StringUtils.isEmpty(getAvatar(item))) {
			imageLoader.displayImage(holder.avatar, getAvatar(item), displayOptions);
		}
		holder.name.setText(getName(item));
		holder.sortValue.setText(getSortValue(item));
		// findViewById gives null when the layout lacks the view, which is why these two fields
		// are checked.
		if (holder.info != null) {
			holder.info.setText(formatInfo(item));
		}
		if (holder.description != null) {
			holder.description.setText(getDescription(item) == null ? "" : getDescription(item));
		}
		return convertView;
	}

	/**
	 * "25岁 175cm 65kg 1" style summary; empty values are left out.
	 */
	private String formatInfo(T item) {
		// Age "25", height "", weight "65" and role "1" give "25岁 65kg 1", because the empty
		// height is skipped.
		StringBuilder builder = new StringBuilder();
		appendPart(builder, getAge(item), "岁");
		appendPart(builder, getHeight(item), "cm");
		appendPart(builder, getWeight(item), "kg");
		appendPart(builder, getRole(item), "");
		return builder.toString();
	}

	private static void appendPart(StringBuilder builder, String value, String unit) {
		if (StringUtils.isEmpty(value)) {
			return;
		}
		// The space goes only between parts, so the result never starts with a space.
		if (builder.length() > 0) {
			builder.append(' ');
		}
		builder.append(value).append(unit);
	}

	/**
	 * Distance in km as sent by the server, e.g. "1.23" becomes "1.23km".
	 */
	protected static String formatDistance(String distance) {
		// A null or empty distance gives "", not a bare "km".
		return StringUtils.isEmpty(distance) ? "" : distance + "km";
	}

	/**
	 * Seconds since the epoch to "刚刚", "5分钟前", "3小时前" or "2天前".
	 */
	protected static String formatLastOperate(String lastOperate) {
		if (StringUtils.isEmpty(lastOperate)) {
			return "";
		}
		long seconds;
		try {
			seconds = Long.parseLong(lastOperate);
		} catch (NumberFormatException e) {
			// A value that is not a whole number of seconds is shown unchanged.
			return lastOperate;
		}
		// Integer division truncates. For example, 10800 seconds ago gives 180 minutes and then
		// "3小时前". 59 minutes gives "59分钟前", 1439 gives "23小时前" and 1440 gives "1天前". A time in the
		// future gives negative minutes and so "刚刚".
		long minutes = (System.currentTimeMillis() / 1000 - seconds) / 60;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 60 * 24) {
			return minutes / 60 + "小时前";
		}
		return minutes / (60 * 24) + "天前";
	}

	/**
	 * Per-row view cache stored with setTag, so findViewById runs only when a row is first
	 * inflated.
	 */
	private static class Holder {
		ImageView avatar;
		TextView name;
		TextView sortValue;
		TextView info;
		TextView description;
	}
}
