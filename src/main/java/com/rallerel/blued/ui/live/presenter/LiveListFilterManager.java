/*
 * Exposes one app-wide entry point that routes each list-tab call to the presenter kept for that
 * tab id and tab type. Each call fetches the presenter from the holder, stores it in a shared
 * field and forwards the call, so the field always holds the presenter used last. Fragments call
 * attachView first, then restoreState or resetTab, and then requestData. saveState passes the pair
 * to the holder's deletePresenter. A lifecycle observer registered through bindLifecycle makes the
 * holder destroy every presenter when its owner is destroyed.
 */
package com.rallerel.blued.ui.live.presenter;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;

import com.rallerel.blued.utils.LogUtils;
import com.rallerel.blued.ui.live.contract.LiveListFilterContract;
import com.rallerel.blued.ui.live.model.BluedLiveState;

public class LiveListFilterManager implements LiveListFilterContract.ServicePresenter {
    /**
     * Created on the first getInstance call and then shared by every tab and page.
     */
    private static LiveListFilterManager instance;
    /**
     * Overwritten by nearly every lookup, so it holds whichever tab was used last, not a fixed
     * one.
     */
    private LiveListFilterContract.IPresenter presenter;
    /**
     * Set when the object is built and not reassigned anywhere here, so the null checks below
     * always pass in this code.
     */
    private LiveListFilterPresenterHolder presenterHolder = new LiveListFilterPresenterHolder();

    private LiveListFilterManager() {
    }

    /**
     * Every call takes the class lock, and the inner check repeats the outer one, so one instance
     * is created even if threads race.
     */
    public static LiveListFilterManager getInstance() {
        synchronized (LiveListFilterManager.class) {
            if (instance == null) {
                synchronized (LiveListFilterManager.class) {
                    if (instance == null) {
                        instance = new LiveListFilterManager();
                    }
                }
            }
        }
        return instance;
    }

    @Override
    public void attachView(LiveListFilterContract.IView iView, String tabId, int tabType) {
        LiveListFilterPresenterHolder liveListFilterPresenterHolder = this.presenterHolder;
        if (liveListFilterPresenterHolder != null) {
            this.presenter = liveListFilterPresenterHolder.getPresenter(tabId, tabType);
            LiveListFilterContract.IPresenter iPresenter = this.presenter;
            if (iPresenter != null) {
                // Binding goes to the presenter of this tab only; the other tabs' presenters keep
                // their own views.
                iPresenter.bindView(iView);
            }
        }
    }

    @Override
    public void requestData(boolean isFirstPage, String tabId, int tabType) {
        LiveListFilterPresenterHolder liveListFilterPresenterHolder = this.presenterHolder;
        if (liveListFilterPresenterHolder != null) {
            this.presenter = liveListFilterPresenterHolder.getPresenter(tabId, tabType);
            LiveListFilterContract.IPresenter iPresenter = this.presenter;
            if (iPresenter != null) {
                iPresenter.refresh(isFirstPage);
            }
        }
    }

    @Override
    public void resetTab(String tabId, int tabType) {
        LiveListFilterPresenterHolder liveListFilterPresenterHolder = this.presenterHolder;
        if (liveListFilterPresenterHolder != null) {
            this.presenter = liveListFilterPresenterHolder.getPresenter(tabId, tabType);
            LiveListFilterContract.IPresenter iPresenter = this.presenter;
            if (iPresenter != null) {
                // Passes the tab to the presenter's prepare hook.
                iPresenter.prepare();
            }
        }
    }

    /**
     * Returns null when no presenter exists for the tab or before the live-state request has
     * stored a result.
     */
    public BluedLiveState getLiveState(String tabId, int tabType) {
        LiveListFilterPresenterHolder liveListFilterPresenterHolder = this.presenterHolder;
        if (liveListFilterPresenterHolder != null) {
            this.presenter = liveListFilterPresenterHolder.getPresenter(tabId, tabType);
            LiveListFilterContract.IPresenter iPresenter = this.presenter;
            if (iPresenter != null) {
                return iPresenter.getState();
            }
            return null;
        }
        return null;
    }

    @Override
    public void restoreState(String tabId, int tabType) {
        LiveListFilterPresenterHolder liveListFilterPresenterHolder = this.presenterHolder;
        if (liveListFilterPresenterHolder != null) {
            this.presenter = liveListFilterPresenterHolder.getPresenter(tabId, tabType);
            LiveListFilterContract.IPresenter iPresenter = this.presenter;
            if (iPresenter != null) {
                // start replays the presenter's cached filtered and recommended lists into the
                // bound view.
                iPresenter.start();
            }
        }
    }

    @Override
    public int getDataCount(String tabId, int tabType) {
        LiveListFilterPresenterHolder liveListFilterPresenterHolder = this.presenterHolder;
        if (liveListFilterPresenterHolder != null) {
            this.presenter = liveListFilterPresenterHolder.getPresenter(tabId, tabType);
            LiveListFilterContract.IPresenter iPresenter = this.presenter;
            if (iPresenter != null) {
                // The count is filtered plus recommended items; fragments use a count above zero
                // to choose between replaying and loading.
                return iPresenter.getCount();
            }
            return 0;
        }
        return 0;
    }

    @Override
    public void saveState(String tabId, int tabType) {
        LiveListFilterPresenterHolder liveListFilterPresenterHolder = this.presenterHolder;
        if (liveListFilterPresenterHolder != null) {
            // Unlike the other calls, this leaves the shared presenter field unchanged.
            liveListFilterPresenterHolder.deletePresenter(tabId, tabType);
        }
    }

    /**
     * Every call adds a new observer, so a host bound twice destroys all presenters twice when it
     * ends.
     */
    public void bindLifecycle(LifecycleOwner lifecycleOwner) {
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_START)
                public void onOwnerStart() {
                    LogUtils.log("onOwnerStart");
                }

                // destroyAll covers every tab in the holder, not only those that the ending host
                // opened.
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                public void onOwnerDestroy() {
                    LogUtils.log("onOwnerDestroy");
                    if (LiveListFilterManager.this.presenterHolder != null) {
                        LiveListFilterManager.this.presenterHolder.destroyAll();
                    }
                }
            });
        }
    }
}
