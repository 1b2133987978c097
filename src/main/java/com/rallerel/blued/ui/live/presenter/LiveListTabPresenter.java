/*
 * Drives a live-room list tab: it requests pages of live rooms for a tab, fetches the logged-in
 * user's live-permission state, and fetches a followed-live count that it broadcasts to observers.
 * The page number is kept in the shared LiveListCommonModel, which this class only reads or steps
 * back by one after a failed or empty non-first page, so the caller advances it before requesting
 * the next page. refresh() sets permissionState asynchronously, and each successful list load then
 * hands the latest value to the view. All results reach the user through the IView callbacks.
 */
package com.rallerel.blued.ui.live.presenter;

import android.content.Context;
import android.util.Log;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.AppMethods;
import com.bramevo.android.similarity.http.BluedUIHttpResponse;
import com.bramevo.android.similarity.http.parser.BluedEntity;
import com.bramevo.android.similarity.http.parser.BluedEntityA;
import com.rallerel.blued.R;
import com.rallerel.blued.http.CommonHttpUtils;
import com.rallerel.blued.ui.live.contract.LiveListTabContract;
import com.rallerel.blued.ui.live.manager.LiveSwipeRefreshObserver;
import com.rallerel.blued.ui.live.manager.LivingCountRefreshObserver;
import com.rallerel.blued.ui.live.model.BluedLiveListData;
import com.rallerel.blued.ui.live.model.BluedLiveState;
import com.rallerel.blued.ui.live.model.LiveFollowCurrent;
import com.rallerel.blued.ui.live.model.LiveListCommonModel;
import com.rallerel.blued.ui.live.model.LiveListRankFlagExtra;
import com.rallerel.blued.user.UserInfo;
import com.rallerel.blued.utils.CommonMethod;

public class LiveListTabPresenter implements LiveListTabContract.IPresenter {

    private Context context;
    private LiveListTabContract.IView view;
    /**
     * Either 0 or 1, derived in refresh(); it stays 0 until a refresh succeeds with data.
     */
    private int permissionState;
    private LiveListCommonModel listModel;
    private static final String TAG = LiveListTabPresenter.class.getSimpleName();
    private BluedLiveState liveState;

    /**
     * Fields are assigned only when both context and view are non-null; otherwise all three stay
     * null.
     */
    public LiveListTabPresenter(Context context, LiveListTabContract.IView view, LiveListCommonModel listModel) {
        if (null != context && null != view) {
            this.listModel = listModel;
            this.context = context;
            this.view = view;
        }
    }

    @Override
    public void start() {
    }

    @Override
    public BluedLiveState getLiveState() {
        return liveState;
    }

    @Override
    public void loadTabList(String tabId) {
        // Always uses mode 0, so items keep the live type the server sent.
        loadLiveList(tabId, 0);
    }

