/*
 * Plain mutable data holder of public string and int fields with no behavior; callers set and read
 * the fields directly.
 */
package com.rallerel.blued.ui.user.model;

import com.bramevo.android.similarity.annotations.NotProguard;

@NotProguard
public class VIPGiftModel {

    public String avatar;
    public String name;
    public String target_uid;
    public int month;
    public int is_svip;
    public int is_vip_annual;
    public int vip_grade;
    public int vbadge;
    public String note;
}
