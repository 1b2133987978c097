/*
 * Pairs a presenter that loads the tabs for a given live type with a view that shows those tabs,
 * toggles its loading state and selects a tab by its index.
 */
package com.rallerel.blued.ui.live.contract;

import com.bramevo.android.similarity.mvp.BasePresenter;
import com.bramevo.android.similarity.mvp.BaseView;
import com.rallerel.blued.ui.live.model.LiveTabModel;

import java.util.List;

public class LiveRecommendContract {

    public interface IPresenter extends BasePresenter {

        void loadTab(int liveType);
    }

    public interface IView extends BaseView<IPresenter> {


        void showTabs(List<LiveTabModel> list);

        void showLoading();

        void hideLoading();

        void selectTab(int tabIndex);
    }
}
