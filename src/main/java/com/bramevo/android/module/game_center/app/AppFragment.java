/*
 * Shows the game center's app page: a pull-to-refresh list of category rows followed by a paged
 * app list, and an overlay panel listing active downloads. loadApps sends every page request
 * through one shared httpResponse, whose applyResponse rebuilds the categories, replaces or
 * extends the app list, and moves the nextStart paging cursor. A DownloadStatusReceiver,
 * registered in onCreate and unregistered in onDestroy, maps each status change's package name
 * through appIndexMap and downloadIndexMap to the rows it must redraw. The loading and loadingMore
 * flags are set by loadApps and read by the scroll listener and applyResponse, so they tie each
 * request to how its response is applied.
 */
package com.bramevo.android.module.game_center.app;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.module.base.user.UserProxy;
import com.bramevo.android.module.game_center.R;
import com.bramevo.android.module.game_center.app.bean.AppDownloadInfo;
import com.bramevo.android.module.game_center.app.bean.AppInfo;
import com.bramevo.android.module.game_center.app.bean.Category2Info;
import com.bramevo.android.module.game_center.app.download.DownloadDBCache;
import com.bramevo.android.module.game_center.app.download.DownloadStatusReceiver;
import com.bramevo.android.module.game_center.http.HttpUtils;
import com.bramevo.android.module.game_center.http.model.AppRequestModel;
import com.bramevo.android.module.game_center.http.model.AppResponseModel;
import com.bramevo.android.module.game_center.http.model.BaseResponseModel;
import com.bramevo.android.module.game_center.http.model.BluedUIHttpResponse;
import com.bramevo.android.module.game_center.http.model.DeviceModel;
import com.bramevo.android.module.game_center.search.SearchFragment;
import com.bramevo.android.module.game_center.util.Utils;
import com.bramevo.android.similarity.view.pulltorefresh.PullToRefreshBase;
import com.bramevo.android.similarity.view.pulltorefresh.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Description: App分类页面
 */
public class AppFragment extends BaseFragment {

    private String tag = "AppFragment";
    private TextView searchText;
    private ImageView downloadManagerButton;
    private PullToRefreshRecyclerView refreshView;
    private RecyclerView appList;
    private AppAdapter appAdapter;
    private RecyclerView downloadList;
    private DownloadStatusReceiver statusReceiver;

    private LinearLayout downloadManagerLayout;
    private AppDownloadAdapter downloadAdapter;

    // http
    private BluedUIHttpResponse httpResponse;

    // data
    private ArrayList<Category2Info> categories = new ArrayList<>();
    private ArrayList<AppInfo> apps = new ArrayList<>();
    /**
     * Maps a package name to its index in apps, not to its adapter position. The status listener
     * adds the adapter's category count to get the row.
     */
    private HashMap<String, Integer> appIndexMap = new HashMap<>();
    /**
     * Maps a package name to its index in downloadTasks. showDownloadTasks rebuilds it each time
     * the task list is replaced.
     */
    private HashMap<String, Integer> downloadIndexMap = new HashMap<>();
    private ArrayList<AppDownloadInfo> downloadTasks = new ArrayList<>();
    /**
     * Set by loadApps from its start argument and read by applyResponse. When false, a response
     * replaces the app list and resets nextStart; when true, the response is appended.
     */
    private boolean loadingMore = false;
    /**
     * True while any page request is in flight.
     */
    private boolean loading = false;
    /**
     * Number of apps the server has returned so far, including those without download info.
     */
    private int nextStart = 0;

