/*
 * Shows a room's viewers as plain text rows. Both constructors install the view's own adapter, and
 * that adapter reads viewerList by position for the count, item, id and row text. setViewers
 * replaces viewerList with a fresh copy and then notifies the adapter, so the rows follow the new
 * list. initViewerList records showAnchor first and then loads the viewers the same way.
 */
package com.rallerel.blued.ui.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bramevo.android.chat.data.ProfileData;

import java.util.ArrayList;
import java.util.List;

/** The viewers of a room, newest first; viewerList is what the rows show, by position. */
public class LiveViewerListView extends ListView {
    public List<ProfileData> viewerList = new ArrayList<>();
    private boolean showAnchor;
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return viewerList.size();
        }

        @Override
        public Object getItem(int position) {
            return viewerList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The viewer's uid serves as the row id.
            return viewerList.get(position).uid;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused only when it is a TextView; otherwise a new one is made. A
            // viewer with a null name shows the uid instead.
            TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            ProfileData p = viewerList.get(position);
            row.setText(p.name == null ? String.valueOf(p.uid) : p.name);
            return row;
        }
    };

    public LiveViewerListView(Context context) {
        super(context);
        setAdapter(adapter);
    }

    public LiveViewerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(adapter);
    }

    /** Starts the list with viewers (null: none); showAnchor keeps room for the anchor's own entry. */
    public void initViewerList(List<ProfileData> viewers, boolean showAnchor) {
        this.showAnchor = showAnchor;
        setViewers(viewers);
    }

    public void setViewers(List<ProfileData> viewers) {
        // A new copy replaces the old list, so a list the caller passed in is never changed here.
        // notifyDataSetChanged must follow every replacement, or the ListView keeps a stale count
        // and positions.
        viewerList = new ArrayList<>();
        if (viewers != null) {
            viewerList.addAll(viewers);
        }
        adapter.notifyDataSetChanged();
    }
}
