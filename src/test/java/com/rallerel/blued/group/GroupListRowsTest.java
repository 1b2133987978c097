/*
 * Renders single rows of the two group list adapters and reads their TextViews under fixed
 * locales. The adapters reach image options and locale checks through AppInfo. setUp therefore
 * clears AppInfo's cached instance by reflection and initialises it with this test's application.
 * tearDown clears the instance again and restores the version fields saved before. Each test
 * builds a model, asks the adapter for a view with a throwaway FrameLayout parent, and checks text
 * and visibility.
 */
package com.rallerel.blued.group;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bramevo.android.utils.AppInfo;
import com.rallerel.blued.R;
import com.rallerel.blued.ui.group.adapter.GroupListsForOthersAdapter;
import com.rallerel.blued.ui.group.adapter.GroupSearchListsAdapter;
import com.rallerel.blued.ui.group.model.BluedGroupLists;
import com.rallerel.blued.ui.group.model.BluedMyAllGroupLists;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class GroupListRowsTest {

	/**
	 * The image loading options and the locale checks read the application through AppInfo, which
	 * keeps the first one it is given: each test hands it its own.
	 */
	private int versionCode;
	private String versionName;

	@Before
	public void setUp() throws Exception {
		versionCode = AppInfo.versionCode;
		versionName = AppInfo.versionName;
		forgetApp();
		AppInfo.initApp(RuntimeEnvironment.getApplication(), "blued", true);
	}

	@After
	public void tearDown() throws Exception {
		forgetApp();
		AppInfo.versionCode = versionCode;
		AppInfo.versionName = versionName;
	}

	/**
	 * Nulls the private static instance, so the next initApp call is not ignored by the keep-first
	 * rule.
	 */
	private static void forgetApp() throws Exception {
		java.lang.reflect.Field instance = AppInfo.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void aGroupRowShowsItsCountAreaDistanceAndBadge() {
		// Only this row passes "1" as the last argument, and only this row expects a visible
		// badge.
		BluedMyAllGroupLists group = new BluedMyAllGroupLists(0, "", "20001", "", "北京户外", "北京,朝阳",
				"1.254", "12", "一起爬山", "10002", "0", "0", 0, "1");
		View row = new GroupListsForOthersAdapter(RuntimeEnvironment.getApplication(), Collections.singletonList(group))
				.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
		assertEquals("北京户外", text(row, R.id.tv_group_name_info));
		// In zh-rCN the count gets a suffix and the comma in the city becomes a space. The
		// distance 1.254 km is shown with two decimals, as 1.25km.
		assertEquals("12人", text(row, R.id.tv_groupSize));
		assertEquals("北京 朝阳", text(row, R.id.tv_group_location_details));
		assertEquals("1.25km", text(row, R.id.tv_group_distance));
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_verify_icon).getVisibility());
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void aRecycledRowShowsTheAreaAndDistanceOfTheNextGroup() {
		BluedMyAllGroupLists noPlace = new BluedMyAllGroupLists(0, "", "20001", "", "线上读书", "",
				"", "8", "", "10002", "0", "0", 0, "0");
		BluedMyAllGroupLists hikers = new BluedMyAllGroupLists(0, "", "20002", "", "北京户外", "北京,朝阳",
				"1.254", "12", "一起爬山", "10002", "0", "0", 0, "0");
		GroupListsForOthersAdapter adapter = new GroupListsForOthersAdapter(RuntimeEnvironment.getApplication(),
				java.util.Arrays.asList(noPlace, hikers));
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		// The first row's view is passed back in as convertView, so the adapter must undo whatever
		// the place-less group set on it.
		View row = adapter.getView(1, adapter.getView(0, null, parent), parent);
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_group_location_details).getVisibility());
		assertEquals("北京 朝阳", text(row, R.id.tv_group_location_details));
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_group_distance).getVisibility());
	}

	@Test
	@Config(qualifiers = "en-rUS")
	public void aSearchRowOutsideChineseGivesTheBareCountMilesAndNoBadge() {
		// Only name, count, distance and badge are set; the city stays unset.
		BluedGroupLists group = new BluedGroupLists();
		group.setGroups_name("Hiking");
		group.setGroups_members_count("12");
		group.setGroups_distance("10");
		group.setVbadge("0");
		View row = new GroupSearchListsAdapter(RuntimeEnvironment.getApplication(), Collections.singletonList(group))
				.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
		assertEquals("12", text(row, R.id.tv_groupSize));
		// 10 km is about 6.2137 miles, shown with two decimals in en-rUS, and the count carries no
		// suffix there.
		assertEquals("6.21mi", text(row, R.id.tv_group_distance));
		assertEquals(View.GONE, row.findViewById(R.id.iv_verify_icon).getVisibility());
		// With no city the area text is INVISIBLE and keeps its space, while the badge is GONE.
		assertEquals(View.INVISIBLE, row.findViewById(R.id.tv_group_location_details).getVisibility());
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void aSearchRowShowsTheGroupsAreaNotItsDescription() {
		BluedGroupLists group = new BluedGroupLists();
		group.setGroups_name("北京户外");
		group.setGroups_city("北京,朝阳");
		// The description is set as well, to show that it is not what lands in the area field.
		group.setGroups_description("一起爬山");
		View row = new GroupSearchListsAdapter(RuntimeEnvironment.getApplication(), Collections.singletonList(group))
				.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
		assertEquals("北京 朝阳", text(row, R.id.tv_group_location_details));
	}
}
