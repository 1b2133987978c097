package com.bramevo.android.ui.wheel.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 适配器
 */
public interface WheelViewAdapter {

	/**
	 * 获取每个item的View
	 * 
	 * @param index	索引值
	 * @param cachedView
	 *            the cached view
	 * @param parent
	 *            the parent containg wheel view
	 * @return
	 */
	View getItem(int index, View cachedView, ViewGroup parent);

	/**
	 * 获取空的item的view
	 * 
	 * @param cachedView
	 *            the cached view
	 * @param parent
	 *            the parent containg wheel view
	 * @return
	 */
	View getEmptyItem(View cachedView, ViewGroup parent);

	/**
	 * 获取item的总数
	 * 
	 * @return
	 */
	int getItemsCount();

	/**
	 * 注册观察者
	 * 
	 * @param observer	观察者
	 */
	void registerDataSetObserver(DataSetObserver observer);

	/**
	 * 解除观察者
	 * @param observer
	 */
	void unregisterDataSetObserver(DataSetObserver observer);
}
