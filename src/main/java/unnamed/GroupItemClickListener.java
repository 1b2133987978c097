/*
 * Opens GroupInfoActivity for a tapped group row, passing the group id and a from-page tag. The
 * two public constructors read the tag from the category list or the group home. The protected one
 * takes any activity and tag. openGroup is public and static, so it can be called without a
 * listener.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.rallerel.blued.activity.GroupCategoryListActivity;
import com.rallerel.blued.activity.GroupInfoActivity;
import com.rallerel.blued.activity.GroupMainInActivity;
import com.rallerel.blued.model.BluedMyGroupList;

/**
 * A tap on a group row opens that group's info screen.
 */
public class GroupItemClickListener implements AdapterView.OnItemClickListener {

	private final Activity activity;
	private final String fromPage;

	/**
	 * The byte argument is never read.
	 */
	public GroupItemClickListener(GroupCategoryListActivity activity, byte unused) {
		this.activity = activity;
		// The tag is read once, at construction, so later changes to it are not seen.
		this.fromPage = GroupCategoryListActivity.getTag(activity);
	}

	public GroupItemClickListener(GroupMainInActivity activity, byte unused) {
		this.activity = activity;
		this.fromPage = GroupMainInActivity.getTag(activity);
	}

	protected GroupItemClickListener(Activity activity, String fromPage) {
		this.activity = activity;
		this.fromPage = fromPage;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// Items that are not groups, and null, are ignored.
		if (!(item instanceof BluedMyGroupList)) {
			return;
		}
		openGroup(activity, ((BluedMyGroupList) item).getGroups_gid(), fromPage);
	}

	public static void openGroup(Activity activity, String gid, String fromPage) {
		// A null or empty gid opens nothing.
		if (StringUtils.isEmpty(gid)) {
			return;
		}
		Intent intent = new Intent(activity, GroupInfoActivity.class);
		intent.putExtra(GroupInfoActivity.REPLY_GID_EXTRA, gid);
		intent.putExtra(GroupInfoActivity.FROM_PAGE_EXTRA, fromPage);
		activity.startActivity(intent);
	}
}
