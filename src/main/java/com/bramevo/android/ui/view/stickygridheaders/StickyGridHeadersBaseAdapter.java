/*
 * Adapter contract for a sectioned grid that states its sections directly: how many headers there
 * are, how many items each holds, and a view for a header.
 */
package com.bramevo.android.ui.view.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyGridHeadersBaseAdapter extends ListAdapter {

    public int getCountForHeader(int header);

    public int getNumHeaders();

    public View getHeaderView(int position, View convertView, ViewGroup parent);

}
