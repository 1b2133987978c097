/*
 * Eagerly created singleton whose private constructor opens an SPUtils preference store named
 * "beautyConfig".
 */
package com.bramevo.android.module.shortvideo.widget;

import com.blankj.utilcode.utils.SPUtils;

public class StvSharedPreferenceManager {

    private static StvSharedPreferenceManager instance = new StvSharedPreferenceManager();

    private SPUtils preferences;

    private StvSharedPreferenceManager() {
        preferences = new SPUtils("beautyConfig");
    }
}
