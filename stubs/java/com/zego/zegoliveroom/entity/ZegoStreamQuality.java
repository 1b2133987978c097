/* Stand-in for the Zego live-room SDK: a played stream's quality (0 best .. 3 poor). */
package com.zego.zegoliveroom.entity;

public class ZegoStreamQuality {
    public int quality;
    public double videoFPS;
    public double videoBitrate;
}
