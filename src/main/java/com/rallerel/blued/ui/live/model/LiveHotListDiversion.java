package com.rallerel.blued.ui.live.model;

import java.io.Serializable;

/** An entry the server places into the hot list at position index (a banner-like link). */
public class LiveHotListDiversion implements Serializable {
    public int id;
    public int index;
    public String title;
    public String pic;
    public String link;
    public String description;
}
