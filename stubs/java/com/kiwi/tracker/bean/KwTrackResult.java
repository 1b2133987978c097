/* Stand-in for the Kiwi face-tracking SDK: what tracking found in a frame (no engine here: no faces). */
package com.kiwi.tracker.bean;

public class KwTrackResult {
    private int faceTrackCount;

    public int getFaceTrackCount() { return faceTrackCount; }
    public void setFaceTrackCount(int count) { faceTrackCount = count; }
}
