package unnamed;

import android.content.Context;

import com.rallerel.blued.ui.find.model.BluedMyVisitedList;

import java.util.List;

/**
 * Recent visitors in the invite picker; a note set on a user is shown in place of the name.
 */
public class VisitListAdapter extends InviteUserAdapter<BluedMyVisitedList> {

	public VisitListAdapter(Context context, List<BluedMyVisitedList> users) {
		super(context, users);
	}

	@Override
	protected String uidOf(BluedMyVisitedList user) {
		return user.uid;
	}

	@Override
	protected String nameOf(BluedMyVisitedList user) {
		return StringUtils.isEmpty(user.note) ? user.name : user.note;
	}

	@Override
	protected String avatarOf(BluedMyVisitedList user) {
		return user.avatar;
	}

	@Override
	protected String detailsOf(BluedMyVisitedList user) {
		return joinDetails(user.age, user.height, user.weight);
	}
}
