/*
 * Base adapter for the invite picker rows. Subclasses say how to read the uid, name, avatar and
 * details of their user type, and getView binds those into a recycled row. Picked ids live in the
 * GroupMemberInviteActivity's selectedIds, so the three lists share one selection. toggle changes
 * that selection and updates the title count, and isPicked reads it. When the adapter's context is
 * not that activity, no user can be picked.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.GlobalFields;
import com.rallerel.blued.activity.GroupMemberInviteActivity;

import java.util.List;

/**
 * Shared row of the three invite picker lists (follows, friends, visitors). A row shows the user,
 * whether the user is already in the group, and a check box that picks the user for the invite.
 */
public abstract class InviteUserAdapter<T> extends BaseAdapter {

	protected final Context context;
	protected final List<T> users;
	private final LayoutInflater inflater;

	public InviteUserAdapter(Context context, List<T> users) {
		this.context = context;
		this.users = users;
		this.inflater = LayoutInflater.from(context);
	}

	protected abstract String uidOf(T user);

	protected abstract String nameOf(T user);

	protected abstract String avatarOf(T user);

	protected abstract String detailsOf(T user);

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so every field below is set on each call, including visibility and
		// the checked state; otherwise a reused row would show the previous user's state.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_group_invite_user, parent, false);
		}
		final T user = users.get(position);
		final String uid = uidOf(user);
		AsyncImageLoader.getInstance(context).loadImage((ImageView) convertView.findViewById(R.id.iv_invite_head),
				avatarOf(user), R.drawable.group_member_head);
		String name = nameOf(user);
		((TextView) convertView.findViewById(R.id.tv_invite_name)).setText(name == null ? "" : name);
		String details = detailsOf(user);
		((TextView) convertView.findViewById(R.id.tv_invite_details)).setText(details == null ? "" : details);
		boolean member = GlobalFields.isGroupMember(uid);
		convertView.findViewById(R.id.tv_invite_state).setVisibility(member ? View.VISIBLE : View.GONE);
		CheckBox check = (CheckBox) convertView.findViewById(R.id.cb_invite_select);
		check.setVisibility(member ? View.GONE : View.VISIBLE);
		check.setChecked(isPicked(context, uid));
		// The listener is replaced on each bind so that a recycled row toggles its current uid.
		// notifyDataSetChanged then redraws the rows, so the box matches selectedIds even when
		// toggle changed nothing.
		check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle(context, uid);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	private static GroupMemberInviteActivity inviteActivity(Context context) {
		return context instanceof GroupMemberInviteActivity ? (GroupMemberInviteActivity) context : null;
	}

	public static boolean isPicked(Context context, String uid) {
		GroupMemberInviteActivity activity = inviteActivity(context);
		// A null uid, or a context that is not the invite activity, counts as not picked.
		return activity != null && uid != null && activity.selectedIds.contains(uid);
	}

	/**
	 * Picks or unpicks a user on the invite screen and shows the count in its title. Users already
	 * in the group are not picked.
	 */
	public static void toggle(Context context, String uid) {
		GroupMemberInviteActivity activity = inviteActivity(context);
		if (activity == null || StringUtils.isEmpty(uid)) {
			return;
		}
		if (GlobalFields.isGroupMember(uid)) {
			ToastUtils.showToast(R.string.group_already_member);
			return;
		}
		if (activity.selectedIds.contains(uid)) {
			activity.selectedIds.remove(uid);
		} else {
			activity.selectedIds.add(uid);
		}
		// memberCount follows the selection size: picking a third user gives 3, which the title's
		// format string shows.
		activity.memberCount = activity.selectedIds.size();
		View title = activity.findViewById(R.id.title);
		if (title != null) {
			TextView center = (TextView) title.findViewById(R.id.center_title);
			center.setText(activity.getString(R.string.group_invite_title, activity.memberCount));
		}
	}

	/**
	 * Empty parts are skipped, and separators go only between the parts that are kept. For
	 * example, age "25", an empty height and weight "70kg" give "25 / 70kg". If all three are
	 * empty, the result is an empty string.
	 */
	protected static String joinDetails(String age, String height, String weight) {
		StringBuilder sb = new StringBuilder();
		for (String v : new String[] { age, height, weight }) {
			if (StringUtils.isEmpty(v)) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(" / ");
			}
			sb.append(v);
		}
		return sb.toString();
	}

	static boolean alive(Activity activity) {
		return activity != null && !activity.isFinishing();
	}
}
