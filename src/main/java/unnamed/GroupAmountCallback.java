/*
 * Parses the user's group counts, stores them on the group home and writes the joined and created
 * numbers into the count label through a format string.
 */
package unnamed;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.GroupMainInActivity;
import com.rallerel.blued.model.BluedGroupAmount;

/**
 * The user's group counts for the "my groups" entry of the group home.
 */
public class GroupAmountCallback extends ResponseCallback<String> {

	private final GroupMainInActivity activity;

	public GroupAmountCallback(GroupMainInActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(String response, boolean isCache) {
		BluedGroupAmount amount = GroupJson.parseObject(response, BluedGroupAmount.class);
		// A failed parse leaves the stored amount and the label unchanged, with no message.
		if (amount == null) {
			return;
		}
		GroupMainInActivity.setAmount(activity, amount);
		// Empty joined or created values are shown as "0", so the label never has a blank slot.
		GroupMainInActivity.getGroupCount(activity).setText(activity.getString(R.string.group_amount_format,
				StringUtils.isEmpty(amount.getJoined()) ? "0" : amount.getJoined(),
				StringUtils.isEmpty(amount.getCreated()) ? "0" : amount.getCreated()));
	}
}
