package unnamed;

import android.content.DialogInterface;
import android.widget.ListView;

import com.jaldarel.pullrefresh.PullToRefreshListView;
import com.rallerel.blued.R;
import com.rallerel.blued.activity.BlackListActivity;
import com.rallerel.blued.model.BluedMyBlackList;

import java.util.List;

/**
 * Ok of the "remove from blacklist" question: the long-pressed user is taken off the blacklist;
 * BlackListRefreshCallback removes the row when the server agrees.
 */
public class DeleteConfirmCallback implements DialogInterface.OnClickListener {
	private final BlackListActivity activity;
	private final int position;

	public DeleteConfirmCallback(BlackListActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The long-press position counts list headers; the row index does not.
		PullToRefreshListView pullView = (PullToRefreshListView) activity.findViewById(R.id.my_blacklist_pullrefresh);
		ListView listView = pullView == null ? null : pullView.getRefreshableView();
		int index = position - (listView == null ? 0 : listView.getHeaderViewsCount());
		List<BluedMyBlackList> blackList = BlackListActivity.getBlackList(activity);
		if (index < 0 || index >= blackList.size()) {
			return;
		}
		BlackListActivity.setPosition(activity, index);
		if (activity.loadingDialog != null) {
			activity.loadingDialog.show();
		}
		UserApi.removeBlack(activity.deleteCallback, UserSession.getUid(), blackList.get(index).getUid());
	}
}
