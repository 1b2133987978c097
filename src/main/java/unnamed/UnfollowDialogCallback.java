package unnamed;

import android.content.DialogInterface;

import com.rallerel.blued.ui.live.fragment.LiveFollowListFragment;

/** The confirm button of "unfollow this host?" on the live follow list. */
public class UnfollowDialogCallback implements DialogInterface.OnClickListener {
	private final LiveFollowListFragment page;
	private final int position;

	public UnfollowDialogCallback(LiveFollowListFragment page, int position) {
		this.page = page;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		page.unfollow(position);
	}
}
