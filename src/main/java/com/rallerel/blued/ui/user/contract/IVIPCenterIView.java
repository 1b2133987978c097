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

    void showLoading(boolean loading);

    void initView();

    void setVipData(VIPCenterData data);

    void onLoadFinish();
}