    private FrameLayout rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The receiver is created only once per fragment instance, is registered here, and is
        // released in onDestroy.
        if (null == statusReceiver) {
            statusReceiver = new DownloadStatusReceiver(new DownloadStatusReceiver.OnStatusChangedListener() {
                @Override
                public void onStatusChanged(String name, String packageName, int type, int progress) {
                    // 刷新所在的item
                    if (appAdapter != null) {
                        Integer appChanged = appIndexMap.get(packageName);
                        if (appChanged != null) {
                            // Example: with 3 category rows, the app at index 2 is adapter row 5.
                            // Payload 1 is passed on to the adapter's partial bind.
                            appAdapter.notifyItemChanged(appChanged + appAdapter.getCategoryCount(), 1);
                        }
                    }
                    // Download rows are only redrawn while the panel is open, because
                    // downloadIndexMap is only rebuilt when the panel is filled.
                    if (downloadManagerLayout.getVisibility() == View.VISIBLE && downloadAdapter != null) {
                        Integer downloadChanged = downloadIndexMap.get(packageName);
                        if (downloadChanged != null) {
                            // Type 12 sends a payload update. Types 101 and 2 re-read the whole
                            // task list, which can close the panel when it comes back empty. Any
                            // other type rebinds the row in full.
                            if (type == 12) {
                                downloadAdapter.notifyItemChanged(downloadChanged, 1);
                            } else {
                                if (type == 101 || type == 2) {
                                    refreshDownloads();
                                } else {
                                    downloadAdapter.notifyItemChanged(downloadChanged);
                                }
                            }
                        }
                    }
                }
            });
        }
        statusReceiver.register(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated hierarchy is kept and returned when the view is created again, so setup and
        // the first requests run only once.
        if (rootView == null) {
            rootView = (FrameLayout) inflater.inflate(R.layout.gc_fragment_app_page, container, false);

            // init Header
            searchText = (TextView) rootView.findViewById(R.id.gc_tv_layout_search_text);
            searchText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchFragment.openApp(getActivity(), null);
                }
            });

            downloadManagerButton = (ImageView) rootView.findViewById(R.id.gc_iv_layout_search_download_manager);
            downloadManagerButton.setVisibility(View.VISIBLE);
            downloadManagerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The task list is read again from the DB cache on every tap, so the panel
                    // opens with the current tasks.
                    downloadTasks = DownloadDBCache.getInstance().getActiveTasks(true);
                    if (downloadTasks.size() > 0) {
                        showDownloadTasks();
                        downloadManagerLayout.setVisibility(View.VISIBLE);
                    } else {
                        Utils.showToast(getContext(), "暂无下载任务", true);
                    }
                }
            });

            refreshView = (PullToRefreshRecyclerView) rootView.findViewById(R.id.gc_prrv_app_page);
            appList = refreshView.getRefreshableView();
            refreshView.setRefreshEnabled(true);
            refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
                @Override
                public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                    // A start of 0 makes the response replace the app list rather than extend it.
                    loadApps(0);
                }
            });
            appAdapter = new AppAdapter(this);
            appList.setLayoutManager(new LinearLayoutManager(getContext()));
            appList.setAdapter(appAdapter);
            // A page is loaded only when scrolling stops at the bottom while the footer is shown
            // and no request is running. The loading flag keeps a second idle event from sending a
            // duplicate request.
            appList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    // 停止滚动且到达底部时，加载更多
                    if (newState == RecyclerView.SCROLL_STATE_IDLE
                            && !recyclerView.canScrollVertically(1)
                            && appAdapter.isFooterVisible() && !loading) {
                        // The next page starts after the apps the server has returned so far.
                        loadApps(nextStart);
                    }
                }
            });

            // One handler serves every page. Cached and network results both go through
            // applyResponse, so both follow the same replace-or-append rule.
            httpResponse = new BluedUIHttpResponse<BaseResponseModel<AppResponseModel>>("gc_app_fragment", getFragmentActive()) {
                @Override
                protected void onLoadStart() {
                    super.onLoadStart();
                }

                @Override
                protected void onCacheLoaded(BaseResponseModel<AppResponseModel> entityData) {
                    super.onCacheLoaded(entityData);

                    applyResponse(entityData);
                }

                @Override
                protected void onDataLoaded(BaseResponseModel<AppResponseModel> entityData) {
                    applyResponse(entityData);
                }

                @Override
                public boolean onError(int errorCode, String message, String decryption) {
                    return super.onError(errorCode, message, decryption);
                }

                @Override
                protected void onLoadFinish() {
                    super.onLoadFinish();

                    // Cleared only here, so the scroll listener can start the next page once this
                    // load has finished.
                    loading = false;
                    refreshView.onRefreshComplete();
                }

                // 处理返回的分类和应用列表
                private void applyResponse(BaseResponseModel<AppResponseModel> entityData) {
                    // A null response or null data changes nothing, not even the footer.
                    if (entityData != null && entityData.data != null) {
                        AppResponseModel appResponse = entityData.data;

                        //是否显示底线
                        appAdapter.setFooterVisible(appResponse.hasMore == 1);

                        // 添加分类
                        if (appResponse.cat != null) {
                            categories.clear();
                            // Categories are paired two per row. Example: 5 categories give
                            // indices 0, 2, 4, which is 3 rows, and the last row has catRight left
                            // null.
                            for (int index = 0, len = appResponse.cat.size(); index < len; index += 2) {
                                Category2Info category = new Category2Info();
                                category.catLeft = appResponse.cat.get(index);
                                if (index + 1 < len) {
                                    category.catRight = appResponse.cat.get(index + 1);
                                }
                                categories.add(category);
                            }
                            appAdapter.setCategories(categories);
                        }

                        // 添加应用列表
                        if (appResponse.app != null) {
                            // Example: a first page of 30 apps, 2 of them without downInfo, keeps
                            // 28 apps but sets nextStart to 30. The next request then asks for
                            // start 30, so the server is not asked for the same apps again.
                            if (!loadingMore) {
                                apps.clear();
                                appIndexMap.clear();
                                nextStart = 0;
                            }
                            nextStart += appResponse.app.size();
                            int appCount = apps.size();
                            for (AppInfo app : appResponse.app) {
                                // Apps without downInfo are dropped, because they have no package
                                // name to index or to download.
                                if (app.downInfo != null) {
                                    apps.add(app);
                                    appIndexMap.put(app.downInfo.getPackageName(), appCount);
                                    appCount++;
                                }
                            }
                            appAdapter.setApps(apps);
                        }
                    }
                }
            };
            // The spinner is shown and the handler is reloaded before the first request;
            // loadApps(0) then fetches the categories and the first page.
            refreshView.setRefreshing();
            httpResponse.reload();

            // 初始化一次，获取分类
            loadApps(0);

            downloadManagerLayout = (LinearLayout) rootView.findViewById(R.id.gc_ll_app_page_download_manager);
            downloadManagerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideDownloadManager();
                }
            });
            // The download panel's adapter and list are set up once, together with the rest of the
            // cached view.
            downloadAdapter = new AppDownloadAdapter(this);
            downloadList = (RecyclerView) rootView.findViewById(R.id.gc_rv_app_page_download_manager);
            downloadList.setLayoutManager(new LinearLayoutManager(getContext()));
            downloadList.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
            downloadList.setAdapter(downloadAdapter);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != statusReceiver) {
            statusReceiver.unregister(getContext());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding the fragment also closes the download panel, so it is not still open when the
        // page is shown again.
        if (hidden) {
            hideDownloadManager();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 点击返回，隐藏菜单
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The back press is consumed only when it actually closed the panel; otherwise it is
            // left to other handlers.
            return hideDownloadManager();
        }
        return false;
    }

    public void refresh() {
        // Does nothing while a refresh is already showing. Otherwise it scrolls to the top first,
        // so the spinner at the top is visible.
        if (!refreshView.isRefreshing()) {
            // 滚动到顶部
            if (appList.canScrollVertically(-1)) {
                appList.scrollToPosition(0);
            }
            refreshView.setRefreshing();
        }
    }

    /**
     * Returns true only if the panel was visible and has now been hidden.
     */
    private boolean hideDownloadManager() {
        boolean needCostume = false;
        if (downloadManagerLayout.getVisibility() == View.VISIBLE) {
            needCostume = true;
            downloadManagerLayout.setVisibility(View.GONE);
        }
        return needCostume;
    }

    private void loadApps(int start) {
        // Any start above 0 counts as loading more, so start 0 always leads to a full replacement.
        loadingMore = start > 0;
        loading = true;

        AppRequestModel requestModel = new AppRequestModel();
        requestModel.start = start;
        // Pages hold 30 apps. The timestamp is in seconds since the epoch, cast to int.
        requestModel.count = 30;
        requestModel.uid = UserProxy.getInstance().getUid();
        requestModel.time = (int) (System.currentTimeMillis() / 1000);
        requestModel.device = new DeviceModel(getContext());
        HttpUtils.requestApp(httpResponse, requestModel, getFragmentActive());
    }

    private void refreshDownloads() {
        // Re-queries the cache. An empty result closes the panel instead of showing an empty list.
        downloadTasks = DownloadDBCache.getInstance().getActiveTasks(true);
        if (downloadTasks.size() == 0) {
            // 隐藏下载界面
            hideDownloadManager();
        } else {
            // 刷新一次Download Manager
            showDownloadTasks();
        }
    }

    private void showDownloadTasks() {
        // The map is rebuilt from scratch. If two tasks share a package name, the later index
        // wins.
        downloadIndexMap.clear();
        for (int index = 0; index < downloadTasks.size(); index++) {
            downloadIndexMap.put(downloadTasks.get(index).getPackageName(), index);
        }
        downloadAdapter.setDownloads(downloadTasks);
    }
}
