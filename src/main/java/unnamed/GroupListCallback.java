/*
 * Handles one page of group results for whichever of two screens built it. The constructor sets
 * exactly one of the two activity fields. The refresh indicator is stopped first. A failed answer
 * then shows the server message or a generic network error. A good answer goes through
 * GroupJson.parseList and into that screen's own group list, the has-more flag is set from the
 * page length, and the adapter redraws.
 */
package unnamed;

import android.view.View;
import android.widget.ListView;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.GroupCategoryListActivity;
import com.rallerel.blued.activity.GroupMainInActivity;
import com.rallerel.blued.model.BluedMyGroupList;

import java.util.List;

/**
 * A page of groups for the category list or the group home. Page 1 replaces the rows, later pages
 * add to them; a page shorter than the page size means there is no more.
 */
public class GroupListCallback extends ResponseCallback<String> {

	private final GroupCategoryListActivity categoryList;
	private final GroupMainInActivity mainIn;

	public GroupListCallback(GroupCategoryListActivity activity) {
		this.categoryList = activity;
		this.mainIn = null;
	}

	public GroupListCallback(GroupMainInActivity activity) {
		this.categoryList = null;
		this.mainIn = activity;
	}

	@Override
	public void callback(String response, boolean isCache) {
		// Refresh state ends before the outcome is checked, so the spinner also stops on failure.
		if (categoryList != null) {
			GroupCategoryListActivity.completeRefresh(categoryList);
		} else {
			GroupMainInActivity.getProgress(mainIn).setVisibility(View.GONE);
			GroupMainInActivity.finishRefresh(mainIn);
		}
		if (!GroupJson.isOk(response)) {
			String msg = GroupJson.message(response);
			if (StringUtils.isEmpty(msg)) {
				ToastUtils.showToast(R.string.common_net_error);
			} else {
				ToastUtils.showToast(msg);
			}
			return;
		}
		List<BluedMyGroupList> page = GroupJson.parseList(response, BluedMyGroupList.class);
		if (categoryList != null) {
			List<BluedMyGroupList> groups = GroupCategoryListActivity.getGroups(categoryList);
			// Page 1 means a fresh load, so the old rows are removed first.
			if (GroupCategoryListActivity.getPage(categoryList) == 1) {
				groups.clear();
			}
			groups.addAll(page);
			// Example: with a page size of 20, a page of 20 keeps loading allowed and a page of 7
			// stops it. An unreadable page parses as empty, which also stops it.
			GroupCategoryListActivity.setHasMore(categoryList,
					page.size() >= GroupCategoryListActivity.getPageSize(categoryList));
			GroupCategoryListActivity.getAdapter(categoryList).notifyDataSetChanged();
		} else {
			List<BluedMyGroupList> groups = GroupMainInActivity.getGroups(mainIn);
			if (GroupMainInActivity.getPageNum(mainIn) == 1) {
				groups.clear();
			}
			groups.addAll(page);
			GroupMainInActivity.setHasMore(mainIn, page.size() >= GroupMainInActivity.getPageSize(mainIn));
			ListView listView = GroupMainInActivity.getListView(mainIn);
			// The home list gets its adapter on the first good answer; later answers only notify
			// it.
			if (listView.getAdapter() == null) {
				listView.setAdapter(GroupMainInActivity.getListAdapter(mainIn));
			} else {
				GroupMainInActivity.getListAdapter(mainIn).notifyDataSetChanged();
			}
			// The height is measured again after the rows change, so this call must come after the
			// adapter update.
			mainIn.resizeListHeight(listView);
		}
	}
}
