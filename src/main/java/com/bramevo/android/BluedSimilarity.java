/*
 * Holds app-wide settings and host callbacks in one lazily created instance that is reached only
 * through static methods. The host app calls init and the setters, and library code reads the
 * values back through the getters. Each callback getter falls back to its interface's emptyImpl
 * when nothing was set, so callers can invoke the result without a null check. getAppIdentity
 * returns 0 and getDefaultSharedPreference returns null until they are set. A later setter call
 * overwrites the earlier value.
 */
package com.bramevo.android;

import android.content.SharedPreferences;

import com.bramevo.android.operation_provider.IEmotionPackOperProvider;
import com.bramevo.android.operation_provider.IOpenPageOperProvider;
import com.bramevo.android.operation_provider.IPageLifecycleProvider;
import com.bramevo.android.operation_provider.IStringResourceProvider;
import com.bramevo.android.operation_provider.IUserInfoProvider;

public class BluedSimilarity {

    /**
     * Defaults to 0, which is what getAppIdentity reports before init runs.
     */
    private int appIdentity = 0;
    private IOpenPageOperProvider appOpenPageCallback;
    private IEmotionPackOperProvider emotionPackCallback;
    private IStringResourceProvider stringResourceProvider;
    private IPageLifecycleProvider pageLifecycleProvider;
    private IUserInfoProvider userInfoProvider;
    private SharedPreferences defaultSharedPreference;

    /**
     * The JVM initializes this nested holder only on the first getInstance call, so the instance
     * is created exactly once without explicit locking.
     */
    private static class SingletonCreator {
        public final static BluedSimilarity instance = new BluedSimilarity();
    }

    private static BluedSimilarity getInstance() {
        return SingletonCreator.instance;
    }

    /**
     * Calling init again replaces the stored identity.
     */
    public static void init(int id) {
        getInstance().appIdentity = id;
    }

    public static void setOpenPageCallback(IOpenPageOperProvider callback) {
        getInstance().appOpenPageCallback = callback;
    }

    public static void setEmotionPackCallback(IEmotionPackOperProvider callback) {
        getInstance().emotionPackCallback = callback;
    }

    public static void setStringResourceProvider(IStringResourceProvider callback) {
        getInstance().stringResourceProvider = callback;
    }

    public static void setPageLifecycleProvider(IPageLifecycleProvider providr) {
        getInstance().pageLifecycleProvider = providr;
    }

    public static void setUserInfoProvider(IUserInfoProvider providr) {
        getInstance().userInfoProvider = providr;
    }

    public static void setDefaultSharePreference(SharedPreferences perference) {
        getInstance().defaultSharedPreference = perference;
    }

    public static int getAppIdentity() {
        return getInstance().appIdentity;
    }

    /**
     * Returns the registered callback, or IOpenPageOperProvider.emptyImpl when none is set.
     * TerminalActivity calls openHomeActivity on the result without checking it.
     */
    public static IOpenPageOperProvider getAppOpenPageCallback() {
        return getInstance().appOpenPageCallback != null ? getInstance().appOpenPageCallback
                : IOpenPageOperProvider.emptyImpl;
    }

    public static IEmotionPackOperProvider getEmotionPackCallback() {
        return getInstance().emotionPackCallback != null ? getInstance().emotionPackCallback
                : IEmotionPackOperProvider.emptyImpl;
    }

    public static IStringResourceProvider getStringResourceProvider() {
        return getInstance().stringResourceProvider != null ? getInstance().stringResourceProvider
                : IStringResourceProvider.emptyImpl;
    }

    public static IPageLifecycleProvider getPageLifecycleProvider() {
        return getInstance().pageLifecycleProvider != null ? getInstance().pageLifecycleProvider
                : IPageLifecycleProvider.emptyImpl;
    }

    public static IUserInfoProvider getUserInfoProvider() {
        return getInstance().userInfoProvider != null ? getInstance().userInfoProvider
                : IUserInfoProvider.emptyImpl;
    }

    /**
     * Unlike the provider getters, this one has no fallback and returns null until
     * setDefaultSharePreference runs.
     */
    public static SharedPreferences getDefaultSharedPreference() {
        return getInstance().defaultSharedPreference;
    }
}
