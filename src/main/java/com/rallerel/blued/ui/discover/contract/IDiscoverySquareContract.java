package com.rallerel.blued.ui.discover.contract;

import com.bramevo.android.framework.ui.mvp.MvpPresenter;

/** The discovery square page and its presenter (DiscoverySquarePresenter). */
public interface IDiscoverySquareContract {
    /** The square page: a presenter view that lists the square's feeds. */
    interface IView extends MvpPresenter.View {
    }
}
