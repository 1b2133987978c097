/*
 * Builds and shows a drop-down menu from a PopupMenuType. Each of the type's labels becomes a
 * 44dp-high TextView in a vertical LinearLayout. The layout sits in a focusable PopupWindow 140dp
 * wide, right-aligned under the anchor. The popup is returned so the caller can dismiss it.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rallerel.blued.R;

/**
 * Drop-down menu under a title bar. The checked item is highlighted; a tap reports the item's
 * index and closes the menu.
 */
public class PopupMenuHelper {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int index);
	}

	public static PopupWindow show(Activity activity, PopupMenuType type, View anchor,
			final OnMenuItemClickListener listener, int checkedIndex) {
		float density = activity.getResources().getDisplayMetrics().density;
		LinearLayout menu = new LinearLayout(activity);
		menu.setOrientation(LinearLayout.VERTICAL);
		menu.setBackgroundResource(R.color.white);
		// Passing true makes the popup focusable, so it takes key events such as back.
		final PopupWindow popup = new PopupWindow(menu, (int) (140 * density),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		int[] labels = type.getItemLabels();
		for (int i = 0; i < labels.length; i++) {
			final int index = i;
			TextView item = new TextView(activity);
			item.setText(labels[i]);
			item.setGravity(Gravity.CENTER_VERTICAL);
			item.setPadding((int) (16 * density), 0, (int) (16 * density), 0);
			// Only the item at checkedIndex gets the highlight colour; an index outside the
			// labels, such as −1, highlights none.
			item.setTextColor(activity.getResources().getColor(
					i == checkedIndex ? R.color.common_bg_top : R.color.common_text_dark));
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The popup is dismissed before the listener runs, so the listener may open
					// another popup.
					popup.dismiss();
					if (listener != null) {
						listener.onMenuItemClick(index);
					}
				}
			});
			menu.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					(int) (44 * density)));
		}
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popup.setOutsideTouchable(true);
		// The x offset lines up the popup's right edge with the anchor's right edge. For example,
		// an anchor 360px wide at density 2 gives a 280px popup and an offset of 80.
		popup.showAsDropDown(anchor, anchor.getWidth() - (int) (140 * density), 0);
		return popup;
	}
}
