/*
 * Loads the paged list of "voted" viewpoint notices into a quick adapter. onCreate must run with
 * the view attached before loadVotes, because it creates the adapter and hooks load more to
 * loadVotes(false). page moves forward only after a response that reports more data, so a failed
 * or final request does not advance it.
 */
package com.rallerel.blued.ui.viewpoint.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bramevo.android.framework.http.BluedUIHttpResponse;
import com.bramevo.android.framework.http.parser.BluedEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rallerel.blued.base.mvp.MVPBasePresent;
import com.rallerel.blued.customview.refresh.BluedLoadMoreView;
import com.rallerel.blued.http.FindHttpUtils;
import com.rallerel.blued.ui.msg.controller.tools.ChatHelperV4;
import com.rallerel.blued.ui.viewpoint.adapter.VoteListAdapter;
import com.rallerel.blued.ui.viewpoint.contract.IVoteListView;
import com.rallerel.blued.ui.viewpoint.model.ViewPointNotice;
import com.rallerel.blued.ui.viewpoint.model.ViewpointCommentExtra;

import java.util.Collection;

public class VoteListPresenter extends MVPBasePresent<IVoteListView> {
    private VoteListAdapter adapter;
    private int page = 1;
    private int pageSize = 20;

    @Override
    public void onCreate(Bundle bundle) {
        // Without an attached view no adapter is created, so loadVotes relies on onCreate having
        // run with a view.
        if (getMvpView() == null) {
            return;
        }
        adapter = new VoteListAdapter(getMvpView().getContext());
        adapter.setLoadMoreView(new BluedLoadMoreView());
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadVotes(false);
            }
        }, getMvpView().getRecyclerView());

        getMvpView().setAdapter(adapter);
    }


    @Override
    public void onSaveInstanceState(Bundle bundle) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * Passing true restarts from page 1 and re-enables load more. Passing false requests the page
     * stored after the last response; for example, 2 after a first page that reported more.
     */
    public void loadVotes(boolean isRefresh) {
        if (isRefresh) {
            page = 1;
            adapter.setEnableLoadMore(true);
        }

        FindHttpUtils.getViewPointNotices(new BluedUIHttpResponse<BluedEntity<ViewPointNotice, ViewpointCommentExtra>>() {
            // Each request gets its own callback object, so this flag covers only that request.
            boolean failed = false;

            @Override
            public void onUIUpdate(BluedEntity<ViewPointNotice, ViewpointCommentExtra> result) {
                if (!result.hasMore()) {
                    adapter.setEnableLoadMore(false);
                }
                if (result != null && result.data != null && result.data.size() > 0) {

                    // A first page replaces the adapter data and clears the unread counts of chat
                    // sessions 3 and 11, while later pages append.
                    if (page == 1) {
                        ChatHelperV4.getInstance().clearSessionUnread(3L);
                        ChatHelperV4.getInstance().clearSessionUnread(11L);
                        adapter.setNewData(result.data);
                    } else {
                        adapter.addData((Collection) result.data);
                    }

                } else {
                    if (getMvpView() != null && page == 1) {
                        getMvpView().showEmptyView();
                    }
                }

                adapter.disableLoadMoreIfNotFullPage();
                // page advances only here, after a response that reports more data; for example,
                // after page 1 with more data, the next load more asks for page 2.
                if (!result.hasMore()) {
                    adapter.loadMoreEnd();
                } else {
                    page++;
                    adapter.loadMoreComplete();
                }
            }

            @Override
            public void onUIFinish() {
                if (getMvpView() != null) {
                    getMvpView().finishRefresh();
                }
                adapter.loadMoreComplete();
                // The read mark is sent after every request while the view is attached, failed ones included.
                if (getMvpView() != null) {
                    FindHttpUtils.markViewPointNoticesRead(null, "voted", String.valueOf(adapter.getLatestNoticeId()), getMvpView().getRequestHost());
                }

                // On failure, the flag is cleared first, then the refresh and load more states are
                // ended, the error view is shown and the list is redrawn.
                if (failed) {
                    failed = false;

                    if (getMvpView() != null) {
                        getMvpView().finishRefresh();
                    }
                    adapter.loadMoreComplete();

                    if (getMvpView() != null) {
                        getMvpView().showErrorView();
                    }

                    adapter.notifyDataSetChanged();

                }

            }

            @Override
            public boolean onUIFailure(int statusCode, String error) {

                failed = true;
                return super.onUIFailure(statusCode, error);
            }

        }, "voted", page, pageSize, getMvpView().getRequestHost());
    }

    /**
     * Returns the adapter's latest notice id, the same value sent with the read mark, rather than
     * a count of items.
     */
    public long getVotedCount() {
        return adapter.getLatestNoticeId();
    }

    /**
     * Empties the adapter's own data list in place and redraws it. page is left unchanged, so a
     * refresh is needed to load from page 1 again.
     */
    public void clearVotes() {
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
        adapter.loadMoreComplete();
    }
}
