/*
 * Drives the privilege package detail screen. onCreate takes the privilege id and an optional
 * vipDetail from the view's arguments, and closes the host activity if the arguments or the id are
 * missing. It then registers with VIPBuyResultObserver and loads the detail, and onDestroy
 * unregisters. The loaded VIPCenterPrivilege is kept in privilege, which checkPurchase and
 * startPay read to decide on a confirmation dialog and to start payment with its id. A successful
 * purchase result closes the host activity.
 */
package com.rallerel.blued.ui.user.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bramevo.android.utils.AppMethods;
import com.bramevo.android.similarity.http.BluedUIHttpResponse;
import com.bramevo.android.similarity.http.parser.BluedEntity;
import com.bramevo.android.http.parser.BluedEntityBaseExtra;
import com.bramevo.android.similarity_operation_provider.BluedURIRouterAdapter;
import com.rallerel.blued.base.mvp.MVPBasePresent;
import com.rallerel.blued.http.ProfileHttpUtils;
import com.rallerel.blued.log.InstantLog;
import com.rallerel.blued.ui.user.contract.IVIPPrivilegePackgDetailIView;
import com.rallerel.blued.ui.user.model.VIPCenterPrivilege;
import com.rallerel.blued.ui.user.model.VIPDataModel;
import com.rallerel.blued.ui.user.observer.VIPBuyResultObserver;
import com.rallerel.blued.utils.Logger;

public class VIPPrivilegeDetailPresenter extends MVPBasePresent<IVIPPrivilegePackgDetailIView> implements VIPBuyResultObserver.IVIPBuyResultObserver {
    private static final String TAG = VIPPrivilegeDetailPresenter.class.getSimpleName();

    private String privilegeId;
    private String vipDetail;
    /**
     * Null until a detail response with data arrives; checkPurchase does nothing while it is null.
     */
    private VIPCenterPrivilege privilege;

    @Override
    public void onCreate(Bundle bundle) {
        IVIPPrivilegePackgDetailIView detailIView = getMvpView();
        if (detailIView == null) {
            return;
        }
        // The incoming bundle parameter is replaced by the view's arguments, so the screen is
        // configured only from them.
        bundle = detailIView.getArguments();
        if (bundle == null) {
            Logger.e(TAG, " bundle == null!!!");
            detailIView.getHostActivity().finish();
            return;
        }

        privilegeId = bundle.getString(VIPDataModel.PRIVILEGE_ID_KEY);
        // TextUtils.isEmpty covers both a missing key (null) and an empty string, and either one
        // closes the screen before any request is made.
        if (TextUtils.isEmpty(privilegeId)) {
            Logger.e(TAG, " privilege_id == null!!!");
            detailIView.getHostActivity().finish();
            return;
        }

        String vipDetail = bundle.getString(VIPDataModel.VIP_DETAIL_KEY);
        // An empty value leaves the field null, and startPay then passes null as the detail.
        if (!TextUtils.isEmpty(vipDetail)) {
            this.vipDetail = vipDetail;
        }

        // Registration comes after the checks, so a screen that finished early is never
        // registered; onDestroy removes the registration so results stop reaching this presenter.
        VIPBuyResultObserver.getInstance().register(this);

        loadPrivilegeDetail();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onDestroy() {
        VIPBuyResultObserver.getInstance().unregister(this);
    }

    @Override
    public void onBuyResult(boolean isOK) {
        // A failed purchase changes nothing; only a successful one closes the host activity.
        if (!isOK) {
            return;
        }
        IVIPPrivilegePackgDetailIView detailIView = getMvpView();
        if (detailIView == null) {
            return;
        }

        detailIView.getHostActivity().finish();
    }

    public void loadPrivilegeDetail() {
        IVIPPrivilegePackgDetailIView detailIView = getMvpView();
        if (detailIView == null) {
            return;
        }

        // Uses the same callback pattern as the center screen: each call gets a new callback with
        // its own hasFailed flag, and every step re-reads the view because it may have gone.
        // privilegeId from onCreate selects the package to fetch.
        ProfileHttpUtils.getPrivilegeDetail(new BluedUIHttpResponse<BluedEntity<VIPCenterPrivilege, BluedEntityBaseExtra>>() {
            boolean hasFailed = false;

            @Override
            public void onData(BluedEntity<VIPCenterPrivilege, BluedEntityBaseExtra> result) {
                IVIPPrivilegePackgDetailIView detailIView = getMvpView();
                if (detailIView == null) {
                    return;
                }

                if (!result.hasData()) {
                    detailIView.showNoDataView();
                    return;
                }

                // Only the first item is used, and it is stored so that checkPurchase and startPay
                // can read its is_repeat and id.
                privilege = result.data.get(0);
                if (privilege != null) {
                    detailIView.showDataView();
                    detailIView.showPrivilegeDetail(privilege);
                } else {
                    // A null first item gets the same empty view as a response without data.
                    detailIView.showNoDataView();
                }
            }

            @Override
            public void handleFailure(Throwable e, int errorCode, String msg) {
                // The base handling runs first; the flag then makes onLoadFinish show the error
                // view.
                super.handleFailure(e, errorCode, msg);
                hasFailed = true;
                IVIPPrivilegePackgDetailIView detailIView = getMvpView();
                if (detailIView == null) {
                    return;
                }
                if (!TextUtils.isEmpty(msg)) {
                    AppMethods.showToast((CharSequence) msg);
                }
            }

            @Override
            public void onLoadStart() {
                IVIPPrivilegePackgDetailIView detailIView = getMvpView();
                if (detailIView == null) {
                    return;
                }

                detailIView.setLoading(true);
            }

            @Override
            public void onLoadFinish() {
                IVIPPrivilegePackgDetailIView detailIView = getMvpView();
                if (detailIView == null) {
                    return;
                }

                // Clears the loading flag; the error view is shown only if handleFailure recorded
                // a failure during this request.
                detailIView.setLoading(false);
                if(hasFailed){
                    detailIView.showErrorView();
                }
            }
        }, detailIView.getRequestHost(), privilegeId);
    }

    public void checkPurchase() {
        IVIPPrivilegePackgDetailIView detailIView = getMvpView();
        if (detailIView == null) {
            return;
        }

        // Nothing happens before a detail has loaded.
        if (privilege == null) {
            return;
        }

        // Example: an is_repeat of 1 equals REPEAT and shows the confirmation dialog instead of
        // paying, while any other value, such as 0, goes straight to startPay.
        if (privilege.is_repeat == VIPDataModel.REPEAT) {
            detailIView.showBuyConfirmDialog();
            return;
        }

        startPay();
    }

    public void startPay() {
        IVIPPrivilegePackgDetailIView detailIView = getMvpView();
        if (detailIView == null) {
            return;
        }

        // Reads privilege.id directly, so privilege must already be loaded, and checkPurchase
        // ensures this before calling. The click is logged with the package id, and payment then
        // opens with the same id and the vipDetail from the arguments.
        InstantLog.logEvent("vip_package_btn_click", String.valueOf(privilege.id));
        BluedURIRouterAdapter.startVIPPay(detailIView.getContext(), String.valueOf(privilege.id), "", "", "", "", vipDetail);
    }
}
