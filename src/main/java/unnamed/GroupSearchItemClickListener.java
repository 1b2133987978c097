package unnamed;

import com.rallerel.blued.activity.GroupSearchActivity;

/**
 * A tap on a search result opens that group's info screen.
 */
public class GroupSearchItemClickListener extends GroupItemClickListener {
	public GroupSearchItemClickListener(GroupSearchActivity activity, byte unused) {
		super(activity, GroupSearchActivity.getSimpleName(activity));
	}
}
