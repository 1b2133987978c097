/*
 * Runs settings, people and group screens inside TerminalActivity against a new ApiServer for each
 * test, with several users signed in through TestSupport. Data is first set up through UserApi,
 * the screen is then opened, and its list is polled with waitUntil until it shows the expected
 * count. The call helper turns UserApi's callback into a blocking result, open wraps a fragment in
 * a TerminalActivity, and rows unwraps any header adapter.
 */
package com.rallerel.blued.ui.group;

import static com.rallerel.blued.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bramevo.android.activity.TerminalActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rallerel.blued.R;
import com.rallerel.blued.TestSupport;
import com.rallerel.blued.ui.group.GroupCreateFragment;
import com.rallerel.blued.ui.group.GroupInviteFromVisitFragment;
import com.rallerel.blued.ui.group.GroupListsForOthersFragment;
import com.rallerel.blued.ui.group.GroupMemberInviteFragment;
import com.rallerel.blued.ui.setting.adapter.BlackListAdapter;
import com.rallerel.blued.ui.setting.fragment.StartVideoVerifyFragment;
import com.rallerel.blued.ui.setting.model.BluedBlackList;
import com.rallerel.blued.ui.user.fragment.FollowedFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import server.ApiServer;
import unnamed.ResponseCallback;
import unnamed.UserApi;

