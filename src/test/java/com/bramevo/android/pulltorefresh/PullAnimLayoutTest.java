/*
 * Registers the label resources with PullToRefreshHelper, builds a PullAnimLayout in a real
 * activity and steps it through pull, release, refreshing and reset, reading the status text after
 * each step. Reset must show the pull label again.
 */
package com.bramevo.android.pulltorefresh;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramevo.android.similarity.view.pulltorefresh.PullToRefreshHelper;
import com.rallerel.blued.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PullAnimLayoutTest {

    @Test
    public void eachStateShowsItsTextUnderTheAnimation() {
        // The labels are set globally before the layout is built, in the order pull, release,
        // refreshing, click to load more and no more.
        PullToRefreshHelper.setLabels(R.string.pull_to_refresh_pull_label, R.string.pull_to_refresh_release_label,
                R.string.pull_to_refresh_refreshing_label, R.string.click_to_load_more, R.string.load_more_no_more);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullAnimLayout layout = new PullAnimLayout(activity);
        // The status view is found by position: child 1 of the layout's child 1. A change in child
        // order breaks this lookup.
        TextView status = (TextView) ((ViewGroup) layout.getChildAt(1)).getChildAt(1);

        layout.pullToRefresh();
        // The expected texts are the default-locale values of the three refresh labels.
        assertEquals("下拉刷新", status.getText().toString());
        layout.releaseToRefresh();
        assertEquals("松开刷新", status.getText().toString());
        layout.refreshing();
        assertEquals("正在刷新...", status.getText().toString());
        layout.reset();
        assertEquals("下拉刷新", status.getText().toString());
    }
}
