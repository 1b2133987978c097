/*
 * Lists the "liked" notices through ViewPointNoticeAdapter in a pull-to-refresh list, 20 per
 * request. Pull-down reloads page 1 and replaces the rows. The bottom loader asks for the page
 * after the last one loaded and appends it. page and hasMore are shared by both paths and change
 * only when an answer arrives.
 */
package com.rallerel.blued.ui.viewpoint.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.framework.http.BluedUIHttpResponse;
import com.bramevo.android.framework.http.parser.BluedEntity;
import com.bramevo.android.similarity.view.pulltorefresh.RenrenPullToRefreshListView;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.CommonTopTitleNoTrans;
import com.rallerel.blued.http.FindHttpUtils;
import com.rallerel.blued.ui.viewpoint.adapter.ViewPointNoticeAdapter;
import com.rallerel.blued.ui.viewpoint.model.ViewPointNotice;
import com.rallerel.blued.ui.viewpoint.model.ViewpointCommentExtra;

/** The likes on my viewpoint comments ("liked" notices), newest first, page by page. */
public class ViewpointNoticeLikeListFragment extends BaseFragment {
    private View rootView;
    private RenrenPullToRefreshListView refreshList;
    private ViewPointNoticeAdapter adapter;
    /**
     * The last page that answered; loading more asks for page + 1.
     */
    private int page = 1;
    private boolean hasMore = true;

    public static void start(Context context) {
        TerminalActivity.showFragment(context, ViewpointNoticeLikeListFragment.class, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreations, so the list, the adapter and the
        // first load are set up only once. When reused, the view is first detached from its old
        // parent, since a view that still has a parent cannot be added to another.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_common_list, container, false);
            CommonTopTitleNoTrans title = rootView.findViewById(R.id.title);
            title.setCenterText(R.string.viewpoint_notice_likes);
            title.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
            refreshList = rootView.findViewById(R.id.list_view);
            ListView listView = refreshList.getRefreshableView();
            listView.setDividerHeight(0);
            adapter = new ViewPointNoticeAdapter(getActivity(), false);
            listView.setAdapter(adapter);
            refreshList.setOnPullDownListener(new RenrenPullToRefreshListView.OnPullDownListener() {
                @Override
                public void onRefresh() {
                    load(true);
                }

                @Override
                public void onMore() {
                    // No request is made past the last page.
                    if (hasMore) {
                        load(false);
                    }
                }
            });
            load(true);
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    private void load(final boolean refresh) {
        // With page 2 loaded, loading more asks for 3; a refresh always asks for 1.
        final int want = refresh ? 1 : page + 1;
        FindHttpUtils.getNoticeList(new BluedUIHttpResponse<BluedEntity<ViewPointNotice, ViewpointCommentExtra>>() {
            @Override
            public void onUIUpdate(BluedEntity<ViewPointNotice, ViewpointCommentExtra> entity) {
                // page changes only here, when an answer is delivered, so a request that never
                // reaches onUIUpdate leaves it as it was and the next try asks for the same page.
                page = want;
                // A missing answer counts as no more pages.
                hasMore = entity != null && entity.hasMore();
                if (refresh) {
                    // On refresh a missing answer still replaces the list by passing null to
                    // setNotices; when loading more, nothing is appended.
                    adapter.setNotices(entity == null ? null : entity.data);
                } else if (entity != null) {
                    adapter.addNotices(entity.data);
                }
                if (hasMore) {
                    refreshList.showAutoLoadMore();
                } else {
                    refreshList.hideAutoLoadMore();
                }
            }

            @Override
            public void onUIFinish() {
                // Both indicators are closed, whichever kind of load ran.
                refreshList.onRefreshComplete();
                refreshList.onLoadMoreComplete();
            }
        }, "liked", want, 20, getRequestHost());
    }
}