    @Override
    public void loadLiveList(String tabId, int mode) {
        // Shown before every request, whatever its outcome; a successful response then enables or
        // disables load-more.
        view.showNoMoreData();
        // When offline, no request is made and the page number is left unchanged.
        if (!CommonMethod.isNetworkAvailable()) {
            view.showNoInternet();
            view.stopRefresh();
            view.refreshAdapter();
        } else {
            CommonHttpUtils.getLiveList(new BluedUIHttpResponse<BluedEntity<BluedLiveListData, LiveListRankFlagExtra>>() {

                @Override
                public void onFailure(Throwable error, int statusCode, Object content) {
                    handleFailure(error, statusCode, (String) content);
                }

                @Override
                public void onData(BluedEntity<BluedLiveListData, LiveListRankFlagExtra> bluedEntity) {
                    try {
                        if (null != bluedEntity.data && bluedEntity.data.size() > 0) {
                            if (bluedEntity.hasMore()) {
                                listModel.setHasData(true);
                                view.enableLoadMore();
                            } else {
                                listModel.setHasData(false);
                                view.disableLoadMore();
                            }
                            // mode 1 marks every loaded item with live type 6
                            if (mode == 1) {
                                for (BluedLiveListData item : bluedEntity.data) {
                                    item.liveType = 6;
                                }
                            }
                            // Page 1 is passed with false, meaning a fresh list; any later page is
                            // passed with true.
                            if (listModel.getPage() == 1) {
                                view.showLiveList(bluedEntity.data, false);
                            } else {
                                view.showLiveList(bluedEntity.data, true);
                            }
                        } else {
                            // An empty page 1 still reaches the view so it can show an empty list;
                            // on a later page the number steps back so the next load-more asks for
                            // the same page again, for example an empty page 3 sets the page back
                            // to 2.
                            if (listModel.getPage() == 1) {
                                view.showLiveList(bluedEntity.data, false);
                            } else {
                                listModel.setPage(listModel.getPage() - 1);
                            }
                            view.disableLoadMore();
                        }
                        // Passes the value computed by the last successful refresh(), or 0 if none
                        // has completed.
                        view.setPermission(permissionState);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception while applying the data also undoes a non-first page
                        // advance before the error toast.
                        if (listModel.getPage() != 1) {
                            listModel.setPage(listModel.getPage() - 1);
                        }
                        AppMethods.showToast((CharSequence) context.getResources().getString(R.string.common_net_error));
                    }
                }

                @Override
                public void handleFailure(Throwable error, int statusCode, String content) {
                    super.handleFailure(error, statusCode, content);
                    // Posted to the UI handler so the page rollback, or the null list for page 1,
                    // runs on the main thread.
                    AppInfo.getUIHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (listModel.getPage() != 1) {
                                listModel.setPage(listModel.getPage() - 1);
                            } else {
                                view.showLiveList(null, false);
                            }
                        }
                    });
                }

                @Override
                public void onLoadFinish() {
                    // Notifies swipe-refresh observers, then stops the refresh indicator and
                    // redraws the adapter.
                    Log.v(TAG, "onUIFinish");
                    LiveSwipeRefreshObserver.getInstance().notifyObserver();
                    view.stopRefresh();
                    view.refreshAdapter();
                }
            }, tabId, String.valueOf(listModel.getPage()), null);
        }
    }

    @Override
    public void refresh() {
        // Fetches the logged-in user's live state; only the first entry is used, nothing is shown
        // on the view, and an empty response keeps the previous permissionState.
        CommonHttpUtils.getLiveState(new BluedUIHttpResponse<BluedEntityA<BluedLiveState>>() {
            @Override
            public void onData(BluedEntityA<BluedLiveState> bluedEntity) {
                try {
                    if (null != bluedEntity.data && bluedEntity.data.size() > 0) {
                        liveState = bluedEntity.data.get(0);
                        permissionState = 0;
                        // is_permission 1 or 2 grants permission unless allow_applied is 0,
                        // because that check runs last: is_permission 2 with allow_applied 1 gives
                        // 1, while is_permission 1 with allow_applied 0 gives 0; any other
                        // is_permission gives 0.
                        if (1 == liveState.is_permission || 2 == liveState.is_permission) {
                            permissionState = 1;
                        }
                        if (liveState.allow_applied == 0) {
                            permissionState = 0;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, UserInfo.getInstance().getLoginUserInfo().getUid(), null);
    }

    @Override
    public void loadMore() {
        // No list page is loaded here: it fetches a LiveFollowCurrent record for the logged-in
        // user and broadcasts its current number to LivingCountRefreshObserver listeners.
        CommonHttpUtils.getLiveFollowCurrent(context, new BluedUIHttpResponse<BluedEntityA<LiveFollowCurrent>>() {
            @Override
            public void onData(BluedEntityA<LiveFollowCurrent> bluedEntity) {
                if (null != bluedEntity && bluedEntity.hasData()) {
                    try {
                        // Only the first entry is read, and any exception is only logged.
                        LiveFollowCurrent currentModel = bluedEntity.data.get(0);
                        int currentNum = currentModel.current;
                        LivingCountRefreshObserver.getInstance().notifyObserver(currentNum);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, UserInfo.getInstance().getLoginUserInfo().getUid(), null);
    }
}
