/*
 * Holds three image URL strings for the banner header: vip, svip and xiaobu.
 */
package com.rallerel.blued.ui.user.model;

import java.io.Serializable;

public class VIPCenterBannerHeader implements Serializable {
    public String vip_img;
    public String svip_img;
    public String xiaobu_img;
}
