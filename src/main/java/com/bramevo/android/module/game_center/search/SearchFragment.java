/*
 * Screen that searches app or H5 games by keyword and lists the results with paging and pull to
 * refresh. A refresh reads the input and searches from offset 0. Scrolling to the bottom while
 * more results remain searches again from the current item count. The anonymous
 * BluedUIHttpResponse built in onCreateView renders each reply into the shared results list and
 * clears the requesting flag when loading ends. For app searches a download receiver maps package
 * names to row positions, so single rows can refresh as download status changes.
 */
package com.bramevo.android.module.game_center.search;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.bramevo.android.utils.AppMethods;
import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.module.base.user.UserProxy;
import com.bramevo.android.module.game_center.R;
import com.bramevo.android.module.game_center.app.bean.AppInfo;
import com.bramevo.android.module.game_center.app.download.DownloadStatusReceiver;
import com.bramevo.android.module.game_center.h5.bean.H5Info;
import com.bramevo.android.module.game_center.http.HttpUtils;
import com.bramevo.android.module.game_center.http.model.BaseResponseModel;
import com.bramevo.android.module.game_center.http.model.BluedUIHttpResponse;
import com.bramevo.android.module.game_center.http.model.DeviceModel;
import com.bramevo.android.module.game_center.http.model.SearchRequestModel;
import com.bramevo.android.module.game_center.http.model.SearchResponseModel;
import com.bramevo.android.module.game_center.util.Utils;
import com.bramevo.android.module.game_center.util.Vip;
import com.bramevo.android.similarity.view.pulltorefresh.PullToRefreshBase;
import com.bramevo.android.similarity.view.pulltorefresh.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 搜索fragment
 */
public class SearchFragment extends BaseFragment implements View.OnClickListener {
    private EditText searchInput;
    private PullToRefreshRecyclerView resultList;
    private View rootView;
    private RecyclerView resultRecycler;
    private SearchResultAdapter adapter;
    private LinearLayoutManager layoutManager;
    private BluedUIHttpResponse searchResponse;
    /**
     * Last keyword sent by search; next-page loads reuse it even if the input text has changed
     * since.
     */
    private String keyword = "";
    /**
     * loadingMore tells renderResults to append rather than replace; requesting blocks a second
     * page load while one is in flight.
     */
    private boolean loadingMore;
    private boolean requesting;
    /**
     * 搜索结果列表
     */
    private ArrayList<Object> results;
    /**
     * 搜索类型，app游戏，h5游戏
     */
    private String searchType = "app";
    /**
     * 下载状态监听器
     */
    private DownloadStatusReceiver downloadReceiver;
    /**
     * 标志列表应用的位置
     */
    private HashMap<String,Integer> packageToPosition = new HashMap<>();

    public SearchFragment() {
        results = new ArrayList<>();
    }

    /**
     * Opens the screen for type "app" or "h5"; any other type opens nothing.
     */
    public static void open(Context context, String keyword, String type) {
        if ("app".equals(type)) {
            openApp(context, keyword);
        } else if ("h5".equals(type)) {
            openH5(context, keyword);
        }
    }

