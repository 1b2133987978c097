package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.rallerel.blued.activity.BasicGroupLocationActivity;
import com.rallerel.blued.activity.GroupInfoActivity;

/**
 * A tapped city is handed back to the screen that asked for a location, as "province city"
 * (only the city when both names are the same, as for Beijing).
 */
public class GroupLocationClickListener implements ExpandableListView.OnChildClickListener {

	private final BasicGroupLocationActivity activity;

	public GroupLocationClickListener(BasicGroupLocationActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		String province = activity.groupData.get(groupPosition).get("group");
		String city = activity.childData.get(groupPosition).get(childPosition).get("child");
		String location = city;
		if (!StringUtils.isEmpty(province) && !province.equals(city)) {
			location = province + " " + city;
		}
		Intent data = new Intent();
		data.putExtra(GroupInfoActivity.LOCATION_EXTRA, location);
		data.putExtra("location", location);
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
		return true;
	}
}
