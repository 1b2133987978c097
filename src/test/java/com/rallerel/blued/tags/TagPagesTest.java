/*
 * Exercises the tag pickers against a local API server. Each test signs in as a new user, opens a
 * tag page in its host and, through grid, waits for each grid's catalogue to arrive. It then
 * clicks grid items and reads back what the server stored, the cached UserInfo tag list and the
 * launched or returned intents. The grids hold a single-choice body-type group and two groups that
 * together allow at most five checked tags. waitUntil polls with a time limit because loading the
 * catalogue and saving both finish asynchronously.
 */
package com.rallerel.blued.tags;

import static com.rallerel.blued.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.GridView;

import com.rallerel.blued.R;
import com.rallerel.blued.TestSupport;
import com.rallerel.blued.customview.CommonTopTitleNoTrans;
import com.rallerel.blued.ui.find.fragment.RecommendUsersOnRegisterFragment;
import com.rallerel.blued.ui.user.fragment.TagForModifyFragment;
import com.rallerel.blued.ui.user.fragment.TagOnepageFragment;
import com.rallerel.blued.user.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;

import server.ApiServer;

/** The tag pages: load the catalogue from the server, keep the pick rules, save the picked tags. */
@RunWith(RobolectricTestRunner.class)
public class TagPagesTest {
    private ApiServer server;
    /**
     * Uid returned by signIn, used to preset and read this user's tags on the server.
     */
    private String me;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        me = TestSupport.signIn("tagger@example.com", "Tagger");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void tagPageLoadsPicksAndSavesTheTags() throws Exception {
        // Opened with no args: after saving, this page goes on to the recommend-users screen.
        TagOnepageFragment page = (TagOnepageFragment) TagsTestSupport.open(TagOnepageFragment.class, null);
        GridView type = grid(page, R.id.gv_iam_bodytype);
        GridView love = grid(page, R.id.gv_lookfor_bodytype);
        GridView want = grid(page, R.id.gv_lookfor_want);
        // performItemClick(view, position, id) is called with no view; the position picks the
        // catalogue entry.
        type.performItemClick(null, 0, 0);
        type.performItemClick(null, 2, 2); // "I am" is single choice: this replaces the first
        love.performItemClick(null, 1, 1);
        want.performItemClick(null, 3, 3);
        ((CommonTopTitleNoTrans) page.getView().findViewById(R.id.top_title)).getRightTextView().performClick();

        // Wait for the save to reach the server before comparing. The stored ids 3, 12 and 24
        // match positions 2, 1 and 3 of the three grids, so only the last body-type pick survived.
        assertTrue("saved", waitUntil(() -> !server.tagsOfUser(me).isEmpty(), 10000));
        // LinkedHashSet equals any Set with the same elements, so this checks content only. The
        // UserInfo list below checks the order.
        assertEquals(new LinkedHashSet<String>(Arrays.asList("3", "12", "24")), server.tagsOfUser(me));
        // The activity finishing is awaited before UserInfo and the started intent are read.
        assertTrue(waitUntil(() -> page.getActivity().isFinishing(), 10000));
        assertEquals(Arrays.asList("3", "12", "24"), UserInfo.getInstance().getUserInfo().getTagList());
        Intent next = shadowOf(page.getActivity()).getNextStartedActivity();
        // The saved page launches the recommend-users fragment in a new host.
        assertEquals(RecommendUsersOnRegisterFragment.class.getName(), next.getStringExtra("arg_fragment_class_name"));
    }

    @Test
    public void aSixthLikeOrWantTagIsRefused() throws Exception {
        TagOnepageFragment page = (TagOnepageFragment) TagsTestSupport.open(TagOnepageFragment.class, null);
        GridView love = grid(page, R.id.gv_lookfor_bodytype);
        GridView want = grid(page, R.id.gv_lookfor_want);
        // Three like picks plus two want picks reach the limit of five.
        for (int i = 0; i < 3; i++) love.performItemClick(null, i, i);
        want.performItemClick(null, 0, 0);
        want.performItemClick(null, 1, 1);
        assertEquals(5, page.countCheckedTags());
        // A sixth pick is refused: the count stays at 5 and the max-five toast appears.
        want.performItemClick(null, 2, 2);
        assertEquals(5, page.countCheckedTags());
        assertEquals(page.getString(R.string.max_tags_5), ShadowToast.getTextOfLatestToast());
        love.performItemClick(null, 0, 0); // unchecking is always allowed
        // With one pick freed, the same want pick is now accepted, giving five again.
        want.performItemClick(null, 2, 2);
        assertEquals(5, page.countCheckedTags());
    }

    @Test
    public void myTagsFromTheFindPageAreSavedAndHandedBack() throws Exception {
        // The server holds 21 for this user, and the caller passes 13 in EXTRA_TAGS with
        // FROM_FIND. The editor starts with both checked, saves them with the new picks and hands
        // the list back as its result.
        server.setTagsOfUser(me, "21");
        Bundle args = new Bundle();
        args.putStringArrayList(TagForModifyFragment.EXTRA_TAGS, new ArrayList<String>(Arrays.asList("13")));
        args.putInt("from", TagForModifyFragment.FROM_FIND);
        Fragment editor = TagsTestSupport.open(TagForModifyFragment.class, args);
        GridView love = grid(editor, R.id.gv_lookfor_bodytype);
        GridView want = grid(editor, R.id.gv_lookfor_want);
        // the server's pick (21) and the caller's (13) start checked; three more reach the limit
        love.performItemClick(null, 0, 0);
        love.performItemClick(null, 1, 1);
        want.performItemClick(null, 5, 5);
        // Position 4 of want (id 25) would be a sixth tag, so it is refused with the toast and 25
        // is absent from the saved set.
        want.performItemClick(null, 4, 4);
        assertEquals(editor.getString(R.string.max_tags_5), ShadowToast.getTextOfLatestToast());
        ((CommonTopTitleNoTrans) editor.getView().findViewById(R.id.top_title)).getRightTextView().performClick();

        assertTrue("saved", waitUntil(() -> editor.getActivity().isFinishing(), 10000));
        // The stored and returned lists come out in ascending id order (11, 12, 13, 21, 26), not
        // in the order picked or preset.
        assertEquals(new LinkedHashSet<String>(Arrays.asList("11", "12", "13", "21", "26")), server.tagsOfUser(me));
        assertEquals(Arrays.asList("11", "12", "13", "21", "26"), UserInfo.getInstance().getUserInfo().getTagList());
        // The editor sets its activity result with the same list under EXTRA_TAGS.
        assertEquals(Arrays.asList("11", "12", "13", "21", "26"),
                shadowOf(editor.getActivity()).getResultIntent().getStringArrayListExtra(TagForModifyFragment.EXTRA_TAGS));
    }

    /**
     * Returns the grid once its adapter holds six catalogue entries. Each test calls this before
     * clicking, since the catalogue arrives from the server after the page opens.
     */
    private static GridView grid(Fragment page, int id) throws InterruptedException {
        final GridView grid = (GridView) page.getView().findViewById(id);
        assertTrue("catalogue loaded", waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6, 10000));
        return grid;
    }
}
