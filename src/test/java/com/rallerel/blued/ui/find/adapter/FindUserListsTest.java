/*
 * Puts users into the find section's adapters and data managers and checks the rows they produce.
 * The users come either from a local server or are built by hand. setUp starts the server through
 * TestSupport, registers two other users and signs in a third, so a nearby request is expected to
 * return just the two others. fetch sends either a search or a distance-ordered user list request,
 * waits for the body, and parses its "data" array with Gson into UserFindResult objects. Most
 * adapters are exercised directly through getView on plain ListViews, with a bare Activity as
 * context. The groups test instead hosts GroupFragment in a TerminalActivity.
 */
package com.rallerel.blued.ui.find.adapter;

import static com.rallerel.blued.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bramevo.android.activity.TerminalActivity;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.rallerel.blued.R;
import com.rallerel.blued.TestSupport;
import com.rallerel.blued.ui.find.model.NearByWithAds;
import com.rallerel.blued.ui.find.model.UserBasicModel;
import com.rallerel.blued.ui.find.model.UserFindResult;
import com.rallerel.blued.ui.find.observer.FindDataObserver;
import com.rallerel.blued.ui.group.GroupFragment;
import com.rallerel.blued.ui.group.model.BluedGroupLists;
import com.rallerel.blued.ui.live.adapter.LiveFriendsGird4Adapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.ApiServer;
import unnamed.ResponseCallback;
import unnamed.UserApi;

import static org.robolectric.Shadows.shadowOf;

/** The find user lists (nearby list and grid, search results, live grid) show users the stand-in server sends. */
@RunWith(RobolectricTestRunner.class)
public class FindUserListsTest {
    private ApiServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.register("alpha@blued.example", "Alpha", "1");
        TestSupport.register("beta@blued.example", "Beta", "0");
        TestSupport.signIn("me@blued.example", "Me");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A one-element array lets the anonymous callback store the body, and null is stored as "" so
     * the wait ends. Both requests pass "0" and "20" as their last two arguments, and only the
     * search carries the keyword.
     */
    private List<UserFindResult> fetch(boolean search, String keyword) throws Exception {
        final String[] body = new String[1];
        ResponseCallback<String> cb = new ResponseCallback<String>() {
            @Override
            public void callback(String response, boolean isCache) {
                body[0] = response == null ? "" : response;
            }
        };
        if (search) {
            UserApi.searchUsers(cb, "", "", "", "", "", "", "", "", "", keyword, "0", "20");
        } else {
            UserApi.getUserList(cb, "distance", "", "", "", "", "", "", "", "", "", "0", "20");
        }
        assertTrue("users answered", waitUntil(() -> body[0] != null, 10000));
        return new Gson().fromJson(JsonParser.parseString(body[0]).getAsJsonObject().get("data"),
                new TypeToken<List<UserFindResult>>() { }.getType());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void nearbyListAndGridShowTheServersUsers() throws Exception {
        List<UserFindResult> users = fetch(false, "");
        assertEquals(2, users.size());
        ListView listView = new ListView(activity);
        FriendListDataManager list = new FriendListDataManager(activity, "nearby", listView);
        list.setItems(users);
        // Two users give two list rows. Their order is not checked, so the names are compared with
        // containsAll.
        assertEquals(2, listView.getAdapter().getCount());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            names.add(text(listView.getAdapter().getView(i, null, listView), R.id.name_view));
        }
        assertTrue(names.toString(), names.containsAll(Arrays.asList("Alpha", "Beta")));

        // Loading more sends the same users again: they are not listed twice.
        list.addItems(fetch(false, ""));
        // addItems with the same two uids leaves the count at 2.
        assertEquals(2, listView.getAdapter().getCount());

        // The grid shows full rows only; the users of a partial row wait for the next page.
        ListView gridView = new ListView(activity);
        FriendGrid4DataManager grid = new FriendGrid4DataManager(activity, "nearby", gridView);
        grid.setItems(users);
        // Two users cannot fill a four-cell row, so the grid adapter has 0 rows.
        assertEquals(0, gridView.getAdapter().getCount());
        TestSupport.register("gamma@blued.example", "Gamma", "1");
        TestSupport.register("delta@blued.example", "Delta", "1");
        // Gamma and Delta are registered, so this fetch returns four users. setItems replaces the
        // earlier two, and 4 users / 4 per row gives exactly one row.
        grid.setItems(fetch(false, ""));
        assertEquals("four users fill one grid row", 1, gridView.getAdapter().getCount());
        assertEquals(View.VISIBLE, gridView.getAdapter().getView(0, null, gridView)
                .findViewById(R.id.layout_friend).getVisibility());
    }

