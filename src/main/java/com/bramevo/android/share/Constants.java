package com.bramevo.android.share;

/** The share channels' names (as the share SDK platforms are named). */
public class Constants {
    public static final String SinaWeiboNAME = "SinaWeibo";
    public static final String WechatNAME = "Wechat";
    public static final String WechatMomentsNAME = "WechatMoments";
    public static final String QQNAME = "QQ";
    public static final String FacebookNAME = "Facebook";
    public static final String TwitterNAME = "Twitter";
}
