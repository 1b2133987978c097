package unnamed;

import android.content.Context;

import com.rallerel.blued.model.BluedMyFollowList;

import java.util.List;

/**
 * Followed users in the invite picker; a note set on a user is shown in place of the name.
 */
public class ConcernAdapter extends InviteUserAdapter<BluedMyFollowList> {

	public ConcernAdapter(Context context, List<BluedMyFollowList> users) {
		super(context, users);
	}

	@Override
	protected String uidOf(BluedMyFollowList user) {
		return user.uid;
	}

	@Override
	protected String nameOf(BluedMyFollowList user) {
		return StringUtils.isEmpty(user.note) ? user.name : user.note;
	}

	@Override
	protected String avatarOf(BluedMyFollowList user) {
		return user.avatar;
	}

	@Override
	protected String detailsOf(BluedMyFollowList user) {
		return joinDetails(user.age, user.height, user.weight);
	}
}
