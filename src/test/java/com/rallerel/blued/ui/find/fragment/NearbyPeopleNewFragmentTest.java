/*
 * Runs the nearby-people page against the API server with two registered people and a signed-in
 * user. It checks the tabs, shortcut entrances, banner and float adverts, and the VIP gift dialog.
 * open hosts the page with the nearby sort saved and waits until the first tab lists both people.
 * texts lays the page out at phone size and flattens the current tab's text views so list content
 * can be searched. startedScreen gathers the screens the page starts, and most tests set the
 * skip-next-float preference before opening so the float advert appears only where a test wants
 * it.
 */
package com.rallerel.blued.ui.find.fragment;

import static com.rallerel.blued.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.activity.TransparentActivity;
import com.rallerel.blued.R;
import com.rallerel.blued.TestSupport;
import com.rallerel.blued.ui.find.adapter.PeopleVIPGridAdapter;
import com.rallerel.blued.ui.web.WebViewShowInfoFragment;
import com.rallerel.blued.utils.BluedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.ApiServer;

/** The nearby-people page: its tabs list the server's people, its entrances and ads follow their rules. */
@RunWith(RobolectricTestRunner.class)
public class NearbyPeopleNewFragmentTest {
    private ApiServer server;
    private TerminalActivity activity;
    private NearbyPeopleNewFragment page;
    /**
     * Holds every intent drained from the host, so a screen can still be found after an earlier
     * lookup consumed it.
     */
    private final List<Intent> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.register("near-a@example.com", "Anna", "1");
        TestSupport.register("near-b@example.com", "Bert", "0");
        TestSupport.signIn("near-me@example.com", "Me");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void open() throws Exception {
        // Saving the nearby sort first makes the first tab the selected one when the page opens.
        BluedPreferences.setNearbySortBy("nearby");
        activity = Robolectric.buildActivity(TerminalActivity.class, TerminalActivity.newWrapIntent(
                RuntimeEnvironment.getApplication(), NearbyPeopleNewFragment.class, null).getIntent()).setup().get();
        page = (NearbyPeopleNewFragment) activity.getSupportFragmentManager().findFragmentByTag("init_fragment");
        assertTrue("nearby tab lists the people", waitUntil(() -> texts().contains("|Anna|") && texts().contains("|Bert|"), 10000));
    }

