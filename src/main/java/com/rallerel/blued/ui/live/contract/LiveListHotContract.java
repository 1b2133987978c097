package com.rallerel.blued.ui.live.contract;

import com.bramevo.android.similarity.mvp.BasePresenter;
import com.bramevo.android.similarity.mvp.BaseView;
import com.rallerel.blued.ui.live.model.BannerModel;
import com.rallerel.blued.ui.live.model.BluedLiveListData;

import java.util.List;

/**
 * Groups the presenter and view interfaces of the live list host (LiveListTabNewFragment): its
 * banners, the count of followed hosts on air, and the hot list; the view receives its presenter
 * through BaseView<IPresenter>.
 */
public class LiveListHotContract {


    public interface IPresenter extends BasePresenter {

        /**
         * 请求轮播图
         */
        void loadBanners();

        /**
         * 请求关注的主播中正在直播的人数
         */
        void loadLivingCount();

        /**
         * 请求热门直播列表（第一页）
         */
        void loadLiveList();
    }

    public interface IView extends BaseView<IPresenter> {

        /**
         * 展示Loading
         */
        void showLoading();

        /**
         * 隐藏Loading
         */
        void hideLoading();

        void showNoData();

        /**
         * 展示列表
         */
        void showLiveList(List<BluedLiveListData> data, boolean hasMore);

        void showNoMore();

        void onLoadError(int type, int code, String msg, String lastId, String letter);

        /**
         * 展示轮播图
         */
        void showBanners(List<BannerModel> models);

        /**
         * 加载更多
         */
        void addLiveList(List<BluedLiveListData> data);

        /**
         * @param count 关注的主播中正在直播的人数
         */
        void showLivingCount(int count);

        void onLoadFinish();

        void onLoadFailed(int code);

        void showEmptyView();

        void hideEmptyView();

        void onLoadStart();

        /**
         * Ends the pull-to-refresh the host started.
         */
        void onRefreshFinished();
    }
}
