package com.rallerel.blued.ui.live.presenter;

import android.content.Context;

import com.bramevo.android.similarity.http.BluedUIHttpResponse;
import com.bramevo.android.similarity.http.parser.BluedEntity;
import com.bramevo.android.similarity.http.parser.BluedEntityA;
import com.rallerel.blued.http.CommonHttpUtils;
import com.rallerel.blued.ui.live.contract.LiveListHotContract;
import com.rallerel.blued.ui.live.manager.LiveListRefreshObserver;
import com.rallerel.blued.ui.live.model.BannerModel;
import com.rallerel.blued.ui.live.model.BluedLiveListData;
import com.rallerel.blued.ui.live.model.LiveFollowCurrent;
import com.rallerel.blued.ui.live.model.LiveListCommonModel;
import com.rallerel.blued.ui.live.model.LiveListRankFlagExtra;
import com.rallerel.blued.user.UserInfo;
import com.rallerel.blued.utils.BluedPreferences;

/**
 * Presenter of the live list host: the "hot" banners (GET /live/banner?topic=hot), how many followed
 * hosts are on air (GET /live/users/{me}/follow/current) and the first page of the hot list
 * (GET /live/hot), whose rank flag tells the live home whether the ranking changed since it was seen.
 */
public class LiveListHotPresenter implements LiveListHotContract.IPresenter {

    static final String BANNER_TOPIC = "hot";

    private final Context context;
    private final LiveListHotContract.IView view;
    private final LiveListCommonModel listModel;

    public LiveListHotPresenter(Context context, LiveListHotContract.IView view, LiveListCommonModel listModel) {
        this.context = context;
        this.view = view;
        this.listModel = listModel;
    }

    @Override
    public void start() {
        loadBanners();
        loadLivingCount();
        loadLiveList();
    }

    @Override
    public void loadBanners() {
        CommonHttpUtils.fetchLiveBanner(new BluedUIHttpResponse<BluedEntityA<BannerModel>>() {
            @Override
            protected void onData(BluedEntityA<BannerModel> entity) {
                view.showBanners(entity == null ? null : entity.data);
            }
        }, BANNER_TOPIC, null);
    }

    @Override
    public void loadLivingCount() {
        String uid = UserInfo.getInstance().getMyUid();
        if (uid == null || uid.length() == 0) {
            view.showLivingCount(0);
            return;
        }
        CommonHttpUtils.getLiveFollowCurrent(context, new BluedUIHttpResponse<BluedEntityA<LiveFollowCurrent>>() {
            @Override
            protected void onData(BluedEntityA<LiveFollowCurrent> entity) {
                int count = entity != null && entity.hasData() ? entity.data.get(0).current : 0;
                view.showLivingCount(count);
            }
        }, uid, null);
    }

    @Override
    public void loadLiveList() {
        listModel.setPage(1);
        view.onLoadStart();
        CommonHttpUtils.getHotLiveList(new BluedUIHttpResponse<BluedEntity<BluedLiveListData, LiveListRankFlagExtra>>() {
            @Override
            protected void onData(BluedEntity<BluedLiveListData, LiveListRankFlagExtra> entity) {
                if (entity == null || !entity.hasData()) {
                    listModel.setHasData(false);
                    view.showNoData();
                    return;
                }
                listModel.setHasData(entity.hasMore());
                if (entity.extra != null) {
                    onRankFlag(entity.extra.rankflag);
                }
                view.showLiveList(entity.data, entity.hasMore());
                if (!entity.hasMore()) {
                    view.showNoMore();
                }
            }

            /** Success or failure, the load ends here and so does the host's pull-to-refresh. */
            @Override
            protected void onLoadFinish() {
                super.onLoadFinish();
                view.onLoadFinish();
                view.onRefreshFinished();
            }
        }, String.valueOf(listModel.getPage()), null);
    }

    /**
     * Stores the newest rank flag and tells the live home whether it differs from the one the user
     * saw when last opening the ranking.
     */
    static void onRankFlag(int flag) {
        LiveListRefreshObserver.setFlag(flag);
        LiveListRefreshObserver.getInstance().notifyObserver(flag != BluedPreferences.getSeenLiveRankFlag());
    }
}
