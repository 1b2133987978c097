/*
 * Holds one H5 game tile's data: page url, cover image url, app id and name, and a recommend
 * value.
 */
package com.bramevo.android.module.game_center.h5.bean;

import com.bramevo.android.similarity.annotations.NotProguard;

@NotProguard
public class H5Info {
    public String h5_url;
    public String img_url;
    public String app_id;
    public String app_name;
    public int recommend;
}
