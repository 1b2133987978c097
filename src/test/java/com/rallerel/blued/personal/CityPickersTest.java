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
	public void hometownPickerReturnsProvinceAndCity() {
		BasicUserCityModifyActivity page = Robolectric.buildActivity(BasicUserCityModifyActivity.class).setup().get();
		assertTrue(page.groupData.size() > 1);
		String expected = pick(page, R.id.el_homelist, page.groupData, page.childData);
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		assertEquals(expected, shadowOf(page).getResultIntent().getStringExtra("cad"));
		assertTrue(page.isFinishing());
	}

	@Test
	public void currentCityPickerReturnsProvinceAndCity() {
		BasicUserCityNowModifyActivity page = Robolectric.buildActivity(BasicUserCityNowModifyActivity.class).setup().get();
		String expected = pick(page, R.id.el_list, page.groupData, page.childData);
		assertEquals(expected, shadowOf(page).getResultIntent().getStringExtra("cadnow"));
	}
}
