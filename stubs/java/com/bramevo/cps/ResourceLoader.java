/* Stand-in for the Baidu CPS lite-app SDK core (renamed com.bramevo.cps; only its UI wrappers are in the tree): the views the loading overlay builds on. */
package com.bramevo.cps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Pictures from the SDK's resource pack (an asset such as blued_res/res_cps_1.0.dat, by resource id).
 * The pack and its format are not in the tree, so every picture is a plain placeholder shape.
 */
public class ResourceLoader {

    public static Drawable loadDrawable(Context context, String packName, int resId) {
        GradientDrawable placeholder = new GradientDrawable();
        placeholder.setShape(GradientDrawable.OVAL);
        placeholder.setColor(Color.parseColor("#E0E0E0"));
        return placeholder;
    }
}
