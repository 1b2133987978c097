/*
 * Puts an EmoticonsPageView and an EmoticonsIndicatorView into a created activity, forwards every
 * pager event to the indicator, and gives the pager the system emoticon package. The pager splits
 * the package into grid pages, reports page count and selection to its page listener, and passes
 * taps to the IViewStateListener; the test checks both ends, then the cell layout that page(int)
 * returns.
 */
package com.rallerel.blued.emoticon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.rallerel.blued.emoticon.manager.EmotionManager;
import com.rallerel.blued.emoticon.model.EmoticonModel;
import com.rallerel.blued.emoticon.model.EmoticonPackageModel;
import com.rallerel.blued.emoticon.ui.EmoticonsIndicatorView;
import com.rallerel.blued.emoticon.ui.EmoticonsPageView;
import com.rallerel.blued.emoticon.ui.IViewStateListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The emoticon panel: pages of keys ending with the delete key, the indicator following the pages. */
@RunWith(RobolectricTestRunner.class)
public class EmoticonPanelTest {

    @Test
    public void keysReachTheListenerAndTheIndicatorFollowsThePages() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        EmoticonsPageView pager = new EmoticonsPageView(activity);
        EmoticonsIndicatorView indicator = new EmoticonsIndicatorView(activity);
        root.addView(pager, new LinearLayout.LayoutParams(600, 400));
        root.addView(indicator);
        activity.setContentView(root);

        List<EmoticonModel> tapped = new ArrayList<>();
        // Keeps the model of each tapped cell in tap order; toolbar selection is not used here.
        pager.setIViewListener(new IViewStateListener() {
            @Override
            public void onEmoticonClick(EmoticonModel m) {
                tapped.add(m);
            }

            @Override
            public void onToolBarSelect(int position) {
            }
        });
        // Each callback goes straight to the indicator, which is how its dot count and selection
        // track the pager.
        pager.setOnIndicatorListener(new EmoticonsPageView.OnEmoticonsPageViewListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.selectPage(position);
            }

            @Override
            public void onIndicatorCountChanged(int count) {
                indicator.setIndicatorCount(count);
            }

            @Override
            public void onIndicatorSelected(int index) {
                indicator.selectIndicator(index);
            }

            @Override
            public void onPageScrolled(int position, int offset) {
                indicator.moveIndicator(position, offset);
            }
        });
        EmoticonPackageModel pack = EmotionManager.getSystemPackage();
        pager.setData(Arrays.asList(pack));
        // Runs posted work, such as layout, before the indicator is counted.
        shadowOf(Looper.getMainLooper()).idle();

        // 32 emoji, 20 a page plus the delete key: two pages
        assertEquals(2, indicator.getChildCount());
        // Page 0 is selected once data is set.
        assertEquals(0, indicator.getSelected());

        GridView first = (GridView) pager.getChildAt(0);
        assertNotNull(first);
        // Cell 0 is the first emoji; cell 20 is the 21st cell, right after 20 emoji, and holds the
        // delete key.
        first.performItemClick(null, 0, 0);
        first.performItemClick(null, 20, 20);
        assertEquals(pack.emoticons.get(0).code, tapped.get(0).code);
        assertEquals(EmoticonModel.TYPE_DELETE, tapped.get(1).eventType);

        // Goes through onPageSelected to indicator.selectPage.
        pager.setCurrentItem(1);
        assertEquals(1, indicator.getSelected());
        // the second page holds the last 12 emoji, then empty cells, then the delete key
        List<EmoticonModel> second = pack.page(1);
        // 21 cells: 20 slots plus the delete key. Emoji 20 to 31 fill cells 0 to 11, so the 32nd
        // emoji, index 31, sits in cell 11 and cell 12 is the first blank.
        assertEquals(21, second.size());
        assertEquals(pack.emoticons.get(31).code, second.get(11).code);
        assertEquals(EmoticonModel.TYPE_BLANK, second.get(12).eventType);
    }
}
