package com.bramevo.android.similarity.mvp;

/** A presenter of the MVP screens: start() is its first step once the view is ready. */
public interface BasePresenter {
    void start();
}
