/*
 * Checks the guide screen in three ways. Its pager has three pages. The indicator dot for the
 * current page is drawn focused while the others are not. Each of three buttons starts its own
 * screen. dot reads which drawable resource an indicator image was created from, and opens clicks
 * a button and returns the class name of the activity it started.
 */
package com.rallerel.blued.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.rallerel.blued.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginAndRegisterActivityTest {

	@Test
	public void guidePagesMoveTheDotAndTheButtonsOpenTheirScreens() {
		LoginAndRegisterActivity activity = Robolectric.setupActivity(LoginAndRegisterActivity.class);
		ViewPager pager = activity.findViewById(R.id.guidePages);
		assertEquals(3, pager.getAdapter().getCount());

		pager.setCurrentItem(2);
		assertEquals(R.drawable.page_indicator_focused, dot(activity, R.id.iv_page3));
		assertEquals(R.drawable.page_indicator_unfocused, dot(activity, R.id.iv_page1));

		assertEquals(LoginActivity.class.getName(), opens(activity, R.id.login_btn));
		assertEquals(RegisterActivity.class.getName(), opens(activity, R.id.register_btn));
		assertEquals(AboutBluedActivity.class.getName(), opens(activity, R.id.icon_help));
	}

	private static int dot(LoginAndRegisterActivity activity, int id) {
		ImageView dot = activity.findViewById(id);
		return shadowOf(dot.getDrawable()).getCreatedFromResId();
	}

	private static String opens(LoginAndRegisterActivity activity, int buttonId) {
		activity.findViewById(buttonId).performClick();
		// getNextStartedActivity removes the intent it returns, so each call to opens sees only
		// the start caused by its own click.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}
}
