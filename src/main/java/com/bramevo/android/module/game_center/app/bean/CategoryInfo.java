/*
 * Holds one category mapped from JSON. Its background color string is parsed once and cached as an
 * int, and that int is used to build a cached rounded drawable.
 */
package com.bramevo.android.module.game_center.app.bean;

import android.content.Context;
import android.graphics.drawable.PaintDrawable;

import com.bramevo.android.module.game_center.R;
import com.bramevo.android.module.game_center.util.Utils;
import com.bramevo.android.similarity.annotations.NotProguard;
import com.google.gson.annotations.SerializedName;

/**
 * Description: 类别信息
 */
@NotProguard
public class CategoryInfo {

    @SerializedName("cat_id")
    public int catId;
    @SerializedName("cat_name")
    public String catName;
    @SerializedName("cat_image")
    public String catImage;
    @SerializedName("cat_bgcolor")
    public String catBgcolor;
    @SerializedName("key_word")
    public String keyWord;
    /**
     * The initializer sets -1 to mean not yet parsed. It is transient, so neither Gson nor Java
     * serialization writes it.
     */
    private transient int catBgColorInt = -1;
    private transient PaintDrawable bgDrawable;

    public int getBgColorInt() {
        if (-1 == catBgColorInt) {
            // A color that parses to -1, which is opaque white, stays equal to the marker and is
            // parsed again on each call.
            catBgColorInt = Utils.parseColor(catBgcolor);
        }
        return catBgColorInt;
    }

    public PaintDrawable getBgDrawable(Context context) {
        if (null == bgDrawable) {
            // Built on first use with the corner size from the first context passed in, and reused
            // after that.
            bgDrawable = Utils.createRoundedDrawable(context.getResources().getDimension(R.dimen.gc_normal_corner), getBgColorInt());
        }
        return bgDrawable;
    }
}
