/*
 * Checks that PagerSlidingTabStripForFeed builds one tab per adapter page from the page titles,
 * and that tapping a tab moves the pager. The page-change listener set on the strip must get the
 * new position. Strip and pager sit in a vertical layout in a bare activity. The main looper is
 * idled after setViewPager and after the click so posted work has run before the checks.
 */
package com.rallerel.blued.customview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PagerSlidingTabStripForFeedTest {

	@Test
	public void tapOnATabMovesThePager() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ViewPager pager = new ViewPager(activity);
		pager.setId(View.generateViewId());
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return 3;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				// Titles "tab0" to "tab2" are what the strip shows.
				return "tab" + position;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				TextView page = new TextView(container.getContext());
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
		PagerSlidingTabStripForFeed strip = new PagerSlidingTabStripForFeed(activity);
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(strip, new LinearLayout.LayoutParams(-1, 100));
		root.addView(pager, new LinearLayout.LayoutParams(-1, 600));
		activity.setContentView(root);
		// A one-element array lets the anonymous listener record a value; -1 means it was never
		// called.
		final int[] selected = {-1};
		// The listener goes on the strip, not the pager, so the check below shows the strip passes
		// page changes on.
		strip.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selected[0] = position;
			}
		});
		strip.setViewPager(pager);
		shadowOf(Looper.getMainLooper()).idle();

		// The strip's first child is the tab row; each tab is a LinearLayout whose second child
		// shows the title.
		LinearLayout tabs = (LinearLayout) strip.getChildAt(0);
		assertEquals(3, tabs.getChildCount());
		assertEquals("tab2", ((TextView) ((LinearLayout) tabs.getChildAt(2)).getChildAt(1)).getText().toString());
		// Tapping the third tab must select page 2 and report 2 to the listener.
		tabs.getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(2, pager.getCurrentItem());
		assertEquals(2, selected[0]);
	}
}
