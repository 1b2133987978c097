package com.rallerel.blued.ui.feed.model;

import java.io.Serializable;
import java.util.List;

/**
 * One feed post as the feed lists, the profile and the viewpoint pages get it: the post, its author,
 * counts, comments, a reposted post (repost, when is_repost is 1), vote, link, promotion, super-topic
 * and circle fields. feed_type caches the row layout the lists picked (-1: not picked yet).
 */
public class BluedIngSelfFeed implements Serializable, Cloneable {
    public int is_followed;
    public int is_recommend_ticktocks;
    public int feed_views;
    public String feed_id;
    public String feed_uid;
    public String location_lot;
    public String location_lat;
    public int feed_status;
    public String feed_timestamp;
    public String feed_content;
    public String[] feed_pics;
    public String[] feed_pics_width;
    public String[] feed_pics_height;
    public String[] feed_videos_width;
    public String[] feed_videos_height;
    public int feed_comment;
    public int feed_dig;
    public String user_name;
    public String user_avatar;
    public String distance;
    public String feed_time;
    public String feed_format_timestamp;
    public int iliked;
    public String feed_phone;
    public List<FeedComment> comments;
    public List<FeedComment> hot_comments;
    public int hot_comments_more;
    public String note;
    public String vbadge;
    public String feed_date;
    public String feed_month;
    public String feed_year;
    public int point_state;
    public int date_visible;
    public int oldest_feed;
    public String is_videos;
    public String[] feed_videos;
    public String relationship;
    public int allow_comments;
    public int reading_scope;
    public boolean isJump;
    public String blued_pic;
    public int feed_is_delete;
    public int is_repost;
    public int repost_count;
    public BluedIngSelfFeed repost;
    public String card_text_1;
    public String card_text_2;
    public String card_button;
    public int sub_type;
    public int is_recommend;
    public String location;
    public String recommend_text;
    public int is_url;
    public FeedExtra feed_extras;
    public int is_vip_annual;
    public int vip_grade;
    public int is_show_vip_page;
    public int is_hide_vip_look;
    public int feed_show;
    public String promotion_url;
    public int promotion_url_option;
    public int can_promotion;
    public int is_hide_distance;
    public String promotion_bubble;
    public int promotion_bubble_type;
    public int is_vote;
    public long a_vote_count;
    public long b_vote_count;
    public long vote_count;
    public int ivoted;
    public int in_promotion;
    public int live;
    public int is_super_topics;
    public int super_topics_status;
    public String super_topics_name;
    public String super_did;
    public int is_share_super_topics;
    public String share_s_t_avatar;
    public String share_s_t_name;
    public String share_s_t_des;
    public String share_s_t_did;
    public int is_circle;
    public String circle_title;
    public int admin_level;
    public String circle_id;
    public int is_top;
    public int is_muted;
    public String circle_uid;
    public int is_ads;

    /** The row layout picked for this post; -1 until a list picks one. */
    public int feed_type = -1;

    /** Whether this post reposts another one that came along with it. */
    public boolean isRepost() {
        return is_repost == 1 && repost != null;
    }

    /** The post whose content is shown: the reposted one for a repost, else this one. */
    public BluedIngSelfFeed getContentData() {
        return isRepost() ? repost : this;
    }

    /** Ad feeds: the ad id, the urls reported when it is shown/clicked/hidden/liked/disliked, and how it may be closed. */
    public String aid;
    public String[] show_url;
    public String exclude_id;
    public String comments_url;
    public String share_url;
    public String[] click_url;
    public String[] hidden_url;
    public String liked_url;
    public String[] unliked_url;
    public String[] unliked_users_url;
    public String target_url;
    public String detail_url;
    public int can_close;
    public long close_time;
    public int is_show_adm_icon;
    public String recommend_type;
    public String feed_video_size;
    /** Local state: the show/unlike urls were already reported; the like animation is due. */
    public transient boolean isShowUrlVisited;
    public transient boolean is_unliked_url_visited;
    public transient boolean isIs_unliked_users_url_visited;
    public transient boolean isPlayLikeAnim;

    /** A shallow copy (lists and the reposted feed stay shared), for screens that must not change the list's item. */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
