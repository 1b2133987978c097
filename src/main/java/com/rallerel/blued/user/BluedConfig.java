package com.rallerel.blued.user;

/**
 * Feature switches the server sends with the app configuration.
 */
public class BluedConfig {
    private static final BluedConfig instance = new BluedConfig();

    private boolean humanFaceFilterEnabled = false;

    public static BluedConfig getInstance() {
        return instance;
    }

    public boolean isHumanFaceFilterEnabled() {
        return humanFaceFilterEnabled;
    }

    public void setHumanFaceFilterEnabled(boolean enabled) {
        humanFaceFilterEnabled = enabled;
    }
}
