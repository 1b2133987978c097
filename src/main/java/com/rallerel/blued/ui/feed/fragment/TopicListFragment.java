/*
 * Shows a paged list of topics: the hot topic list, or, when a TopicCategoryFragment parent and a
 * tab position are set, the topics of that tab's category. Pull-down sets page 1 and load-more
 * raises the page. Both then call loadTopics, which decides whether to send a request and which
 * request to send. One shared response handler fills the adapter, moves page back after an error
 * or an empty later page, and sets hasMore for the next load. Tapping a topic opens its feed, and
 * tapping the search bar opens the topic search screen.
 */
package com.rallerel.blued.ui.feed.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.bramevo.android.core.AppMethods;
import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.similarity.activity.BroadcastFragment;
import com.bramevo.android.similarity.http.BluedUIHttpResponse;
import com.bramevo.android.similarity.http.parser.BluedEntity;
import com.bramevo.android.similarity.view.pulltorefresh.RenrenPullToRefreshListView;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.CommonTopTitleNoTrans;
import com.rallerel.blued.http.CommonHttpUtils;
import com.rallerel.blued.log.InstantLog;
import com.rallerel.blued.ui.feed.adapter.TopicListAdapter;
import com.rallerel.blued.ui.feed.model.BluedTopic;
import com.rallerel.blued.ui.feed.model.BluedTopicExtra;

public class TopicListFragment extends BroadcastFragment implements View.OnClickListener {
    private Context context;
    private String tag = TopicListFragment.class.getSimpleName();
    private RenrenPullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private TopicListAdapter adapter;
    private View rootView;
    private int page = 1;
    private int pageSize = 20;
    private boolean hasMore = true;
    /**
     * This handler serves every request. It reads page to choose between setTopics and addTopics,
     * and it may lower page so the next load-more asks for the same page again.
     */
    private BluedUIHttpResponse responseHandler = new BluedUIHttpResponse<BluedEntity<BluedTopic, BluedTopicExtra>>(requestHost) {
        @Override
        public void onData(BluedEntity<BluedTopic, BluedTopicExtra> entity) {
            if (entity.hasData()) {
                // When data arrives, the entity's hasMore flag decides whether load-more is
                // offered next.
                if (entity.hasMore()) {
                    TopicListFragment.this.hasMore = true;
                    TopicListFragment.this.pullToRefreshListView.showAutoLoadMore();
                } else {
                    TopicListFragment.this.hasMore = false;
                    TopicListFragment.this.pullToRefreshListView.hideAutoLoadMore();
                }
                if (TopicListFragment.this.page == 1) {
                    TopicListFragment.this.adapter.setTopics(entity.data);
                } else {
                    TopicListFragment.this.adapter.addTopics(entity.data);
                }
            } else {
                if (TopicListFragment.this.page == 1) {
                    TopicListFragment.this.adapter.setTopics(entity.data);
                }
                // An empty later page undoes the increment and stops paging. For example, if page
                // 3 comes back empty, page returns to 2. The next onMore raises it to 3, and
                // loadTopics, seeing hasMore false, drops it back to 2 and shows the toast without
                // a request.
                if (TopicListFragment.this.page != 1) {
                    TopicListFragment.this.page = TopicListFragment.this.page - 1;
                    TopicListFragment.this.hasMore = false;
                    TopicListFragment.this.pullToRefreshListView.hideAutoLoadMore();
                }
                if (entity.data == null || entity.data.size() == 0) {
                    AppMethods.showToast((CharSequence) TopicListFragment.this.context.getResources().getString(R.string.common_nomore_data));
                }
            }
        }

        @Override
        public boolean onError(int errorCode, String message, String code) {
            // On a later page, the increment from onMore is undone so the next load-more asks for
            // the same page.
            if (TopicListFragment.this.page != 1) {
                TopicListFragment.this.page = TopicListFragment.this.page - 1;
            }
            return super.onError(errorCode, message, code);
        }

        @Override
        public void onLoadFinish() {
            // Both indicators are stopped, whether a refresh or a load-more started this request.
            super.onLoadFinish();
            TopicListFragment.this.pullToRefreshListView.onRefreshComplete();
            TopicListFragment.this.pullToRefreshListView.onLoadMoreComplete();
        }
    };

    public static void start(Context context) {
        // No arguments are passed, so categoryId returns null and the hot topic list loads.
        TerminalActivity.showFragment(context, TopicListFragment.class, null);
    }

    /** The page of the category screen's tab at position (its topics only). */
    public static TopicListFragment newInstance(int position) {
        TopicListFragment fragment = new TopicListFragment();
        Bundle args = new Bundle();
        args.putInt("category_position", position);
        fragment.setArguments(args);
        return fragment;
    }

    private TopicCategoryFragment parentFragment;

    /** The category screen whose getTopicCategorys() names this page's category. */
    public void setParentFragment(TopicCategoryFragment parent) {
        this.parentFragment = parent;
    }

