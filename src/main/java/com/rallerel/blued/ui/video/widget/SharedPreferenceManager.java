/*
 * Eagerly creates one class-wide instance whose constructor opens the SPUtils store named
 * "beautyConfig".
 */
package com.rallerel.blued.ui.video.widget;

import com.blankj.utilcode.utils.SPUtils;

public class SharedPreferenceManager {
    private static SharedPreferenceManager instance = new SharedPreferenceManager();

    private SPUtils preferences;

    private SharedPreferenceManager() {
        preferences = new SPUtils("beautyConfig");
    }

}
