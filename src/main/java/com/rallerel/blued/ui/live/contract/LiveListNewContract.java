/*
 * Declares the two interfaces through which a live room list screen and its presenter work
 * together. The presenter loads the anchor state, banner, living count and list pages, and the
 * view receives the results as list, header, banner and loading-footer updates.
 */
package com.rallerel.blued.ui.live.contract;

import com.bramevo.android.mvp.BasePresenter;
import com.bramevo.android.mvp.BaseView;
import com.rallerel.blued.ui.live.model.BluedLiveListData;
import com.rallerel.blued.ui.live.model.BluedLiveState;

import java.util.List;

public class LiveListNewContract {


    public interface IView extends BaseView<IPresenter> {

        /**
         * 隐藏loadmore
         */
        void hideLoadMore();

        /**
         * loadmore完成
         */
        void loadMoreComplete();

        /**
         * 刷新完成
         */
        void refreshComplete();

        /**
         * 更新LiveList数据
         *
         * @param blueList
         * @param ifDuplicateRemoval
         */
        void notifyListUpdate(List<BluedLiveListData> blueList, boolean ifDuplicateRemoval);

        /**
         * LiveListNewFragment uses this to step the page back and show a no-more-data toast when a
         * later page has no data.
         */
        void setPage();

        void showBanner(String imgUrl, String url);

        void showLivingCountHeader(int count);

        /**
         * The fragment maps showLoadMore and hideLoadMore to the pull-to-refresh list's auto-load
         * footer.
         */
        void showLoadMore();

        void showNoDataButton(int anchorState);
    }

    public interface IPresenter extends BasePresenter {

        /**
         * @return 获取当前登陆用户的anchor状态
         */
        public BluedLiveState getAnchorState();

        /**
         * 获取直播广告
         */
        public void getBannerInfo();

        /**
         * 获取liveList
         */
        public void getLiveList();

        /**
         * 获取登陆用户对应的anchor后台状态
         */
        public void getLiveState();

        /**
         * 获取实时直播人数
         */
        public void getLivingCount();
    }
}
