/*
 * Shows a topic search screen with two paged, pull-to-refresh lists: a hot-topic list and a
 * keyword search list. The fragment's arguments set mode 0 or 1. In mode 0 only the search list
 * shows, and tapping a topic opens its feed. In mode 1 the hot list loads on open, search results
 * replace it, and a chosen topic name is returned as the activity result. Text from the search box
 * arrives through onSearch and flows through loadSearchTopics to searchResponse. Both lists keep a
 * page counter that is advanced before a request and rolled back when a request fails or a later
 * page comes back empty.
 */
package com.rallerel.blued.ui.feed.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bramevo.android.core.AppMethods;
import com.bramevo.android.core.net.IRequestHost;
import com.bramevo.android.core.net.StringHttpResponseHandler;
import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.similarity.http.BluedUIHttpResponse;
import com.bramevo.android.similarity.http.parser.BluedEntity;
import com.bramevo.android.similarity.utils.KeyboardTool;
import com.bramevo.android.similarity.utils.SearchTaskTool;
import com.bramevo.android.similarity.view.SearchEditText;
import com.bramevo.android.similarity.view.pulltorefresh.RenrenPullToRefreshListView;
import com.rallerel.blued.R;
import com.rallerel.blued.http.CommonHttpUtils;
import com.rallerel.blued.ui.feed.adapter.TopicListAdapter;
import com.rallerel.blued.ui.feed.model.BluedTopic;
import com.rallerel.blued.ui.feed.model.BluedTopicExtra;

/**
 * Implements SearchTaskTool.TaskListener so the SearchEditText registered in initSearchBar can
 * deliver typed keywords through onSearch.
 */
public class TopicListSearchFragment extends BaseFragment  implements SearchTaskTool.TaskListener {
    private LayoutInflater inflater;
    private Context activity;

    private View rootView;
    public SearchEditText searchEdit;
    private View searchTopBar;
    private TextView cancelButton;
    private String tag = TopicListSearchFragment.class.getSimpleName();
    /**
     * Holds 0 or 1 as set by initArguments; it stays 0 when there are no arguments or the from_tag
     * value is not recognised.
     */
    public int mode = 0;

    private RenrenPullToRefreshListView topicPullList;
    private ListView topicList;
    private TopicListAdapter topicAdapter;
    /**
     * Page numbers start at 1. onMore increments the page before the request, and a failed or
     * empty response decrements it again, so it points at the last page that loaded.
     */
    private int topicPage = 1;
    private int topicPageSize = 20;
    /**
     * Copied from the server's hasMore flag. When it is false, the next onMore is undone in
     * loadTopics and no request is sent.
     */
    private boolean topicHasMore = true;

    private RenrenPullToRefreshListView searchPullList;
    private ListView searchList;
    private View headerView;
    private TextView topicNameView;
    private TopicListAdapter searchAdapter;
    private int searchPage = 1;
    private int searchPageSize = 20;
    private boolean searchHasMore = true;

