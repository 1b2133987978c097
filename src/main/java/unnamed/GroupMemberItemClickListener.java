/*
 * Reacts to a tap on a member row of GroupMemberListActivity. In editMode 1 it flips that row's
 * entry in the activity's checkStates, keeps selectedUids in step and redraws. In any other mode
 * it opens the member's profile by uid.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.rallerel.blued.activity.GroupMemberListActivity;
import com.rallerel.blued.activity.UserInfoActivity;
import com.rallerel.blued.model.BluedGroupMemberInfo.GroupMembersDetail;

/**
 * A row tap picks or unpicks the member while managing; otherwise it opens the member's profile.
 */
public class GroupMemberItemClickListener implements AdapterView.OnItemClickListener {

	private final GroupMemberListActivity activity;

	public GroupMemberItemClickListener(GroupMemberListActivity activity, byte unused) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// Header and footer rows give some other object, so taps on them are ignored.
		if (!(item instanceof GroupMembersDetail)) {
			return;
		}
		GroupMembersDetail detail = (GroupMembersDetail) item;
		ListAdapter adapter = (ListAdapter) parent.getAdapter();
		// checkStates is keyed by the adapter's data index, so header rows are subtracted: with
		// one header, list position 3 is member index 2.
		int index = position;
		if (adapter instanceof HeaderViewListAdapter) {
			index = position - ((HeaderViewListAdapter) adapter).getHeadersCount();
		}
		if (activity.editMode == 1) {
			// A missing entry counts as unchecked, so the first tap checks the row.
			boolean checked = !Boolean.TRUE.equals(activity.checkStates.get(index));
			activity.checkStates.put(index, checked);
			if (checked) {
				// The contains check stops a uid from being listed twice.
				if (!activity.selectedUids.contains(detail.getUid())) {
					activity.selectedUids.add(detail.getUid());
				}
			} else {
				activity.selectedUids.remove(detail.getUid());
			}
			GroupMemberListActivity.getAdapter(activity).notifyDataSetChanged();
		} else {
			Intent intent = new Intent(activity, UserInfoActivity.class);
			intent.putExtra(UserInfoActivity.EXTRA_UID, detail.getUid());
			activity.startActivity(intent);
		}
	}
}
