/*
 * Defines both sides of a paged live-room tab. The presenter loads the tab list for a sex value,
 * loads one page of a second-level tab's rooms, refreshes, loads more and exposes the live state.
 * The view receives each page with a flag, turns load-more on and off, stops refreshing, shows
 * no-more and no-network states, and takes a permission value.
 */
package com.rallerel.blued.ui.live.contract;

import com.bramevo.android.similarity.mvp.BasePresenter;
import com.bramevo.android.similarity.mvp.BaseView;
import com.rallerel.blued.ui.live.model.BluedLiveListData;
import com.rallerel.blued.ui.live.model.BluedLiveState;

import java.util.List;

public class LiveListTabContract {

    public interface IPresenter extends BasePresenter {

        void loadTabList(String sex);

        /**
         * 加载热门2级tab数据
         */
        void loadLiveList(String tabId, int tabType);

        /**
         * 刷新
         */
        void refresh();


        /**
         * 加载更多
         */
        void loadMore();



        BluedLiveState getLiveState();
    }

    public interface IView extends BaseView<IPresenter> {

        void showLiveList(List<BluedLiveListData> liveListDdataLsit, boolean isRefresh);

        void disableLoadMore();

        void refreshAdapter();

        void stopRefresh();

        void showNoMoreData();

        void showNoInternet();

        void enableLoadMore();

        void setPermission(int permission);

    }
}
