package com.bramevo.android.similarity.mvp;

/** A view of the MVP screens, driven by a presenter of type T. */
public interface BaseView<T extends BasePresenter> {
}
