/*
 * Tests ViewPointDetailPresenter against a local ApiServer, with RecordingView in place of the
 * screen. The tests call loadDetail, loadMoreComments, vote and sendComment directly and then read
 * what the presenter pushed into the view. setUp creates a viewpoint by one user and signs in
 * another, so the signed-in user is not its author. Results are checked through the view's fields,
 * the votes the server records, toasts and the shared ViewPointCommentListDataObserver. Each step
 * waits with waitUntil before asserting, because the presenter answers asynchronously.
 */
package com.rallerel.blued.ui.viewpoint;

import static com.rallerel.blued.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.rallerel.blued.TestSupport;
import com.rallerel.blued.ui.viewpoint.contract.IViewPointDetailContract;
import com.rallerel.blued.ui.viewpoint.model.ViewPointComment;
import com.rallerel.blued.ui.viewpoint.model.ViewPointDetail;
import com.rallerel.blued.ui.viewpoint.observer.ViewPointCommentListDataObserver;
import com.rallerel.blued.ui.viewpoint.presenter.ViewPointDetailPresenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.ApiServer;

/** The viewpoint detail: the viewpoint and its comments come from the server, votes and comments go there. */
@RunWith(RobolectricTestRunner.class)
public class ViewPointDetailPresenterTest {
    private ApiServer server;
    private String me;
    private String author;
    private String vid;
    /**
     * JUnit builds a new test instance for each test method, so every test starts with an empty
     * recording view.
     */
    private final RecordingView view = new RecordingView();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        author = TestSupport.register("author@blued.example", "Author", "1").getString("uid");
        me = TestSupport.signIn("reader@blued.example", "Reader");
        vid = server.addViewPoint(author, "Tea or coffee?", "Pick your morning drink", 0, "Tea", "Coffee");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void detailLoadsWithHotCommentsFirstThenPagesOn() throws Exception {
        String liked = null;
        // Adds 22 comments, "comment 0" to "comment 21", and keeps the id of "comment 3" for a
        // like.
        for (int i = 0; i < 22; i++) {
            String cid = server.addViewPointComment(vid, author, vid + "-1", "comment " + i);
            if (i == 3) liked = cid;
        }
        // One like from the reader is enough for this comment to come back as hot.
        server.addViewPointCommentLike(vid, liked, me);
        ViewPointDetailPresenter presenter = new ViewPointDetailPresenter(() -> true, view);

        presenter.loadDetail(vid);
        // 21 rows = 1 hot comment + a first page of the 20 newest ("comment 21" down to "comment
        // 2"), so "comment 3" appears both as hot and inside that page.
        assertTrue(waitUntil(() -> view.detail != null && view.comments.size() == 21, 30000));
        assertEquals("Tea or coffee?", view.detail.name);
        assertEquals(2, view.detail.item.size());
        assertEquals("Coffee", view.detail.item.get(1).name);
        // the liked comment leads as the only hot one, then the newest 20
        assertEquals("comment 3", view.comments.get(0).contents);
        // The hot block ends at this row and there are no more hot comments, so both markers are
        // set on the single hot row.
        assertTrue(view.comments.get(0).isLastHotComment);
        assertFalse(view.comments.get(0).isHasMoreHotComment);
        // The newest comments follow straight after the hot block.
        assertEquals("comment 21", view.comments.get(1).contents);
        // A full page of 20 means there may be more, so the footer is visible and load more is on.
        assertEquals(View.VISIBLE, view.footer);
        assertTrue(view.loadMoreEnabled);

        // The second page holds only "comment 1" and "comment 0", so there are 21 + 2 = 23 rows
        // with "comment 0" last, and the short page hides the footer and turns load more off.
        presenter.loadMoreComments(vid);
        // The test also waits for loading to end, so the footer and load-more flags have their
        // final values when they are read.
        assertTrue(waitUntil(() -> view.comments.size() == 23 && !view.loading, 30000));
        assertEquals("comment 0", view.comments.get(22).contents);
        assertEquals(View.GONE, view.footer);
        assertFalse(view.loadMoreEnabled);
    }

    @Test
    public void emptyViewpointShowsTheEmptyView() throws Exception {
        // With no comments, the empty view shows, the rows stay empty and load more stays off.
        new ViewPointDetailPresenter(() -> true, view).loadDetail(vid);
        assertTrue(waitUntil(() -> view.empty, 30000));
        assertTrue(view.comments.isEmpty());
        assertFalse(view.loadMoreEnabled);
    }

