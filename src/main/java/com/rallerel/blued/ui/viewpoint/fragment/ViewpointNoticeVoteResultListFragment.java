/*
 * Shows a paged list of vote-result notices. Pull-down refresh and load-more both go through
 * loadData, which requests one page of type "notification" from FindHttpUtils.getNoticeList and
 * fills the adapter, replacing its rows on page 1 and appending on later pages. The title bar's
 * delete action asks for confirmation, sends a delete-all request carrying the adapter's highest
 * notification id, and then empties the list locally. Each time a load finishes, the header is
 * hidden when there are no rows, and notices up to the current max id are marked read. The root
 * view is inflated once and reused, so pageIndex, hasMore and the adapter's rows stay with the
 * fragment instance.
 */
package com.rallerel.blued.ui.viewpoint.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bramevo.android.core.AppMethods;
import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.framework.http.BluedUIHttpResponse;
import com.bramevo.android.framework.http.parser.BluedEntity;
import com.bramevo.android.framework.http.parser.BluedEntityA;
import com.bramevo.android.similarity.view.pulltorefresh.RenrenPullToRefreshListView;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.CommonTopTitleNoTrans;
import com.rallerel.blued.customview.NoDataAndLoadFailView;
import com.rallerel.blued.http.FindHttpUtils;
import com.rallerel.blued.log.InstantLog;
import com.rallerel.blued.ui.msg.controller.tools.ChatHelperV4;
import com.rallerel.blued.ui.viewpoint.adapter.ViewPointVoteResultNoticeAdapter;
import com.rallerel.blued.ui.viewpoint.model.ViewPointDetail;
import com.rallerel.blued.view.tip.CommonAlertDialog;

