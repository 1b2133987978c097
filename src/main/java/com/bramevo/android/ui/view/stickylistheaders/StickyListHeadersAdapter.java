/*
 * List adapter that also supplies, for each item position, a header id and the header view to show
 * for it.
 */
package com.bramevo.android.ui.view.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter {

    public View getHeaderView(int position, View convertView, ViewGroup parent);

    public long getHeaderId(int position);

}
