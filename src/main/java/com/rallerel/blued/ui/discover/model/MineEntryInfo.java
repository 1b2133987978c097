/*
 * Plain data holder for the mine page: the user, VIP broadcast data, wealth level, bean count,
 * emoji set, background images and the rows of the "more" list. The nested types describe VIP
 * status, single broadcasts, "more" rows, four-entry tiles and tile extras. There is no logic
 * apart from the row constructors, which fill local display fields.
 */
package com.rallerel.blued.ui.discover.model;

import com.bramevo.android.similarity.annotations.NotProguard;
import com.rallerel.blued.ui.setting.model.NewEmotionIcon;
import com.rallerel.blued.ui.user.model.UserInfoEntity;

import java.util.List;

@NotProguard
public class MineEntryInfo {

    public UserInfoEntity user;
    public VipInfo broadcast;
    public int app_store; //是否是app Store版
    public int rich_level; //财富等级（勿扰会员级别）
    /**
     * Boxed Long, so it can be null, unlike the primitive int fields here, which default to 0.
     */
    public Long beans; //蓝豆数
    public int allow_show_reports;
    public NewEmotionIcon emotions;
    public int visitors_sign; //访客
    public String sums_text;
    public String black_count;
    public String black_allowed_count;

    public String background_picture; //个人：背景图
    public String background_gif; //个人背景gif

    /**
     * Each element is one row. Rows can also be built locally through the constructors of
     * _more_columns.
     */
    public List<_more_columns> more_columns; //更多 每一行的数据

    /**
     * 会员信息
     */
    @NotProguard
    public static class VipInfo {
        public int vip_grade;// 0：未购买   1：普通会员  2：高级会员
        public int is_vip_annual;// 1 是   0否
        public List<VipBroadcast> broadcast;//数组，可能为空数组
        public String url;//会员专属广播页面地址
    }

    @NotProguard
    public static class VipBroadcast {
        public String title;//标题
        public String content;//内容 (用HTML解析)
        public String logo;//logo
        public String url;//url
    }

    /**
     * -------------------- more_columns --------------------------------
     */
    @NotProguard
    public static class _more_columns {
        public String id;
        public int is_new;//是否是新的
        public int is_red_dot;//是否小圆点
        public String recommend_text;
        public String recommend_icon;
        public String title;
        public String icon;
        public String url;

        //本地字段
        public boolean isLocal = true;
        public boolean isHide;//自定义字段
        /**
         * iconRec and titleRec hold the first and second int arguments of every constructor.
         */
        public int iconRec;
        public int titleRec;
        public boolean isLineBig;//是否是大行

        /**
         * Only iconRec and titleRec are set here. isLineBig stays false and all text fields stay
         * null.
         */
        public _more_columns(int i, int j) {
            iconRec = i;
            titleRec = j;
        }

        /**
         * Same as the two-int form, but also sets isLineBig.
         */
        public _more_columns(int i, int j, boolean b) {
            iconRec = i;
            titleRec = j;
            isLineBig = b;
        }


        /**
         * Sets the two ints plus recommend_text and recommend_icon. isLineBig stays false.
         */
        public _more_columns(int i, int j, String m, String s) {
            iconRec = i;
            titleRec = j;
            recommend_text = m;
            recommend_icon = s;
        }
    }



    /** One tile of the mine page's four-entry row. */
    @NotProguard
    public static class Columns {
        public String item_key;
        public String title;
        public String icon;
        public String url;
        public String recommend_text;
        public Extra extra;
    }

    /** What a tile shows besides its text: "charge" the bean count, "rich_level" the wealth level icon. */
    @NotProguard
    public static class Extra {
        public String type;
        /**
         * Primitive long, so a missing value reads as 0. The top-level beans is a boxed Long and
         * reads as null instead.
         */
        public long beans;
        public int rich_level;
    }
}
