package com.bramevo.android.similarity.activity;

import com.bramevo.android.core.ui.BaseFragment;
import com.rallerel.blued.ui.home.HomeTabRefresh;

/**
 * A page shown under a home tab. When isAutoRefresh is true the page refreshes itself
 * (onTabRefresh with its tag) each time it is shown again after the first time.
 */
public abstract class HomeTabFragment extends BaseFragment implements HomeTabRefresh.TabRefreshListener {

    private boolean shownBefore;

    public boolean isAutoRefresh() {
        return true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (shownBefore && isAutoRefresh()) {
                onTabRefresh(getTag());
            }
            shownBefore = true;
        }
    }

    @Override
    public void onTabRefresh(String tag) {
    }
}
