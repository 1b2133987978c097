package unnamed;

import android.view.View;

import com.rallerel.blued.activity.GroupInfoActivity;

/**
 * Report entry "ad" of the group info menu.
 */
public class ReportCallbackAd implements View.OnClickListener {

	private final GroupInfoActivity activity;

	public ReportCallbackAd(GroupInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		GroupReport.report(activity, "ad");
	}
}
