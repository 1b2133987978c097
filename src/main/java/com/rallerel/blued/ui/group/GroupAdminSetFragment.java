package com.rallerel.blued.ui.group;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.bramevo.android.activity.TerminalActivity;
import com.rallerel.blued.activity.base.BaseFragment;

/**
 * A group's admin settings. Adding admins goes to GroupAdminAddFragment, which reads who sent it
 * (FRAGMENT_NAME_KEY) and how many admins the group has ("count").
 */
public class GroupAdminSetFragment extends BaseFragment {

	/** Opens the admin picker for group gid, which has count admins; the picked count comes back in "count". */
	public static void pickAdmins(Fragment from, String gid, int count, int requestCode) {
		Bundle args = new Bundle();
		args.putString("FRAGMENT_NAME_KEY", GroupAdminSetFragment.class.getSimpleName());
		args.putString("gid", gid);
		args.putInt("count", count);
		TerminalActivity.showFragmentForResult(from, GroupAdminAddFragment.class, args, requestCode);
	}
}
