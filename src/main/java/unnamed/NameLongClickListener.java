/*
 * On long press, copies the group name view's text to the system clipboard as plain text and
 * confirms with a toast.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.GroupInfoActivity;

/**
 * A long press copies the shown text to the clipboard.
 */
public class NameLongClickListener implements View.OnLongClickListener {

	private final GroupInfoActivity activity;

	public NameLongClickListener(GroupInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		String text = GroupInfoActivity.getNameView(activity).getText().toString();
		// With empty text, nothing is copied and false leaves the long press unconsumed, so other
		// handling of it can still run.
		if (StringUtils.isEmpty(text)) {
			return false;
		}
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("group", text));
		ToastUtils.showToast(R.string.group_name_copied);
		// Returning true marks the long press as consumed.
		return true;
	}
}
