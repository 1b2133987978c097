package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

/**
 * "Confirm" of the birthday dialog: writes the picked date as year-month-day (month from 1, no
 * padding, e.g. "1994-1-1") and closes the dialog.
 */
public class BirthdayConfirmListener implements View.OnClickListener {
	private DatePicker picker;
	private TextView birthdayView;
	private Dialog dialog;

	public BirthdayConfirmListener(DatePicker picker, TextView birthdayView, Dialog dialog) {
		this.picker = picker;
		this.birthdayView = birthdayView;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		picker.clearFocus();
		birthdayView.setText(picker.getYear() + "-" + (picker.getMonth() + 1) + "-" + picker.getDayOfMonth());
		dialog.dismiss();
	}
}
