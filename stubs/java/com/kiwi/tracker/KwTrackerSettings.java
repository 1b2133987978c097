/* Stand-in for the Kiwi face-tracking SDK: tracker settings (camera, direction, beauty levels) held as plain values. */
package com.kiwi.tracker;

public class KwTrackerSettings {
    private int cameraFaceId;
    private int defaultDirection;
    private BeautySettings beautySettings;
    private BeautySettings2 beautySettings2;

    public KwTrackerSettings setCameraFaceId(int cameraFaceId) { this.cameraFaceId = cameraFaceId; return this; }
    public int getCameraFaceId() { return cameraFaceId; }
    public KwTrackerSettings setDefaultDirection(int defaultDirection) { this.defaultDirection = defaultDirection; return this; }
    public int getDefaultDirection() { return defaultDirection; }
    public void setBeautySettings(BeautySettings beautySettings) { this.beautySettings = beautySettings; }
    public BeautySettings getBeautySettings() { return beautySettings; }
    public void setBeautySettings2(BeautySettings2 beautySettings2) { this.beautySettings2 = beautySettings2; }
    public BeautySettings2 getBeautySettings2() { return beautySettings2; }
    /** Whether the tracker looks for faces in each frame; off unless a subclass asks for it. */
    public boolean isNeedTrack() { return false; }

    /** Face shape levels, 0..100. */
    public static class BeautySettings {
        private int bigEyeScaleProgress;
        private int thinFaceScaleProgress;
        public void setBigEyeScaleProgress(int p) { bigEyeScaleProgress = p; }
        public int getBigEyeScaleProgress() { return bigEyeScaleProgress; }
        public void setThinFaceScaleProgress(int p) { thinFaceScaleProgress = p; }
        public int getThinFaceScaleProgress() { return thinFaceScaleProgress; }
    }

    /** Skin levels, 0..100. */
    public static class BeautySettings2 {
        private int whiteProgress;
        private int dermabrasionProgress;
        private int saturatedProgress;
        private int pinkProgress;
        public void setWhiteProgress(int p) { whiteProgress = p; }
        public int getWhiteProgress() { return whiteProgress; }
        public void setDermabrasionProgress(int p) { dermabrasionProgress = p; }
        public int getDermabrasionProgress() { return dermabrasionProgress; }
        public void setSaturatedProgress(int p) { saturatedProgress = p; }
        public int getSaturatedProgress() { return saturatedProgress; }
        public void setPinkProgress(int p) { pinkProgress = p; }
        public int getPinkProgress() { return pinkProgress; }
    }
}
