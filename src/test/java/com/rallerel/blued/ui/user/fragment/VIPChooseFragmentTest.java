/*
 * Tests the VIP choose page, a view pager whose pages list friends, followed users and chat
 * partners to pick a recipient from. Accounts and follows are set up on a local API server, and
 * chat sessions are written into the local chat store; tearDown clears those sessions again and
 * stops the server. Helpers open the page with KEY_GIVE_OR_ASK, reach each pager page by
 * instantiating it, unwrap the pull-to-refresh list, and count rows without header and footer
 * views. The lists fill asynchronously, so the counts are polled.
 */
package com.rallerel.blued.ui.user.fragment;

import static com.rallerel.blued.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.chat.ChatDBImpl;
import com.bramevo.android.chat.model.SessionModel;
import com.bramevo.android.ui.view.pulltorefresh.RenrenPullToRefreshListView;
import com.rallerel.blued.R;
import com.rallerel.blued.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;
import unnamed.ResponseCallback;
import unnamed.UserApi;
import unnamed.UserSession;

import org.json.JSONObject;

@RunWith(RobolectricTestRunner.class)
public class VIPChooseFragmentTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    /** Sessions this test stored; the chat store outlives a test, so they are removed again. */
    private final java.util.List<long[]> savedSessions = new java.util.ArrayList<long[]>();

    @After
    public void tearDown() {
        for (long[] session : savedSessions) {
            // Each entry holds the session type and then the session id; the type is narrowed back
            // to short for deleteSession.
            new ChatDBImpl().deleteSession((short) session[0], session[1]);
        }
        server.stop();
    }

    private static void follow(String uid, String target) throws Exception {
        final String[] answer = new String[1];
        UserApi.follow(new ResponseCallback<String>() {
            @Override
            public void callback(String response, boolean isCache) {
                // A null response is turned into an empty string so the wait below also ends on
                // failure; the answer itself is not checked.
                answer[0] = response == null ? "" : response;
            }
        }, uid, target);
        // follow replies through a callback, so the test waits until the slot is no longer null.
        assertTrue(waitUntil(() -> answer[0] != null, 10000));
    }

    /** Keeps the account in the session, as a login does. */
    private static void useAccount(JSONObject user) throws Exception {
        // Both the stored and the in-memory uid are set, along with the token, account and login
        // result, so that later requests run as this user.
        UserSession.saveUid(user.getString("uid"));
        UserSession.setUid(user.getString("uid"));
        UserSession.saveToken(user.getString("access_token"));
        UserSession.setAccount(user.getString("email"), user.getString("access_token"));
        UserSession.setLoginResult(user.toString());
    }

    private static TerminalActivity open(int giveOrAsk) {
        Bundle args = new Bundle();
        args.putInt("KEY_GIVE_OR_ASK", giveOrAsk);
        TerminalActivity activity = Robolectric.buildActivity(TerminalActivity.class, TerminalActivity.newWrapIntent(
                RuntimeEnvironment.getApplication(), VIPChooseFragment.class, args).getIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static ListView list(Fragment page, int id) {
        // Each page holds a pull-to-refresh wrapper, and the inner ListView is the one that has
        // the adapter.
        return ((RenrenPullToRefreshListView) page.getView().findViewById(id)).getRefreshableView();
    }

    private static int rows(ListView list) {
        // -1 means there is no adapter yet, so a wait for 0 rows cannot pass before loading.
        // Otherwise the header and footer views are subtracted from the count.
        return list.getAdapter() == null ? -1
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String name(ListView list) {
        // The first data row sits right after the headers, so its adapter position equals the
        // header count.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        return ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
    }

    private static Fragment page(TerminalActivity activity, int position) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.main_find_viewpager);
        // instantiateItem returns the page the pager adapter has for that position, creating it if
        // needed.
        return (Fragment) pager.getAdapter().instantiateItem(pager, position);
    }

    @Test
    public void givingListsFriendsFollowedUsersAndChatPartners() throws Exception {
        JSONObject giver = TestSupport.register("giver@vip.example", "Giver", "1");
        String me = giver.getString("uid");
        String bob = TestSupport.register("bob@vip.example", "Bob", "1").getString("uid");
        JSONObject alexAccount = TestSupport.register("alex@vip.example", "Alex", "1");
        String alex = alexAccount.getString("uid");
        // Follows are made as each account in turn. The second account follows the giver and the
        // giver follows back, so the two are friends; the giver also follows one more account one
        // way.
        useAccount(alexAccount);
        follow(alex, me);
        useAccount(giver);
        follow(me, alex);
        follow(me, bob);
        SessionModel chat = new SessionModel();
        // Session type 2 is a private chat with the one-way followed account. The type 1 session
        // below is a notice, which the chat page must leave out.
        chat.sessionType = 2;
        chat.sessionId = Long.parseLong(bob);
        chat.nickName = "Bob";
        chat.lastMsgTime = 1;
        new ChatDBImpl().saveSession(chat);
        // Recorded so that tearDown removes it from the shared chat store.
        savedSessions.add(new long[] { chat.sessionType, chat.sessionId });
        SessionModel notice = new SessionModel();
        notice.sessionType = 1;
        notice.sessionId = 3;
        new ChatDBImpl().saveSession(notice);
        savedSessions.add(new long[] { notice.sessionType, notice.sessionId });

        // 0 opens the page in giving mode; the other test uses 1.
        TerminalActivity activity = open(0);
        ListView friends = list(page(activity, 0), R.id.list_view);
        ListView following = list(page(activity, 1), R.id.list_view);
        // The mutual follow gives one friend, and the giver's two follows give two followed users.
        assertTrue(waitUntil(() -> rows(friends) == 1 && rows(following) == 2, 10000));
        assertEquals("Alex", name(friends));

        ((ViewPager) activity.findViewById(R.id.main_find_viewpager)).setCurrentItem(2);
        // Moving to page 2 and idling lets the pager set up that page before its list is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView chats = list(page(activity, 2), R.id.group_visit_pullrefresh);
        // Only private chats are offered, not system notices.
        assertTrue(waitUntil(() -> rows(chats) == 1, 10000));
        assertEquals("Bob", name(chats));
    }

    @Test
    public void someoneWithoutFriendsSeesTheEmptyNotice() throws Exception {
        // A freshly signed-in account follows nobody, so the friends list loads empty.
        TestSupport.signIn("lonely@vip.example", "Lonely");
        TerminalActivity activity = open(1);
        Fragment friendsPage = page(activity, 0);
        // The empty notice is looked up through the list's parent, and its second child becomes
        // visible when the list is empty.
        View empty = ((View) friendsPage.getView().findViewById(R.id.list_view).getParent()).findViewById(R.id.frame_layout);
        // Both conditions are awaited together, since the notice shows only after the empty load
        // ends.
        assertTrue(waitUntil(() -> rows(list(friendsPage, R.id.list_view)) == 0
                && ((android.view.ViewGroup) empty).getChildAt(1).getVisibility() == View.VISIBLE, 10000));
    }
}
