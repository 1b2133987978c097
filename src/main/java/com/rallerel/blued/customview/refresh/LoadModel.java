/*
 * Load modes the helper can report; the helper's default is NONE.
 */
package com.rallerel.blued.customview.refresh;

public enum LoadModel {
    NONE,
    COMMON_MODEL,
    ADVANCE_MODEL;
}
