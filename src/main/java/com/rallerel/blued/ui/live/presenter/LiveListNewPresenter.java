/*
 * Loads data for the live-list screen over HTTP and passes each result to the view: one banner,
 * the paged live list, the current user's own anchor state and the count of followed users now
 * live. getLiveState stores anchorState and a 0/1 livePermission. getLiveList reads livePermission
 * only when the first page comes back empty, so it stays 0 until a state response with data has
 * arrived. Paging sits in the shared LiveListCommonModel: getLiveList sends its current page and
 * moves it back by one when a later page is empty or handling it throws. The rank flag from the
 * first page is kept and compared with the stored preference on every page.
 */
package com.rallerel.blued.ui.live.presenter;

import android.content.Context;
import android.util.Log;

import com.bramevo.android.http.BluedUIHttpResponse;
import com.bramevo.android.http.parser.BluedEntity;
import com.bramevo.android.http.parser.BluedEntityA;
import com.bramevo.android.utils.AppInfo;
import com.bramevo.android.utils.AppMethods;
import com.google.gson.reflect.TypeToken;
import com.rallerel.blued.R;
import com.rallerel.blued.http.CommonHttpUtils;
import com.rallerel.blued.ui.live.contract.LiveListNewContract;
import com.rallerel.blued.ui.live.manager.LiveListRefreshObserver;
import com.rallerel.blued.ui.live.model.BannerModel;
import com.rallerel.blued.ui.live.model.BluedLiveListData;
import com.rallerel.blued.ui.live.model.BluedLiveState;
import com.rallerel.blued.ui.live.model.LiveFollowCurrent;
import com.rallerel.blued.ui.live.model.LiveListCommonModel;
import com.rallerel.blued.ui.live.model.LiveListRankFlagExtra;
import com.rallerel.blued.user.UserInfo;
import com.rallerel.blued.utils.BluedPreferences;

public class LiveListNewPresenter implements LiveListNewContract.IPresenter {

    private static final String TAG = LiveListNewPresenter.class.getSimpleName();

    private Context mContext;
    private LiveListNewContract.IView mView;
    private BluedLiveState anchorState;
    private int livePermission; // 是否有权限(0: 无权限，1有权限)
    private LiveListCommonModel mCommonModel;
    /**
     * Rank flag from the first page's extra, reused in the comparison for later pages until the
     * next first page arrives.
     */
    private int flag;

    /**
     * Fields are set, and the presenter registered with the view, only when both context and
     * callback are non-null; the model itself is not checked.
     */
    public LiveListNewPresenter(Context context, LiveListNewContract.IView callback, LiveListCommonModel model) {
        if (context != null && callback != null) {
            mCommonModel = model;
            mContext = context;
            mView = callback;
            mView.setPresenter(this);
        }
    }

    @Override
    public void start() {

    }

    @Override
    public BluedLiveState getAnchorState() {
        return anchorState;
    }

