/*
 * Declares the contract of the filtered live list. IView is what a list page offers to the code
 * that loads its data. IPresenter is a per-page presenter whose stop and prepare default to doing
 * nothing. ServicePresenter serves many tabs at once by keying every call on tabId and tabType.
 */
package com.rallerel.blued.ui.live.contract;

import com.rallerel.blued.ui.live.model.BluedLiveListData;
import com.rallerel.blued.ui.live.model.BluedLiveState;

import java.util.List;

public class LiveListFilterContract {

    public interface IView {

        void enableLoadMore();

        void disableLoadMore();

        boolean isEmpty();

        void showList(List<BluedLiveListData> list, boolean append);

        void onExtraEvent(int event, Object object);

        void refreshAdapter();

        void finishRefresh();

        void showNoDataButton(int permission);

        void showLoadFailure();
    }

    public interface IPresenter {

        void bindView(IView view);

        void unbindView();

        void start();

        default void stop() {
        }

        default void prepare() {
        }

        void release();

        void refresh(boolean isFirstPage);

        BluedLiveState getState();

        int getCount();
    }

    public interface ServicePresenter {

        /**
         * The fragment passes true for its first load and false when the adapter asks for more
         * rows.
         */
        void requestData(boolean isFirstPage, String tabId, int tabType);

        void resetTab(String tabId, int tabType);

        void attachView(IView iView, String tabId, int tabType);

        void saveState(String tabId, int tabType);

        void restoreState(String tabId, int tabType);

        int getDataCount(String tabId, int tabType);
    }
}
