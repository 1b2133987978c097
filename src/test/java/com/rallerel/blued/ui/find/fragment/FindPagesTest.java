/*
 * Drives three pages of the find section inside the generic fragment host under Robolectric, and
 * checks what the user sees and what gets saved. Every test starts from the shared open helper,
 * which builds the host and hands back the hosted fragment. The about-me test walks tab switching
 * and the back button. The two race tests seed the saved filter in the settings preferences before
 * opening, because the page reads it when it opens. They then toggle entries and save through the
 * title bar's right button.
 */
package com.rallerel.blued.ui.find.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.bramevo.android.activity.TerminalActivity;
import com.rallerel.blued.R;
import com.rallerel.blued.fragment.MyVisitedListFragment;
import com.rallerel.blued.ui.find.model.FilterInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import unnamed.RaceAdapter;
import unnamed.SettingsPrefs;

/** Find pages shown in the generic host: "about me" (who visited me / whom I visited) and the race filter. */
@RunWith(RobolectricTestRunner.class)
public class FindPagesTest {

    /**
     * Builds and fully sets up the host with the fragment class and arguments packed into its
     * intent. It then idles the main looper so work posted during creation has run before any
     * assertion. The host registers the fragment under "init_fragment", which is how it is found
     * again.
     */
    private static Fragment open(Class<? extends Fragment> cls, Bundle args) {
        TerminalActivity activity = Robolectric.buildActivity(TerminalActivity.class,
                TerminalActivity.newWrapIntent(RuntimeEnvironment.getApplication(), cls, args).getIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentByTag("init_fragment");
    }

    @Test
    public void aboutMeSwitchesBetweenVisitorsAndVisited() {
        AboutMeFragment page = (AboutMeFragment) open(AboutMeFragment.class, null);
        Activity activity = page.getActivity();
        TextView visitorLabel = (TextView) activity.findViewById(2131427439);
        TextView visitedLabel = (TextView) activity.findViewById(R.id.title_txt);
        assertEquals(activity.getString(R.string.find_about_visitor_title), visitorLabel.getText().toString());
        // The pager and the current index are both read through static accessors on the fragment,
        // and both must move for the switch to count.
        ViewPager pager = AboutMeFragment.getViewPager(page);
        assertEquals(0, pager.getCurrentItem());

        visitedLabel.performClick();
        // The tap's effects are posted, so the looper is idled before the pager is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, AboutMeFragment.getCurrentIndex(page));
        // Colours are compared as resolved ints: white for the active label, text_a4 for the
        // inactive one.
        assertEquals(activity.getResources().getColor(R.color.white), visitedLabel.getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.text_a4), visitorLabel.getCurrentTextColor());
        assertTrue(page.visitedFragment.getChildFragmentManager().findFragmentById(R.id.fl_about_me_page)
                instanceof MyVisitedListFragment);

        // The back icon finishes the host instead of returning to the first tab.
        activity.findViewById(R.id.title_icon_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void raceChoiceIsSavedAndNoLimitStaysExclusive() {
        // The saved "2" is read as an index into the race list, where index 0 is no limit.
        SettingsPrefs.setRaceFilter("2");
        RaceFragment page = (RaceFragment) open(RaceFragment.class, null);
        List<FilterInfo> races = RaceFragment.getRaceList(page);
        // the saved index is ticked, "no limit" is not
        assertTrue(races.get(2).mSelected);
        assertFalse(races.get(0).mSelected);

        ListView list = (ListView) page.getActivity().findViewById(R.id.lv_filter_race);
        RaceAdapter adapter = (RaceAdapter) list.getAdapter();
        // toggle changes the same FilterInfo objects that getRaceList returns, so their flags can
        // be asserted without redrawing the list.
        adapter.toggle(2);
        // the last race unticked: "no limit" comes back
        assertTrue(races.get(0).mSelected);
        // Ticking any real race clears no limit, so after 1 and 3 only those two are on.
        adapter.toggle(1);
        adapter.toggle(3);
        assertFalse(races.get(0).mSelected);

        // Saving joins the ticked indices with commas, here "1,3", sets RESULT_OK for the caller
        // and closes the host.
        page.getActivity().findViewById(R.id.title_txt_right).performClick();
        assertEquals("1,3", SettingsPrefs.getRaceFilter());
        assertEquals(Activity.RESULT_OK, shadowOf(page.getActivity()).getResultCode());
        assertTrue(page.getActivity().isFinishing());
    }

    @Test
    public void secondFilterIsKeptApartAndNoLimitSavesMinusOne() {
        // The primary filter holds "4" so the test can show that saving on the second page leaves
        // it alone.
        SettingsPrefs.setRaceFilter("4");
        Bundle args = new Bundle();
        // requestcode 1 sends the page to the secondary filter, and the title argument replaces
        // the middle title text.
        args.putInt("requestcode", 1);
        args.putString("title", "Race 2");
        RaceFragment page = (RaceFragment) open(RaceFragment.class, args);
        assertEquals("Race 2", ((TextView) page.getActivity().findViewById(R.id.title_txt_middle)).getText().toString());
        // Saved without changing any tick, the page stores "-1", the no-limit value, under the
        // secondary key.
        page.getActivity().findViewById(R.id.title_txt_right).performClick();
        assertEquals("-1", SettingsPrefs.getSecondaryRaceFilter());
        assertEquals("4", SettingsPrefs.getRaceFilter());
    }
}
