/*
 * Turns a tap in the user page's more menu into one of three actions, each ending in a UserApi
 * call about the user shown on the page (activity.userId) on behalf of the logged-in uid.
 * Reporting opens a second menu of reasons. Blacklisting adds or removes depending on the page's
 * current black state. Setting a note opens an input dialog, sends the confirmed text and, on
 * success, stores it on the page's user object.
 */
package unnamed;

import android.content.DialogInterface;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.UserInfoActivity;
import com.rallerel.blued.model.BluedLoginResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The user page's "more" menu, by item index: 0 report the user (pick a reason), 1 add to or
 * remove from the blacklist, 2 set a remark (note) for the user.
 */
public class MoreMenuCallback implements DialogInterface.OnClickListener {
	protected final UserInfoActivity activity;

	public MoreMenuCallback(UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Any index other than 0, 1 or 2 falls to default and does nothing.
		switch (which) {
		case 0:
			report();
			break;
		case 1:
			toggleBlackList();
			break;
		case 2:
			editNote();
			break;
		default:
			break;
		}
	}

	private void report() {
		final List<String> reasons = Arrays.asList(activity.getResources().getStringArray(R.array.report_reasons));
		DialogInterface.OnClickListener choose = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The bounds check drops any index outside the reason list, so such a tap sends no
				// report; the reason text itself, not its index, is what gets sent.
				if (which >= 0 && which < reasons.size()) {
					UserApi.reportUser(new ReportCallback(activity), activity.userId,
							reasons.get(which));
				}
			}
		};
		// A menu of the (five) reasons; each row hands its index to choose.
		DialogUtils.showReportDialog(activity, null, reasons.get(0), reasons.get(1), reasons.get(2), reasons.get(3),
				null, reasons.get(4), choose, choose, choose, choose, choose);
	}

	private void toggleBlackList() {
		// Black state "1" means the user is already blacklisted: removal is sent at once with no
		// confirmation, while adding first needs the confirm dialog.
		if ("1".equals(UserInfoActivity.getBlackState(activity))) {
			UserApi.removeBlack(new BlackListCallback(activity), UserSession.getUid(), activity.userId);
			return;
		}
		// The add request is built only when the Runnable runs, that is, after the user confirms
		// the notice.
		DialogUtils.showConfirmDialog(activity, UserInfoActivity.getTag(activity), new Runnable() {
			@Override
			public void run() {
				UserApi.addBlack(new BlackListCallback(activity), UserSession.getUid(), activity.userId);
			}
		}, null, activity.getString(R.string.common_string_notice), activity.getString(R.string.add_black_confirm),
				activity.getString(R.string.common_ok), activity.getString(R.string.common_cancel));
	}

	private void editNote() {
		BluedLoginResult user = UserInfoActivity.getUserInfo(activity);
		List<String> params = new ArrayList<String>();
		// The params are positional for showInputDialog: first "20", then the title, then the
		// starting text, then the OK label and the cancel label. The starting text is the current
		// note, or empty when the user or the note is null.
		params.add("20");
		params.add(activity.getString(R.string.feed_beizhu));
		params.add(user == null || user.getNote() == null ? "" : user.getNote());
		params.add(activity.getString(R.string.common_ok));
		params.add(activity.getString(R.string.common_cancel));
		DialogUtils.showInputDialog(activity, params, new DialogUtils.OnTextListener() {
			@Override
			public void onText(final String text) {
				UserApi.setNote(new ResponseCallback<String>() {
					@Override
					public void callback(String response, boolean isCache) {
						if (PersonalResponse.isOk(response)) {
							// The user object is fetched again when the answer arrives instead of
							// reusing user, so the note goes onto whatever info the page holds
							// then; if that is null, only the toast shows.
							BluedLoginResult shown = UserInfoActivity.getUserInfo(activity);
							if (shown != null) {
								shown.setNote(text);
							}
							ToastUtils.show(R.string.modify_success);
						} else {
							ToastUtils.show(R.string.modify_failed);
						}
					}
				}, UserSession.getUid(), activity.userId, text);
			}
		});
	}
}
