/*
 * Declares the MVP contract for a tabbed claw game screen. The view shows loading, tabs, a
 * selected position or a tab error, and selectTab takes a type rather than a position.
 */
package com.rallerel.blued.ui.claw_game.contranct;

import com.bramevo.android.similarity.mvp.BasePresenter;
import com.bramevo.android.similarity.mvp.BaseView;
import com.rallerel.blued.ui.live.model.LiveTabModel;

import java.util.List;

public class ClawGameTabContract {

    public interface IView extends BaseView<IPresenter> {

        void showLoading();

        void showTabs(List<LiveTabModel> liveTabModels);
        void onTabSelected(int position);

        void showTabError();
    }

    public interface IPresenter extends BasePresenter {

        void selectTab(int type);
    }
}
