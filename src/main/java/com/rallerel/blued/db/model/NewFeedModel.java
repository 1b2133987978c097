package com.rallerel.blued.db.model;

import java.io.Serializable;

/** A feed written on this device and waiting to be sent (a draft): its text, place, cover and video. */
public class NewFeedModel implements Serializable {
    public long id;
    private String content;
    private String lat;
    private String lng;
    private long loadName;
    /** 1 while it is being sent. */
    private int state;
    private long time;
    public String localPath;
    public String videoPath;
    public String localVideoPath;
    public int isVideo;
    public int allow_comments;
    public String frames_data;
    /** The photos' local paths, each followed by ';' ("p1;p2;"). */
    private String pics;
    /** How many photos the feed carries. */
    private int size;
    /** The picked place's name (shown with the feed). */
    public String address;
    /** 1 for a shared web page (extraJSON holds its link). */
    public int is_url;
    public String extraJSON;
    /** A repost (is_repost 1): the reposted feed's id, author, text and picture (isForwardHeader 1: a photo of the feed, 0: the author's avatar). */
    public String feed_id;
    public int is_repost;
    public int is_ads;
    public String forwardName;
    public String forwardContent;
    public String forwardImage;
    public int isForwardHeader;

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getLat() { return lat; }
    public void setLat(String lat) { this.lat = lat; }
    public String getLng() { return lng; }
    public void setLng(String lng) { this.lng = lng; }
    public long getLoadName() { return loadName; }
    public void setLoadName(long loadName) { this.loadName = loadName; }
    public int getState() { return state; }
    public void setState(int state) { this.state = state; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public String getPics() { return pics; }
    public void setPics(String pics) { this.pics = pics; }
    public int getSize() { return size; }
    public void setSize(int size) { this.size = size; }
}
