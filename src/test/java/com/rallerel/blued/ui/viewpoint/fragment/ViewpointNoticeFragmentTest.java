/*
 * Robolectric test of ViewpointNoticeFragment against a local ApiServer. Comments by others on the
 * signed-in user's viewpoints must appear as notices, and likes on that user's comments must be
 * counted in a badge until the likes entry is clicked. The setup mixes cases so that only one
 * comment and one like qualify. The list is read through its header-wrapped adapter, and the
 * server's private noticeRead map is read by reflection to confirm that opening the likes was
 * reported back.
 */
package com.rallerel.blued.ui.viewpoint.fragment;

import static com.rallerel.blued.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.similarity.view.pulltorefresh.RenrenPullToRefreshListView;
import com.rallerel.blued.R;
import com.rallerel.blued.TestSupport;
import com.rallerel.blued.customview.QBadgeContainer;
import com.rallerel.blued.ui.viewpoint.adapter.ViewPointNoticeAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ViewpointNoticeFragmentTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void commentsOnMyViewpointsAreListedAndLikesCountedUntilOpened() throws Exception {
        // register creates two other users; me is the uid that signIn returns.
        String alex = TestSupport.register("alex@notice.example", "Alex", "1").getString("uid");
        String bo = TestSupport.register("bo@notice.example", "Bo", "1").getString("uid");
        String me = TestSupport.signIn("me@notice.example", "Me");
        String mine = server.addViewPoint(me, "Cats or dogs?", "", 0, "Cats", "Dogs");
        String theirs = server.addViewPoint(alex, "Tea or coffee?", "", 0, "Tea", "Coffee");
        // Of the four comments only this one is by someone else on my viewpoint; my own comment on
        // mine and both comments on the other viewpoint must not be listed.
        server.addViewPointComment(mine, alex, mine + "-1", "Cats, always");
        server.addViewPointComment(mine, me, mine + "-2", "my own words");
        String myComment = server.addViewPointComment(theirs, me, theirs + "-1", "Tea please");
        server.addViewPointComment(theirs, bo, theirs + "-2", "not about me");
        // My comment gets two likes, one from another user and one from myself; the badge expects
        // 1, so the self-like is not counted.
        server.addViewPointCommentLike(theirs, myComment, bo);
        server.addViewPointCommentLike(theirs, myComment, me);

        TerminalActivity activity = Robolectric.buildActivity(TerminalActivity.class, TerminalActivity.newWrapIntent(
                RuntimeEnvironment.getApplication(), ViewpointNoticeFragment.class, null).getIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ((RenrenPullToRefreshListView) activity.findViewById(R.id.list_view)).getRefreshableView();
        // Exactly one notice: the other user's comment on my viewpoint.
        assertTrue(waitUntil(() -> notices(list) != null && notices(list).getCount() == 1, 10000));
        assertEquals("Cats, always", notices(list).getNotice(0).contents);
        assertEquals("Alex", notices(list).getNotice(0).users_name);
        QBadgeContainer likes = activity.findViewById(R.id.qbadgeContainer_like);
        assertTrue(waitUntil(() -> "1".equals(likes.getBadgeText()), 10000));

        activity.findViewById(R.id.ll_like).performClick();
        // This is asserted right after the click with no wait, so the click itself clears the
        // badge.
        assertEquals("", likes.getBadgeText());
        // noticeRead is a private field of ApiServer, read by reflection; the key me + ":liked"
        // gets a value once the app reports the likes as read.
        Map<?, ?> read = (Map<?, ?>) field(server, "noticeRead");
        assertTrue(waitUntil(() -> read.get(me + ":liked") != null, 10000));
    }

    /**
     * Header views make the ListView wrap the notice adapter in a HeaderViewListAdapter; returns
     * null until an adapter is set, so it can be polled.
     */
    private static ViewPointNoticeAdapter notices(ListView list) {
        return list.getAdapter() == null ? null
                : (ViewPointNoticeAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /**
     * Looks only at fields declared on the owner's own class, not inherited ones.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
