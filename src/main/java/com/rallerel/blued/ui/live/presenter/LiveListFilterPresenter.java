/*
 * Loads and pages one filtered live list and, once that runs out, continues with server
 * recommendations, pushing each batch to the bound view. The filtered page and recommend page,
 * with the has-data and can-recommend flags, sit in a shared LiveListCommonModel that refresh sets
 * and each response updates. Both lists are kept in memory so that start can replay them into a
 * newly bound view. Failed or empty requests move the page counter back so that the next load-more
 * asks for the same page again. A separate live-state request derives a permission status that is
 * sent to the view after each filtered response.
 */
package com.rallerel.blued.ui.live.presenter;

import android.content.Context;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.AppMethods;
import com.bramevo.android.core.net.IRequestHost;
import com.bramevo.android.framework.http.BluedUIHttpResponse;
import com.bramevo.android.framework.http.parser.BluedEntity;
import com.bramevo.android.framework.http.parser.BluedEntityA;
import com.rallerel.blued.R;
import com.rallerel.blued.http.LiveHttpUtils;
import com.rallerel.blued.ui.live.contract.LiveListFilterContract;
import com.rallerel.blued.ui.live.manager.LiveSwipeRefreshObserver;
import com.rallerel.blued.ui.live.model.BluedLiveListData;
import com.rallerel.blued.ui.live.model.BluedLiveState;
import com.rallerel.blued.ui.live.model.LiveListCommonModel;
import com.rallerel.blued.ui.live.model.LiveListRankFlagExtra;
import com.rallerel.blued.user.UserInfo;
import com.rallerel.blued.utils.Logger;
import com.rallerel.blued.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class LiveListFilterPresenter implements LiveListFilterContract.IPresenter {
    private static final String TAG = LiveListFilterPresenter.class.getSimpleName();
    /**
     * Filled by requestLiveState when its response arrives; stays null until then.
     */
    private BluedLiveState liveState;
    private Context context;
    private String tabId;
    /**
     * 1 when is_permission is 1 or 2 and allow_applied is not 0, otherwise 0.
     */
    private int liveStatus;
    /**
     * Grows with each successful filtered response. Together with recommendList, it is what start
     * replays and getCount counts.
     */
    private List<BluedLiveListData> liveList;
    private LiveListCommonModel model;
    /**
     * Holds the recommendation batches, each item tagged liveType 10, and is replayed after
     * liveList.
     */
    private List<BluedLiveListData> recommendList;
    private int tabType;
    private LiveListFilterContract.IView view;

    public LiveListFilterPresenter(Context context, String tabId, int tabType) {
        // With a null context nothing is set up, so the model, both lists and tabId stay null.
        if (context == null) {
            return;
        }
        this.model = new LiveListCommonModel();
        this.context = context;
        this.tabId = tabId;
        this.tabType = tabType;
        this.liveList = new ArrayList();
        this.recommendList = new ArrayList();
    }

    @Override
    public void bindView(LiveListFilterContract.IView iView) {
        this.view = iView;
    }

    @Override
    public BluedLiveState getState() {
        return this.liveState;
    }

    @Override
    public void start() {
        // The filtered list always replaces the view's data, even when it is empty, and this
        // clears an old view's items.
        List<BluedLiveListData> list = this.liveList;
        if (list != null && this.view != null) {
            this.view.showList(list, false);
        }
        // Recommendations are appended only when there are some, so an empty list adds no extra
        // showList call.
        if (this.recommendList != null && this.recommendList.size() > 0 && this.view != null) {
            this.view.showList(this.recommendList, true);
        }
    }

    @Override
    public void release() {
        List<BluedLiveListData> list = this.liveList;
        if (list != null) {
            list.clear();
        }
        List<BluedLiveListData> list2 = this.recommendList;
        if (list2 != null) {
            list2.clear();
        }
    }

    @Override
    public int getCount() {
        int size = 0 + (this.liveList != null ? this.liveList.size() : 0);
        return this.recommendList != null ? size + this.recommendList.size() : size;
    }

    @Override
    public void unbindView() {
        this.view = null;
    }

    @Override
    public void refresh(boolean isFirstPage) {
        // A first-page load resets both page counters and the flags, then fetches the live state
        // and page one together.
        if (isFirstPage) {
            this.model.setPage(1);
            this.model.setRecommendPage(0);
            this.model.setCanReCommend(false);
            this.model.setHasData(true);
            requestLiveState();
            requestLiveList(this.tabId, this.tabType);
            return;
        }
        // hasData false means the filtered list is used up, so load-more moves to the next
        // recommendation page.
        if (!this.model.getHasData()) {
            this.model.setRecommendPage(this.model.getRecommendPage() + 1);
            requestRecommendList(this.tabId, false);
            return;
        }
        // The page is advanced before the request so that the response handlers can compare it
        // with 1 and move it back on failure.
        this.model.setPage(this.model.getPage() + 1);
        if (!this.model.getHasData() && this.model.getPage() != 1 && !this.model.isCanReCommend()) {
            this.model.setPage(this.model.getPage() - 1);
            AppMethods.showToast((CharSequence) this.context.getResources().getString(R.string.common_nomore_data));
            LiveListFilterContract.IView iView = this.view;
            if (iView != null) {
                iView.finishRefresh();
                return;
            }
            return;
        }
        requestLiveList(this.tabId, this.tabType);
    }

    @Override
    public void prepare() {
    }

    private void requestLiveList(String tabId, final int tabType) {
        // Without a network the page moves back (never below 1) and the view's loading states end,
        // since no response callback will come to do it.
        if (!NetworkUtils.isNetworkAvailable()) {
            if (this.model.getPage() != 1) {
                this.model.setPage(this.model.getPage() - 1);
            }
            LiveListFilterContract.IView iView = this.view;
            if (iView != null) {
                iView.showLoadFailure();
                this.view.finishRefresh();
                this.view.refreshAdapter();
                return;
            }
            return;
        }
        // The model's current page is sent to the server as a string.
        LiveHttpUtils.getFilterLiveList(new BluedUIHttpResponse<BluedEntity<BluedLiveListData, LiveListRankFlagExtra>>() {
            @Override
            public void onFailure(Throwable error, int statusCode, String content) {
                super.onFailure(error, statusCode, content);
                // The rollback runs on the UI handler so that it updates the model on the same
                // thread as the other callbacks.
                AppInfo.getUIHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (LiveListFilterPresenter.this.model.getPage() != 1) {
                            LiveListFilterPresenter.this.model.setPage(LiveListFilterPresenter.this.model.getPage() - 1);
                        }
                        if (LiveListFilterPresenter.this.view != null) {
                            // A null list leaves the view's items unchanged and only updates the
                            // empty view.
                            LiveListFilterPresenter.this.view.showList(null, false);
                        }
                    }
                });
            }

            @Override
            public void onUIFinish() {
                Logger.debug(LiveListFilterPresenter.TAG, "onUIFinish");
                LiveSwipeRefreshObserver.getInstance().notifyRefreshFinished();
                if (LiveListFilterPresenter.this.view != null) {
                    LiveListFilterPresenter.this.view.finishRefresh();
                    LiveListFilterPresenter.this.view.refreshAdapter();
                }
            }

            @Override
            public void onUIUpdate(BluedEntity<BluedLiveListData, LiveListRankFlagExtra> bluedEntity) {
                try {
                    // The server's extra.recommend value of 1 is what allows recommendations after
                    // the filtered list runs out.
                    if (bluedEntity.extra != null) {
                        LiveListFilterPresenter.this.model.setCanReCommend(bluedEntity.extra.recommend == 1);
                    }
                    if (bluedEntity.data != null && bluedEntity.data.size() > 0) {
                        // When no more filtered data remains, load-more stays enabled only if
                        // recommendations may follow.
                        if (bluedEntity.hasMore()) {
                            LiveListFilterPresenter.this.model.setHasData(true);
                            if (LiveListFilterPresenter.this.view != null) {
                                LiveListFilterPresenter.this.view.enableLoadMore();
                            }
                        } else {
                            LiveListFilterPresenter.this.model.setHasData(false);
                            if (!LiveListFilterPresenter.this.model.isCanReCommend() && LiveListFilterPresenter.this.view != null) {
                                LiveListFilterPresenter.this.view.disableLoadMore();
                            }
                        }
                        // Tab type 1 marks every filtered item with liveType 6 before it is stored
                        // and shown.
                        if (tabType == 1) {
                            for (BluedLiveListData bluedLiveListData : bluedEntity.data) {
                                bluedLiveListData.liveType = 6;
                            }
                        }
                        // Stored first so that a view bound later can replay the items through
                        // start.
                        LiveListFilterPresenter.this.liveList.addAll(bluedEntity.data);
                        if (LiveListFilterPresenter.this.view != null) {
                            // Page one replaces the view's data and later pages append to it.
                            LiveListFilterPresenter.this.view.showList(bluedEntity.data, LiveListFilterPresenter.this.model.getPage() != 1);
                        }
                        // Once the filtered list is exhausted, continue with recommended lives
                        if (!LiveListFilterPresenter.this.model.getHasData()) {
                            // Example: page 1 returns items without more and recommend 1, so
                            // recommendPage goes from 0 to 1 and recommendations load right away;
                            // the next load-more then takes refresh's hasData-false path and asks
                            // for recommendPage 2.
                            LiveListFilterPresenter.this.model.setRecommendPage(LiveListFilterPresenter.this.model.getRecommendPage() + 1);
                            LiveListFilterPresenter.this.requestRecommendList(tabId, false);
                        }
                    } else {
                        // An empty first page is still shown, which clears the view and shows its
                        // empty view; an empty later page only moves the page back.
                        if (LiveListFilterPresenter.this.model.getPage() == 1) {
                            if (LiveListFilterPresenter.this.view != null) {
                                LiveListFilterPresenter.this.view.showList(bluedEntity.data, false);
                            }
                        } else {
                            LiveListFilterPresenter.this.model.setPage(LiveListFilterPresenter.this.model.getPage() - 1);
                        }
                        // With recommendations allowed, an empty filtered page moves on to them;
                        // otherwise load-more is turned off.
                        if (LiveListFilterPresenter.this.model.isCanReCommend()) {
                            LiveListFilterPresenter.this.model.setRecommendPage(LiveListFilterPresenter.this.model.getRecommendPage() + 1);
                            LiveListFilterPresenter.this.requestRecommendList(tabId, true);
                        } else if (LiveListFilterPresenter.this.view != null) {
                            LiveListFilterPresenter.this.view.disableLoadMore();
                        }
                    }
                    if (LiveListFilterPresenter.this.view != null) {
                        LiveListFilterPresenter.this.view.showNoDataButton(LiveListFilterPresenter.this.liveStatus);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A handler error moves the page back (never below 1) and shows a
                    // network-error toast.
                    if (LiveListFilterPresenter.this.model.getPage() != 1) {
                        LiveListFilterPresenter.this.model.setPage(LiveListFilterPresenter.this.model.getPage() - 1);
                    }
                    AppMethods.showToast((CharSequence) LiveListFilterPresenter.this.context.getResources().getString(R.string.common_net_error));
                }
            }
        }, tabId, String.valueOf(this.model.getPage()), null);
    }

    /**
     * The result only sets liveState and liveStatus; nothing is sent to the view from here.
     */
    public void requestLiveState() {
        LiveHttpUtils.getLiveState(new BluedUIHttpResponse<BluedEntityA<BluedLiveState>>() {
            @Override
            public void onUIUpdate(BluedEntityA<BluedLiveState> bluedEntityA) {
                try {
                    if (bluedEntityA.data != null && bluedEntityA.data.size() > 0) {
                        LiveListFilterPresenter.this.liveState = bluedEntityA.data.get(0);
                        // Example: is_permission 2 and allow_applied 0 set liveStatus to 1 first,
                        // and then the allow_applied check sets it to 0.
                        if (1 != LiveListFilterPresenter.this.liveState.is_permission && 2 != LiveListFilterPresenter.this.liveState.is_permission) {
                            LiveListFilterPresenter.this.liveStatus = 0;
                        } else {
                            LiveListFilterPresenter.this.liveStatus = 1;
                        }
                        if (LiveListFilterPresenter.this.liveState.allow_applied == 0) {
                            LiveListFilterPresenter.this.liveStatus = 0;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, UserInfo.getInstance().getLoginUserInfo().getUid(), (IRequestHost) null);
    }

    public void requestRecommendList(String tabId, final boolean z) {
        // Does nothing unless the last filtered response allowed recommendations, so no request
        // and no onUIFinish happen then.
        if (this.model.isCanReCommend()) {
            LiveHttpUtils.getRecommendLiveList(new BluedUIHttpResponse<BluedEntity<BluedLiveListData, LiveListRankFlagExtra>>() {
                @Override
                public void onFailure(Throwable error, int statusCode, String content) {
                    super.onFailure(error, statusCode, content);
                    // Failure moves the recommend page back, never below 0, so the same page is
                    // requested next time.
                    AppInfo.getUIHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (LiveListFilterPresenter.this.model.getRecommendPage() != 0) {
                                LiveListFilterPresenter.this.model.setRecommendPage(LiveListFilterPresenter.this.model.getRecommendPage() - 1);
                            }
                        }
                    });
                }

                @Override
                public void onUIFinish() {
                    Logger.debug(LiveListFilterPresenter.TAG, "onUIFinish");
                    LiveSwipeRefreshObserver.getInstance().notifyRefreshFinished();
                    if (LiveListFilterPresenter.this.view != null) {
                        LiveListFilterPresenter.this.view.finishRefresh();
                        LiveListFilterPresenter.this.view.refreshAdapter();
                    }
                }

                @Override
                public void onUIUpdate(BluedEntity<BluedLiveListData, LiveListRankFlagExtra> bluedEntity) {
                    try {
                        if (bluedEntity.data != null && bluedEntity.data.size() > 0) {
                            // Each recommended item is tagged liveType 10 before it is stored and
                            // appended to the view.
                            for (BluedLiveListData bluedLiveListData : bluedEntity.data) {
                                bluedLiveListData.liveType = 10;
                            }
                            LiveListFilterPresenter.this.recommendList.addAll(bluedEntity.data);
                            if (LiveListFilterPresenter.this.view != null) {
                                LiveListFilterPresenter.this.view.showList(bluedEntity.data, true);
                            }
                        }
                        // Load-more is turned off only when the server reports no more
                        // recommendations, even if this batch was empty.
                        if (!bluedEntity.hasMore() && LiveListFilterPresenter.this.view != null) {
                            LiveListFilterPresenter.this.view.disableLoadMore();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A handler error moves the recommend page back (never below 0) and shows
                        // a network-error toast.
                        if (LiveListFilterPresenter.this.model.getRecommendPage() != 0) {
                            LiveListFilterPresenter.this.model.setRecommendPage(LiveListFilterPresenter.this.model.getRecommendPage() - 1);
                        }
                        AppMethods.showToast((CharSequence) LiveListFilterPresenter.this.context.getResources().getString(R.string.common_net_error));
                    }
                }
            }, tabId, String.valueOf(this.model.getRecommendPage()), null);
        }
    }
}
