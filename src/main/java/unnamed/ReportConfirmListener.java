package unnamed;

import android.content.DialogInterface;
import android.view.View;

import com.rallerel.blued.activity.DynamicDetailsActivity;

/**
 * The report item of the details page's menu: reports the post, showing the loading dialog until
 * the answer comes.
 */
public class ReportConfirmListener implements View.OnClickListener, DialogInterface.OnClickListener {
	private final DynamicDetailsActivity activity;

	public ReportConfirmListener(DynamicDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		confirm();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		confirm();
	}

	private void confirm() {
		DialogUtils.showDialog(DynamicDetailsActivity.getLoadingDialog(activity));
		UserApi.reportFeed(activity.reportCallback, DynamicDetailsActivity.getFeedId(activity), "");
	}
}
