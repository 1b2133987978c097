/*
 * Checks the VIP ad banner. setData takes a list of VIPCenterFlooter ads and fills an
 * AutoSlideViewpager with a looping AutoSlidePagerAdapter, plus a PagerIndicator of dots. A tap on
 * a page goes to the IVIPOperationIView set on the banner, with the ad's jump_url as url and its
 * expose_url as from. The main Looper clock is moved with idleFor so the pager's timed slide can
 * run. With one ad, the adapter holds a single page, the dots are hidden and the pager stays
 * still.
 */
package com.rallerel.blued.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.rallerel.blued.R;
import com.rallerel.blued.customview.AutoSlidePagerAdapter;
import com.rallerel.blued.customview.AutoSlideViewpager;
import com.rallerel.blued.customview.PagerIndicator;
import com.rallerel.blued.ui.user.model.VIPCenterFlooter;
import com.rallerel.blued.ui.user.views.VIPADBannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VIPADBannerViewTest {

    /**
     * Builds an ad that differs from the others only in its jump and expose links.
     */
    private static VIPCenterFlooter ad(String jump, String expose) {
        VIPCenterFlooter f = new VIPCenterFlooter();
        f.img_url = "";
        f.jump_url = jump;
        f.expose_url = expose;
        return f;
    }

    @Test
    public void adsLoopSlideOnTheirOwnAndATapOpensTheAdsLink() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        VIPADBannerView banner = new VIPADBannerView(activity);
        activity.setContentView(banner, new FrameLayout.LayoutParams(1000, 200));
        // Each onOperation call is kept as a pair of its url and from arguments.
        final List<String[]> opened = new ArrayList<String[]>();
        banner.setOperationIView(new com.rallerel.blued.ui.user.contract.IVIPOperationIView() {
            @Override
            public android.content.Context getContext() {
                return activity;
            }

            @Override
            public void onOperation(String url, String from) {
                opened.add(new String[]{url, from});
            }
        });
        banner.setData(Arrays.asList(ad("http://a/1", "http://e/1"), ad("http://a/2", "http://e/2")));

        AutoSlideViewpager pager = (AutoSlideViewpager) banner.findViewById(R.id.vip_ad_banner_vp);
        PagerIndicator dots = (PagerIndicator) banner.findViewById(R.id.indicator_container);
        AutoSlidePagerAdapter adapter = (AutoSlidePagerAdapter) pager.getAdapter();
        // Two ads give 5 adapter pages but only 2 dots: the adapter count exceeds the ad count,
        // and getRealPosition maps a page back to its ad.
        assertEquals(5, adapter.getCount());
        assertEquals(2, dots.getTotalPageSize());
        assertEquals(View.VISIBLE, dots.getVisibility());

        // page 3 of the loop shows the second ad; tapping it opens that ad's link
        View page = (View) adapter.instantiateItem(pager, 3);
        // The tap reaches onOperation once, with the second ad's jump_url and expose_url.
        page.performClick();
        assertEquals(1, opened.size());
        assertEquals("http://a/2", opened.get(0)[0]);
        assertEquals("http://e/2", opened.get(0)[1]);

        int before = pager.getCurrentItem();
        // Moving the clock by SLIDE_INTERVAL_MS plus a 100 ms margin lets one timed slide run, so
        // the current item goes up by exactly one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AutoSlideViewpager.SLIDE_INTERVAL_MS + 100));
        assertEquals(before + 1, pager.getCurrentItem());
        // The dots follow the real ad position of the new page, not its adapter position.
        assertEquals(adapter.getRealPosition(before + 1), dots.getCurrentPage());
        assertTrue(pager.isAutoSliding());
    }

    @Test
    public void aSingleAdDoesNotLoopAndShowsNoDots() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        VIPADBannerView banner = new VIPADBannerView(activity);
        activity.setContentView(banner);
        // This test never sets an IVIPOperationIView on the banner.
        banner.setData(Arrays.asList(ad("http://a/1", null)));
        AutoSlideViewpager pager = (AutoSlideViewpager) banner.findViewById(R.id.vip_ad_banner_vp);
        assertEquals(1, pager.getAdapter().getCount());
        // With one ad, the indicator is GONE.
        assertEquals(View.GONE, banner.findViewById(R.id.indicator_container).getVisibility());
        // no listener yet: the tap is dropped
        ((View) pager.getAdapter().instantiateItem(pager, 0)).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AutoSlideViewpager.SLIDE_INTERVAL_MS + 100));
        // After a full slide interval the item is still 0, so a single ad never moves.
        assertEquals(0, pager.getCurrentItem());
    }
}