    /** The category id of this page, or null for the plain hot topic list. */
    private String categoryId() {
        // A category is used only when both the parent and the arguments are present. A missing
        // position reads as -1.
        if (parentFragment == null || getArguments() == null) {
            return null;
        }
        int position = getArguments().getInt("category_position", -1);
        java.util.List<com.rallerel.blued.ui.feed.model.TopicCategory> categories = parentFragment.getTopicCategorys();
        // For example, position 2 with three categories gives the id of the third one; position 3
        // gives null, so the hot list loads.
        return categories != null && position >= 0 && position < categories.size() ? categories.get(position).id : null;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.context = getActivity();
        // The view and its listeners are built once and then reused, the same way
        // LocationSearchFragment keeps its view.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_hot_topic_list, container, false);
            initTitle();
            initSearchBar();
            initListView();
        } else if (this.rootView.getParent() != null) {
            ((ViewGroup) this.rootView.getParent()).removeView(this.rootView);
        }
        return this.rootView;
    }

    public void onDestroy() {
        super.onDestroy();
    }

    private void initTitle() {
        CommonTopTitleNoTrans titleBar = (CommonTopTitleNoTrans) this.rootView.findViewById(R.id.title);
        titleBar.setCenterText(R.string.topic_list);
        titleBar.setLeftClickListener(this);
    }

    private void initSearchBar() {
        EditText editText = (EditText) this.rootView.findViewById(R.id.ac_search_top).findViewById(R.id.search_edt);
        editText.setHint(R.string.topic_search);
        // The field cannot take focus, so a tap only opens the search screen through onClick.
        editText.setFocusable(false);
        editText.setOnClickListener(this);
    }

    private void initListView() {
        this.pullToRefreshListView = (RenrenPullToRefreshListView) this.rootView.findViewById(R.id.list_view);
        this.pullToRefreshListView.setRefreshEnabled(true);
        this.listView = this.pullToRefreshListView.getRefreshableView();
        this.listView.setClipToPadding(false);
        this.listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        this.listView.setHeaderDividersEnabled(false);
        this.listView.setDividerHeight(0);
        this.pullToRefreshListView.postDelayed(new Runnable() {
            public void run() {
                // The list is put into its refreshing state 100 ms after the views are built.
                TopicListFragment.this.pullToRefreshListView.setRefreshing();
            }
        }, 100);
        this.adapter = new TopicListAdapter(this.context, requestHost);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Items that are not BluedTopic are ignored. The click logs the topic's did, then
                // opens its feed with its name and avatar.
                if (adapterView.getAdapter().getItem(i) instanceof BluedTopic) {
                    BluedTopic topic = (BluedTopic) adapterView.getAdapter().getItem(i);
                    InstantLog.logEvent("topic_list_item_click", topic.did);
                    TopicFeedsListFragment.openWithAvatar(TopicListFragment.this.context, topic.name, topic.avatar);
                }
            }
        });
        this.pullToRefreshListView.setOnPullDownListener(new RenrenPullToRefreshListView.OnPullDownListener() {
            @Override
            public void onRefresh() {
                TopicListFragment.this.page = 1;
                TopicListFragment.this.loadTopics(false);
            }

            @Override
            public void onMore() {
                // Page is raised before the request, and the handler lowers it again on an error
                // or an empty page.
                TopicListFragment.this.page = TopicListFragment.this.page + 1;
                TopicListFragment.this.loadTopics(false);
            }
        });
    }

    /**
     * Passing true forces page 1, but every call shown here passes false. Page 1 always requests
     * and resets hasMore; a later page requests only while hasMore is true. Otherwise the
     * increment is undone, a toast is shown and both indicators stop.
     */
    private void loadTopics(boolean showProgress) {
        if (showProgress) {
            this.page = 1;
        }
        if (this.page == 1) {
            this.hasMore = true;
        }
        if (this.hasMore || this.page == 1) {
            // categoryId is worked out again on each call, so the request follows the parent's
            // current category list.
            if (categoryId() != null) {
                CommonHttpUtils.fetchCategoryTopics(this.context, this.responseHandler, categoryId(), "" + this.page, "" + this.pageSize, requestHost);
                return;
            }
            CommonHttpUtils.fetchHotTopicsList(this.context, this.responseHandler, "" + this.page, "" + this.pageSize, requestHost);
            return;
        }
        this.page = this.page - 1;
        AppMethods.showToast((CharSequence) this.context.getResources().getString(R.string.common_nomore_data));
        this.pullToRefreshListView.onRefreshComplete();
        this.pullToRefreshListView.onLoadMoreComplete();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ctt_left:
                getActivity().finish();
                return;
            case R.id.search_edt:
                InstantLog.logEvent("topic_list_search_bar_click");
                Bundle bundle = new Bundle();
                // The search screen is told it was opened from the hot topic list.
                bundle.putString("from_tag", "from_tag_hot_topic");
                TerminalActivity.showFragment(this.context, TopicListSearchFragment.class, bundle);
                return;
            default:
                return;
        }
    }
}
