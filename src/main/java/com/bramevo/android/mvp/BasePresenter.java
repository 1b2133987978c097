package com.bramevo.android.mvp;

/**
 * Represents a generic Presenter in the MVP (Model View Presenter) pattern.
 */
public interface BasePresenter {
    /**
     * The single hook every presenter exposes; when it is called is up to the caller.
     */
    void start();
}
