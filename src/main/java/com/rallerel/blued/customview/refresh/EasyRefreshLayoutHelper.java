/*
 * Builds the header and load-more views for the refresh layout. Each factory first tries to create
 * a view by reflection from a stored class name, then substitutes a built-in view. Static fields
 * hold the configured header class name and the load mode.
 */
package com.rallerel.blued.customview.refresh;

import android.content.Context;
import android.view.View;

import com.rallerel.blued.customview.refresh.view.BluedRefreshHeaderView;
import com.rallerel.blued.customview.refresh.view.SimpleLoadMoreView;

import java.lang.reflect.Constructor;

public class EasyRefreshLayoutHelper {

    /**
     * Fully qualified name of a View subclass with a public one-argument Context constructor; it
     * is null until setRefreshHeaderClassName is called.
     */
    private static String headerClassName;
    private static String loadMoreClassName;
    /**
     * Starts as NONE and is read through getLoadModel.
     */
    private static LoadModel loadModel = LoadModel.NONE;

    private EasyRefreshLayoutHelper() {
    }

    // 默认使用自定义头部刷新view
    protected static View createRefreshHeader(final Context context) {
        View view = instantiateView(context, headerClassName);
        // A null result means reflection failed for any reason, including an unset class name, so
        // the Blued header view is built instead.
        if (view == null) {
            view =  new BluedRefreshHeaderView(context);
        }
        return view;
    }

    // 默认使用简单的加载更多view
    protected static View createLoadMoreView(final Context context) {
        View view = instantiateView(context, loadMoreClassName);
        if (loadMoreClassName == null) {
            view = new SimpleLoadMoreView(context);
        }
        return view;
    }

    /**
     * Loads the class, looks up its public Context constructor and invokes it. A null name, a
     * missing class or constructor, a throwing constructor or an instance that is not a View all
     * land in the catch, which prints the stack trace and returns null.
     */
    private static View instantiateView(Context context, String className) {
        View view = null;
        try {
            Class<?> clazz = Class.forName(className);
            Constructor<?> constructor = clazz.getConstructor(Context.class);
            view = (View) constructor.newInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Applies to headers created afterwards, because createRefreshHeader reads the field on every
     * call; BluedRefreshHeaderView.className is one usable value.
     */
    public static void setRefreshHeaderClassName(String headerClassName) {
        EasyRefreshLayoutHelper.headerClassName = headerClassName;
    }

    protected static LoadModel getLoadModel() {
        return loadModel;
    }
}
