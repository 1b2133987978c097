package com.bramevo.android.mvp;

/**
 * Represents a generic View in the MVP (Model View Presenter) pattern.
 */
public interface BaseView<T extends BasePresenter> {
    /**
     * Links a view to its presenter; the type parameter limits each view to one presenter type.
     */
    void setPresenter(T presenter);
}
