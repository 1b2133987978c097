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

    /** As show; selected is the item now in force (the sheet lists the items alike, so it is not marked). */
    public static ActionSheet show(Context activity, String[] items, int selected, ActionSheet.ActionSheetListener listener) {
        return show(activity, items, listener);
    }

    public static ActionSheet showActionSheet(Context activity, String[] items, ActionSheet.ActionSheetListener listener) {
        return show(activity, items, listener);
    }

    /** itemColor: the items' text colour ("#rrggbb"); the sheet keeps its own colours. */
    public static ActionSheet showActionSheet(Context activity, String[] items, String itemColor, ActionSheet.ActionSheetListener listener) {
        return show(activity, items, listener);
    }
}
