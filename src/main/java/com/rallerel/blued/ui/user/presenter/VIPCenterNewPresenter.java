/*
 * Drives the VIP center screen. onCreate reads the banner type and an optional vipDetail string
 * from the view's arguments. If BluedConfig holds no VIP right options it shows a loading
 * indicator; otherwise it sets a retry listener that opens VIPRightOptionFragment. It then calls
 * loadData, which requests the center data through ProfileHttpUtils, and the response callbacks
 * switch the view between loading, data, empty and error states. A successful purchase result
 * triggers another loadData, and the latest response is kept in centerData.
 */
package com.rallerel.blued.ui.user.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bramevo.android.utils.AppMethods;
import com.bramevo.android.similarity.http.BluedUIHttpResponse;
import com.bramevo.android.similarity.http.parser.BluedEntity;
import com.bramevo.android.http.parser.BluedEntityBaseExtra;
import com.rallerel.blued.base.mvp.MVPBasePresent;
import com.rallerel.blued.http.ProfileHttpUtils;
import com.rallerel.blued.ui.user.contract.IVIPCenterIView;
import com.rallerel.blued.ui.user.fragment.VIPRightOptionFragment;
import com.rallerel.blued.ui.user.model.VIPCenterData;
import com.rallerel.blued.ui.user.model.VIPDataModel;
import com.rallerel.blued.ui.user.observer.VIPBuyResultObserver;
import com.rallerel.blued.ui.web.WebViewShowInfoFragment;
import com.rallerel.blued.user.BluedConfig;

public class VIPCenterNewPresenter extends MVPBasePresent<IVIPCenterIView> implements VIPBuyResultObserver.IVIPBuyResultObserver {
    /**
     * Stays 0 (BannerType.privilege) until onCreate runs, and also when the key is missing, since
     * Bundle.getInt defaults to 0.
     */
    private int bannerType;
    /**
     * Optional detail passed in by the caller; when non-empty it overrides the server's vipDetail
     * in each loaded response.
     */
    private String vipDetail;
    private VIPCenterData centerData;

    public int getBannerType() {
        return bannerType;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        if (getMvpView() == null) {
            return;
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onCreate(Bundle bundle) {
        IVIPCenterIView VIPCenterIView = getMvpView();
        if (VIPCenterIView == null) {
            return;
        }

        Bundle arguments = VIPCenterIView.getArguments();
        bannerType = arguments.getInt(VIPDataModel.BANNER_TYPE_KEY);
        vipDetail = arguments.getString(VIPDataModel.VIP_DETAIL_KEY);

        // A null list and an empty list are treated alike, and only in that case is the loading
        // indicator shown before the request starts.
        if (BluedConfig.getInstance().getVipRightOptions(VIPCenterIView.getContext()) == null
                || BluedConfig.getInstance().getVipRightOptions(VIPCenterIView.getContext()).size() <= 0) {
            VIPCenterIView.showLoading();
        } else {
            // 有可选项时，点击打开会员权益选项页
            VIPCenterIView.setRetryListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The view is fetched again at click time because it may have been detached
                    // since onCreate.
                    IVIPCenterIView VIPCenterIView = getMvpView();
                    if (VIPCenterIView == null) {
                        return;
                    }

                    VIPRightOptionFragment.show(VIPCenterIView.getContext());
                }
            });
        }

        loadData();
    }

    @Override
    public void onBuyResult(boolean z) {
        // A failed purchase leaves the screen as it is; a successful one refetches so the screen
        // shows the refreshed response.
        if (z) {
            loadData();
        }
    }

    @Override
    public void onDestroy() {
    }

    public void loadData() {
        IVIPCenterIView VIPCenterIView = getMvpView();
        if (VIPCenterIView == null) {
            return;
        }

        // Each call creates a new callback, so hasFailed starts false for every request and a
        // failure from an earlier load does not carry into the next.
        ProfileHttpUtils.getVIPCenterData(new BluedUIHttpResponse<BluedEntity<VIPCenterData, BluedEntityBaseExtra>>() {
            boolean hasFailed = false;

            @Override
            public void onData(BluedEntity<VIPCenterData, BluedEntityBaseExtra> result) {
                // Every callback re-reads the view and stops if it is gone, as the response can
                // arrive after the view detached.
                IVIPCenterIView VIPCenterIView = getMvpView();
                if (VIPCenterIView == null) {
                    return;
                }

                if (!result.hasData()) {
                    VIPCenterIView.showNoDataView();
                    return;
                }

                // Only the first item of the response list is used.
                centerData = result.data.get(0);
                if (centerData != null) {
                    // Example: an argument of abc replaces whatever vipDetail the server sent,
                    // while a null or empty argument keeps the server's value.
                    if (!TextUtils.isEmpty(vipDetail)) {
                        centerData.vipDetail = vipDetail;
                    }
                    VIPCenterIView.showDataView();
                    VIPCenterIView.showVipData(centerData);
                } else {
                    // A null first item is treated the same as a response without data.
                    VIPCenterIView.showNoDataView();
                }
            }

            @Override
            public void handleFailure(Throwable e, int errorCode, String msg) {
                // The flag is set before the view check, so onLoadFinish still sees the failure.
                hasFailed = true;
                IVIPCenterIView VIPCenterIView = getMvpView();
                if (VIPCenterIView == null) {
                    return;
                }
                // An empty message shows no toast; the error view still follows in onLoadFinish.
                if (!TextUtils.isEmpty(msg)) {
                    AppMethods.showToast((CharSequence) msg);
                }
            }

            @Override
            public void onLoadStart() {
                IVIPCenterIView VIPCenterIView = getMvpView();
                if (VIPCenterIView == null) {
                    return;
                }
                VIPCenterIView.setLoading(true);
            }

            @Override
            public void onLoadFinish() {
                IVIPCenterIView VIPCenterIView = getMvpView();
                if (VIPCenterIView == null) {
                    return;
                }
                // Clears the loading flag and the indicator from onCreate; on success onData has
                // already chosen the data or empty view, so only a recorded failure needs a view
                // change here.
                VIPCenterIView.setLoading(false);
                VIPCenterIView.hideLoading();
                if (hasFailed) {
                    VIPCenterIView.showErrorView();
                }
            }
        }, VIPCenterIView.getRequestHost());
    }

    /**
     * Delegates to WebViewShowInfoFragment.show with the context and url.
     */
    public void showWebPage(Context context, String url, String title) {
        WebViewShowInfoFragment.show(context, url, -1);
    }
}
