package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.rallerel.blued.R;
import com.rallerel.blued.ui.group.GroupAdminAddFragment;

/** A tap on a member of the admin picker picks or drops them; past the admin limit a toast says so. */
public class MemberItemClickListener implements AdapterView.OnItemClickListener {
	private final GroupAdminAddFragment fragment;

	public MemberItemClickListener(GroupAdminAddFragment fragment, Object unused) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MemberListAdapter adapter = GroupAdminAddFragment.getAdapter(fragment);
		if (adapter != null && !adapter.toggle(position)) {
			ToastUtils.showToast(R.string.group_admin_limit_reached);
		}
	}
}
