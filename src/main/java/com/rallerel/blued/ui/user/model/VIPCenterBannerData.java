/*
 * Holds the user's VIP and SVIP flags, end times, grade and privilege flag from the center
 * response.
 */
package com.rallerel.blued.ui.user.model;

import java.io.Serializable;

public class VIPCenterBannerData implements Serializable {
    public int is_vip;
    public int is_svip;
    public long vip_endtime;
    public long svip_endtime;
    public int grade;
    public int is_privilege; //0-否，1-是
}
