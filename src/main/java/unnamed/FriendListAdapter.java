/*
 * Maps BluedMyFriendsList fields onto the InviteUserAdapter hooks for uid, name and avatar, so
 * friends appear in the invite picker like the other user types.
 */
package unnamed;

import android.content.Context;

import com.rallerel.blued.model.BluedMyFriendsList;

import java.util.List;

/**
 * Friends in the invite picker.
 */
public class FriendListAdapter extends InviteUserAdapter<BluedMyFriendsList> {

	public FriendListAdapter(Context context, List<BluedMyFriendsList> users) {
		super(context, users);
	}

	@Override
	protected String uidOf(BluedMyFriendsList user) {
		return user.getUid();
	}

	@Override
	protected String nameOf(BluedMyFriendsList user) {
		return user.getName();
	}

	@Override
	protected String avatarOf(BluedMyFriendsList user) {
		return user.getAvatar();
	}

	/**
	 * Friends get no detail text: this returns "" for every friend.
	 */
	@Override
	protected String detailsOf(BluedMyFriendsList user) {
		return "";
	}
}
