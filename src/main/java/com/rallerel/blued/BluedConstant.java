package com.rallerel.blued;

/** App-wide switches and the state screens hand to each other. */
public class BluedConstant {
    /** Hides the groups row on profiles (groups are switched off in this build when true). */
    public static boolean HIDE_GROUPS = false;
    /** The tab the followed/fans screen opens on: 0 followed, 1 fans. */
    public static int followedFansTab = 0;
    /** The tab a paged people list is on; a list page on tab 0 loads as soon as it is built. */
    public static int currentTab = 0;
    /** The feed tab's shown page (FeedFragment's pager position): Hot, Nearby, then the followed feeds. */
    public static int Feed_Current = 0;
    public static int Hot = 0;
    public static int Nearby = 1;
    public static int Attention = 2;
    /** Item ids of the feed tab's three pages (FeedFragment's pager tags its pages with them). */
    public static final long Hot_PAGER = 100L;
    public static final long Nearby_PAGER = 101L;
    public static final long Attention_PAGER = 102L;

    /** The app's id at WeChat (payments and sharing through WeChat). */
    public static final String WECHAT_APP_ID = "wx0blued0000000";

    /** Which list the follow page opens on: 0 those I follow, 1 my fans. */
    public static int isFansFollowed = 0;
}