public class ViewpointNoticeVoteResultListFragment extends BaseFragment {
    /**
     * Page numbers start at 1. A refresh resets this to 1, load-more raises it before the request
     * is sent, and errors step it back.
     */
    private int pageIndex = 1;
    /**
     * Sent unchanged with every page request.
     */
    private int pageSize = 20;
    private View rootView;
    private ListView listView;
    private RenrenPullToRefreshListView refreshList;
    private ViewPointVoteResultNoticeAdapter adapter;
    /**
     * Set from the server's getHasMore on each non-empty page and cleared on an empty page. onMore
     * loads only while this is true.
     */
    private boolean hasMore = true;
    private Context context;
    private View headerView;
    private NoDataAndLoadFailView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        LayoutInflater mInflater = LayoutInflater.from(context);
        // Inflation and setup happen only on the first call. A later call reuses the cached
        // rootView, which must first be detached from its old parent, because a View that already
        // has a parent cannot be added to another one.
        if (rootView == null) {
            rootView = mInflater.inflate(R.layout.fragment_common_list,
                    container, false);
            // Inflated without a parent so that initViews can attach it as the list header.
            headerView = mInflater.inflate(R.layout.header_viewpoint_vote_result,
                    null, false);
            emptyView = new NoDataAndLoadFailView(context);
            initViews();
            initTitleBar();
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    public void initViews() {
        refreshList = rootView.findViewById(R.id.list_view);
        // The pull-to-refresh widget wraps a plain ListView, so styling, the adapter and the
        // header are applied to that inner view.
        listView = refreshList.getRefreshableView();
        listView.setClipToPadding(false);
        listView.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
        listView.setHeaderDividersEnabled(false);
        listView.setDividerHeight(0);

        adapter = new ViewPointVoteResultNoticeAdapter(context);
        listView.setAdapter(adapter);
        listView.addHeaderView(headerView);
        refreshList.setEmptyView(emptyView);

        // Puts the list into its refreshing state after 100 ms. Nothing in this fragment calls
        // loadData directly, so the first page depends on the listener below reacting to that
        // state.
        refreshList.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshList.setRefreshing();
            }
        }, 100);

        refreshList.setOnPullDownListener(new RenrenPullToRefreshListView.OnPullDownListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }

            @Override
            public void onMore() {
                // When the last page reported no more data, a pull-up is ignored and pageIndex is
                // left unchanged.
                if (hasMore) {
                    loadData(false);
                }
            }
        });
    }

    public void initTitleBar() {
        CommonTopTitleNoTrans title = rootView.findViewById(R.id.title);
        title.setCenterText(R.string.viewpoint_notice);
        title.setRightImg(R.drawable.icon_title_delete);
        title.setRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logs this screen's delete-all with type 3; the vote list uses type 2 for the
                // same event.
                InstantLog.logEventWithType("delete_all", 3);
                CommonAlertDialog.showDialog(context, null, context.getResources().getString(R.string.one_key_delete),
                        String.format(context.getResources().getString(R.string.one_key_delete_description), context.getResources().getString(R.string.viewpoint_notice)),
                        context.getResources().getString(R.string.cancel), context.getResources().getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The id sent is read from the adapter when the dialog is
                                // confirmed, so it reflects the rows loaded at that moment.
                                FindHttpUtils.deleteAllNotice(new BluedUIHttpResponse<BluedEntity>() {
                                    @Override
                                    public void onUIUpdate(BluedEntity data) {
                                        AppMethods.showToast(R.string.done);
                                        // After a successful delete, the list is cleared locally
                                        // without reloading, and the load-more footer is hidden.
                                        adapter.clear();
                                        emptyView.showNoData();
                                        refreshList.hideAutoLoadMore();
                                    }
                                }, getRequestHost(), "notification", String.valueOf(adapter.getMaxNotificationId()));
                            }
                        }, null, null, true);
            }
        });

        title.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    /**
     * The request carries the page number after the update. For example, once pages 1 and 2 are
     * loaded, onMore sends page 3, while a pull-down sends page 1.
     */
    public void loadData(boolean isRefresh) {
        if (isRefresh) {
            pageIndex = 1;
        } else {
            pageIndex++;
        }
        FindHttpUtils.getNoticeList(new BluedUIHttpResponse<BluedEntityA<ViewPointDetail>>() {
            @Override
            public void onUIUpdate(BluedEntityA<ViewPointDetail> detail) {
                try {
                    // A null response or an empty page is treated as the end of the list: hasMore
                    // is cleared and the no-data view is shown. If detail.data is null, size()
                    // throws, and the catch below shows the fail view instead.
                    if (detail != null && detail.data.size() > 0) {
                        if (detail.getHasMore()) {
                            hasMore = true;
                            refreshList.showAutoLoadMore();
                        } else {
                            hasMore = false;
                            refreshList.hideAutoLoadMore();
                        }

                        // The first page replaces the adapter contents and clears the unread
                        // counts for ids 3 and 11 through ChatHelperV4. Later pages only append
                        // rows.
                        if (pageIndex == 1) {
                            ChatHelperV4.getInstance().clearUnreadCount(3L);
                            ChatHelperV4.getInstance().clearUnreadCount(11L);
                            adapter.setData(detail.data);
                        } else {
                            adapter.addData(detail.data);
                        }
                    } else {
                        hasMore = false;
                        refreshList.hideAutoLoadMore();
                        emptyView.showNoData();
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    emptyView.showFail();
                    adapter.notifyDataSetChanged();
                    // Undoes the earlier increment so the next onMore asks for the same page
                    // again. Page 1 is never decremented.
                    if (pageIndex != 1) {
                        pageIndex--;
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, int code, final String msg) {
                super.onFailure(error, code, msg);
                // The view updates are posted to the UI thread, because this callback is not one
                // of the onUI* methods.
                postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        emptyView.showFail();
                        adapter.notifyDataSetChanged();
                        if (pageIndex != 1) {
                            pageIndex--;
                        }
                    }
                });
            }

            @Override
            public void onUIFinish() {
                // The header is shown only while the adapter holds at least one row.
                if (adapter.getCount() == 0) {
                    headerView.setVisibility(View.GONE);
                } else {
                    headerView.setVisibility(View.VISIBLE);
                }
                // Both indicators are stopped because either a pull-down or a load-more may have
                // started this request.
                refreshList.onRefreshComplete();
                refreshList.onLoadMoreComplete();
                // The read mark is sent with a null callback, using the highest id in the adapter
                // after this load. It is sent even when the load failed.
                FindHttpUtils.setNoticeRead(null, "notification",
                        String.valueOf(adapter.getMaxNotificationId()),
                        ViewpointNoticeVoteResultListFragment.this.getRequestHost());
            }
        }, "notification", pageIndex, pageSize, getRequestHost());
    }
}
