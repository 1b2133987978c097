/*
 * Backs a grid of emoticon cells whose texts come from the fixed EMOTIONS table; position n shows
 * and reports EMOTIONS[n]. getView builds or reuses one TextView per cell. It attaches a click
 * handler that passes the cell's string to the listener given at construction, which may be null.
 */
package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The emoticon panel: one cell per emoticon; tapping a cell hands its text to the listener.
 */
public class EmotionGridAdapter extends BaseAdapter {

	/** Told which emoticon was tapped. */
	public interface OnEmotionClickListener {
		/**
		 * Receives the exact string from EMOTIONS, ready to be inserted into text.
		 */
		void onEmotionClick(String emotion);
	}

	/**
	 * Each entry is one cell's text, and the order here is the order in the grid.
	 */
	public static final String[] EMOTIONS = { "\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE03", "\uD83D\uDE09",
			"\uD83D\uDE0A", "\uD83D\uDE0D", "\uD83D\uDE18", "\uD83D\uDE1C", "\uD83D\uDE0E", "\uD83D\uDE0F",
			"\uD83D\uDE12", "\uD83D\uDE14", "\uD83D\uDE22", "\uD83D\uDE2D", "\uD83D\uDE21", "\uD83D\uDE31",
			"\uD83D\uDE33", "\uD83D\uDE34", "\uD83D\uDE37", "\uD83D\uDE44", "\uD83E\uDD14", "\uD83D\uDC4D",
			"\uD83D\uDC4E", "\uD83D\uDC4F", "\uD83D\uDE4F", "\uD83D\uDCAA", "\u2764\uFE0F", "\uD83D\uDC94",
			"\uD83C\uDF39", "\uD83C\uDF82", "\uD83C\uDF7A", "\u2615" };

	private final Context context;
	private final OnEmotionClickListener listener;

	public EmotionGridAdapter(Context context, OnEmotionClickListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return EMOTIONS.length;
	}

	@Override
	public Object getItem(int position) {
		return EMOTIONS[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled cells are already styled; only a new cell gets its style and height.
		TextView cell = (TextView) convertView;
		if (cell == null) {
			cell = new TextView(context);
			cell.setGravity(Gravity.CENTER);
			cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
			// Converts a height of 44dp to pixels: a density of 2.0 gives 88, and any fraction is
			// cut off.
			int height = (int) (44 * context.getResources().getDisplayMetrics().density);
			cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		}
		cell.setText(EMOTIONS[position]);
		// Set on each bind, because a recycled cell moves to another position and must report its
		// new emoticon.
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onEmotionClick(EMOTIONS[position]);
				}
			}
		});
		return cell;
	}
}