    /**
     * The keyword goes into the arguments only when non-empty, and onCreateView starts a search at
     * once only when it is there. The type is always set.
     */
    public static void openApp(Context context, String keyword) {
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(keyword)) {
            bundle.putString("search_text", keyword);
        }
        bundle.putString("search_type", "app");
        TerminalActivity.showFragment(context, SearchFragment.class, bundle);
    }

    public static void openH5(Context context, String keyword) {
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(keyword)) {
            bundle.putString("search_text", keyword);
        }
        bundle.putString("search_type", "h5");
        TerminalActivity.showFragment(context, SearchFragment.class, bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The view is built only on the first call and then reused, so listeners and
        // searchResponse are created once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.gc_fragment_search, container, false);
            //返回按钮
            rootView.findViewById(R.id.gc_iv_search_fragment_back).setOnClickListener(this);
            //搜索按钮
            rootView.findViewById(R.id.gc_tv_search_fragment_search).setOnClickListener(this);
            //搜索输入框
            searchInput = (EditText) rootView.findViewById(R.id.gc_et_search_fragment_input);
            //列表转用下拉列表，添加刷新功能
            resultList = (PullToRefreshRecyclerView) rootView.findViewById(R.id.gc_rv_search_fragment_result_list);
            // Paging and scrolling act on the inner RecyclerView, while refresh state is driven on
            // the wrapping PullToRefreshRecyclerView.
            resultRecycler = resultList.getRefreshableView();
            //设置下拉刷新的监听器
            resultList.setRefreshEnabled(true);
            // A refresh starts a new first-page search from the current input text rather than
            // repeating the last keyword.
            resultList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
                @Override
                public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                    searchFromInput();
                }
            });
            layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            adapter = new SearchResultAdapter(getActivity());
            resultRecycler.setLayoutManager(layoutManager);
            resultRecycler.setAdapter(adapter);
            //设置滚动监听器，监听下拉上拉
            resultRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // Loads the next page only when the list has settled, cannot scroll
                        // further down, shows the footer (last reply had has_more 1) and has no
                        // request pending. The start offset is the adapter's item count; for
                        // example, 30 rows shown gives start 30.
                        if (!recyclerView.canScrollVertically(1) && adapter.isShowFooter() && !requesting) {
                            //滑到底部且还有更多时，加载下一页
                            search(keyword, adapter.getItemCount());
                        }
                    }
                }
            });
            searchInput.requestFocus();
            searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                    if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                        triggerSearch();
                    }
                    // Returning false leaves the key event to the editor's default handling.
                    return false;
                }
            });

            // Arguments come from openApp or openH5; a preset keyword fills the input and starts
            // the first search straight away.
            Bundle bundle = getArguments();
            if (bundle != null) {
                if (bundle.containsKey("search_type")) {
                    searchType = bundle.getString("search_type");
                }
                if (bundle.containsKey("search_text")) {
                    String text = bundle.getString("search_text");
                    if (!TextUtils.isEmpty(text)) {
                        searchInput.setText(text);
                        triggerSearch();
                    }
                }
                //如果为app，则添加下载监听器
                if (searchType.equals("app")) {
                    // The receiver is created once and registered only for app searches; onDestroy
                    // unregisters it.
                    if (downloadReceiver == null) {
                        downloadReceiver = new DownloadStatusReceiver(new DownloadStatusReceiver.OnStatusChangedListener() {
                            @Override
                            public void onStatusChanged(String url, String packageName, int downStatus, int progress) {
                                if (adapter != null) {
                                    // Packages not in packageToPosition, such as apps without
                                    // download info, are ignored. Payload 1 asks the adapter for a
                                    // partial rebind of that one row.
                                    Integer downposition = packageToPosition.get(packageName);
                                    if (downposition != null) {
                                        adapter.notifyItemChanged(downposition, 1);
                                    }
                                }
                            }
                        });
                    }
                    downloadReceiver.register(getActivity());
                }
            }
            // The cache key lets this handler store a successful reply's raw text, and the
            // captured generic type makes data parse as SearchResponseModel.
            searchResponse = new BluedUIHttpResponse<BaseResponseModel<SearchResponseModel>>("gc_search_fragment", getRequestHost()) {

                @Override
                public void onLoadStart() {
                    super.onLoadStart();
                }

                @Override
                public void onCacheLoaded(BaseResponseModel<SearchResponseModel> response) {
                    super.onCacheLoaded(response);
                    renderResults(response);
                }

                @Override
                public void onDataLoaded(BaseResponseModel<SearchResponseModel> response) {
                    renderResults(response);
                }

                @Override
                public boolean onError(int code, String message, String errorData) {
                    return super.onError(code, message, errorData);
                }

                @Override
                public void onLoadFinish() {
                    super.onLoadFinish();
                    // Clearing requesting re-enables next-page loading from the scroll listener.
                    requesting = false;
                    resultList.onRefreshComplete();
                }

                /**
                 * 渲染搜索的结果
                 * @param response 搜索返回的数据
                 */
                private void renderResults(BaseResponseModel<SearchResponseModel> response) {
                    if (response != null && response.data != null) {
                        SearchResponseModel model = response.data;
                        // The footer, and with it next-page loading, stays on only while the
                        // server reports has_more 1.
                        adapter.setShowFooter(model.hasMore == 1);
                        // A first-page reply replaces both the list and the position map; a
                        // next-page reply appends to both.
                        if (!loadingMore) {
                            results.clear();
                            packageToPosition.clear();
                        }
                        // H5 results win when both lists are present. App entries without download
                        // info are skipped and never get a position.
                        if (model.h5 != null) {
                            //搜索H5
                            for (H5Info item : model.h5) {
                                results.add(item);
                            }
                        } else if (model.app != null) {
                            //搜索APP
                            int length = adapter.getItemCount();
                            // Positions continue from the adapter's current item count, so with 30
                            // rows shown the next page's first app maps to 30 and the second to
                            // 31.
                            for (AppInfo appInfo : model.app) {
                                if (appInfo.downInfo != null) {
                                    results.add(appInfo);
                                    packageToPosition.put(appInfo.downInfo.getPackageName(), length);
                                    length++;
                                }
                            }
                        }
                        // The keyword goes to Vip after each render and is reset to an empty
                        // string in onDestroyView.
                        Vip.getInstance().setSearchKeyword(keyword);
                        // The whole results list goes to the adapter on every render.
                        adapter.setItems(results);
                    }
                }
            };
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Vip.getInstance().setSearchKeyword("");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.gc_iv_search_fragment_back) {
            //返回
            getActivity().finish();
        } else if (viewId == R.id.gc_tv_search_fragment_search) {
            triggerSearch();
        }
    }

    private void triggerSearch() {
        // Sends nothing itself; it only sets the refreshing state on the list.
        resultList.setRefreshing();
    }

    //关键字搜索，首次搜索是0
    private void searchFromInput() {
        // Hides the keyboard first. Empty input shows a toast and ends the refresh so the spinner
        // stops; any other text starts over at offset 0.
        AppMethods.hideSoftInput(searchInput);
        String keyword = searchInput.getText().toString();
        if (TextUtils.isEmpty(keyword)) {
            Utils.showToast(getActivity(), R.string.gc_search_input_empty_tip, true);
            resultList.onRefreshComplete();
        } else {
            search(keyword, 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the Vip state with the current context each time the screen returns to the
        // foreground.
        Vip.getInstance().refresh(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (downloadReceiver != null) {
            downloadReceiver.unregister(getActivity());
        }
    }

    private void search(String keyword, int start) {
        // Keyword and paging mode are stored before sending because the response handler reads
        // both when the reply arrives; start 0 means replace, and any larger start means append.
        this.keyword = keyword;
        loadingMore = start > 0;
        requesting = true;
        SearchRequestModel model = new SearchRequestModel();
        model.start = start;
        // Each page asks for 30 entries; the time is Unix seconds cast to int, and the device
        // fields are rebuilt for every request.
        model.count = 30;
        model.uid = UserProxy.getInstance().getUid();
        model.time = (int) (System.currentTimeMillis() / 1000);
        model.device = new DeviceModel(getActivity());
        model.keyWord = keyword;
        model.type = searchType;
        // The same request host also backs searchResponse, whose UI messages are dropped once that
        // host reports inactive.
        HttpUtils.requestSearch(searchResponse, model, getRequestHost());
    }
}
