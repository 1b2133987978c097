package unnamed;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.GroupSearchActivity;
import com.rallerel.blued.model.BluedMyGroupList;

import java.util.List;

/**
 * A page of search results. Page 1 replaces the rows, later pages add to them; a page shorter than
 * the page size ends the paging. An empty first page says nothing was found.
 */
public class GroupSearchCallback extends ResponseCallback<String> {

	private final GroupSearchActivity activity;

	public GroupSearchCallback(GroupSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(String response, boolean isCache) {
		GroupSearchActivity.finishRefresh(activity);
		if (!GroupJson.isOk(response)) {
			if (GroupSearchActivity.getPageNo(activity) > 1) {
				GroupSearchActivity.setPageNo(activity, GroupSearchActivity.getPageNo(activity) - 1);
			}
			String msg = GroupJson.message(response);
			if (StringUtils.isEmpty(msg)) {
				ToastUtils.showToast(R.string.common_net_error);
			} else {
				ToastUtils.showToast(msg);
			}
			return;
		}
		List<BluedMyGroupList> page = GroupJson.parseList(response, BluedMyGroupList.class);
		List<BluedMyGroupList> groups = GroupSearchActivity.getGroupList(activity);
		boolean first = GroupSearchActivity.getPageNo(activity) == 1;
		if (first) {
			groups.clear();
		}
		groups.addAll(page);
		GroupSearchActivity.setHasMoreData(activity, page.size() >= GroupSearchActivity.getPageSize(activity));
		GroupSearchActivity.getAdapter(activity).notifyDataSetChanged();
		if (first && page.isEmpty()) {
			ToastUtils.showToast(R.string.group_search_none);
		}
	}
}
