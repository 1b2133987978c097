/*
 * Tests the three group editors on their own. Each editor is opened with the current value in an
 * extra, plus ACTIVITY_NAME_KEY naming the info screen as caller. Confirming with the right title
 * button must end the editor with RESULT_OK and the edited value under the same extra key, which
 * confirm returns. The location editor is followed through the real city picker, and the picker's
 * result is fed back by hand.
 */
package com.rallerel.blued.group;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.BasicGroupLocationActivity;
import com.rallerel.blued.activity.GroupInfoActivity;
import com.rallerel.blued.activity.ModifyGroupCategoryActivity;
import com.rallerel.blued.activity.ModifyGroupLocationActivity;
import com.rallerel.blued.activity.ModifyGroupNameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The group name, location and category editors opened from the group info screen. */
@RunWith(RobolectricTestRunner.class)
public class GroupEditorsTest {

	/**
	 * Every editor receives the caller marker, so any branch keyed on it behaves as it does when
	 * opened from the info screen.
	 */
	private static <T extends Activity> T open(Class<T> type, String key, String value) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, value)
				.putExtra("ACTIVITY_NAME_KEY", "GroupInfoActivity");
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Fails unless confirming ends the editor with RESULT_OK; it returns the result intent's value
	 * for the given key.
	 */
	private static String confirm(Activity page, String key) {
		page.findViewById(R.id.right_title).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		return shadowOf(page).getResultIntent().getStringExtra(key);
	}

	@Test
	public void nameIsCutAtTenCharactersAndReturned() {
		ModifyGroupNameActivity page = open(ModifyGroupNameActivity.class, GroupInfoActivity.NAME_EXTRA, "Hikers");
		assertEquals("Hikers", ((EditText) page.findViewById(R.id.et_group_name)).getText().toString());
		((EditText) page.findViewById(R.id.et_group_name)).setText("abcdefghijklmn");
		// Fourteen letters are typed but only ten are kept, so the counter reads 10/10 and the
		// returned name is "abcdefghij".
		assertEquals("10/10", ((TextView) page.findViewById(R.id.tv_word_count)).getText().toString());
		assertEquals("abcdefghij", confirm(page, GroupInfoActivity.NAME_EXTRA));
	}

	@Test
	public void categoryPickedOrKept() {
		String living = RuntimeEnvironment.getApplication().getString(R.string.category_living);
		ModifyGroupCategoryActivity page = open(ModifyGroupCategoryActivity.class, GroupInfoActivity.CATEGORY_EXTRA, living);
		page.findViewById(R.id.ll_category_games).performClick();
		assertEquals(page.getString(R.string.category_games), confirm(page, GroupInfoActivity.CATEGORY_EXTRA));
		// A fresh editor confirmed without any click returns the category it was opened with.
		ModifyGroupCategoryActivity untouched = open(ModifyGroupCategoryActivity.class, GroupInfoActivity.CATEGORY_EXTRA, living);
		assertEquals(living, confirm(untouched, GroupInfoActivity.CATEGORY_EXTRA));
	}

	@Test
	public void locationShowsTheCurrentOneAndTakesAPickedCity() {
		ModifyGroupLocationActivity page = open(ModifyGroupLocationActivity.class, GroupInfoActivity.CURRENT_LOC_EXTRA, "北京");
		assertEquals("北京", ((TextView) page.findViewById(R.id.tv_group_location_detail)).getText().toString());
		page.findViewById(R.id.ll_group_location).performClick();
		// The picker is started as a plain activity here; its result is delivered further down by
		// receiveResult.
		Intent picker = shadowOf(page).getNextStartedActivity();
		assertEquals(BasicGroupLocationActivity.class.getName(), picker.getComponent().getClassName());
		BasicGroupLocationActivity cities = Robolectric.buildActivity(BasicGroupLocationActivity.class, picker).setup().get();
		android.widget.ExpandableListView list = (android.widget.ExpandableListView) cities.findViewById(R.id.el_list);
		// Finds the first province whose first child does not repeat the province's own name, so
		// the picked text has two distinct parts.
		int g = 0;
		while (cities.groupData.get(g).get("group").equals(cities.childData.get(g).get(0).get("child"))) {
			g++;
		}
		list.expandGroup(g);
		// Groups before g are collapsed and g is expanded, so flat position g is g's header and g
		// + 1 is its first child. For example, g = 2 clicks position 3.
		list.performItemClick(null, g + 1, 0);
		// The editor is expected to return province and city joined by one space.
		String picked = cities.groupData.get(g).get("group") + " " + cities.childData.get(g).get(0).get("child");
		shadowOf(page).receiveResult(picker, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		assertEquals(picked, confirm(page, GroupInfoActivity.LOCATION_EXTRA));
	}
}
