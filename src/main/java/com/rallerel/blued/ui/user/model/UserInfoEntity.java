package com.rallerel.blued.ui.user.model;

import com.rallerel.blued.model.BluedAlbum;
import com.rallerel.blued.ui.group.model.BluedGroupLists;

import java.io.Serializable;
import java.util.List;

/** A user's profile as the server sends it (the profile page's /users/{uid} answer, and inside other answers). */
public class UserInfoEntity implements Serializable {
    public String uid;
    public String name;
    public String avatar;
    public String avatar_pid;
    public String note;
    public String description;
    public String age;
    public String height;
    public String weight;
    public String role;
    public String astro;
    public String blood_type;
    public String ethnicity;
    public String mate;
    public String hometown;
    public String city_settled;
    public String distance;
    public String last_operate;
    public int is_hide_last_operate;
    public int is_hide_city_settled;
    public int is_hide_distance;
    /** "0" none, "1" followed, "2" follows me, "3" mutual, "4"/"8"/"12" blocked states (see CommonMethod.handleBlockedStatus). */
    public String relationship = "";
    /** "1" when this user is in my blacklist. */
    public String in_blacklist = "0";
    public String vbadge;
    public int vip_grade;
    public int is_vip_annual;
    public int is_show_vip_page;
    public String vip_url;
    public int rich_level;
    public String followers_count;
    public String followed_count;
    public String friends_count;
    public String groups_count;
    public int black_count;
    public int black_allowed_count;
    public int history;
    public String is_access_groups;
    public String is_access_follows;
    public int access_private_photos;
    public int is_locked;
    public int anchor;
    public _live live;
    public _liveshow liveshow;
    public _livelist livelist;
    public int game_type;
    public String game_url;
    public String game_description;
    public _match_activity match_activity;
    public _tags tags;
    public AnchorMedal[] badge;
    public _verify[] verify;
    public List<BluedAlbum> album;
    public List<BluedAlbum> vip_avatars;
    public List<BluedGroupLists> groups_info;

    /** The live show the user is running now. */
    public static class _liveshow implements Serializable {
        public Long session_id;
        public String description;
        public String pic_url;
    }

    /** The user's anchor record (set when the user is a live anchor). */
    public static class _live implements Serializable {
        public String beans;
        public int level;
    }

    /** The anchor's beans board and the top contributors. */
    public static class _livelist implements Serializable {
        public _rich_list rich_list;
        public _consume[] consume_list;
    }

    public static class _rich_list implements Serializable {
        public long day;
        public long week;
        public long all;
    }

    public static class _consume implements Serializable {
        public String uid;
        public String pic;
        public String vbadge;
    }

    public static class _match_activity implements Serializable {
        public String icon;
        public String url;
        public String match_activity_text;
        public String show_url;
        public String click_url;
    }

    /** The profile tags: "I am" (type, character) and "looking for" (love_type, i_want, love_character). */
    public static class _tags implements Serializable {
        public UserTag[] type;
        public UserTag[] character;
        public UserTag[] love_type;
        public UserTag[] i_want;
        public UserTag[] love_character;
    }

    public static class _verify implements Serializable {
        public String verified_time;
        public String description;
    }
}
