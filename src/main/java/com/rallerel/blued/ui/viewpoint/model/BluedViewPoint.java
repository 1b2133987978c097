/*
 * Holds one viewpoint or feed entry for a multi-type list and tells the list adapter which row
 * layout to use. It extends the self feed model with viewpoint fields. getDataFromFeed turns a
 * plain feed into this type by copying its fields, and getItemType then picks a layout code from
 * that data. The chosen code is cached in the inherited feed_type, so later field changes do not
 * alter the row type unless feed_type is set back to -1.
 */
package com.rallerel.blued.ui.viewpoint.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.rallerel.blued.ui.circle.model.CircleMethods;
import com.rallerel.blued.ui.feed.model.BluedIngSelfFeed;
import com.rallerel.blued.ui.feed.model.FeedComment;
import com.rallerel.blued.utils.BeansUtils;
import com.rallerel.blued.utils.StringUtils;

import java.io.Serializable;

public class BluedViewPoint extends BluedIngSelfFeed implements MultiItemEntity, Serializable {
    /**
     * Source selector read by getItemType. The values 3, 4 and 5 force a row type; any other value
     * is overwritten there with 1 or 2, depending on raw_id.
     */
    public int dataType;
    /** The feed's texts made ready for a list row (set when the list loads; not sent or stored). */
    public transient com.rallerel.blued.ui.feed.model.FeedParse feedParse;

    public String id;//vid
    public String fid;//feed id

    /**
     * A non-empty raw_id makes getItemType pick row type 7, unless an earlier rule already
     * matched.
     */
    public String raw_id;

    public String image;
    public String name;
    public long end_time;
    /**
     * 表示观点总投票数
     */
    public long votes_count;
    public long comments_count;//评论数

    /**
     * When true, getItemType returns 11 before looking at any other field.
     */
    public boolean isDetailsComment;

    public String color;

    public FeedComment comment;

    public BluedViewPoint() {
    }

    /**
     * The int vote and comment counts widen to the long fields, and every other field keeps its
     * default.
     */
    public BluedViewPoint(String image, String name, long end_time, int votesCount, int commentsCount) {
        this.image = image;
        this.name = name;
        this.end_time = end_time;
        votes_count = votesCount;
        comments_count = commentsCount;
    }

    /**
     * Builds a new instance from feed. After copyProperties, each listed field is assigned
     * directly, so those fields equal the feed's whatever the bean copy did. Arrays and objects
     * such as feed_pics, comments and repost are assigned by reference, so the new point and the
     * feed share them. Viewpoint-only fields such as id, name, dataType and isDetailsComment are
     * not set here.
     */
    public static BluedViewPoint getDataFromFeed(BluedIngSelfFeed feed) {
        BluedViewPoint point = new BluedViewPoint();
        BeansUtils.copyProperties(feed, point);

        //base
        point.is_followed = feed.is_followed;
        point.is_recommend_ticktocks = feed.is_recommend_ticktocks;
        point.feed_views = feed.feed_views;
        point.feed_id = feed.feed_id;
        point.feed_uid = feed.feed_uid;
        point.location_lot = feed.location_lot;
        point.location_lat = feed.location_lat;
        point.feed_status = feed.feed_status;
        point.feed_timestamp = feed.feed_timestamp;
        point.feed_content = feed.feed_content;
        point.feed_pics = feed.feed_pics;
        point.feed_pics_width = feed.feed_pics_width;
        point.feed_pics_height = feed.feed_pics_height;
        point.feed_videos_width = feed.feed_videos_width;
        point.feed_videos_height = feed.feed_videos_height;
        point.feed_comment = feed.feed_comment;
        point.feed_dig = feed.feed_dig;
        point.user_name = feed.user_name;
        point.user_avatar = feed.user_avatar;
        point.distance = feed.distance;
        point.feed_time = feed.feed_time;
        point.feed_format_timestamp = feed.feed_format_timestamp;
        point.iliked = feed.iliked;
        point.feed_phone = feed.feed_phone;

        //extra
        point.comments = feed.comments;
        point.hot_comments = feed.hot_comments;
        point.hot_comments_more = feed.hot_comments_more;
        point.note = feed.note;
        point.vbadge = feed.vbadge;
        point.feed_date = feed.feed_date;
        point.feed_month = feed.feed_month;
        point.feed_year = feed.feed_year;
        point.point_state = feed.point_state;
        point.date_visible = feed.date_visible;
        point.oldest_feed = feed.oldest_feed;
        point.is_videos = feed.is_videos;
        point.feed_videos = feed.feed_videos;
        point.relationship = feed.relationship;
        point.allow_comments = feed.allow_comments;
        point.reading_scope = feed.reading_scope;
        point.isJump = feed.isJump;
        point.blued_pic = feed.blued_pic;
        point.feed_is_delete = feed.feed_is_delete;
        point.is_repost = feed.is_repost;
        point.repost_count = feed.repost_count;
        point.repost = feed.repost;
        point.card_text_1 = feed.card_text_1;
        point.card_text_2 = feed.card_text_2;
        point.card_button = feed.card_button;
        point.sub_type = feed.sub_type;
        point.is_recommend = feed.is_recommend;
        point.location = feed.location;
        point.recommend_text = feed.recommend_text;
        point.is_url = feed.is_url;
        point.feed_extras = feed.feed_extras;
        point.is_vip_annual = feed.is_vip_annual;
        point.vip_grade = feed.vip_grade;
        point.is_show_vip_page = feed.is_show_vip_page;
        point.is_hide_vip_look = feed.is_hide_vip_look;
        point.feed_show = feed.feed_show;
        point.promotion_url = feed.promotion_url;
        point.promotion_url_option = feed.promotion_url_option;
        point.can_promotion = feed.can_promotion;
        point.is_hide_distance = feed.is_hide_distance;
        point.promotion_bubble = feed.promotion_bubble;
        point.promotion_bubble_type = feed.promotion_bubble_type;
        point.is_vote = feed.is_vote;
        point.a_vote_count = feed.a_vote_count;
        point.b_vote_count = feed.b_vote_count;
        point.vote_count = feed.vote_count;
        point.ivoted = feed.ivoted;
        point.in_promotion = feed.in_promotion;
        point.live = feed.live;
        point.is_super_topics = feed.is_super_topics;
        point.super_topics_status = feed.super_topics_status;
        point.super_topics_name = feed.super_topics_name;
        point.super_did = feed.super_did;
        point.is_share_super_topics = feed.is_share_super_topics;
        point.share_s_t_avatar = feed.share_s_t_avatar;
        point.share_s_t_name = feed.share_s_t_name;
        point.share_s_t_des = feed.share_s_t_des;
        point.share_s_t_did = feed.share_s_t_did;
        point.is_circle = feed.is_circle;
        point.circle_title = feed.circle_title;

        point.admin_level = feed.admin_level;
        point.circle_id = feed.circle_id;
        point.is_top = feed.is_top;
        point.is_muted = feed.is_muted;
        point.circle_uid = feed.circle_uid;
        return point;
    }

