/*
 * Handles the answer to whether the user may create a group. A parsed check replaces the single
 * entry in the group home's check list, and its failure reasons are stored there too. When able is
 * "1", the category step opens. Otherwise GroupCreateCondActivity opens with at most the first two
 * reasons as extras.
 */
package unnamed;

import android.content.Intent;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.GroupCategoryActivity;
import com.rallerel.blued.activity.GroupCreateCondActivity;
import com.rallerel.blued.activity.GroupMainInActivity;
import com.rallerel.blued.model.BluedGroupCheck;

import java.util.ArrayList;
import java.util.List;

/**
 * Whether the user may create a group. able "1" starts the creation at the category step;
 * otherwise the failure reasons go to GroupCreateCondActivity, the first two as its two lines.
 */
public class GroupCreateCheckCallback extends ResponseCallback<String> {

	private final GroupMainInActivity activity;

	public GroupCreateCheckCallback(GroupMainInActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(String response, boolean isCache) {
		BluedGroupCheck check = GroupJson.parseObject(response, BluedGroupCheck.class);
		// A body that is not a check object falls back to the server's message, or to the network
		// error text when there is none.
		if (check == null) {
			String msg = GroupJson.message(response);
			if (StringUtils.isEmpty(msg)) {
				ToastUtils.showToast(R.string.common_net_error);
			} else {
				ToastUtils.showToast(msg);
			}
			return;
		}
		List<BluedGroupCheck> checks = GroupMainInActivity.getCheckList(activity);
		checks.clear();
		// The check list only ever holds the latest result.
		checks.add(check);
		List<BluedGroupCheck.GroupFailureReason> reasons = check.getReason() == null
				? new ArrayList<BluedGroupCheck.GroupFailureReason>() : check.getReason();
		GroupMainInActivity.setFailureReasons(activity, reasons);
		// Any other able value, including null, leads to the conditions screen.
		if ("1".equals(check.getAble())) {
			activity.startActivity(new Intent(activity, GroupCategoryActivity.class));
			return;
		}
		Intent intent = new Intent(activity, GroupCreateCondActivity.class);
		// Each reason extra is added only when that many reasons exist; for example, one reason
		// sets only extraReason1.
		if (reasons.size() > 0) {
			intent.putExtra(GroupCreateCondActivity.extraReason1, reasons.get(0).getReason());
		}
		if (reasons.size() > 1) {
			intent.putExtra(GroupCreateCondActivity.extraReason2, reasons.get(1).getReason());
		}
		activity.startActivity(intent);
	}
}
