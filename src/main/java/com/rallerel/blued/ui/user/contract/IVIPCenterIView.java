package com.rallerel.blued.ui.user.contract;

import android.view.View;

import com.rallerel.blued.base.mvp.MVPIView;
import com.rallerel.blued.ui.user.model.VIPCenterData;

/**
 * Vip中心View接口
 */
public interface IVIPCenterIView extends MVPIView {
    void showLoading();

    void hideLoading();

    /**
     * The caller supplies the listener; the view attaches it to its retry control.
     */
    void setRetryListener(View.OnClickListener listener);

    void showVipData(VIPCenterData data);

    /** The older presenter's names: loading on or off. */
    default void showLoading(boolean loading) {
        if (loading) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    /** Called once before the first load. */
    default void initView() {
    }

    default void setVipData(VIPCenterData data) {
        showVipData(data);
    }

    /** Called when a load ends, after the loading state is cleared. */
    default void onLoadFinish() {
    }
}
