package unnamed;

import android.view.View;

import com.rallerel.blued.activity.GroupSearchActivity;

/**
 * The clear button of the group search: empties the search text and the results, back to page 1.
 */
public class SearchClearClickListener implements View.OnClickListener {

	private final GroupSearchActivity activity;

	public SearchClearClickListener(GroupSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		GroupSearchActivity.getSearchEdit(activity).setText("");
		GroupSearchActivity.getGroupList(activity).clear();
		GroupSearchActivity.getAdapter(activity).notifyDataSetChanged();
		GroupSearchActivity.setPageNo(activity, 1);
	}
}
