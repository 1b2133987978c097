/*
 * Groups the banner lists from the center response: privilege packages, plus svip and vip entries
 * that both use VIPCenterVip items.
 */
package com.rallerel.blued.ui.user.model;

import java.io.Serializable;
import java.util.List;

public class VIPCenterBannerList implements Serializable {
    public List<VIPCenterPrivilege> privilege;  //特权套餐
    public List<VIPCenterVip> svip;             //超级会员特权
    public List<VIPCenterVip> vip;              //会员特权
}
