package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.jaldarel.pullrefresh.PullToRefreshListView;
import com.rallerel.blued.activity.GroupCategoryListActivity;
import com.rallerel.blued.activity.GroupMainInActivity;

/**
 * Pull down reloads the group list from page 1, pull up asks for the next page. The load is
 * posted, so a refresh started while the screen is still being created runs once it is set up.
 */
public class GroupRefreshListener implements PullToRefreshListView.OnRefreshListener {

	private final GroupCategoryListActivity categoryList;
	private final GroupMainInActivity mainIn;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public GroupRefreshListener(GroupCategoryListActivity activity, byte unused) {
		this.categoryList = activity;
		this.mainIn = null;
	}

	public GroupRefreshListener(GroupMainInActivity activity, byte unused) {
		this.categoryList = null;
		this.mainIn = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshListView refreshView) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (categoryList != null && !categoryList.isFinishing()) {
					GroupCategoryListActivity.setPage(categoryList, 1);
					GroupCategoryListActivity.loadMore(categoryList);
				} else if (mainIn != null && !mainIn.isFinishing()) {
					GroupMainInActivity.setPageNum(mainIn, 1);
					GroupMainInActivity.triggerLoadData(mainIn);
				}
			}
		});
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshListView refreshView) {
		if (categoryList != null) {
			GroupCategoryListActivity.setPage(categoryList, GroupCategoryListActivity.getPage(categoryList) + 1);
			GroupCategoryListActivity.loadMore(categoryList);
		} else {
			mainIn.onLoadMore();
		}
	}
}
