package com.bramevo.android.module.shortvideo.contract;

import com.bramevo.android.module.shortvideo.presenter.TrimPresenter;

/**
 * The trim screen: it owns the trim presenter, runs work on its UI thread, and hears when the trimmed file is ready
 * (null when trimming failed).
 */
public interface ITrimView {
    TrimPresenter getPresenter();

    void postOnUiThread(Runnable runnable);

    void onTrimFinished(String trimmedPath);
}
