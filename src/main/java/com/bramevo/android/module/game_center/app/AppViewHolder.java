/*
 * Wraps a RecyclerView item view and caches its child views by id, so repeated binds skip
 * findViewById. Its setters return the holder, so calls can be chained.
 */
package com.bramevo.android.module.game_center.app;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Description: ViewHolder
 */
public class AppViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> viewCache;
    private View root;

    public AppViewHolder(View itemView) {
        super(itemView);
        root = itemView;
        viewCache = new SparseArray<>();
    }

    public static AppViewHolder create(Context context, ViewGroup parent, int layoutId) {
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new AppViewHolder(view);
    }

    public <T extends View> T findView(int viewId) {
        // A hit returns the cached view. A miss searches the tree once and stores the result under
        // that id.
        View view = viewCache.get(viewId);
        if (view == null) {
            view = root.findViewById(viewId);
            viewCache.put(viewId, view);
        }
        // This cast is unchecked. A wrong target type fails with ClassCastException where the
        // caller assigns the result.
        return (T) view;
    }

    public AppViewHolder setVisibility(int viewId, int value) {
        findView(viewId).setVisibility(value);
        return this;
    }

    public AppViewHolder setTextResId(int viewId, int resId) {
        TextView tv = findView(viewId);
        tv.setText(resId);
        return this;
    }

    public AppViewHolder setText(int viewId, String value) {
        TextView tv = findView(viewId);
        tv.setText(value);
        return this;
    }
}
