/*
 * Checks the recommended-users list and the user search page, each hosted as a fragment in the
 * generic host and talking to a freshly started API server. setUp installs a user-info provider
 * that reads the uid and token from the current login at call time, and tearDown removes it before
 * stopping the server. The list test registers two users before signing in. It waits for the list,
 * lays it out, follows the first user row and then polls the server's relationship record.
 */
package com.rallerel.blued.ui.find.fragment;

import static com.rallerel.blued.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bramevo.android.activity.TerminalActivity;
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

/** Recommended users: the list comes from the server, following one reaches it; search refuses an empty name. */
@RunWith(RobolectricTestRunner.class)
public class RecommendUsersFragmentTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // The provider looks up the login on each call, so it serves whichever user signs in
        // inside the test.
        com.bramevo.android.similarity.BluedSimilarity.setUserInfoProvider(
                new com.bramevo.android.similarity.operation_provider.IUserInfoProvider() {
                    public String getUid() { return com.rallerel.blued.user.UserInfo.getInstance().getLoginUserInfo().getUid(); }
                    public String getAccessToken() { return com.rallerel.blued.user.UserInfo.getInstance().getAccessToken(); }
                    public void logout(String code) { }
                    public void autoLogin() { }
                    public void updateConfig() { }
                });
    }

    @After
    public void tearDown() {
        com.bramevo.android.similarity.BluedSimilarity.setUserInfoProvider(null);
        server.stop();
    }

    private View open(Class<? extends Fragment> cls, Bundle args) {
        TerminalActivity activity = Robolectric.buildActivity(TerminalActivity.class,
                TerminalActivity.newWrapIntent(RuntimeEnvironment.getApplication(), cls, args).getIntent()).setup().get();
        // Returns the view of the fragment registered as "init_fragment", which exists once setup
        // has run.
        return activity.getSupportFragmentManager().findFragmentByTag("init_fragment").getView();
    }

    @Test
    public void listsRecommendedUsersAndFollowsOne() throws Exception {
        TestSupport.register("rec-a@example.com", "Anna", "1");
        TestSupport.register("rec-b@example.com", "Bert", "0");
        String me = TestSupport.signIn("rec-me@example.com", "Me");
        Bundle args = new Bundle();
        args.putInt("from_where", 1);
        View root = open(RecommendUsersFragment.class, args);
        final ListView lv = findList(root);
        // The count includes the header row, so at least three means both users have arrived.
        assertTrue("users shown", waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() >= 3, 10000));
        // ListView only creates row views on layout, so it is measured and laid out before
        // getChildAt is used.
        lv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 1080, 1920);
        // the search header, then the two other users
        View row = lv.getChildAt(1);
        String name = ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
        // Row 1 is the first user row, and either name is accepted there.
        assertTrue(name, name.equals("Anna") || name.equals("Bert"));
        row.findViewById(R.id.tv_follow).performClick();
        // Following must set the relationship between the signed-in user and that name to "1" on
        // the server.
        assertTrue("followed", waitUntil(() -> server.relationshipOf(me, name).equals("1"), 10000));
    }

    /**
     * Depth-first search that returns the first ListView found, or null when there is none.
     */
    private static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ListView l = findList(g.getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    @Test
    public void searchRefusesAnEmptyName() throws Exception {
        TestSupport.signIn("rec-search@example.com", "Me");
        View root = open(SearchUserFragment.class, null);
        ((EditText) root.findViewById(R.id.search_keyword)).setText("  ");
        root.findViewById(R.id.search_go).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.search_user_empty),
                ((TextView) root.findViewById(R.id.search_message)).getText().toString());
    }
}
