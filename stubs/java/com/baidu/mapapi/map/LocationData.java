/* Stand-in for the Baidu map SDK (2.x): the position a MyLocationOverlay marks. */
package com.baidu.mapapi.map;

public class LocationData {
    public double latitude;
    public double longitude;
    public float accuracy;
    public float direction;
    public float speed;
    public int satellitesNum;
}
