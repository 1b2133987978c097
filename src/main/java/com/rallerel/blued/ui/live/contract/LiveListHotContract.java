package com.rallerel.blued.ui.live.contract;

import com.bramevo.android.similarity.mvp.BasePresenter;
import com.bramevo.android.similarity.mvp.BaseView;
import com.rallerel.blued.ui.live.model.BannerModel;
import com.rallerel.blued.ui.live.model.BluedLiveListData;
import com.rallerel.blued.ui.live.model.BluedLiveState;

import java.util.List;

/**
 * Groups the presenter and view interfaces for the hot live list; the view receives its presenter
 * through BaseView<IPresenter>.
 */
public class LiveListHotContract {


    public interface IPresenter extends BasePresenter {

        void requestBanners();

        void requestTabs();

        /**
         * 请求热门直播列表
         */
        void requestHotList();

        /**
         * 刷新
         */
        void refresh();

        /**
         * 加载更多
         */
        void loadMore();

        /**
         * Gives the view the live state it needs to act on, without the view keeping its own copy.
         */
        BluedLiveState getLiveState();
    }

    public interface IView  extends BaseView<IPresenter> {

        /**
         * 展示轮播图
         */
        void showBanners(List<BannerModel> bannerModels);

        /**
         * 展示列表
         */
        void showLiveList(List<BluedLiveListData> liveListDdataLsit, boolean isRefresh);

        /**
         * @param onlineNumber 在线人数
         */
        void showCount(int onlineNumber);

        /**
         * 加载更多
         */
        void appendLiveList(List<BluedLiveListData> liveListDdataLsit);


        /**
         * 展示Loading
         */
        void showLoading();

        /**
         * 隐藏Loading
         */
        void hideLoading();

        void showEmpty();

        void showLoadFailed();

        void stopRefresh();

        /**
         * In the tab list implementation, a permission of 1 shows the start-live button.
         */
        void setPermission(int permission);

        void showLiveInfo(int showTip, int state, String rid, String pid, String dest);
    }
}