    /**
     * Shown together with the hot-topic list in mode 1 while there is no keyword, and hidden once
     * search results take over.
     */
    TextView hintView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resize mode lets the keyboard opened in initSearchBar shrink the layout instead of
        // covering the lists.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        activity = getActivity();
        // The root view is built once and reused. initArguments must run first because every later
        // init step branches on mode. initHeader needs the inflater field set just above.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_hot_topic_search_list, container, false);
            this.inflater = LayoutInflater.from(getActivity());
            initArguments();
            initSearchBar();
            initTopicList();
            initHeader();
            initSearchList();
        } else {
            // A view that still has a parent cannot be returned to a new container, so the cached
            // root is detached from its old parent first.
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // This local variable shadows the field of the same name.
            String tag = bundle.getString("from_tag");
            if ("from_tag_hot_topic".equals(tag)) {
                mode = 0;
            } else if ("from_tag_create".equals(tag)) {
                mode = 1;
            }
        }
    }

    private void initSearchBar() {
        searchTopBar = rootView.findViewById(R.id.ac_search_top);
        hintView = (TextView) rootView.findViewById(R.id.tv_hint);
        searchEdit = (SearchEditText) searchTopBar.findViewById(R.id.search_edt);
        searchEdit.setHint(R.string.topic_search);

        cancelButton = (TextView) searchTopBar.findViewById(R.id.search_cancel);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before finishing so it does not stay open over the previous
                // screen.
                KeyboardTool.hideKeyboard(getActivity());
                getActivity().finish();
            }
        });
        searchEdit.setEditorActionListener(true);
        searchEdit.setTaskListener(this);
        searchEdit.setFocusableInTouchMode(true);
        // Focuses the search box and opens the keyboard right away so the user can type without
        // tapping first.
        searchEdit.requestFocus();
        KeyboardTool.showKeyboard(getActivity());
    }

    private void initTopicList() {
        topicPullList = (RenrenPullToRefreshListView) rootView.findViewById(R.id.list_view);
        topicPullList.setRefreshEnabled(true);
        topicList = topicPullList.getRefreshableView();
        // In mode 0 the hot list stays hidden and gets no adapter or listeners, so topic loading
        // only happens in mode 1.
        if(mode == 0) {
            topicPullList.setVisibility(View.GONE);
        } else if(mode == 1) {
            topicPullList.setVisibility(View.VISIBLE);
        }
        topicList.setClipToPadding(false);
        topicList.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        topicList.setHeaderDividersEnabled(false);
        topicList.setDividerHeight(0);
        if(mode == 1) {
            // Starts the refresh after a 100 ms delay. The pull-down listener below is registered
            // synchronously, so it is already in place when the delayed call runs.
            topicPullList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    topicPullList.setRefreshing();
                }
            }, 100);
            topicAdapter = new TopicListAdapter(activity, getRequestHost());
            topicList.setAdapter(topicAdapter);
            topicList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    openTopic(parent, position);
                }
            });
            topicPullList.setOnPullDownListener(new RenrenPullToRefreshListView.OnPullDownListener() {
                @Override
                public void onRefresh() {
                    // A pull-down resets to page 1 and a load-more advances the page first.
                    // loadTopics(false) then uses whatever page these callbacks set.
                    topicPage = 1;
                    loadTopics(false);
                }

                @Override
                public void onMore() {
                    topicPage++;
                    loadTopics(false);
                }
            });
        }
    }

    /**
     * Page 1 always re-enables paging. If a later page is asked for after the server said there is
     * no more, the increment is undone, a toast is shown and both indicators close. For example,
     * with page 3 loaded and hasMore false, onMore makes it 4 and this rolls it back to 3.
     */
    private void loadTopics(boolean isRefresh) {
        if (isRefresh) {
            topicPage = 1;
        }
        if (topicPage == 1) {
            topicHasMore = true;
        }
        if (!topicHasMore && topicPage != 1) {
            topicPage--;
            AppMethods.showToast((CharSequence) activity.getResources().getString(R.string.common_nomore_data));
            topicPullList.onRefreshComplete();
            topicPullList.onLoadMoreComplete();
        } else {
            // The page number and page size are passed as strings, and the reply is handled by
            // topicResponse.
            CommonHttpUtils.fetchHotTopicsList(activity, topicResponse, topicPage + "", topicPageSize + "", getRequestHost());
        }
    }

    private void openTopic(AdapterView<?> parent, int position) {
        // Header rows added with addHeaderView hold no data item, so they fail this instanceof
        // check and a tap on them is ignored here.
        if (parent.getAdapter().getItem(position) instanceof BluedTopic) {
            BluedTopic topic = (BluedTopic) parent.getAdapter().getItem(position);
            if(mode == 0) {
                TopicFeedsListFragment.openWithAvatar(activity, topic.name, topic.avatar);
            } else if(mode == 1) {
                finishWithTopic(topic.name);
            }
        }
    }

    /**
     * Returns the name to the calling activity under result_topic_name with RESULT_OK and then
     * closes it.
     */
    private void finishWithTopic(String topicName) {
        Intent intent = new Intent();
        intent.putExtra("result_topic_name", topicName);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    private void initHeader() {
        // Inflated once and only attached to the search list when a keyword matches no existing
        // topic. Tapping it returns the keyword shown in it as the chosen topic.
        headerView = inflater.inflate(R.layout.item_topic_search_head, null);
        topicNameView = (TextView) headerView.findViewById(R.id.tv_topic_name);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithTopic(topicNameView.getText().toString());
            }
        });
    }

    private void initSearchList() {
        searchPullList = (RenrenPullToRefreshListView) rootView.findViewById(R.id.list_view_search);
        // Mode 0 shows the search list from the start. Mode 1 reveals it only after a search comes
        // back with a keyword.
        if(mode == 0) {
            searchPullList.setVisibility(View.VISIBLE);
        } else if(mode == 1) {
            searchPullList.setVisibility(View.GONE);
        }
        searchPullList.setRefreshEnabled(true);
        searchList = searchPullList.getRefreshableView();
        searchList.setClipToPadding(false);
        searchList.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        searchList.setHeaderDividersEnabled(false);
        searchList.setDividerHeight(0);
        searchAdapter = new TopicListAdapter(activity, getRequestHost());
        searchList.setAdapter(searchAdapter);
        searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openTopic(parent, position);
            }
        });
        searchPullList.setOnPullDownListener(new RenrenPullToRefreshListView.OnPullDownListener() {
            @Override
            public void onRefresh() {
                searchPage = 1;
                // Pull callbacks re-read the current text in the search box rather than the text
                // from the last onSearch call.
                loadSearchTopics(false, searchEdit.getText().toString());
            }

            @Override
            public void onMore() {
                searchPage++;
                loadSearchTopics(false, searchEdit.getText().toString());
            }
        });
    }

    private void loadSearchTopics(boolean isRefresh, String keyword) {
        // An empty keyword sends no request and closes any running indicators. In mode 1 it also
        // brings back the hot list and the hint.
        if(TextUtils.isEmpty(keyword)) {
            searchPullList.onRefreshComplete();
            searchPullList.onLoadMoreComplete();
            if(mode == 1) {
                topicPullList.setVisibility(View.VISIBLE);
                hintView.setVisibility(View.VISIBLE);
                searchPullList.setVisibility(View.GONE);
            }
            return;
        }
        if (isRefresh) {
            searchPage = 1;
        }
        if (searchPage == 1) {
            searchHasMore = true;
        }
        // Same rollback as loadTopics: a load-more past the last known page is undone and shows
        // the no-more-data toast.
        if (!searchHasMore && searchPage != 1) {
            searchPage--;
            AppMethods.showToastRes(R.string.common_nomore_data);
            searchPullList.onRefreshComplete();
            searchPullList.onLoadMoreComplete();
        } else {
            // The reply is handled by searchResponse with the current page, page size and keyword.
            CommonHttpUtils.searchTopics((StringHttpResponseHandler) searchResponse, searchPage, searchPageSize, keyword, getRequestHost());
        }
    }

    private BluedUIHttpResponse topicResponse = new BluedUIHttpResponse<BluedEntity<BluedTopic, BluedTopicExtra>>(getRequestHost()) {
        @Override
        public void onLoadStart() {
        }

        @Override
        public void onData(BluedEntity<BluedTopic, BluedTopicExtra> bluedEntity) {
            // With data, the auto-load footer follows hasMore. Page 1 replaces the adapter
            // contents and later pages append to them.
            if (bluedEntity.hasData()) {
                if (bluedEntity.hasMore()) {
                    topicHasMore = true;
                    topicPullList.showAutoLoadMore();
                } else {
                    topicHasMore = false;
                    topicPullList.hideAutoLoadMore();
                }
                if (topicPage == 1) {
                    topicAdapter.setTopics(bluedEntity.data);
                } else {
                    topicAdapter.addTopics(bluedEntity.data);
                }
            } else {
                // With no data, page 1 is replaced with whatever list came back, possibly empty. A
                // later page is rolled back and paging stops. A null or empty list also shows the
                // no-more-data toast.
                if (topicPage == 1) {
                    topicAdapter.setTopics(bluedEntity.data);
                }
                if (topicPage != 1) {
                    topicPage--;
                    topicHasMore = false;
                    topicPullList.hideAutoLoadMore();
                }
                if (bluedEntity.data == null || bluedEntity.data.size() == 0) {
                    AppMethods.showToast((CharSequence) activity.getResources().getString(
                            R.string.common_nomore_data));
                }
            }
        }

        @Override
        public boolean onError(int errorCode, String message, String rawResult) {
            // Undoes the load-more increment so the next onMore asks for the same page again. For
            // example, if page 2 fails the counter returns to 1 and the next onMore requests 2.
            if (topicPage != 1) {
                topicPage--;
            }
            return super.onError(errorCode, message, rawResult);
        }

        @Override
        public void onLoadFinish() {
            // Closes both the refresh and load-more indicators, because this listener serves both
            // gestures.
            topicPullList.onRefreshComplete();
            topicPullList.onLoadMoreComplete();
        }
    };

    private BluedUIHttpResponse searchResponse = new BluedUIHttpResponse<BluedEntity<BluedTopic, BluedTopicExtra>>(getRequestHost()) {
        @Override
        public void onData(BluedEntity<BluedTopic, BluedTopicExtra> bluedEntity) {
            BluedTopicExtra extra = bluedEntity.extra;
            if (extra != null) {
                // No existing topic matches the keyword: offer it as a new topic in the list header
                if (extra.topics_exist == 0 && !TextUtils.isEmpty(extra.q) && mode == 1) {
                    topicNameView.setText(extra.q);
                    // A header count of 1 is treated as the list having only its existing header,
                    // so the topic header is added once. A count above 1 below is treated as the
                    // topic header being present.
                    if (searchList.getHeaderViewsCount() == 1) {
                        searchList.addHeaderView(headerView);
                    }
                    topicPullList.setVisibility(View.GONE);
                    hintView.setVisibility(View.GONE);
                    searchPullList.setVisibility(View.VISIBLE);
                } else if (extra.topics_exist == 1 && mode == 1) {
                    if(searchList.getHeaderViewsCount() > 1) {
                        searchList.removeHeaderView(headerView);
                    }
                }
            }
            if (bluedEntity.hasData()) {
                if (bluedEntity.hasMore()) {
                    searchHasMore = true;
                    searchPullList.showAutoLoadMore();
                } else {
                    searchHasMore = false;
                    searchPullList.hideAutoLoadMore();
                }
                // A first page with a non-empty keyword replaces the list and sets the keyword on
                // the adapter. Any other response with data, including a first page whose extra
                // has no q, is appended instead.
                if (searchPage == 1 && extra != null && !TextUtils.isEmpty(extra.q)) {
                	if (mode == 1) {
                        topicPullList.setVisibility(View.GONE);
                        hintView.setVisibility(View.GONE);
                        searchPullList.setVisibility(View.VISIBLE);
                    }
                    searchAdapter.setKeyword(extra.q);
                    searchAdapter.setTopics(bluedEntity.data);
                } else {
                    searchAdapter.addTopics(bluedEntity.data);
                }
            } else {
                // With no data the auto-load footer is hidden on every page. Page 1 is cleared,
                // and later pages roll back their increment and stop paging.
                searchPullList.hideAutoLoadMore();
                if (searchPage == 1) {
                    searchAdapter.setTopics(bluedEntity.data);
                }
                if (searchPage != 1) {
                    searchPage--;
                    searchHasMore = false;
                }
                if (bluedEntity.data == null || bluedEntity.data.size() == 0) {
                    AppMethods.showToast((CharSequence) activity.getResources().getString(
                            R.string.common_nomore_data));
                }
            }
        }

        @Override
        public boolean onError(int errorCode, String message, String rawResult) {
            // Rolls back a failed load-more so a retry requests the same page.
            if (searchPage != 1) {
                searchPage--;
            }
            return super.onError(errorCode, message, rawResult);
        }

        @Override
        public void onLoadFinish() {
            // Runs the base handling first, then closes both search indicators.
            super.onLoadFinish();
            searchPullList.onRefreshComplete();
            searchPullList.onLoadMoreComplete();
        }
    };


    /**
     * Each new keyword restarts at page 1, which also lets loadSearchTopics reset searchHasMore
     * before it sends the request.
     */
    @Override
    public void onSearch(String text) {
        searchPage = 1;
        loadSearchTopics(false, text);

    }
}
