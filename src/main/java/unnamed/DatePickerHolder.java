package unnamed;

import android.widget.DatePicker;

/**
 * Holds the date picker of the birthday dialog that is open now, so its confirm listener can read
 * the chosen date.
 */
public class DatePickerHolder {
	public static DatePicker datePicker;
}
