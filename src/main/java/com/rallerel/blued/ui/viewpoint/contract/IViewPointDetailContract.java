package com.rallerel.blued.ui.viewpoint.contract;

import com.rallerel.blued.ui.viewpoint.model.ViewPointComment;
import com.rallerel.blued.ui.viewpoint.model.ViewPointDetail;

import java.util.List;

/**
 * Contract of the viewpoint detail page: the presenter loads the viewpoint and its comments
 * (page by page), votes and sends comments; the view shows what it gets.
 */
public interface IViewPointDetailContract {

    interface IPresenter {
        void start();

        /** Loads the viewpoint, then its comments from the first page. */
        void loadDetail(String vid);

        /** Loads the next page of comments when there is one. */
        void loadMoreComments(String vid);

        /** Votes for one option of the viewpoint. */
        void vote(String id, String voteOptionId);

        void sendComment(String vid, ViewPointComment comment);
    }

    interface IView {
        void setDetail(ViewPointDetail detail);

        /** Replaces the comments shown (null clears them). */
        void setComments(List<ViewPointComment> comments);

        /** Appends comments after those shown. */
        void addComments(List<ViewPointComment> comments);

        void finishRefresh();

        void showCommentsLoading();

        void hideCommentsLoading();

        void showEmptyView();

        void hideEmptyView();

        void showErrorView();

        void setFooterVisibility(int visibility);

        void enableLoadMore();

        void disableLoadMore();

        void showLoadingDialog();

        void dismissLoadingDialog();
    }
}
