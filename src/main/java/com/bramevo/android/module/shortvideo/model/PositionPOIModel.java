/*
 * Serializable place record holding longitude, latitude, address, city and name, plus an int flag
 * read as a display mark.
 */
package com.bramevo.android.module.shortvideo.model;

import com.bramevo.android.similarity.annotations.NotProguard;

import java.io.Serializable;

@NotProguard
public class PositionPOIModel implements Serializable {

    public double longitude;
    public double latitude;
    public String address;
    public String city;
    public String name;
    public int mark_visible;    // 是否展示帖子POI标志
}