    @Override
    public void getBannerInfo() {
        // Passes "new" and null with the request; only the first banner's small image URL and link
        // reach the view.
        CommonHttpUtils.getBannerList(new BluedUIHttpResponse<BluedEntityA<BannerModel>>(new TypeToken<BluedEntityA<BannerModel>>() {
        }.getType()) {
            @Override
            public void onUIUpdate(BluedEntityA<BannerModel> entity) {
                try {
                    if (entity != null && entity.isHasData()) {
                        // isHasData is checked first; any exception here ends in a network-error
                        // toast rather than a crash.
                        mView.showBanner(entity.data.get(0).imgurl_small, entity.data.get(0).url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppMethods.showToast(mContext.getResources().getString(R.string.common_net_error));
                }
            }

            @Override
            public void onFailure(Throwable error, int statusCode, String content) {
                super.onFailure(error, statusCode, content);
                // On failure the banner is cleared with two empty strings, posted to the UI
                // handler rather than called directly.
                AppInfo.getUIHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mView.showBanner("", "");
                    }
                });
            }
        }, "new", null);
    }

    @Override
    public void getLiveList() {
        // The view's setPage runs before this request reads the page from mCommonModel, so the
        // page sent is whatever the model holds after that call.
        mView.setPage();
        CommonHttpUtils.getLiveListNew(new BluedUIHttpResponse<BluedEntity<BluedLiveListData, LiveListRankFlagExtra>>(new TypeToken<BluedEntity<BluedLiveListData, LiveListRankFlagExtra>>() {
        }.getType()) {
            @Override
            public void onUIUpdate(BluedEntity<BluedLiveListData, LiveListRankFlagExtra> entity) {
                try {
                    if (entity.data != null && entity.data.size() > 0) {
                        // hasMore sets both the model's hasData flag and whether the load-more
                        // footer is shown.
                        if (entity.getHasMore()) {
                            mCommonModel.setHasData(true);
                            mView.showLoadMore();
                        } else {
                            mCommonModel.setHasData(false);
                            mView.hideLoadMore();
                        }
                        // Only page 1 refreshes the rank flag and passes false to
                        // notifyListUpdate; later pages pass true. A missing extra on page 1
                        // throws and lands in the catch below.
                        if (mCommonModel.getPage() == 1) {
                            flag = entity.extra.rankflag;
                            LiveListRefreshObserver.setFlag(flag);
                            mView.notifyListUpdate(entity.data, false);
                        } else {
                            mView.notifyListUpdate(entity.data, true);
                        }
                        // Observers get true when the rank flag differs from the stored
                        // preference, for example flag 2 against a stored 1, and false when the
                        // two match.
                        if (flag != BluedPreferences.getLiveRankValue()) {
                            LiveListRefreshObserver.getInstance().notifyObserver(true);
                        } else {
                            LiveListRefreshObserver.getInstance().notifyObserver(false);
                        }
                    } else {
                        // An empty first page shows the no-data button with the current permission
                        // and still passes the empty data on. An empty later page moves the page
                        // back by one, for example from 3 to 2, which undoes this request's page.
                        if (mCommonModel.getPage() == 1) {
                            mView.showNoDataButton(livePermission);
                            mView.notifyListUpdate(entity.data, false);
                        } else {
                            mCommonModel.setPage(mCommonModel.getPage() - 1);
                        }
                        mView.hideLoadMore();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Same rollback as for an empty later page; page 1 is never decremented, so
                    // the page cannot fall to 0.
                    if (mCommonModel.getPage() != 1) {
                        mCommonModel.setPage(mCommonModel.getPage() - 1);
                    }
                    AppMethods.showToast(mContext.getResources().getString(R.string.common_net_error));
                }
            }

            @Override
            public void onFailure(Throwable error, int statusCode, String content) {
                super.onFailure(error, statusCode, content);
                AppInfo.getUIHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // On failure a null list is passed with false, the same flag a first page
                        // uses.
                        mView.notifyListUpdate(null, false);
                    }
                });
            }

            @Override
            public void onUIFinish() {
                // Both the pull-refresh and the load-more indicators are stopped, because either
                // one may have started this request.
                Log.v(TAG, "onUIFinish");
                mView.refreshComplete();
                mView.loadMoreComplete();
            }
        }, String.valueOf(mCommonModel.getPage()), null);
    }

    @Override
    public void getLiveState() {
        // Asks for the anchor state of the current user, by uid.
        CommonHttpUtils.getLiveState(new BluedUIHttpResponse<BluedEntityA<BluedLiveState>>(new TypeToken<BluedEntityA<BluedLiveState>>() {
        }.getType()) {
            @Override
            public void onUIUpdate(BluedEntityA<BluedLiveState> entity) {
                try {
                    if (entity.data != null && entity.data.size() > 0) {
                        // Only the first element is used; an empty response leaves the previous
                        // anchorState and livePermission unchanged.
                        anchorState = entity.data.get(0);
                        // An is_permission of 1 or 2 grants permission. An allow_applied of 0 then
                        // overrides it, so is_permission 2 with allow_applied 0 ends as 0.
                        if (1 == anchorState.is_permission
                                || 2 == anchorState.is_permission) {
                            livePermission = 1;
                        } else {
                            livePermission = 0;
                        }
                        if (anchorState.allow_applied == 0) {
                            livePermission = 0;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, UserInfo.getInstance().getMyUid(), null);
    }

    @Override
    public void getLivingCount() {
        // Uses the current user's uid; only the first element's current count is shown in the list
        // header, and errors are only printed.
        CommonHttpUtils.getLiveFollowCount(mContext, new BluedUIHttpResponse<BluedEntityA<LiveFollowCurrent>>(new TypeToken<BluedEntityA<LiveFollowCurrent>>() {
        }.getType()) {
            @Override
            public void onUIUpdate(BluedEntityA<LiveFollowCurrent> bluedEntityA) {
                if (bluedEntityA != null && bluedEntityA.isHasData()) {
                    try {
                        int currentCount = bluedEntityA.data.get(0).current;
                        mView.showLivingCountHeader(currentCount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, UserInfo.getInstance().getMyUid(), null);
    }
}
