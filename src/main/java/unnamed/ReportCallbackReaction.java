/*
 * Clicking the entry hands the group info activity and the fixed reason "reaction" to
 * GroupReport.report, which does the reporting.
 */
package unnamed;

import android.view.View;

import com.rallerel.blued.activity.GroupInfoActivity;

/**
 * Report entry "reaction" of the group info menu.
 */
public class ReportCallbackReaction implements View.OnClickListener {

	private final GroupInfoActivity activity;

	public ReportCallbackReaction(GroupInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		GroupReport.report(activity, "reaction");
	}
}
