/*
 * Supplies TextViews to a wheel widget through WheelViewAdapter. getItem and getEmptyItem reuse
 * the cached view when it is a TextView and otherwise build one with newTextView. getItemsCount
 * bounds the indexes, and registered observers are kept in a list.
 */
package unnamed;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramevo.android.ui.wheel.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/** A wheel of plain text items (cities, provinces), each a centred line of text. */
public class StringWheelAdapter implements WheelViewAdapter {

	private final Context context;
	private final String[] items;
	private final List<DataSetObserver> observers = new ArrayList<DataSetObserver>();
	private int textSize = 16;

	public StringWheelAdapter(Context context, String[] items) {
		this.context = context;
		// A null array becomes an empty one, so the index checks and getItemsCount work with zero
		// items.
		this.items = items == null ? new String[0] : items;
	}

	/** Text size of the items, in sp. */
	public void setTextSize(int textSize) {
		// Only views built after this call get the new size. A reused cached TextView keeps the
		// size it was created with.
		this.textSize = textSize;
	}

	public String getItemText(int index) {
		return index >= 0 && index < items.length ? items[index] : null;
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		// An index out of range returns null instead of throwing, the same as getItemText.
		if (index < 0 || index >= items.length) {
			return null;
		}
		TextView view = cachedView instanceof TextView ? (TextView) cachedView : newTextView();
		view.setText(items[index]);
		return view;
	}

	@Override
	public View getEmptyItem(View cachedView, ViewGroup parent) {
		TextView view = cachedView instanceof TextView ? (TextView) cachedView : newTextView();
		view.setText("");
		return view;
	}

	private TextView newTextView() {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		// 8 dp in pixels: on a screen with density 2.0, pad is 16 px above and below each item.
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		view.setPadding(0, pad, 0, pad);
		return view;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}
}
