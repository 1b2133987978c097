package com.meltavex.mobile.android.shortvideo.pics;

/**
 * What the cut screen knows of the video being cut: its path, length in seconds, thumbnail size and the pixel
 * positions of the two drag handles.
 */
public class PicFromVideoUtils {
    private static PicFromVideoUtils instance;

    private String videoPath;
    private double seconds;
    private int picWidth;
    private int picHeight;
    private int leftButtonPosition;
    private int rightButtonPosition;

    public static synchronized PicFromVideoUtils getPicFromVideoUtils() {
        if (instance == null) {
            instance = new PicFromVideoUtils();
        }
        return instance;
    }

    public String getVideoPath() { return videoPath; }
    public void setVideoPath(String videoPath) { this.videoPath = videoPath; }
    public double getSeconds() { return seconds; }
    public void setSeconds(double seconds) { this.seconds = seconds; }
    public int getPicWidth() { return picWidth; }
    public void setPicWidth(int picWidth) { this.picWidth = picWidth; }
    public int getPicHeight() { return picHeight; }
    public void setPicHeight(int picHeight) { this.picHeight = picHeight; }
    public void setLeftButtonPosition(int position) { this.leftButtonPosition = position; }
    public void setRightButtonPosition(int position) { this.rightButtonPosition = position; }
}
