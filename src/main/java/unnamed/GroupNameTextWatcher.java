package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.rallerel.blued.activity.ModifyGroupNameActivity;

/**
 * Keeps the group name within ModifyGroupNameActivity.maxNameLength and shows the count.
 */
public class GroupNameTextWatcher implements TextWatcher {

	private final ModifyGroupNameActivity activity;

	public GroupNameTextWatcher(ModifyGroupNameActivity activity) {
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
		GroupTextLimit.apply(s, ModifyGroupNameActivity.maxNameLength, ModifyGroupNameActivity.getWordCountText(activity));
	}
}
