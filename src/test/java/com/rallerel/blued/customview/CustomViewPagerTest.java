/*
 * Checks CustomViewPager.touchesChild. A two-page pager is laid out at 400 by 800, and each page
 * holds a 400 by 100 strip with id recommend_lay at its top left. Touches are checked before
 * setChildId, on and below the strip after it, and again after the id is set to -1.
 */
package com.rallerel.blued.customview;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.rallerel.blued.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The pager leaves swipes that start on the child named by setChildId to that child. */
@RunWith(RobolectricTestRunner.class)
public class CustomViewPagerTest {

    @Test
    public void aTouchOnTheNamedChildIsLeftToItAndOthersStayWithThePager() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomViewPager pager = new CustomViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page is a FrameLayout whose strip covers x 0 to 400 and y 0 to 100.
                FrameLayout page = new FrameLayout(container.getContext());
                View strip = new View(container.getContext());
                strip.setId(R.id.recommend_lay);
                page.addView(strip, new FrameLayout.LayoutParams(400, 100));
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        activity.setContentView(pager, new ViewGroup.LayoutParams(400, 800));
        // Measure and layout run by hand so children have real bounds before the hit tests.
        pager.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 400, 800);

        // (50, 50) falls inside the strip; (50, 500) lies below its 100-pixel bottom.
        MotionEvent onStrip = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0);
        MotionEvent below = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 500, 0);
        // With no child id set, even a touch on the strip does not count.
        assertFalse(pager.touchesChild(onStrip));
        pager.setChildId(R.id.recommend_lay);
        assertTrue(pager.touchesChild(onStrip));
        assertFalse(pager.touchesChild(below));
        // Setting -1 turns the check off again.
        pager.setChildId(-1);
        assertFalse(pager.touchesChild(onStrip));
    }
}
