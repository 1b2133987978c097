/*
 * Top-level VIP center payload. VIPCenterNewPresenter takes it from the first data item of the
 * response, and its vipDetail may be replaced by the screen's argument before display.
 */
package com.rallerel.blued.ui.user.model;

import java.io.Serializable;
import java.util.List;

public class VIPCenterData implements Serializable {
    public String vipDetail;                                //详情参数，需要加到支付链接中
    public VIPCenterBannerData user_info;                   //个人用户信息
    public VIPCenterBannerHeader banner_header;             //banner头部图片
    public VIPCenterBannerList banner_list;                 //显示的列表,包括特权套餐、超级会员特权和会员特权
    public List<VIPCenterFlooter> banner_footer;            //banner底部图片
}
