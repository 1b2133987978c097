/*
 * One claw game room as the list presenter gets it, from cache or network. Gson fills it by field
 * name; status defaults to the string "0" and the price is a double.
 */
package com.rallerel.blued.ui.claw_game.model;

import java.io.Serializable;

public class ClawGameModel implements Serializable {
    public String uid;
    public String description;
    public double price_android;
    public String goods_id_android;
    public String stream_id1;
    public String stream_id2;
    public String stream_alias;
    public String status = "0";
    public long lid;
    public String avatar;
    public String room_id;
    public String star_time;
    public String end_time;
}