    @Test
    public void aShortGridRowOnARecycledViewHidesItsSpareCells() {
        // Builds one row of four users and one of one. Row 1 is then bound into the view made for
        // row 0, so cells left showing by the full row must be turned off. grid_1 stays VISIBLE
        // while grid_2 and grid_4 become INVISIBLE, keeping their space rather than being GONE.
        List<NearByWithAds> rows = new ArrayList<>();
        for (int size : new int[] {4, 1}) {
            NearByWithAds row = new NearByWithAds(0);
            for (int i = 0; i < size; i++) {
                row.users.add(new UserFindResult());
            }
            rows.add(row);
        }
        FriendsGrid4Adapter adapter = new FriendsGrid4Adapter(activity, "nearby", 4);
        adapter.setResultDataList(rows);
        ListView list = new ListView(activity);
        View row = adapter.getView(1, adapter.getView(0, null, list), list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.grid_1).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.grid_2).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.grid_4).getVisibility());
    }

    @Test
    public void aThreePerRowGridStillRebindsAfterAFourPerRowOneIsBuilt() {
        // A three-per-row adapter binds a single user. A four-per-row adapter is then constructed,
        // and rebinding the first adapter's view must still follow three cells: grid_1 VISIBLE,
        // grid_3 INVISIBLE.
        NearByWithAds row = new NearByWithAds(0);
        row.users.add(new UserFindResult());
        FriendsGrid4Adapter three = new FriendsGrid4Adapter(activity, "nearby", 3);
        three.setResultDataList(new ArrayList<>(Arrays.asList(row)));
        ListView list = new ListView(activity);
        View built = three.getView(0, null, list);
        new FriendsGrid4Adapter(activity, "nearby", 4);
        View rebound = three.getView(0, built, list);
        assertEquals(View.VISIBLE, rebound.findViewById(R.id.grid_1).getVisibility());
        assertEquals(View.INVISIBLE, rebound.findViewById(R.id.grid_3).getVisibility());
    }

    @Test
    public void aClosedAdLeavesTheListButUsersStay() throws Exception {
        // An ad entry with ads_id 7 is put ahead of the two fetched users, giving 3 rows. Closing
        // id "8" matches nothing and leaves 3. Closing "7" removes only the ad, leaving the 2
        // users.
        UserFindResult ad = new UserFindResult();
        ad.is_ads = 1;
        ad.ads_id = 7;
        List<UserFindResult> items = new ArrayList<>(fetch(false, ""));
        items.add(0, ad);
        ListView listView = new ListView(activity);
        FriendListDataManager list = new FriendListDataManager(activity, "nearby", listView);
        list.setItems(items);
        assertEquals(3, listView.getAdapter().getCount());
        FindDataObserver.getInstance().notifyADCloseObserver("8");
        assertEquals(3, listView.getAdapter().getCount());
        FindDataObserver.getInstance().notifyADCloseObserver("7");
        assertEquals(2, listView.getAdapter().getCount());
    }

    @Test
    public void searchResultsBoldTheKeyInTheName() throws Exception {
        // Searching "alp" finds only Alpha. The adapter is then given "ALP" in upper case, and the
        // bold span still covers characters 0 to 3 of "Alpha".
        List<UserFindResult> found = fetch(true, "alp");
        assertEquals(1, found.size());
        SearchListAdapter adapter = new SearchListAdapter(activity);
        adapter.replaceData(new ArrayList<UserBasicModel>(found), "ALP");
        View row = adapter.getView(0, null, new ListView(activity));
        CharSequence name = ((TextView) row.findViewById(R.id.name_view)).getText();
        assertEquals("Alpha", name.toString());
        StyleSpan[] bold = ((Spanned) name).getSpans(0, name.length(), StyleSpan.class);
        assertTrue(bold.length > 0);
        assertEquals(0, ((Spanned) name).getSpanStart(bold[0]));
        assertEquals(3, ((Spanned) name).getSpanEnd(bold[0]));
        // Alpha was registered with "1" as its third argument, and its row shows the role_1 text.
        assertEquals(activity.getString(R.string.role_1), text(row, R.id.role_view));
    }

    @Test
    public void liveGridPutsThreeUsersInARowAndCanDropAPartialOne() throws Exception {
        // Four hand-made users, U0 to U3. At three per row, keeping the partial row gives 2 rows.
        // Passing true drops it and leaves 1 row.
        List<UserFindResult> users = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            UserFindResult u = new UserFindResult();
            u.uid = "" + i;
            u.name = "U" + i;
            users.add(u);
        }
        assertEquals(2, new LiveFriendsGird4Adapter(activity, users, false, 1).getCount());
        LiveFriendsGird4Adapter hiding = new LiveFriendsGird4Adapter(activity, users, true, 1);
        assertEquals(1, hiding.getCount());
        View row = hiding.getView(0, null, new ListView(activity));
        // In the first row, the img_verify3 view holds the third user's name, "U2".
        assertEquals("U2", text(row, R.id.img_verify3));
    }

    @Test
    public void nearbyGroupsScreenListsThePreviewGroups() {
        // Two groups go into the arguments with ISNEARBY set to true. The fragment's root view is
        // the ListView, and its second row shows "Readers".
        BluedGroupLists a = new BluedGroupLists();
        a.setGroups_gid("1");
        a.setGroups_name("Runners");
        BluedGroupLists b = new BluedGroupLists();
        b.setGroups_gid("2");
        b.setGroups_name("Readers");
        Bundle args = new Bundle();
        args.putBoolean(GroupFragment.ISNEARBY, true);
        args.putSerializable(GroupFragment.NEARBYGROUP1, a);
        args.putSerializable(GroupFragment.NEARBYGROUP2, b);
        TerminalActivity host = Robolectric.buildActivity(TerminalActivity.class, TerminalActivity.newWrapIntent(
                RuntimeEnvironment.getApplication(), GroupFragment.class, args).getIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) host.getSupportFragmentManager()
                .getFragments().get(0).getView();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Readers", text(list.getAdapter().getView(1, null, list), R.id.tv_group_name_info));
    }
}
