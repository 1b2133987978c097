/*
 * Drives the viewpoint detail screen: it loads the detail and a paged comment list, submits votes
 * and new comments, and pushes each result into the view. loadDetail starts the detail request and
 * a fresh page-1 comment request side by side, so their responses can arrive in either order. page
 * and hasMore are shared by loadComments and loadMoreComments: load more bumps page before
 * requesting, and a failed later page rolls it back. A successful vote reloads everything, and a
 * sent comment is broadcast through the comment observer.
 */
package com.rallerel.blued.ui.viewpoint.presenter;

import android.view.View;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.AppMethods;
import com.bramevo.android.core.net.IRequestHost;
import com.bramevo.android.framework.http.BluedUIHttpResponse;
import com.bramevo.android.framework.http.parser.BluedEntity;
import com.bramevo.android.framework.http.parser.BluedEntityA;
import com.rallerel.blued.R;
import com.rallerel.blued.http.FindHttpUtils;
import com.rallerel.blued.ui.viewpoint.contract.IViewPointDetailContract;
import com.rallerel.blued.ui.viewpoint.model.ViewPointComment;
import com.rallerel.blued.ui.viewpoint.model.ViewPointDetail;
import com.rallerel.blued.ui.viewpoint.model.ViewpointCommentExtra;
import com.rallerel.blued.ui.viewpoint.observer.ViewPointCommentListDataObserver;

import java.util.List;

public class ViewPointDetailPresenter implements IViewPointDetailContract.IPresenter {
    /**
     * Page of the next comment request, starting at 1. Page 1 replaces the list, and later pages
     * append to it.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Updated by each successful comment response and set false when a response has no comments;
     * loadDetail resets it to true.
     */
    private boolean hasMore = true;

    private IViewPointDetailContract.IView view;
    private IRequestHost requestHost;

    public ViewPointDetailPresenter(IRequestHost requestHost, IViewPointDetailContract.IView view) {
        this.requestHost = requestHost;
        this.view = view;
    }

    @Override
    public void start() {
    }

    @Override
    public void loadDetail(String vid) {
        FindHttpUtils.getViewPointDetail(new BluedUIHttpResponse<BluedEntityA<ViewPointDetail>>() {
            @Override
            public void onUIUpdate(BluedEntityA<ViewPointDetail> entity) {
                BluedEntityA<ViewPointDetail> result = entity;
                handleDetail(result);
            }

            private void handleDetail(BluedEntityA<ViewPointDetail> result) {
                // A missing or empty result leaves the view untouched here, but onUIFinish still
                // ends the refresh.
                if (result != null && result.data != null && result.data.size() > 0) {
                    ViewPointDetail detail = result.data.get(0);
                    view.setDetail(detail);
                    view.finishRefresh();
                    view.showCommentsLoading();
                }
            }

            @Override
            public void onUIFinish() {
                view.finishRefresh();
            }
        }, vid, requestHost);

        // Reset before loading, so a refresh always starts from the first page even after load
        // more moved page forward; for example, page 3 becomes 1 here.
        page = 1;
        hasMore = true;
        loadComments(vid);
    }

