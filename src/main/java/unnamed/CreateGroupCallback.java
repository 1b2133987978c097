/*
 * Drives the AsyncHelper steps for a newly created group. The loading dialog shows on start and
 * the group is stored through ChatHelperV4 in the background step. On finish the dialog closes,
 * the group chat opens and the creation screen ends.
 */
package unnamed;

import com.rallerel.blued.model.BluedCreatedGroupInfo;
import com.rallerel.blued.ui.group.GroupLocationFragment;
import com.rallerel.blued.ui.msg.controller.tools.ChatHelperV4;
import com.rallerel.blued.utils.AsyncHelper;

/**
 * After a group is created from GroupLocationFragment: records the group (background), then opens
 * its chat and closes the creation screen.
 */
public class CreateGroupCallback implements AsyncHelper.OnAsyncListener {
	private final GroupLocationFragment fragment;
	private final BluedCreatedGroupInfo group;

	public CreateGroupCallback(GroupLocationFragment fragment, BluedCreatedGroupInfo group) {
		this.fragment = fragment;
		this.group = group;
	}

	@Override
	public void onStart() {
		DialogUtils.showDialog(fragment.loadingDialog);
	}

	@Override
	public void onBackground() {
		ChatHelperV4.getInstance().createGroupInfo(fragment.getActivity(), group);
	}

	@Override
	public void onFinish() {
		DialogUtils.dismissDialog(fragment.loadingDialog);
		// A detached fragment has no activity to start the chat from, so only the dialog is
		// closed.
		if (fragment.getActivity() == null) return;
		// The group id must be numeric text or Long.valueOf throws; the fragment's class name is
		// passed as where the chat was opened from.
		ChatHelperV4.getInstance().toChattingPage(fragment.getActivity(), Long.valueOf(group.getGroups_gid()),
				group.getGroups_name(), group.getGroups_avatar(), group.getVbadge(), "",
				GroupLocationFragment.class.getSimpleName(), 1);
		fragment.getActivity().finish();
	}
}
