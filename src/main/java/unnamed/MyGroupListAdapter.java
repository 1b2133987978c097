package unnamed;

import com.rallerel.blued.activity.GroupSearchActivity;
import com.rallerel.blued.model.BluedMyGroupList;

import java.util.List;

/**
 * Rows of the group search results; the same rows as every group list.
 */
public class MyGroupListAdapter extends GroupListAdapter {
	public MyGroupListAdapter(GroupSearchActivity activity, List<BluedMyGroupList> groups) {
		super(activity, groups);
	}
}
