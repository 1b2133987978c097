package com.rallerel.blued.ui.user.model;

import java.io.Serializable;

/** One album item as the album viewer pages through it. */
public class AlbumFlow implements Serializable {
    public String pid;
    public String album_pic;
    public int album_status;
    public String album_pics_num;
    public String is_videos;
    public String[] feed_videos;
    public boolean isSelf;
    /** A placeholder page that stands for "more items are being loaded". */
    public boolean isOccupyModel;

    public static AlbumFlow from(boolean isSelf, AlbumDataForJsonParse data) {
        AlbumFlow flow = new AlbumFlow();
        flow.pid = data.pid;
        flow.album_pic = data.url;
        flow.album_status = data.album_status;
        flow.album_pics_num = data.album_pics_num;
        flow.is_videos = data.is_videos;
        flow.feed_videos = data.feed_videos;
        flow.isSelf = isSelf;
        return flow;
    }
}
