package unnamed;

import android.text.Editable;
import android.widget.TextView;

/**
 * Shared by the group text watchers: cuts the text to the limit and shows "count/limit".
 */
public class GroupTextLimit {

	public static void apply(Editable s, int max, TextView counter) {
		if (max > 0 && s.length() > max) {
			s.delete(max, s.length());
			ToastUtils.show(AppContext.get().getString(com.rallerel.blued.R.string.group_text_too_long, max));
		}
		if (counter != null) {
			counter.setText(s.length() + "/" + max);
		}
	}
}
