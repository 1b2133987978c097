package com.bramevo.android.module.base.config;

/**
 * Build configuration for modules. A release build is chosen with the system property
 * "blued.release" (true/false); without it the build is not a release one.
 */
public class ConfigProxy {

    private static final ConfigProxy INSTANCE = new ConfigProxy();

    public static ConfigProxy getInstance() {
        return INSTANCE;
    }

    public boolean isRelease() {
        return Boolean.parseBoolean(System.getProperty("blued.release", "false"));
    }
}
