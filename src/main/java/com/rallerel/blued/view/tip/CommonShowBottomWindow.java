package com.rallerel.blued.view.tip;

import android.app.Activity;
import android.content.Context;

import com.rallerel.blued.customview.ActionSheet;

/** Shows the choices of a page in a bottom ActionSheet. */
public class CommonShowBottomWindow {

    public static ActionSheet show(Context activity, String[] items, ActionSheet.ActionSheetListener listener) {
        if (activity == null || (activity instanceof Activity && ((Activity) activity).isFinishing())) {
            return null;
        }
        ActionSheet sheet = new ActionSheet(activity, items, listener);
        sheet.show();
        return sheet;
    }

    public static ActionSheet showActionSheet(Context activity, String[] items, ActionSheet.ActionSheetListener listener) {
        return show(activity, items, listener);
    }
}
