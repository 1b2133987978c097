/*
 * Opens UserInfoActivity with the tapped entry's uid as EXTRA_UID, reading the entry through the
 * list view rather than from the adapter's list.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.rallerel.blued.activity.BlackListActivity;
import com.rallerel.blued.activity.UserInfoActivity;
import com.rallerel.blued.model.BluedMyBlackList;

/**
 * A tap on a blacklisted user opens that user's profile.
 */
public class BlackListItemClickListener implements AdapterView.OnItemClickListener {
	private final BlackListActivity activity;

	public BlackListItemClickListener(BlackListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// Items that are not blacklist entries, or that have an empty uid, open nothing.
		if (item instanceof BluedMyBlackList && !StringUtils.isEmpty(((BluedMyBlackList) item).getUid())) {
			Intent intent = new Intent(activity, UserInfoActivity.class);
			intent.putExtra(UserInfoActivity.EXTRA_UID, ((BluedMyBlackList) item).getUid());
			activity.startActivity(intent);
		}
	}
}
