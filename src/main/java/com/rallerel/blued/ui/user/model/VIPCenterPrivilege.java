/*
 * Describes one privilege package, used inside VIPCenterBannerList and as the detail loaded by
 * VIPPrivilegeDetailPresenter. When is_repeat equals VIPDataModel.REPEAT (1), checkPurchase asks
 * for confirmation, and startPay sends id to payment.
 */
package com.rallerel.blued.ui.user.model;

import java.io.Serializable;
import java.util.List;

public class VIPCenterPrivilege implements Serializable {
    public int id;
    public String name;                     //标题
    public String simple_description;       //简要描述
    public String money;
    public String tips;                     //提示
    public int is_new;                      //是否new
    public int is_repeat;                   //是否可能是重复购买
    public List<String> description;        //描述
    public int is_combination;              //是否是组合套餐
    public String privilege_img;            //特权套餐头部背景
    public String month_img;                //月标
}
