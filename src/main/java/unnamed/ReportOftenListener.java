/*
 * Reports the chat partner with the reason string feed_report_often; the partner id is read from
 * the activity on each click, so the view path and the dialog path both use the current one.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;

import com.rallerel.blued.R;
import com.rallerel.blued.chat.activity.ChatSettingActivity;

/** Report dialog entry "feed_report_often": reports the chat partner for this reason. */
public class ReportOftenListener implements View.OnClickListener, DialogInterface.OnClickListener {
	private final ChatSettingActivity activity;

	public ReportOftenListener(ChatSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ChatReports.report(activity, ChatSettingActivity.getOtherId(activity), R.string.feed_report_often);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ChatReports.report(activity, ChatSettingActivity.getOtherId(activity), R.string.feed_report_often);
		// The view click has no dialog to close, so only this path dismisses.
		dialog.dismiss();
	}
}
