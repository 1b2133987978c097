/*
 * Holds one two-column row of categories. catRight stays null when the category count is odd.
 */
package com.bramevo.android.module.game_center.app.bean;

import com.bramevo.android.similarity.annotations.NotProguard;

/**
 * Description: 2列分类
 */
@NotProguard
public class Category2Info {

    public CategoryInfo catLeft;
    public CategoryInfo catRight;
}
