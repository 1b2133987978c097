package com.rallerel.blued.ui.find.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The float advert over the nearby page: its pictures in two sizes (advert_pic is the one chosen
 * for the screen), the page a tap opens and the addresses to visit when it is clicked or closed.
 */
public class AdvertFloatModel implements Serializable {
    public String id;
    public Images images;
    public String advert_pic;
    public String target_url;
    public String[] click_url;
    public String[] hidden_url;

    public static class Images implements Serializable {
        @SerializedName("795x1020")
        public String _795x1020;
        @SerializedName("530x680")
        public String _530x680;
    }
}
