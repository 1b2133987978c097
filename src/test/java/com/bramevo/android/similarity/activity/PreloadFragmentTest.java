/*
 * Drives a PreloadFragment subclass without attaching it to the activity. onCreateView is called
 * twice with a FrameLayout as the container, and the first view is added to that container in
 * between. The test expects the same view object back, detached from its parent, with loadRootView
 * run only once.
 */
package com.bramevo.android.similarity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A tab page's view is filled once and the same view comes back when the pager asks again. */
@RunWith(RobolectricTestRunner.class)
public class PreloadFragmentTest {

    /**
     * fills counts loadRootView calls and names the added TextView after that count, so a second
     * fill would add a view reading "page 2".
     */
    public static class Page extends PreloadFragment {
        int fills;

        @Override
        public void loadRootView(View root) {
            fills++;
            TextView text = new TextView(root.getContext());
            text.setText("page " + fills);
            ((ViewGroup) root).addView(text);
        }
    }

    @Test
    public void theRootIsFilledOnceAndKept() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Page page = new Page();
        LayoutInflater inflater = LayoutInflater.from(activity);
        FrameLayout pager = new FrameLayout(activity);
        View first = page.onCreateView(inflater, pager, null);
        // Adding the view gives it a parent. The second call is expected to return it with no
        // parent (see below), because Android throws IllegalStateException when a view that
        // already has a parent is added again.
        pager.addView(first);
        View again = page.onCreateView(inflater, pager, null);
        assertSame(first, again);
        assertEquals(null, again.getParent());
        assertEquals(1, page.fills);
        assertEquals("page 1", ((TextView) ((ViewGroup) again).getChildAt(0)).getText().toString());
    }
}
