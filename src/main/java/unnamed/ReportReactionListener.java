/*
 * Two click sources, a view and a dialog item, lead to one ChatReports.report call for the partner
 * id held by the activity, with the reason feed_report_reaction.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;

import com.rallerel.blued.R;
import com.rallerel.blued.chat.activity.ChatSettingActivity;

/** Report dialog entry "feed_report_reaction": reports the chat partner for this reason. */
public class ReportReactionListener implements View.OnClickListener, DialogInterface.OnClickListener {
	private final ChatSettingActivity activity;

	public ReportReactionListener(ChatSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ChatReports.report(activity, ChatSettingActivity.getOtherId(activity), R.string.feed_report_reaction);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ChatReports.report(activity, ChatSettingActivity.getOtherId(activity), R.string.feed_report_reaction);
		// The dialog is dismissed only after the report call has been made, so it stays up until
		// then.
		dialog.dismiss();
	}
}
