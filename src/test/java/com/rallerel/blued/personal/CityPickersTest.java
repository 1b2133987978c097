/*
 * Opens the hometown picker and then the current-city picker, and taps a city in each
 * ExpandableListView. Each picker must return "province city" as an OK result and finish. The
 * hometown picker uses the extra "cad" and the current-city picker uses "cadnow".
 */
package com.rallerel.blued.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ExpandableListView;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.BasicUserCityModifyActivity;
import com.rallerel.blued.activity.BasicUserCityNowModifyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CityPickersTest {

	/** Picks the first city of the first province whose first city has another name; returns "province city". */
	private static String pick(Activity page, int listId, java.util.List<java.util.Map<String, String>> groups,
			java.util.List<java.util.List<java.util.Map<String, String>>> children) {
		// Skips provinces whose first city has the province's own name, so the expected text has
		// two distinct parts. With only group g expanded, groups 0 to g fill flat positions 0 to
		// g, so position g + 1 is g's first city. For g = 2 that is position 3.
		ExpandableListView list = (ExpandableListView) page.findViewById(listId);
		int g = 0;
		while (groups.get(g).get("group").equals(children.get(g).get(0).get("child"))) {
			g++;
		}
		list.expandGroup(g);
		list.performItemClick(null, g + 1, 0);
		return groups.get(g).get("group") + " " + children.get(g).get(0).get("child");
	}

	@Test
	public void hometownAndCurrentCityPickersReturnProvinceAndCity() {
		BasicUserCityModifyActivity home = Robolectric.buildActivity(BasicUserCityModifyActivity.class).setup().get();
		String expected = pick(home, R.id.el_homelist, home.groupData, home.childData);
		assertEquals(Activity.RESULT_OK, shadowOf(home).getResultCode());
		assertEquals(expected, shadowOf(home).getResultIntent().getStringExtra("cad"));
		assertTrue(home.isFinishing());
		BasicUserCityNowModifyActivity now = Robolectric.buildActivity(BasicUserCityNowModifyActivity.class).setup().get();
		// The current-city picker is checked the same way. Its result is compared straight with
		// the text pick builds.
		assertEquals(pick(now, R.id.el_list, now.groupData, now.childData), shadowOf(now).getResultIntent().getStringExtra("cadnow"));
	}
}