    @Test
    public void voteThenCommentReachesTheServerAndTheLists() throws Exception {
        // Collects the comments announced through the singleton observer; onCommentChanged is
        // ignored here.
        List<ViewPointComment> added = new ArrayList<>();
        ViewPointCommentListDataObserver.ICommentDataObserver observer = new ViewPointCommentListDataObserver.ICommentDataObserver() {
            @Override
            public void onCommentChanged(String id, int isReplied) {
            }

            @Override
            public void onCommentAdded(ViewPointComment comment) {
                added.add(comment);
            }
        };
        // The observer list belongs to a singleton shared by all tests, so the observer is removed
        // in finally to keep it from reaching later tests.
        ViewPointCommentListDataObserver.getInstance().addObserver(observer);
        try {
            ViewPointDetailPresenter presenter = new ViewPointDetailPresenter(() -> true, view);
            ViewPointComment comment = new ViewPointComment();
            comment.contents = "Tea, always";

            // commenting before voting is refused
            presenter.sendComment(vid, comment);
            // The refusal shows only as a "Failed" toast, and no comment is announced.
            assertTrue(waitUntil(() -> "Failed".equals(ShadowToast.getTextOfLatestToast()), 30000));
            assertTrue(added.isEmpty());

            // The vote makes the presenter push a refreshed detail with has_voted set to 1 and a
            // count of 1 on the first option.
            presenter.vote(vid, vid + "-1");
            assertTrue(waitUntil(() -> view.detail != null && view.detail.has_voted == 1, 30000));
            assertEquals(vid + "-1", server.voteOf(vid, me));
            assertEquals(1, view.detail.item.get(0).votes_count);

            // The same comment object is sent again after the vote and is now accepted and
            // announced.
            presenter.sendComment(vid, comment);
            assertTrue(waitUntil(() -> added.size() == 1, 30000));
            assertEquals("Tea, always", added.get(0).contents);
            // The outgoing comment set neither the author nor fid, so both come back filled in:
            // the reader's uid and the option the reader voted for.
            assertEquals(me, added.get(0).u.uid);
            assertEquals(vid + "-1", added.get(0).fid);
        } finally {
            ViewPointCommentListDataObserver.getInstance().removeObserver(observer);
        }
    }

    @Test
    public void secondVoteIsRefused() throws Exception {
        ViewPointDetailPresenter presenter = new ViewPointDetailPresenter(() -> true, view);
        presenter.vote(vid, vid + "-2");
        assertTrue(waitUntil(() -> view.detail != null && view.detail.has_voted == 1, 30000));
        // detail is cleared so that any new setDetail would be seen; it must stay null after the
        // refused vote.
        view.detail = null;
        presenter.vote(vid, vid + "-1");
        assertTrue(waitUntil(() -> "Failed".equals(ShadowToast.getTextOfLatestToast()), 30000));
        assertNull(view.detail);
        // The server keeps the first choice.
        assertEquals(vid + "-2", server.voteOf(vid, me));
    }

    /**
     * Records the last detail, the rows (replaced by setComments, appended by addComments) and the
     * state flags. footer starts at -1 so that a visibility never set is told apart from VISIBLE
     * and GONE.
     */
    static class RecordingView implements IViewPointDetailContract.IView {
        ViewPointDetail detail;
        final List<ViewPointComment> comments = new ArrayList<>();
        boolean loading, empty, error, loadMoreEnabled;
        int footer = -1;

        @Override public void setDetail(ViewPointDetail d) { detail = d; }
        /**
         * A null list only clears the rows.
         */
        @Override public void setComments(List<ViewPointComment> list) {
            comments.clear();
            if (list != null) comments.addAll(list);
        }
        @Override public void addComments(List<ViewPointComment> list) { comments.addAll(list); }
        @Override public void finishRefresh() { }
        @Override public void showCommentsLoading() { loading = true; }
        @Override public void hideCommentsLoading() { loading = false; }
        @Override public void showEmptyView() { empty = true; }
        @Override public void hideEmptyView() { empty = false; }
        @Override public void showErrorView() { error = true; }
        @Override public void setFooterVisibility(int v) { footer = v; }
        @Override public void enableLoadMore() { loadMoreEnabled = true; }
        @Override public void disableLoadMore() { loadMoreEnabled = false; }
        @Override public void showLoadingDialog() { }
        @Override public void dismissLoadingDialog() { }
    }
}
