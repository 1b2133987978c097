/*
 * Adapter contract where sections come from the items: each position returns a header id, and a
 * header view is built for a position.
 */
package com.bramevo.android.ui.view.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyGridHeadersSimpleAdapter extends ListAdapter {

    public long getHeaderId(int position);

    public View getHeaderView(int position, View convertView, ViewGroup parent);

}
