package unnamed;

import android.content.DialogInterface;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.UserInfoActivity;

/**
 * Answer to reporting the shown user. As a menu listener it passes the chosen item on to
 * MoreMenuCallback.
 */
public class ReportCallback extends ResponseCallback<String> implements DialogInterface.OnClickListener {
	private final UserInfoActivity activity;

	public ReportCallback(UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		new MoreMenuCallback(activity).onClick(dialog, which);
	}

	@Override
	public void callback(String response, boolean isCache) {
		ToastUtils.show(PersonalResponse.isOk(response) ? R.string.report_success : R.string.report_failed);
	}
}
