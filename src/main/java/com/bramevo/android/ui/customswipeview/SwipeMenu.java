package com.bramevo.android.ui.customswipeview;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** The menu revealed by swiping a list row; a SwipeMenuCreator fills it with its item views. */
public class SwipeMenu {
    private final Context context;
    private final List<View> menuItems = new ArrayList<>();

    public SwipeMenu(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void addMenuItem(View item) {
        menuItems.add(item);
    }

    public List<View> getMenuItems() {
        return menuItems;
    }
}
