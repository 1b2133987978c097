/*
 * Presenter that fetches VIP center data and moves the view between loading, data, empty and error
 * states. initFromArguments reads the banner type and an optional detail string from the view's
 * arguments, has the view build itself, then starts a load. The same load runs again whenever the
 * view becomes visible and after a successful purchase result. Every request callback rechecks
 * getMvpView and returns early once the view is gone, and the first item of the last successful
 * response is kept in vipData.
 */
package com.rallerel.blued.ui.user.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bramevo.android.core.AppMethods;
import com.bramevo.android.framework.http.BluedUIHttpResponse;
import com.bramevo.android.framework.http.parser.BluedEntity;
import com.bramevo.android.http.parser.BluedEntityBaseExtra;
import com.rallerel.blued.base.mvp.MVPBasePresent;
import com.rallerel.blued.http.ProfileHttpUtils;
import com.rallerel.blued.ui.user.contract.IVIPCenterIView;
import com.rallerel.blued.ui.user.model.VIPCenterData;
import com.rallerel.blued.ui.user.observer.VIPBuyResultObserver;
import com.rallerel.blued.ui.web.WebViewShowInfoFragment;

public class VIPCenterPresenter extends MVPBasePresent<IVIPCenterIView>
        implements VIPBuyResultObserver.IVIPBuyResultObserver {

    /**
     * Read from the "banner_type" argument; stays 0 when the key is absent, because getInt
     * defaults to 0.
     */
    private int bannerType;
    /**
     * Optional text from the "vip_detail" argument; when it is non-empty it overwrites vipDetail
     * on each loaded VIPCenterData.
     */
    private String vipDetail;
    private VIPCenterData vipData;

    @Override
    public void onViewReady(Bundle savedInstanceState) {
        IVIPCenterIView ivipCenterIView = getMvpView();
        if (ivipCenterIView == null) {
            return;
        }
    }

    @Override
    public void initFromArguments(Bundle arguments) {
        IVIPCenterIView ivipCenterIView = getMvpView();
        if (ivipCenterIView == null) {
            return;
        }
        // Expects the view to return a non-null Bundle, since both reads below dereference it.
        Bundle bundle = ivipCenterIView.getArguments();
        bannerType = bundle.getInt("banner_type");
        vipDetail = bundle.getString("vip_detail");
        ivipCenterIView.initView();
        loadVipData();
    }

    /**
     * Reloads each time the view turns visible, so returning to the screen refreshes the data;
     * becoming hidden does nothing.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            loadVipData();
        }
    }

    public int getBannerType() {
        return bannerType;
    }

    public void loadVipData() {
        IVIPCenterIView ivipCenterIView = getMvpView();
        if (ivipCenterIView == null) {
            return;
        }
        BluedUIHttpResponse httpResponse =
                new BluedUIHttpResponse<BluedEntity<VIPCenterData, BluedEntityBaseExtra>>() {
                    // Per-request flag: onFailure sets it and onUIFinish reads it, so the error
                    // view appears only in the finish step, after loading has been hidden.
                    boolean hasFailed = false;

                    @Override
                    public void onUIUpdate(BluedEntity<VIPCenterData, BluedEntityBaseExtra> entity) {
                        IVIPCenterIView ivipCenterIView = getMvpView();
                        if (ivipCenterIView == null) {
                            return;
                        }
                        // Only the first element of entity.data is used; a response without data
                        // and a null first element both end in the no-data view.
                        if (entity.hasData()) {
                            vipData = entity.data.get(0);
                            if (vipData != null) {
                                if (!TextUtils.isEmpty(vipDetail)) {
                                    vipData.vipDetail = vipDetail;
                                }
                                ivipCenterIView.showDataView();
                                ivipCenterIView.setVipData(vipData);
                            } else {
                                ivipCenterIView.showNoDataView();
                            }
                        } else {
                            ivipCenterIView.showNoDataView();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, int statusCode, String msg) {
                        hasFailed = true;
                        IVIPCenterIView ivipCenterIView = getMvpView();
                        if (ivipCenterIView == null) {
                            return;
                        }
                        // The toast appears only for a non-empty message, while the error view
                        // itself waits for onUIFinish.
                        if (!TextUtils.isEmpty(msg)) {
                            AppMethods.showToast((CharSequence) msg);
                        }
                    }

                    @Override
                    public void onUIStart() {
                        IVIPCenterIView ivipCenterIView = getMvpView();
                        if (ivipCenterIView == null) {
                            return;
                        }
                        ivipCenterIView.showLoading(true);
                    }

                    @Override
                    public void onUIFinish() {
                        IVIPCenterIView ivipCenterIView = getMvpView();
                        if (ivipCenterIView == null) {
                            return;
                        }
                        ivipCenterIView.showLoading(false);
                        ivipCenterIView.onLoadFinish();
                        // Shown after onLoadFinish so it replaces the loading state; on success
                        // the view keeps whatever onUIUpdate chose.
                        if (hasFailed) {
                            ivipCenterIView.showErrorView();
                        }
                    }
                };
        // The view supplies the request host, so it decides which server answers.
        ProfileHttpUtils.getVIPCenterData(httpResponse, ivipCenterIView.getRequestHost());
    }


    @Override
    public void onActivityResult(Activity activity, final int requestCode, final int resultCode, Intent data) {

    }

    /**
     * Only a successful purchase triggers a reload, which brings the shown VIP data up to date.
     */
    @Override
    public void onBuyResult(boolean isOK) {
        if (isOK) {
            loadVipData();
        }
    }

    @Override
    public void onRelease() {
    }

    public void openWebPage(Context context, String url, String label) {
        WebViewShowInfoFragment.show(context, url, -1);
    }

}
