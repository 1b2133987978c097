/*
 * Hosts the game-centre home list in a pull-to-refresh RecyclerView, loads its content over HTTP
 * and keeps download rows current. Each fresh or cached response goes to the adapter. It also
 * rebuilds a map from app package name to adapter row and side, and download status broadcasts use
 * that map for partial row updates. The fragment keeps its view after the first creation. It
 * forwards page visibility to the adapter so the banners only auto-play while the page is shown.
 */
package com.bramevo.android.module.game_center.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.module.base.user.UserProxy;
import com.bramevo.android.module.game_center.R;
import com.bramevo.android.module.game_center.app.bean.AppInfo;
import com.bramevo.android.module.game_center.app.download.DownloadStatusReceiver;
import com.bramevo.android.module.game_center.http.HttpUtils;
import com.bramevo.android.module.game_center.http.model.BaseRequestModel;
import com.bramevo.android.module.game_center.http.model.BaseResponseModel;
import com.bramevo.android.module.game_center.http.model.BluedUIHttpResponse;
import com.bramevo.android.module.game_center.http.model.DeviceModel;
import com.bramevo.android.module.game_center.http.model.HomeResponseModel;
import com.bramevo.android.similarity.view.pulltorefresh.PullToRefreshBase;
import com.bramevo.android.similarity.view.pulltorefresh.PullToRefreshRecyclerView;

import java.util.HashMap;

public class HomeFragment extends BaseFragment {

    private PullToRefreshRecyclerView refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private HomeAdapter adapter;
    private DownloadStatusReceiver downloadReceiver;
    private BluedUIHttpResponse httpResponse;
    /**
     * Package name to row key: "n" for a single-app row, or "n#L"/"n#R" for the left or right app
     * of a shared row.
     */
    private HashMap<String, String> positionMap = new HashMap<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is built once, but it is registered on every onCreate and unregistered in
        // onDestroy.
        if (downloadReceiver == null) {
            downloadReceiver = new DownloadStatusReceiver(new DownloadStatusReceiver.OnStatusChangedListener() {

                @Override
                public void onStatusChanged(String appId, String packageName, int downloadStatus, int downloadProgress) {
                    if (adapter != null) {
                        String position = positionMap.get(packageName);
                        if (!TextUtils.isEmpty(position)) {
                            String[] positions = position.split("#");
                            if (positions != null && positions.length > 0) {
                                // The first part is the adapter row; the optional second part ("L"
                                // or "R") becomes the change payload, otherwise the payload is 1.
                                int pos = Integer.parseInt(positions[0]);
                                if (positions.length == 2) {
                                    adapter.notifyItemChanged(pos, positions[1]);
                                } else {
                                    adapter.notifyItemChanged(pos, 1);
                                }
                            }
                        }
                    }
                }
            });
        }
        downloadReceiver.register(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The view hierarchy is built once and returned again on later calls, so adapter and
        // scroll state survive view recreation.
        if (refreshLayout == null) {
            refreshLayout = (PullToRefreshRecyclerView) inflater.inflate(
                    R.layout.gc_fragment_home, container, false);
            recyclerView = refreshLayout.getRefreshableView();
            adapter = new HomeAdapter(getActivity(), this, recyclerView);
            layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
                @Override
                public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                    requestData();
                }
            });

            // The response object must exist before the first load, since requestData and its
            // callbacks use it.
            initHttpResponse();
            httpResponse.reload();
            refreshLayout.setRefreshing();
        }
        return refreshLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (downloadReceiver != null) {
            downloadReceiver.unregister(getContext());
        }
    }

    /**
     * Starts or stops banner auto-play in the adapter; does nothing before the view exists.
     */
    public void setPageVisible(boolean visible) {
        if (adapter != null) {
            if (visible) {
                adapter.startBanners();
            } else {
                adapter.stopBanners();
            }
        }
    }

    /**
     * If no refresh is running, scrolls back to the top when the list is not already there, then
     * starts the refresh indicator.
     */
    public void stopRefreshing() {
        if (!refreshLayout.isRefreshing()) {
            if (recyclerView.canScrollVertically(-1)) {
                recyclerView.scrollToPosition(0);
            }
            refreshLayout.setRefreshing();
        }
    }

    private void requestData() {
        BaseRequestModel model = new BaseRequestModel();
        model.uid = UserProxy.getInstance().getUid();
        // Request time is sent in whole seconds, cast to int.
        model.time = (int) (System.currentTimeMillis() / 1000);
        model.device = new DeviceModel(getContext());
        HttpUtils.requestBase(httpResponse, model, getRequestHost());
    }

    private void initHttpResponse() {
        // Fresh and cached responses both go through bindData; finishing a load ends the
        // pull-to-refresh animation.
        httpResponse = new BluedUIHttpResponse<BaseResponseModel<HomeResponseModel>>("gc_home_fragment", getRequestHost()) {
            @Override
            protected void onDataLoaded(BaseResponseModel<HomeResponseModel> response) {
                bindData(response);
            }

            @Override
            protected void onCacheLoaded(BaseResponseModel<HomeResponseModel> response) {
                super.onCacheLoaded(response);
                bindData(response);
            }

            @Override
            protected void onLoadFinish() {
                super.onLoadFinish();
                refreshLayout.onRefreshComplete();
            }

            private void bindData(BaseResponseModel<HomeResponseModel> response) {
                HomeResponseModel body = null;
                if (response != null) {
                    body = response.data;
                    if (body != null && body.app != null) {
                        positionMap.clear();
                        int index = 0;
                        // pos holds the row of a pending left slot, or -1 when no pair is open.
                        int pos = -1;
                        // Recommended apps take one row each, and other apps are paired two per
                        // row; e.g. [recommended, other, other, other] maps to "0", "1#L", "1#R",
                        // "2#L".
                        for (AppInfo info : body.app) {
                            if ("1".equals(info.recommend)) {
                                positionMap.put(info.downInfo.getPackageName(), "" + index);
                                index++;
                            } else {
                                if (pos < 0) {
                                    positionMap.put(info.downInfo.getPackageName(), index + "#" + "L");
                                    pos = index;
                                    index++;
                                } else {
                                    positionMap.put(info.downInfo.getPackageName(), pos + "#" + "R");
                                    pos = -1;
                                }
                            }
                        }
                    }
                }

                // The adapter gets the body even when it is null; the map is kept as it was unless
                // the body has an app list.
                adapter.setData(body);
            }
        };
    }
}
