/*
 * Caps the length of a group name while it is typed and updates a counter, for one of three
 * screens. The constructor used decides which single field is set. afterTextChanged checks the
 * fragment first, then the creation activity, and falls through to the rename activity. Each case
 * hands the text, that screen's limit and its counter view to GroupTextLimit.apply.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import android.widget.TextView;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.GroupNameActivity;
import com.rallerel.blued.activity.ModifyGroupNameActivity;
import com.rallerel.blued.ui.group.GroupNameFragment;

/**
 * Keeps the group name within ModifyGroupNameActivity.maxNameLength (GroupNameActivity.nameMaxLength
 * in the creation steps, GroupNameFragment.MAX_NAME_LENGTH on that page) and shows the count.
 */
public class GroupNameTextWatcher implements TextWatcher {

	private final ModifyGroupNameActivity activity;

	private final GroupNameActivity createActivity;

	public GroupNameTextWatcher(ModifyGroupNameActivity activity) {
		this.activity = activity;
		this.createActivity = null;
		this.fragment = null;
	}

	private final GroupNameFragment fragment;

	public GroupNameTextWatcher(GroupNameActivity activity) {
		this.activity = null;
		this.createActivity = activity;
		this.fragment = null;
	}

	public GroupNameTextWatcher(GroupNameFragment fragment) {
		this.activity = null;
		this.createActivity = null;
		this.fragment = fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (fragment != null) {
			// A fragment with no view gives a null counter, which is passed on as it is.
			TextView count = fragment.getView() == null ? null : (TextView) fragment.getView().findViewById(R.id.tv_count);
			GroupTextLimit.apply(s, GroupNameFragment.MAX_NAME_LENGTH, count);
			return;
		}
		if (createActivity != null) {
			GroupTextLimit.apply(s, GroupNameActivity.nameMaxLength,
					(TextView) createActivity.findViewById(R.id.tv_word_count));
			return;
		}
		// Reached only when both other fields are null, so activity was set by the first
		// constructor.
		GroupTextLimit.apply(s, ModifyGroupNameActivity.maxNameLength, ModifyGroupNameActivity.getWordCountText(activity));
	}
}
