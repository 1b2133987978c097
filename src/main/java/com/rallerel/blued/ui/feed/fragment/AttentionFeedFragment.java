/*
 * Shows a paged list of feeds with pull-to-refresh and load-more: onCreateView builds the view
 * once and starts the first load, and load sets page and hasMore and sends the request. The
 * response callback then fills the adapter, moves page back when that page brought nothing, sets
 * hasMore and ends the list's spinners.
 */
package com.rallerel.blued.ui.feed.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bramevo.android.http.BluedUIHttpResponse;
import com.bramevo.android.http.parser.BluedEntityA;
import com.bramevo.android.ui.view.pulltorefresh.RenrenPullToRefreshListView;
import com.google.gson.reflect.TypeToken;
import com.rallerel.blued.BluedConstant;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.FeedSendListView;
import com.rallerel.blued.http.FeedHttpUtils;
import com.rallerel.blued.ui.feed.adapter.HotFeedListAdapter;
import com.rallerel.blued.ui.feed.model.BluedIngSelfFeed;
import com.rallerel.blued.ui.live.fragment.KeyBoardFragment;
import com.rallerel.blued.user.UserInfo;
import com.rallerel.blued.utils.BluedPreferences;

/**
 * The feed tab's third page: the feeds of the users I follow (GET /feeds?type=follow), newest
 * first, in pages of PAGE_SIZE; pull down reloads page 1, the list's end asks for the next page
 * while the last one came back full.
 */
public class AttentionFeedFragment extends KeyBoardFragment {
    private static final int PAGE_SIZE = 10;

    private View rootView;
    private RenrenPullToRefreshListView listWrapper;
    private ListView listView;
    private View noDataView;
    private HotFeedListAdapter adapter;
    /**
     * The last page asked for: 1 after a refresh, raised by a load-more and lowered again when
     * that page comes back empty or fails.
     */
    private int page;
    /**
     * Whether the last page came back full; when false, a load-more ends at once without a
     * request.
     */
    private boolean hasMore = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only on the first call; later calls reuse it with its loaded feeds, so
        // the first load runs once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_attention_feed, container, false);
            listWrapper = (RenrenPullToRefreshListView) rootView.findViewById(R.id.list_view);
            noDataView = rootView.findViewById(R.id.tv_nodata);
            listWrapper.setRefreshEnabled(true);
            listView = listWrapper.getRefreshableView();
            listView.setDividerHeight(0);
            adapter = new HotFeedListAdapter(getActivity(), getFragmentActive(), listView, "2");
            // The feeds being sent head the list; a feed the server created goes to its top.
            FeedSendListView sendList = new FeedSendListView(getActivity());
            sendList.setData(adapter, BluedConstant.Attention);
            // The header goes on before setAdapter, as ListView before Android 4.4 accepts headers
            // only while no adapter is set.
            listView.addHeaderView(sendList);
            listView.setAdapter(adapter);
            listWrapper.setOnPullDownListener(new RenrenPullToRefreshListView.OnPullDownListener() {
                @Override
                public void onRefresh() {
                    load(true);
                }

                @Override
                public void onMore() {
                    load(false);
                }
            });
            load(true);
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        // A reused view may still sit in its old container; it was detached above because a view
        // with a parent can't be added to another.
        return rootView;
    }

    /** Back to the list's top (the feed tab jumps here after I post a feed). */
    public void scrollToTop() {
        if (listView != null) {
            listView.setSelection(0);
        }
    }

    private void load(boolean refresh) {
        if (refresh) {
            page = 1;
            hasMore = true;
        } else if (!hasMore) {
            listWrapper.onLoadMoreComplete();
            listWrapper.hideAutoLoadMore();
            return;
        } else {
            page++;
        }
        FeedHttpUtils.getIngList(getActivity(), response, UserInfo.getInstance().getMyUid(), "follow",
                "" + page, "" + PAGE_SIZE, "", BluedPreferences.getLONGITUDE(), BluedPreferences.getLATITUDE(),
                "", "", getFragmentActive());
    }

    private final BluedUIHttpResponse response = new BluedUIHttpResponse<BluedEntityA<BluedIngSelfFeed>>(
            new TypeToken<BluedEntityA<BluedIngSelfFeed>>() {
            }.getType()) {
        @Override
        public void onUIUpdate(BluedEntityA<BluedIngSelfFeed> entity) {
            boolean any = entity != null && entity.data != null && entity.data.size() > 0;
            // Page 1 replaces the list, so a refresh with no feeds clears it; an empty later page
            // undoes its increment, leaving page at the last page that had feeds.
            if (page == 1) {
                adapter.setFeedItems(any ? entity.data : new java.util.ArrayList<BluedIngSelfFeed>());
            } else if (any) {
                adapter.addFeedItems(entity.data);
            } else {
                page--;
            }
            // Only a full page promises more: with PAGE_SIZE 10, 10 feeds keep load-more on and 7
            // turn it off.
            hasMore = any && entity.data.size() >= PAGE_SIZE;
            if (hasMore) {
                listWrapper.showAutoLoadMore();
            } else {
                listWrapper.hideAutoLoadMore();
            }
            // Judged by the adapter's count after the update, so an empty later page doesn't show
            // the no-data text over feeds already listed.
            noDataView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onFailure(Throwable error, int statusCode, String content) {
            // A failed later page undoes its increment so the next load-more asks for it again;
            // page 1 stays 1.
            if (page > 1) {
                page--;
            }
            super.onFailure(error, statusCode, content);
        }

        @Override
        public void onUIFinish() {
            // Ends both spinners, since the request may have come from a pull-down or a load-more.
            listWrapper.onRefreshComplete();
            listWrapper.onLoadMoreComplete();
        }
    };
}