    /**
     * Requests comments for the current page value, so the caller sets page first: loadDetail
     * resets it to 1, and loadMoreComments advances it.
     */
    public void loadComments(String vid) {
        FindHttpUtils.getViewPointComments(new BluedUIHttpResponse<BluedEntity<ViewPointComment, ViewpointCommentExtra>>() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
            }

            @Override
            public void onUIStart() {
                super.onUIStart();
                view.showCommentsLoading();
            }

            @Override
            public void onUIUpdate(BluedEntity<ViewPointComment, ViewpointCommentExtra> result) {
                view.hideEmptyView();
                // The empty view is hidden first and shown again below only when page 1 comes back
                // empty.
                if (result != null && result.data != null && result.data.size() > 0) {
                    hasMore = result.hasMore();
                    if (page == 1) {
                        // On the first page, the hot comments go above the ordinary ones: the hot
                        // list is set first, and the page-1 comments are appended after it.
                        if (result.extra != null && result.extra.hot != null && result.extra.hot.data != null && result.extra.hot.data.size() > 0) {
                            List<ViewPointComment> hotList = result.extra.hot.data;
                            // Only the last hot comment gets the flags, along with whether more
                            // hot comments exist.
                            hotList.get(hotList.size() - 1).isLastHotComment = true;
                            hotList.get(hotList.size() - 1).isHasMoreHotComment = result.extra.hot.hasmore == 1;
                            view.setComments(hotList);
                            view.addComments(result.data);
                        } else {
                            view.setComments(result.data);
                        }
                    } else {
                        view.addComments(result.data);
                    }
                } else {
                    // An empty later page keeps the rows already shown, while an empty page 1
                    // clears them and shows the empty view.
                    if (page == 1) {
                        view.setComments(null);
                        view.showEmptyView();
                    }
                    hasMore = false;
                }
                // The footer and load more follow hasMore after every successful response,
                // including an empty one.
                if (hasMore) {
                    view.setFooterVisibility(View.VISIBLE);
                    view.enableLoadMore();
                } else {
                    view.setFooterVisibility(View.GONE);
                    view.disableLoadMore();
                }
            }

            @Override
            public void onUIFinish() {
                view.finishRefresh();
                view.hideCommentsLoading();
            }

            @Override
            public void onFailure(Throwable error, int errorCode, String msg) {
                super.onFailure(error, errorCode, msg);
                AppInfo.getUIHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (page == 1) {
                            view.setComments(null);
                            view.showErrorView();
                            view.disableLoadMore();
                            view.setFooterVisibility(View.GONE);
                        } else {
                            // Undoes the increment made by loadMoreComments, so a retry asks for
                            // the same page; for example, a failed page 3 leaves page at 2, and
                            // the next load more requests 3 again.
                            page--;
                        }
                    }
                });
            }
        }, vid, page, pageSize, requestHost);
    }

    @Override
    public void loadMoreComments(String vid) {
        // No request is made once hasMore is false; page is advanced before the request and rolled
        // back if that request fails.
        if (hasMore) {
            page++;
            loadComments(vid);
        }
    }

    @Override
    public void vote(String id, String voteOptionId) {
        FindHttpUtils.voteViewPoint(new BluedUIHttpResponse<BluedEntity>() {
            @Override
            public void onUIStart() {
                view.showLoadingDialog();
                super.onUIStart();
            }

            @Override
            public void onUIUpdate(BluedEntity entity) {
                AppMethods.showToast(R.string.vote_success);

                // A successful vote reloads the detail, which also resets paging and reloads
                // comments from page 1, so the counts and ratios are refreshed.
                ViewPointDetailPresenter.this.loadDetail(id);
            }

            @Override
            public void onFailure(Throwable error, int errorCode, String msg) {
                super.onFailure(error, errorCode, msg);
                AppMethods.showToast(R.string.failure);
            }

            @Override
            public void onUIFinish() {
                view.dismissLoadingDialog();
                super.onUIFinish();
            }
        }, id, voteOptionId, requestHost);
    }

    @Override
    public void sendComment(String vid, ViewPointComment comment) {
        FindHttpUtils.sendViewPointComment(new BluedUIHttpResponse<BluedEntityA<ViewPointComment>>() {
            @Override
            public void onUIStart() {
                view.showLoadingDialog();
                super.onUIStart();
            }

            @Override
            public void onUIUpdate(BluedEntityA<ViewPointComment> entity) {
                BluedEntityA<ViewPointComment> result = entity;
                handleComment(result);

            }

            private void handleComment(BluedEntityA<ViewPointComment> result) {
                // The created comment is not added to this view's list here; listeners registered
                // with the comment observer receive it instead.
                if (result != null && result.data != null && result.data.size() > 0) {
                    ViewPointComment comment = result.data.get(0);

                    //发送评论更新通知
                    ViewPointCommentListDataObserver.getInstance().notifyCommentAdded(comment);

                    view.hideEmptyView();
                    AppMethods.showToast(R.string.done);
                }
            }

            @Override
            public void onFailure(Throwable error, int errorCode, String msg) {
                AppMethods.showToast(R.string.failure);
            }

            @Override
            public void onUIFinish() {
                view.dismissLoadingDialog();
                super.onUIFinish();
            }
        }, vid, comment, requestHost);
    }
}
