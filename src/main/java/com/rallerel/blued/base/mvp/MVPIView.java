package com.rallerel.blued.base.mvp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.bramevo.android.core.net.IRequestHost;

/**
 * What a presenter may ask of its screen: the screen's arguments, host activity and request host,
 * and the switches between the loading, data, empty and error states.
 */
public interface MVPIView {
    Bundle getArguments();

    Context getContext();

    Activity getHostActivity();

    IRequestHost getRequestHost();

    void setLoading(boolean loading);

    void showDataView();

    void showNoDataView();

    void showErrorView();
}