    /**
     * Returns the row type, computing it once and storing it in feed_type. Rules are tried in
     * order and the first match wins: details comment gives 11; dataType 5, 3 and 4 give 14, 6 and
     * 9; then non-empty raw_id 7, circle post 12, vote 8, link with extras 4, video 3, shared
     * super topic 10, and finally picture count. Because of this order, a vote feed with pictures
     * gets 8.
     */
    @Override
    public int getItemType() {
        if (feed_type != -1) {
            return feed_type;
        }
        if (isDetailsComment) {
            feed_type = 11;
            return feed_type;
        }
        if (dataType == 5) {
            feed_type = 14;
            return feed_type;
        }
        if (dataType == 3) {
            feed_type = 6;
            return feed_type;
        }
        if (dataType == 4) {
            feed_type = 9;
            return feed_type;
        }
        // Overwrites dataType as a side effect: an empty raw_id sets it to 1, otherwise 2.
        this.dataType = (StringUtils.isEmpty(raw_id) ? 1 : 2);
        if (this.dataType == 2) {
            feed_type = 7;
            return feed_type;
        }
        //圈帖子
        if (CircleMethods.isCircle(this)) {
            feed_type = 12;
            return feed_type;
        }

        if (is_vote == 1) {
            feed_type = 8;
            return feed_type;
        }
        // The link, video and picture checks read the object returned by getContentData, while the
        // vote and super topic checks read this object's own fields.
        if (getContentData().is_url == 1 && getContentData().feed_extras != null) {
            feed_type = 4;//链接
            return feed_type;
        }
        if ("1".equals(getContentData().is_videos))//视频
        {
            feed_type = 3;
            return feed_type;
        }

        // The check also looks at the reposted feed, so a repost of a super topic share is type 10
        // as well.
        if (is_share_super_topics == 1 || (isRepost() && repost.is_share_super_topics == 1)) {
            feed_type = 10;
            //超话转发的feed
            return feed_type;
        }

        // Picture count decides the rest. One picture gives 5 for an ad (is_ads 1) or 0 otherwise.
        // Two or four pictures give 1, and three or five or more give 2; for example, three
        // pictures give 2.
        if (getContentData().feed_pics != null && getContentData().feed_pics.length > 0) {
            if (getContentData().feed_pics.length == 1) {
                feed_type = getContentData().is_ads == 1 ? 5 : 0;//广告:单图
            } else if (getContentData().feed_pics.length == 2 || getContentData().feed_pics.length == 4) {
                feed_type = 1;
            } else {
                feed_type = 2;
            }
            return feed_type;
        }

        // With no pictures and no earlier match, the fallback is 0, the same code as a single
        // non-ad picture.
        feed_type = 0;
        return feed_type;
    }
}
