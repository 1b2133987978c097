/*
 * A click sets the join request's validation text to "". The field is reached through
 * GroupJoinVerifyActivity's static getValidationInfo accessor.
 */
package unnamed;

import android.view.View;

import com.rallerel.blued.activity.GroupJoinVerifyActivity;

/**
 * Empties the note of a join request.
 */
public class ClearValidationClickListener implements View.OnClickListener {

	private final GroupJoinVerifyActivity activity;

	public ClearValidationClickListener(GroupJoinVerifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		GroupJoinVerifyActivity.getValidationInfo(activity).setText("");
	}
}
