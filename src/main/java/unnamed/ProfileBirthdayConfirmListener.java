/*
 * Saves the birthday picked in the shared DatePicker, but only when it differs from the one shown.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.DatePicker;

import com.rallerel.blued.activity.ModifyProfileActivity;

import java.util.Locale;

/**
 * Confirm button of the birthday dialog: uploads the picked date as "yyyy-MM-dd" and closes the
 * dialog.
 */
public class ProfileBirthdayConfirmListener implements View.OnClickListener {
	private final ModifyProfileActivity activity;
	private final Dialog dialog;

	public ProfileBirthdayConfirmListener(ModifyProfileActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		DatePicker picker = DatePickerHolder.datePicker;
		dialog.dismiss();
		// Without a picker the dialog just closes and nothing is uploaded.
		if (picker == null) {
			return;
		}
		// DatePicker months start at 0, hence the +1. For example, 1994, month 1, day 5 gives
		// "1994-02-05", and Locale.US keeps the digits ASCII.
		String birthday = String.format(Locale.US, "%04d-%02d-%02d", picker.getYear(), picker.getMonth() + 1,
				picker.getDayOfMonth());
		// An unchanged date is compared with the displayed text and skips the upload.
		if (!birthday.equals(ModifyProfileActivity.getBirthdayText(activity).getText().toString())) {
			ProfileUpdateCallback.upload(activity, "birthday", birthday);
		}
	}
}
