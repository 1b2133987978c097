package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.rallerel.blued.activity.BasicUserCityModifyActivity;

/**
 * A tapped city becomes the new hometown: "province city" goes back to the caller under "cad".
 */
public class CityModifyClickListener implements ExpandableListView.OnChildClickListener {
	private final BasicUserCityModifyActivity activity;

	public CityModifyClickListener(BasicUserCityModifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		String province = activity.groupData.get(groupPosition).get("group");
		String city = activity.childData.get(groupPosition).get(childPosition).get("child");
		Intent intent = new Intent();
		intent.putExtra("cad", joinPlace(province, city));
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
		return true;
	}

	/**
	 * "广东 广州"; a city named like its province (Beijing, Shanghai...) is given once.
	 */
	static String joinPlace(String province, String city) {
		if (StringUtils.isEmpty(province) || province.equals(city)) {
			return city;
		}
		if (StringUtils.isEmpty(city)) {
			return province;
		}
		return province + " " + city;
	}
}