/** Settings and people screens and the group invite picker's visits tab, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PeopleAndInviteScreensTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Blocks until the callback fires. The one-element array carries the answer out of the
     * anonymous class, and a null response is stored as an empty string so the wait for non-null
     * still ends. If no callback comes within 10 s, the assert fails.
     */
    private static String call(Consumer<ResponseCallback<String>> request) throws Exception {
        final String[] answer = new String[1];
        request.accept(new ResponseCallback<String>() {
            @Override
            public void callback(String response, boolean isCache) {
                answer[0] = response == null ? "" : response;
            }
        });
        assertTrue(waitUntil(() -> answer[0] != null, 10000));
        return answer[0];
    }

    /**
     * Starts the activity through newWrapIntent with the fragment class and its args, then idles
     * the main looper so the fragment's posted work runs before the test reads any views.
     */
    private static TerminalActivity open(Class<? extends Fragment> cls, Bundle args) {
        TerminalActivity activity = Robolectric.buildActivity(TerminalActivity.class,
                TerminalActivity.newWrapIntent(RuntimeEnvironment.getApplication(), cls, args).getIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * ListView wraps its adapter in a HeaderViewListAdapter once headers or footers are added, so
     * unwrapping keeps counts and positions to the data rows only.
     */
    private static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    @Test
    public void videoVerificationIsAskedForOnceAndAskingAgainKeepsTheScreen() throws Exception {
        String uid = TestSupport.signIn("verify@blued.example", "Verifier");
        TerminalActivity first = open(StartVideoVerifyFragment.class, null);
        first.findViewById(R.id.tv_start_verify).performClick();
        // The first request closes the screen, and the server records a video-verify request for
        // this uid.
        assertTrue(waitUntil(first::isFinishing, 10000));
        assertTrue(server.hasVideoVerifyRequest(uid));

        // A second request while the first waits is refused: the screen stays open.
        TerminalActivity second = open(StartVideoVerifyFragment.class, null);
        second.findViewById(R.id.tv_start_verify).performClick();
        // Any toast passes this check; its text is not compared.
        assertTrue(waitUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
        assertFalse(second.isFinishing());
    }

    @Test
    public void followersListShowsEveryoneWhoFollowsTheUser() throws Exception {
        String star = TestSupport.signIn("star@blued.example", "Star");
        // Each fan follows star by explicit uids; the list is then opened while signed in as an
        // unrelated user, so what it shows depends only on the uid argument.
        String fan1 = TestSupport.signIn("fan1@blued.example", "FanOne");
        call(cb -> UserApi.follow(cb, fan1, star));
        String fan2 = TestSupport.signIn("fan2@blued.example", "FanTwo");
        call(cb -> UserApi.follow(cb, fan2, star));
        TestSupport.signIn("other@blued.example", "Other");

        Bundle args = new Bundle();
        args.putString("uid", star);
        TerminalActivity activity = open(FollowedFragment.class, args);
        // This screen uses the pull-to-refresh list from the similarity package, while the group
        // screens below use the one from the ui package.
        ListView list = ((com.bramevo.android.similarity.view.pulltorefresh.RenrenPullToRefreshListView)
                activity.findViewById(R.id.list_view)).getRefreshableView();
        // rows can still be null before the adapter is set, hence the null check.
        assertTrue(waitUntil(() -> rows(list) != null && rows(list).getCount() == 2, 10000));
        String names = "";
        // The row order is not assumed: both names are joined into one string and each is looked
        // for.
        for (int i = 0; i < 2; i++) {
            names += ((TextView) rows(list).getView(i, null, list).findViewById(R.id.tv_name)).getText() + ",";
        }
        assertTrue(names, names.contains("FanOne") && names.contains("FanTwo"));
    }

    @Test
    public void inviteFromVisitsListsTheVisitedUsersAndTicksThemForTheInvite() throws Exception {
        String b = TestSupport.signIn("b@blued.example", "Bee");
        String c = TestSupport.signIn("c@blued.example", "Cee");
        TestSupport.signIn("a@blued.example", "Ay");
        // Signed in as Ay, fetching Bee's and Cee's profiles is what the visits tab is then
        // expected to list.
        call(cb -> UserApi.getUserInfo(cb, b));
        call(cb -> UserApi.getUserInfo(cb, c));
        // USERID is a static list shared by the invite screens, so it is cleared before and after
        // the test to keep tests apart.
        GroupMemberInviteFragment.USERID.clear();

        TerminalActivity activity = open(GroupInviteFromVisitFragment.class, null);
        ListView list = ((com.bramevo.android.ui.view.pulltorefresh.RenrenPullToRefreshListView)
                activity.findViewById(R.id.group_visit_pullrefresh)).getRefreshableView();
        assertTrue(waitUntil(() -> rows(list).getCount() == 2, 10000));
        View row = rows(list).getView(0, null, list);
        String name = ((TextView) row.findViewById(R.id.tv_user_name)).getText().toString();
        // The order of visits is not fixed, so the first row may be either user.
        assertTrue(name, name.equals("Bee") || name.equals("Cee"));
        ((CheckBox) row.findViewById(R.id.cb_member_invite)).performClick();
        assertEquals(1, GroupMemberInviteFragment.USERID.size());
        // Ticking the box adds exactly that row's uid to USERID.
        assertEquals(name.equals("Bee") ? b : c, GroupMemberInviteFragment.USERID.get(0));
        GroupMemberInviteFragment.USERID.clear();
    }

    @Test
    public void blacklistRowsComeFromTheServerAndALongPressRemovesOne() throws Exception {
        String b = TestSupport.signIn("bl-b@blued.example", "Blocked1");
        String c = TestSupport.signIn("bl-c@blued.example", "Blocked2");
        String me = TestSupport.signIn("bl-me@blued.example", "Me");
        call(cb -> UserApi.addToBlackList(cb, me, b));
        call(cb -> UserApi.addToBlackList(cb, me, c));
        // Fetches the blacklist through the API and parses its data array with Gson into rows that
        // are handed to the adapter below.
        JSONObject answer = new JSONObject(call(cb -> UserApi.getBlackList(cb, me, "0", "20")));
        List<BluedBlackList> blocked = new Gson().fromJson(answer.getJSONArray("data").toString(),
                new TypeToken<List<BluedBlackList>>() {}.getType());
        assertEquals(2, blocked.size());

        // The opened screen only provides a live activity that serves as the adapter's context.
        TerminalActivity activity = open(StartVideoVerifyFragment.class, null);
        BlackListAdapter adapter = new BlackListAdapter(activity, null);
        adapter.replaceData(blocked);
        ListView parent = new ListView(activity);
        View row = adapter.getView(0, null, parent);
        new android.widget.FrameLayout(activity).addView(row);
        // The first row is Blocked2, the user blocked last.
        assertEquals("Blocked2", ((TextView) row.findViewById(R.id.name_view)).getText().toString());
        // The time line begins with a fixed prefix before the block time.
        assertTrue(((TextView) row.findViewById(R.id.online_time_view)).getText().toString().startsWith("拉黑于"));

        // A long press opens an item dialog whose first item removes the user; the adapter then
        // drops to one row and the server list shrinks with it.
        row.performLongClick();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(0);
        assertTrue(waitUntil(() -> adapter.getCount() == 1, 10000));
        JSONObject after = new JSONObject(call(cb -> UserApi.getBlackList(cb, me, "0", "20")));
        assertEquals(1, after.getJSONArray("data").length());
        // Only the first blocked user is left.
        assertEquals(b, after.getJSONArray("data").getJSONObject(0).getString("uid"));
    }

    @Test
    public void groupListShowsTheUsersGroupsAndCreatingPastTheLimitShowsTheLimits() throws Exception {
        String uid = TestSupport.signIn("groups@blued.example", "Grouper");
        // Two groups are created as this user, so the create button below meets the limit.
        call(cb -> UserApi.createGroup(cb, "Hikers", "We walk", "北京", "1", "116.4", "39.9"));
        call(cb -> UserApi.createGroup(cb, "Readers", "We read", "北京", "2", "116.4", "39.9"));

        Bundle args = new Bundle();
        args.putString("uid", uid);
        TerminalActivity activity = open(GroupListsForOthersFragment.class, args);
        ListView list = ((com.bramevo.android.ui.view.pulltorefresh.RenrenPullToRefreshListView)
                activity.findViewById(R.id.my_grouplist_pullrefresh)).getRefreshableView();
        assertTrue(waitUntil(() -> rows(list).getCount() == 2, 10000));

        // Two groups made already: the create button shows the limits instead of the creation flow.
        activity.findViewById(R.id.btn_group_create).performClick();
        android.content.Intent[] next = new android.content.Intent[1];
        // The assignment inside the lambda keeps the started intent for the checks that follow.
        assertTrue(waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, 10000));
        // TerminalActivity passes the fragment class name and its args as extras; the limits
        // arrive as strings, 0 under BLUEDGROUPABLE and 2 under GROUPNUM, the number of groups
        // already created.
        assertEquals(GroupCreateFragment.class.getName(), next[0].getStringExtra("arg_fragment_class_name"));
        Bundle limits = next[0].getBundleExtra("arg_fragment_args");
        assertEquals("0", limits.getString(GroupCreateFragment.BLUEDGROUPABLE));
        assertEquals("2", limits.getString(GroupCreateFragment.GROUPNUM));
    }
}
