/*
 * A click passes the group info activity and the fixed reason string "often" to
 * GroupReport.report; the clicked view is ignored.
 */
package unnamed;

import android.view.View;

import com.rallerel.blued.activity.GroupInfoActivity;

/**
 * Report entry "often" of the group info menu.
 */
public class ReportCallbackOften implements View.OnClickListener {

	private final GroupInfoActivity activity;

	public ReportCallbackOften(GroupInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		GroupReport.report(activity, "often");
	}
}
