/*
 * Runs ModifyGroupLocationFragment inside a TerminalActivity under Robolectric and checks three
 * things. The province and city wheels start from the place passed in. Turning a wheel rewrites
 * the location label. The right title button hands the chosen place back as an OK result and
 * finishes. The locale qualifier decides the text order: zh-rCN reads "province city" and en-rUS
 * reads "city, province".
 */
package com.rallerel.blued.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.ui.wheel.widget.WheelView;
import com.rallerel.blued.R;
import com.rallerel.blued.ui.group.ModifyGroupLocationFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ModifyGroupLocationFragmentTest {

	/**
	 * Puts the title and the current place in the fragment's arguments and wraps the fragment
	 * class in a TerminalActivity intent. setup() runs create through resume, so the views exist
	 * when this returns. A null currentLoc is passed on unchanged.
	 */
	private static TerminalActivity open(String currentLoc) {
		Bundle args = new Bundle();
		args.putString("locTitle", "群组位置");
		args.putString("currentLoc", currentLoc);
		return Robolectric.buildActivity(TerminalActivity.class, TerminalActivity
				.newWrapIntent(RuntimeEnvironment.getApplication(), ModifyGroupLocationFragment.class, args).getIntent())
				.setup().get();
	}

	/**
	 * The fragment rewrites this TextView whenever a wheel moves, so it always shows the current
	 * pick.
	 */
	private static String label(Activity activity) {
		return ((TextView) activity.findViewById(R.id.tv_location)).getText().toString();
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void theWheelsStartAtTheGivenPlaceAndAPickedPlaceIsReturned() {
		TerminalActivity activity = open("广东 深圳");
		WheelView province = (WheelView) activity.findViewById(R.id.province);
		WheelView city = (WheelView) activity.findViewById(R.id.city);
		assertEquals("群组位置", ((TextView) activity.findViewById(R.id.tv_title_title)).getText().toString());
		// "广东 深圳" resolves to province index 2 and city index 1. The assertion below shows that
		// province lists 7 cities.
		assertEquals(2, province.getCurrentItem());
		assertEquals(1, city.getCurrentItem());
		assertEquals(7, city.getViewAdapter().getItemsCount());
		assertEquals("广东 深圳", label(activity));

		// Moving the province to index 3 replaces the city adapter with a 4-entry list. The label
		// already reads "浙江 温州" before the city wheel is touched.
		province.setCurrentItem(3);
		assertEquals(4, city.getViewAdapter().getItemsCount());
		assertEquals("浙江 温州", label(activity));
		city.setCurrentItem(0);
		assertEquals("浙江 杭州", label(activity));

		// The right title acts as confirm. The result carries the label text under "location".
		activity.findViewById(R.id.tv_title_right).performClick();
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("浙江 杭州", result.getCharSequenceExtra("location").toString());
		// The kept location follows the province wheel only (it moved the city to the middle one).
		assertEquals("浙江温州", result.getStringExtra("selectedLoc"));
		assertTrue(activity.isFinishing());
	}

	@Test
	@Config(qualifiers = "en-rUS")
	public void outsideChineseThePlaceReadsCityThenProvince() {
		// The same place written city first still lands on indices 2 and 1, so both orders are
		// parsed.
		TerminalActivity activity = open("Shenzhen, Guangdong");
		assertEquals(2, ((WheelView) activity.findViewById(R.id.province)).getCurrentItem());
		assertEquals(1, ((WheelView) activity.findViewById(R.id.city)).getCurrentItem());
		assertEquals("Shenzhen, Guangdong", label(activity));
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void withoutAPlaceTheFirstProvinceAndItsMiddleCityAreShown() {
		// With no place, the province wheel sits at 0 and the label shows "北京 朝阳". The back button
		// only finishes the page.
		TerminalActivity activity = open(null);
		assertEquals(0, ((WheelView) activity.findViewById(R.id.province)).getCurrentItem());
		assertEquals("北京 朝阳", label(activity));
		activity.findViewById(R.id.tv_title_back).performClick();
		assertTrue(activity.isFinishing());
	}
}
