/*
 * Callback handed a SwipeMenu to fill in through its single create method.
 */
package com.bramevo.android.ui.customswipeview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);

}
