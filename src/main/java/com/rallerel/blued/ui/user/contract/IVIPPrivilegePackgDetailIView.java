/*
 * View for a privilege package detail screen: it shows the loaded package and a purchase
 * confirmation.
 */
package com.rallerel.blued.ui.user.contract;

import com.rallerel.blued.base.mvp.MVPIView;
import com.rallerel.blued.ui.user.model.VIPCenterPrivilege;

/**
 * VIP特权package详情
 */
public interface IVIPPrivilegePackgDetailIView extends MVPIView {
    void showPrivilegeDetail(VIPCenterPrivilege item);

    void showBuyConfirmDialog();
}
