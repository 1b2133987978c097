/*
 * Plain data holder with two public string fields, code and icon.
 */
package com.rallerel.blued.ui.setting.model;

import com.bramevo.android.similarity.annotations.NotProguard;

@NotProguard
public class NewEmotionIcon {
    public String code;

    public String icon;
}
