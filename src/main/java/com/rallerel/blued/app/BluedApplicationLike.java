package com.rallerel.blued.app;

/**
 * Process-wide values the application fills at start: the device fingerprints from the anti-fraud
 * SDKs (their stand-ins answer none, so these stay empty unless set).
 */
public class BluedApplicationLike {
    private static String deviceDNA = "";
    private static String shumeiId = "";

    public static String getDeviceDNA() {
        return deviceDNA;
    }

    public static void setDeviceDNA(String dna) {
        deviceDNA = dna == null ? "" : dna;
    }

    public static String getShumeiId() {
        return shumeiId;
    }

    public static void setShumeiId(String id) {
        shumeiId = id == null ? "" : id;
    }
}
