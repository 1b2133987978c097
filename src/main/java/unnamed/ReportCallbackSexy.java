package unnamed;

import android.view.View;

import com.rallerel.blued.activity.GroupInfoActivity;

/**
 * Report entry "sexy" of the group info menu.
 */
public class ReportCallbackSexy implements View.OnClickListener {

	private final GroupInfoActivity activity;

	public ReportCallbackSexy(GroupInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		GroupReport.report(activity, "sexy");
	}
}
