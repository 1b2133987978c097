/*
 * After every edit, hands the edited intro, ModifyGroupProfileActivity.maxLength and the count
 * view to GroupTextLimit.apply, which enforces the limit and updates the count.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.rallerel.blued.activity.ModifyGroupProfileActivity;

/**
 * Keeps the group intro within ModifyGroupProfileActivity.maxLength and shows the count.
 */
public class GroupIntroTextWatcher implements TextWatcher {

	private final ModifyGroupProfileActivity activity;

	public GroupIntroTextWatcher(ModifyGroupProfileActivity activity) {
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
		// Runs in afterTextChanged because the Editable may be changed there; the other two
		// callbacks do nothing.
		GroupTextLimit.apply(s, ModifyGroupProfileActivity.maxLength, ModifyGroupProfileActivity.getWordCountText(activity));
	}
}
