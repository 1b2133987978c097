package com.rallerel.blued.ui.find.adapter;

import android.widget.BaseAdapter;

/** Base of the user grids and lists of the find and live screens (one row holds one or more users). */
public abstract class FriendsBaseAdapter extends BaseAdapter {
}
