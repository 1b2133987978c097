/*
 * A click empties the group-name input by setting its text to "". The input is reached through
 * ModifyGroupNameActivity's static getNameInput.
 */
package unnamed;

import android.view.View;

import com.rallerel.blued.activity.ModifyGroupNameActivity;

/**
 * Empties the group name input.
 */
public class ClearNameClickListener implements View.OnClickListener {

	private final ModifyGroupNameActivity activity;

	public ClearNameClickListener(ModifyGroupNameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ModifyGroupNameActivity.getNameInput(activity).setText("");
	}
}
