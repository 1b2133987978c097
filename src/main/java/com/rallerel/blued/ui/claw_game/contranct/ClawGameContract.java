/*
 * Declares the MVP contract for a claw game list screen. The view can show extra info, a full list
 * of games, a page of games with a flag for whether more pages exist, or an empty, failed,
 * connecting or progress state.
 */
package com.rallerel.blued.ui.claw_game.contranct;

import com.bramevo.android.similarity.mvp.BasePresenter;
import com.bramevo.android.similarity.mvp.BaseView;
import com.rallerel.blued.ui.claw_game.model.ClawGameExtraModel;
import com.rallerel.blued.ui.claw_game.model.ClawGameModel;

import java.util.List;

public class ClawGameContract {
    public interface IView extends BaseView<IPresenter> {

        void showExtraInfo(ClawGameExtraModel clawGameExtraModel);

        void showGames(List<ClawGameModel> clawGames);

        void showGamesPaged(List<ClawGameModel> clawGames, boolean hasMore);

        void showEmptyView();

        void showLoadFailed();

        void showConnecting();

        void showProgress();

    }

    /**
     * Adds nothing beyond BasePresenter, so all screen states are driven through the view methods
     * above.
     */
    public interface IPresenter extends BasePresenter {

    }
}
