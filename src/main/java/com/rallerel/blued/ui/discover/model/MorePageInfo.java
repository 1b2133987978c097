package com.rallerel.blued.ui.discover.model;

import com.rallerel.blued.ui.setting.model.NewEmotionIcon;
import com.rallerel.blued.ui.user.model.UserInfoEntity;

/**
 * Plain data holder with public fields and no logic. beans is a float; the other counters are
 * ints.
 */
public class MorePageInfo {
    public int visitors_sign;
    public float beans;

    public UserInfoEntity user;

    public int allow_show_reports;

    public int app_store;

    public String sums_text;

    public NewEmotionIcon emotions;

    /** Extra rows of the page (an icon, a title and the web page it opens); the first one is shown. */
    public java.util.List<MoreColumn> more_columns;

    public static class MoreColumn {
        public String icon;
        public String title;
        public String url;
    }
}