    private String texts() {
        View root = page.getView();
        // Lists only create item views once laid out, so the root is measured and laid out at 1080
        // by 1920 before each read.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // The string starts with a bar and every text is followed by one, so contains("|Anna|")
        // matches a whole text and not part of a longer one.
        StringBuilder sb = new StringBuilder("|");
        // Reads the tab the pager currently shows, or position 0 when no tab models exist yet.
        collect(tab(page.tabModels.size() > 0 ? ((ViewPager) root.findViewById(R.id.main_find_viewpager)).getCurrentItem() : 0).getView(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // Depth first: a view's own text comes before its children's.
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    private NearbyPeopleTabPageFragment tab(int position) {
        // Tab pages are matched to positions by the tab model's sort_by and the sortBy each page
        // holds, not through the pager's adapter.
        String sortBy = page.tabModels.get(position).sort_by;
        for (Fragment f : page.getChildFragmentManager().getFragments()) {
            if (f instanceof NearbyPeopleTabPageFragment && sortBy.equals(((NearbyPeopleTabPageFragment) f).sortBy)) {
                return (NearbyPeopleTabPageFragment) f;
            }
        }
        // A missing page fails the test with its sort named.
        throw new AssertionError("no page for " + sortBy);
    }

    /** The started screen showing the fragment class, or null. */
    private Intent startedScreen(Class<?> fragment) {
        Intent next;
        // Each call drains every pending start, since the shadow hands out each intent only once.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            started.add(next);
        }
        for (Intent i : started) {
            // Hosted screens are recognised by the fragment class name extra, and the first
            // matching intent wins.
            if (fragment.getName().equals(i.getStringExtra("arg_fragment_class_name"))) return i;
        }
        return null;
    }

    @Test
    public void tabsSwitchTheListAndSaveTheSortOrder() throws Exception {
        open();
        assertEquals("nearby", page.tabModels.get(0).sort_by);
        ViewPager pager = page.getView().findViewById(R.id.main_find_viewpager);
        // Two other people are on the server, so the tip counts two.
        assertEquals("2 people found", tab(0).tipView.getText().toString());
        // The second tab has not been shown yet, so its adapter is still empty.
        assertEquals("only the selected tab loads", 0, tab(1).adapter.getItemCount());

        pager.setCurrentItem(1);
        // Moving the pager saves the new tab's sort at once, before its list has loaded.
        assertEquals("online", BluedPreferences.getNearbySortBy());
        assertTrue("online tab lists the people", waitUntil(() -> texts().contains("|Anna|") && texts().contains("|Bert|"), 10000));

        pager.setCurrentItem(2);
        assertTrue("selected tab lists the people", waitUntil(() -> texts().contains("|Anna|") && texts().contains("|Bert|"), 10000));
        // The third tab is the selected variant with the VIP grid adapter.
        assertTrue(tab(2) instanceof NearbyPeopleTabPageSelectedFragment);
        assertTrue(tab(2).adapter instanceof PeopleVIPGridAdapter);
        assertEquals("selected", BluedPreferences.getNearbySortBy());
    }

    @Test
    public void anEmptyTipDoesNotBlockTheSelectedTabsNextTip() {
        BluedPreferences.setNearbySortBy("nearby");
        activity = Robolectric.buildActivity(TerminalActivity.class, TerminalActivity.newWrapIntent(RuntimeEnvironment.getApplication(),
                NearbyPeopleTabPageSelectedFragment.class, NearbyPeopleTabPageSelectedFragment.newInstance().getArguments()).getIntent()).setup().get();
        NearbyPeopleTabPageFragment selected = (NearbyPeopleTabPageFragment) activity.getSupportFragmentManager().findFragmentByTag("init_fragment");
        // An empty tip comes first, then a real one, and the second must still reach the tip view.
        selected.showTip("");
        selected.showTip("2 people found");
        assertEquals("2 people found", selected.tipView.getText().toString());
    }

    @Test
    public void entranceOpensItsPage() throws Exception {
        // Set before opening so no float advert covers the page while the entrances are used.
        BluedPreferences.setSkipNextAdvertFloat(true);
        open();
        final RecyclerView entrances = page.getView().findViewById(R.id.rv_shortcut_entrances);
        assertTrue("entrances shown", waitUntil(() -> {
            // Each poll lays the page out again so the entrance list creates its view holders.
            texts();
            return entrances.getVisibility() == View.VISIBLE && entrances.findViewHolderForAdapterPosition(1) != null;
        }, 10000));
        entrances.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent web = startedScreen(WebViewShowInfoFragment.class);
        assertNotNull(web);
        // The second entrance opens a web page whose URL ends in the games page.
        assertTrue(web.getBundleExtra("arg_fragment_args").getString(WebViewShowInfoFragment.EXTRA_URL).endsWith("/example/url?page=games"));
    }

    @Test
    public void bannerIsReportedAndClosing() throws Exception {
        BluedPreferences.setSkipNextAdvertFloat(true);
        open();
        final View banner = page.getView().findViewById(R.id.fl_ad);
        assertTrue("banner shown and reported", waitUntil(() -> banner.getVisibility() == View.VISIBLE
                && server.nearbyAdEvents("banner", "show") == 1, 10000));
        page.getView().findViewById(R.id.img_ad_close).performClick();
        // Closing hides the banner at once, but the hidden event reaches the server later, hence
        // the wait.
        assertEquals(View.GONE, banner.getVisibility());
        assertTrue("closing reported", waitUntil(() -> server.nearbyAdEvents("banner", "hidden") == 1, 10000));
    }

    @Test
    public void floatAdvertShowsAndClosing() throws Exception {
        // With the flag clear the page may start the float advert.
        BluedPreferences.setSkipNextAdvertFloat(false);
        open();
        assertTrue("float advert shown", waitUntil(() -> startedScreen(AdvertFloatFragment.class) != null, 10000));
        Intent shown = startedScreen(AdvertFloatFragment.class);
        assertEquals(TransparentActivity.class.getName(), shown.getComponent().getClassName());

        // Building the transparent host from the captured intent lets the advert's close button be
        // tapped.
        TransparentActivity advert = Robolectric.buildActivity(TransparentActivity.class, shown).setup().get();
        advert.findViewById(R.id.img_advert_close).performClick();
        assertTrue(advert.isFinishing());
        assertTrue("closing reported", waitUntil(() -> server.nearbyAdEvents("float", "hidden") == 1, 10000));
    }

    @Test
    public void vipGiftFromSomeoneIsShown() throws Exception {
        String anna = TestSupport.register("near-gift@example.com", "Gifty", "1").getString("uid");
        // The gift goes from the new user to whoever is signed in, for 12 months.
        server.giveNearbyVipGift(anna, com.rallerel.blued.user.UserInfo.getInstance().getLoginUserInfo().getUid(), 12);
        BluedPreferences.setSkipNextAdvertFloat(true);
        open();
        assertTrue("gift dialog shown", waitUntil(() -> startedScreen(com.rallerel.blued.ui.user.fragment.VIPGiftDialogFragment.class) != null, 10000));
        String json = startedScreen(com.rallerel.blued.ui.user.fragment.VIPGiftDialogFragment.class)
                .getBundleExtra("arg_fragment_args").getString("KEY_JSON_DATA");
        // The dialog receives the gift as JSON under KEY_JSON_DATA, which must name the sender and
        // hold the month count.
        assertTrue(json, json.contains("Gifty") && json.contains("\"month\":12"));
    }

    @Test
    public void skipFlagSuppressesTheFloatAdvertOnce() throws Exception {
        BluedPreferences.setSkipNextAdvertFloat(true);
        open();
        // Opening the page clears the skip flag once it has been honoured.
        assertTrue("flag used up", waitUntil(() -> !BluedPreferences.isSkipNextAdvertFloat(), 10000));
        // The condition never holds, so this waits a fixed 1.5 seconds and a late advert start
        // would be caught by the check below.
        waitUntil(() -> false, 1500);
        assertEquals(null, startedScreen(AdvertFloatFragment.class));
    }

    @Test
    public void advertAfterSplashShowsDespiteTheSkipFlag() throws Exception {
        // The server marks the float as following the splash screen, and it is shown although the
        // skip flag is set.
        server.setNearbyFloatAfterSplash(true);
        BluedPreferences.setSkipNextAdvertFloat(true);
        open();
        assertTrue("float advert shown", waitUntil(() -> startedScreen(AdvertFloatFragment.class) != null, 10000));
        // Such an advert does not use up the flag.
        assertTrue("flag left set", BluedPreferences.isSkipNextAdvertFloat());
    }
}
