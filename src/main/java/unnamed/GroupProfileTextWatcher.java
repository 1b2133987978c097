/*
 * Watches the new group's description field and, after each edit, passes the text to
 * GroupTextLimit with ModifyGroupProfileActivity's maxLength. GroupTextLimit cuts anything past
 * that limit and refreshes the activity's word-count view. The before-change and on-change hooks
 * do nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.rallerel.blued.activity.GroupProfileActivity;
import com.rallerel.blued.activity.ModifyGroupProfileActivity;

/**
 * Keeps a new group's description within the intro limit and shows the count.
 */
public class GroupProfileTextWatcher implements TextWatcher {

	private final GroupProfileActivity activity;

	public GroupProfileTextWatcher(GroupProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		GroupTextLimit.apply(s, ModifyGroupProfileActivity.maxLength, GroupProfileActivity.getWordCountView(activity));
	}
}
