package com.rallerel.blued.ui.viewpoint.contract;

import android.support.v7.widget.RecyclerView;

import com.rallerel.blued.base.mvp.MVPIView;
import com.rallerel.blued.ui.viewpoint.adapter.VoteListAdapter;

/**
 * View contract for the vote list: exposes the list, takes its adapter and ends the loading state.
 */
public interface IVoteListView extends MVPIView {

    RecyclerView getRecyclerView();
    void setAdapter(VoteListAdapter adapter);
    void hideLoading();

    /** Nothing voted yet: the empty view. */
    default void showEmptyView() {
        showNoDataView();
    }

    /** A load ended: the refresh indicator stops. */
    default void finishRefresh() {
        hideLoading();
    }
}
