/*
 * Serves two hosts. Exactly one of activity and fragment is set, depending on the constructor
 * used, and onItemClick branches on which one. The tapped position is corrected for header rows
 * and looked up in that host's friend list. In the activity it opens UserInfoActivity with the
 * friend's uid. In the invite fragment it toggles the friend through InviteUserAdapter and mirrors
 * the stored state on the row's first CompoundButton.
 */
package unnamed;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.rallerel.blued.activity.GroupMemberInviteActivity;
import com.rallerel.blued.activity.MutualPowderActivity;
import com.rallerel.blued.activity.UserInfoActivity;
import com.rallerel.blued.fragment.GIFrFriendFragment;
import com.rallerel.blued.model.BluedMyFriendsList;

import java.util.List;

/**
 * A tap on a friend. In the friends list it opens the friend's profile; in the group invite
 * page it picks or unpicks the friend for the invitation.
 */
public class FriendItemClickListener implements AdapterView.OnItemClickListener {

	private MutualPowderActivity activity;
	private GIFrFriendFragment fragment;

	public FriendItemClickListener(MutualPowderActivity activity, byte unused) {
		this.activity = activity;
	}

	public FriendItemClickListener(GIFrFriendFragment fragment, byte unused) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int index = position;
		// Header rows shift adapter positions. With one header, position 1 maps to friend 0, and a
		// tap on the header gives -1, which the bounds check below drops.
		if (parent instanceof ListView) {
			index -= ((ListView) parent).getHeaderViewsCount();
		}
		List<?> friends = activity != null ? MutualPowderActivity.getFriends(activity)
				: GIFrFriendFragment.getFriendsList(fragment);
		if (friends == null || index < 0 || index >= friends.size()) {
			return;
		}
		BluedMyFriendsList friend = (BluedMyFriendsList) friends.get(index);
		// A friend without a uid can be neither opened nor picked, so the tap is ignored.
		if (StringUtils.isEmpty(friend.getUid())) {
			return;
		}
		if (activity != null) {
			Intent intent = new Intent(activity, UserInfoActivity.class);
			intent.putExtra(UserInfoActivity.EXTRA_UID, friend.getUid());
			activity.startActivity(intent);
			return;
		}
		FragmentActivity host = fragment.getActivity();
		// The fragment only picks friends when it sits inside the invite activity; any other host
		// ignores the tap.
		if (!(host instanceof GroupMemberInviteActivity)) {
			return;
		}
		// Picked as on the other tabs: group members are refused and the title counts the picks.
		InviteUserAdapter.toggle(host, friend.getUid());
		// The state is read back after the toggle instead of flipping the check box, so a refused
		// pick leaves it unchecked.
		boolean picked = InviteUserAdapter.isPicked(host, friend.getUid());
		CompoundButton check = findCheck(view);
		if (check != null) {
			check.setChecked(picked);
		}
	}

	/**
	 * Depth-first search in child order that returns the first CompoundButton found, or null when
	 * the row has none.
	 */
	private static CompoundButton findCheck(View view) {
		if (view instanceof CompoundButton) {
			return (CompoundButton) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				CompoundButton found = findCheck(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
