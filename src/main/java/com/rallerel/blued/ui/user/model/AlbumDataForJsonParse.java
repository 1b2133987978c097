package com.rallerel.blued.ui.user.model;

import java.io.Serializable;

/** One item of a user's album page (/users/{uid}/album): a photo, or a video with its play urls. */
public class AlbumDataForJsonParse implements Serializable {
    public String pid;
    public String url;
    /** 0 visible, 1 locked (private). */
    public int album_status;
    public String album_pics_num;
    /** "1" when the item is a video; feed_videos then holds its cover and play url. */
    public String is_videos;
    public String[] feed_videos;
}
