/*
 * Reads the tapped child's province from groupData under "group" and its city from childData under
 * "child". It joins them with CityModifyClickListener.joinPlace, returns the result as RESULT_OK
 * and closes the page.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.rallerel.blued.activity.BasicUserCityNowModifyActivity;

/**
 * A tapped city becomes the city the user lives in now: "province city" goes back under "cadnow".
 */
public class CityChildClickListener implements ExpandableListView.OnChildClickListener {
	private final BasicUserCityNowModifyActivity activity;

	public CityChildClickListener(BasicUserCityNowModifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		String province = activity.groupData.get(groupPosition).get("group");
		String city = activity.childData.get(groupPosition).get(childPosition).get("child");
		Intent intent = new Intent();
		// With province "A" and city "A", joinPlace gives "A". An empty province gives the city
		// alone, and an empty city gives the province alone.
		intent.putExtra("cadnow", CityModifyClickListener.joinPlace(province, city));
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
		// Returning true marks the click as handled.
		return true;
	}
}
