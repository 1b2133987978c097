/*
 * Robolectric tests for the find page's active list, against a test API server that holds two
 * tagged users and the signed-in viewer. One test checks that the list shows the other users but
 * not the viewer. Another picks a tag in the filter's tag editor, passes the editor's result back
 * to the filter, and checks that the saved filter narrows the list to users carrying that tag. A
 * third sets a tag nobody has straight in the preferences and reloads.
 */
package com.rallerel.blued.tags;

import static com.rallerel.blued.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.ui.view.pulltorefresh.RenrenPullToRefreshListView;
import com.rallerel.blued.R;
import com.rallerel.blued.TestSupport;
import com.rallerel.blued.customview.CommonTopTitleNoTrans;
import com.rallerel.blued.ui.find.fragment.ActiveFragment;
import com.rallerel.blued.ui.find.fragment.FilterFragment;
import com.rallerel.blued.ui.user.fragment.TagForModifyFragment;
import com.rallerel.blued.utils.BluedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import server.ApiServer;

/** The active page lists the server's users; the filter's tags, picked in the tag editor, narrow it. */
@RunWith(RobolectricTestRunner.class)
public class ActiveFragmentTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        String anna = TestSupport.register("anna@example.com", "Anna", "1").getString("uid");
        String bert = TestSupport.register("bert@example.com", "Bert", "0").getString("uid");
        // Anna carries tags "2" and "11" and Bert only "21", so filtering by "11" keeps Anna
        // alone.
        server.setTagsOfUser(anna, "2", "11");
        server.setTagsOfUser(bert, "21");
        TestSupport.signIn("me@example.com", "Me");
        BluedPreferences.setListModel("1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsTheServersUsers() throws Exception {
        final ListView list = activeList();
        assertTrue("users listed", waitUntil(() -> {
            // Names come back "|"-delimited, so "|Anna|" matches only a whole name.
            String shown = TagsTestSupport.texts(list);
            return shown.contains("|Anna|") && shown.contains("|Bert|");
        }, 10000));
        // The signed-in viewer is not listed among the users.
        assertFalse(TagsTestSupport.texts(list).contains("|Me|"));
    }

    @Test
    public void tagsPickedInTheEditorFilterTheList() throws Exception {
        FilterFragment filter = (FilterFragment) TagsTestSupport.open(FilterFragment.class, null);
        ((android.widget.CheckBox) ((android.view.ViewGroup) filter.getView()).getChildAt(1)).setChecked(true);
        View tagsRow = ((android.view.ViewGroup) filter.getView()).getChildAt(5);
        tagsRow.performClick();
        Intent open = shadowOf(filter.getActivity()).getNextStartedActivity();
        // The tags row opens a host activity that receives the editor fragment's class name as an
        // extra.
        assertEquals(TagForModifyFragment.class.getName(), open.getStringExtra("arg_fragment_class_name"));

        TerminalActivity editorHost = Robolectric.buildActivity(TerminalActivity.class, open).setup().get();
        // The host adds the fragment under the tag "init_fragment".
        Fragment editor = editorHost.getSupportFragmentManager().findFragmentByTag("init_fragment");
        final GridView love = (GridView) editor.getView().findViewById(R.id.gv_lookfor_bodytype);
        // The grid fills asynchronously from the server's catalogue, which is expected to hold six
        // entries. The first entry is the tag "11", as the picked result below shows.
        assertTrue("catalogue loaded", waitUntil(() -> love.getAdapter() != null && love.getAdapter().getCount() == 6, 10000));
        love.performItemClick(null, 0, 0);
        ((CommonTopTitleNoTrans) editor.getView().findViewById(R.id.top_title)).getRightTextView().performClick();
        assertTrue(editorHost.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editorHost).getResultCode());
        Intent picked = shadowOf(editorHost).getResultIntent();
        assertEquals(Arrays.asList("11"), picked.getStringArrayListExtra(TagForModifyFragment.EXTRA_TAGS));

        // Handing the result back to the filter's activity stores the choice "11" and turns the
        // filter on, as the two preference checks show.
        shadowOf(filter.getActivity()).receiveResult(open, Activity.RESULT_OK, picked);
        assertEquals("11", BluedPreferences.getTAGCHOICE());
        assertTrue(BluedPreferences.getFILTER());

        final ListView list = activeList();
        // Waits for Anna first, so that Bert's absence is checked against a loaded list.
        assertTrue("only the tagged user", waitUntil(() -> TagsTestSupport.texts(list).contains("|Anna|"), 10000));
        assertFalse(TagsTestSupport.texts(list).contains("|Bert|"));
    }

    @Test
    public void aFilterThatMatchesNobodyEmptiesTheList() throws Exception {
        Fragment page = TagsTestSupport.open(ActiveFragment.class, null);
        final ListView list = ((RenrenPullToRefreshListView) page.getView().findViewById(R.id.list_view)).getRefreshableView();
        assertTrue("users listed", waitUntil(() -> TagsTestSupport.texts(list).contains("|Anna|"), 10000));

        // Sets the filter straight in the preferences and forces a reload. The tag "99" belongs to
        // nobody, so the list ends up without Anna.
        BluedPreferences.setFilterOpen(true);
        BluedPreferences.setFilterTags("99");
        ((ActiveFragment) page).requestForContent(true);
        assertTrue("list emptied", waitUntil(() -> !TagsTestSupport.texts(list).contains("|Anna|"), 10000));
    }

    private static ListView activeList() {
        Fragment page = TagsTestSupport.open(ActiveFragment.class, null);
        return ((RenrenPullToRefreshListView) page.getView().findViewById(R.id.list_view)).getRefreshableView();
    }
}
